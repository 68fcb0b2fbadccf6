/*
 * Menu screen for backing up, restoring and exporting data, each reached by tapping a layout row.
 * Backup and restore always launch their activities with a slide animation. Export opens only when
 * the noads preference is not "tidak"; otherwise a notice dialog appears. On first creation the
 * screen also shows a BackupRestoreDialog fragment.
 */
package com.evvodor.www.hitungkalori;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BackupRestoreActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout ll_backup, ll_restore, ll_export;

    public static final String PREFS_NAME = "HITUNG_KALORI";  //share preference
    public static final String PREFS_KEY_NOADS = "noads";

    /**
     * Read once in onCreate, so a premium change made while this screen is open is not seen until
     * it is recreated.
     */
    String noAds = "tidak";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);

        SharedPreferences setting = getSharedPreferences(PREFS_NAME, 0);
        noAds = setting.getString(PREFS_KEY_NOADS, "tidak");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarUpgrade);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ll_backup = (LinearLayout) findViewById(R.id.ll_backup);
        ll_restore = (LinearLayout) findViewById(R.id.ll_restore);
        ll_export = (LinearLayout) findViewById(R.id.ll_export);

        ll_backup.setOnClickListener(this);
        ll_export.setOnClickListener(this);
        ll_restore.setOnClickListener(this);

        // Only on a fresh start: after a configuration change the fragment manager restores the
        // dialog it already holds, and adding another would show a second copy.
        if (savedInstanceState == null) {
            showTheDialog();
        }
    }

    @Override
    public void onClick(View v) {
        Intent i;
        // These are separate ifs rather than else-if, but v matches at most one row, so at most
        // one branch runs.
        if(v == ll_backup){
            i = new Intent(getApplicationContext(), BackupActivity.class);
            startActivity(i);
            // animation
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        if(v == ll_restore){
            i = new Intent(getApplicationContext(), RestoreActivity.class);
            startActivity(i);
            // animation
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        if(v == ll_export){
            // Only the default "tidak" is gated; any other stored value, such as "ya", opens the
            // export screen.
            if(noAds.equals("tidak")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Perhatian");
                builder.setMessage("Fitur ini hanya bisa diakses oleh Premium Member !!");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }else{
                i = new Intent(getApplicationContext(), ExportExcelActivity.class);
                startActivity(i);
                // animation
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The dialog instance is created just above and not yet added, so the add branch runs and
     * registers it under the tag "backup_restore_dialog".
     */
    protected void showTheDialog() {
        FragmentManager manager = getSupportFragmentManager();
        BackupRestoreDialog myDialog = new BackupRestoreDialog();
        FragmentTransaction transaction = manager.beginTransaction();

        if(myDialog.isAdded())
        {
            transaction.show(myDialog);
        }
        else {
            transaction.add(myDialog, "backup_restore_dialog");
        }
        transaction.commit();
    }
}
