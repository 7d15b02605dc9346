/*
 * Offers five upload types as a plain list in the shared content area. Tapping a row starts
 * AddFileListActivity with a type number derived from the row position. The top bar's right text
 * opens TransferActivity, and the left image closes the page; both use the one onClick.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.transfer.TransferActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

/**
 * 选择上传类型: the list row n opens AddFileListActivity with DLNA_TYPE n + 1 (1 audio, 2 video,
 * 3 photo, 4 docs, 5 folders). The top-right text opens the transfer list.
 */
public class UploadSelectTypeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.File_Bottombar_Label_Upload, this));
        TextView transferText = (TextView) findViewById(R.id.app_topbar_right_text);
        transferText.setText(Strings.getString(R.string.App_Homepage_Label_Transfer, this));
        transferText.setVisibility(View.VISIBLE);
        transferText.setOnClickListener(this);
        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);

        // The array order sets the type number sent in onItemClick, so reordering these entries
        // changes which type each row opens.
        String[] types = new String[]{Strings.getString(R.string.Add_Actionbar_Label_Audio, this),
                Strings.getString(R.string.Add_Actionbar_Label_Video, this),
                Strings.getString(R.string.Add_Actionbar_Label_Photo, this),
                Strings.getString(R.string.Add_Actionbar_Label_Files, this),
                Strings.getString(R.string.Add_Actionbar_Label_Folder, this)};
        ListView typeList = new ListView(this);
        typeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, types));
        typeList.setOnItemClickListener(this);
        ((RelativeLayout) findViewById(R.id.app_show_contentview)).addView(typeList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AddFileListActivity.class);
        // Example: tapping the third row (position 2, photo) sends 3.
        intent.putExtra(Constant.DLNA_TYPE, position + 1);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the right text and the left image have this listener, so anything other than the
        // right text closes the page.
        if (v.getId() == R.id.app_topbar_right_text) {
            startActivity(new Intent(this, TransferActivity.class));
        } else {
            finish();
        }
    }
}
