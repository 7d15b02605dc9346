/*
 * Lists the contacts held in MainFrameHandleInstance using NoBackupContactsAdapter in a ListView
 * added to the shared content area. The caller must store that list before starting this activity,
 * because it is read only once, in onCreate. The top-left image closes the page.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.NoBackupContactsAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 浏览已备份的联系人（由 MainFrameHandleInstance.setmContactsList 传入）
 */
public class BackupContactBrowseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_base);
        SystemUtil.setStatusBarColor(this);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Contacts_Already_Backup, this));
        findViewById(R.id.app_topbar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView contactsListView = new ListView(this);
        // The list is handed to the adapter once; it must be non-null, and later changes show only
        // if the adapter is notified.
        contactsListView.setAdapter(new NoBackupContactsAdapter(this, MainFrameHandleInstance.getInstance().getmContactsList()));
        ((ViewGroup) findViewById(R.id.app_show_contentview)).addView(contactsListView);
    }
}
