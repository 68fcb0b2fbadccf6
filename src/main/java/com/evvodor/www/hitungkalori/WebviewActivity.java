/*
 * Activity that shows a web view and loads the URL passed in the intent extra "link", with
 * JavaScript enabled.
 */
package com.evvodor.www.hitungkalori;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebviewActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String link = getIntent().getStringExtra("link");

        WebView wbMessage = (WebView) findViewById(R.id.wbMessage);
        WebSettings wbs = wbMessage.getSettings();
        // This is set before loadUrl, so scripts on the first page load can run.
        wbs.setJavaScriptEnabled(true);

        wbMessage.loadUrl(link);
    }
}
