package com.evvodor.www.hitungkalori;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the list screens: an AppCompatActivity (so the screens keep their action bar) that,
 * like ListActivity, drives the list of its layout: the ListView with id android.R.id.list, or
 * the one with the app's id list that most of the screens also look up themselves. A screen
 * without a list (the diaries) has none to drive.
 */
public class ActionBarList extends AppCompatActivity {

    private ListView mList;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mList = findViewById(android.R.id.list);
        if (mList == null) {
            mList = findViewById(R.id.list);
        }
        if (mList != null) {
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    onListItemClick((ListView) parent, v, position, id);
                }
            });
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    public ListView getListView() {
        return mList;
    }

    public void setListAdapter(ListAdapter adapter) {
        mList.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return mList.getAdapter();
    }
}
