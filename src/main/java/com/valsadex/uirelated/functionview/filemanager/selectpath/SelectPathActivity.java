/*
 * Lets the user walk down folders and confirm one as a target. mPathList works as a stack whose
 * head is the folder on screen: tapping a row pushes its path, while back and the left top-bar
 * image pop it, and each change calls showFolderList to rebuild the parallel name and path lists
 * behind the list view. On the device side the empty stack is the board list, where OK is
 * disabled; on the phone side the app folder stays at the bottom of the stack.
 */
package com.valsadex.uirelated.functionview.filemanager.selectpath;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择目标文件夹: a folder on the device (from its boards) or, with IS_LOCAL, under the app's
 * folder on the phone. OK returns SELECT_PATH_RESULT with the folder under "SELECT_PATH"; a device
 * folder also becomes CopyPasteInstance's upload path.
 */
public class SelectPathActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String IS_LOCAL = "IS_LOCAL";
    /**
     * Chooses only the title shown at the top level: the upload label when true, copy-to
     * otherwise.
     */
    public static final String IS_UPLOAD = "IS_UPLOAD";

    private boolean mIsLocal;
    private String mRootTitle;
    /** The open folders, the current one first; empty at the device's board list. */
    private LinkedList<String> mPathList = new LinkedList<String>();
    /**
     * Filled together with mFolderPaths and sharing its indexes, so row i opens
     * mFolderPaths.get(i); the adapter wraps this very list, so it is changed in place, never
     * reassigned.
     */
    private List<String> mFolderNames = new ArrayList<String>();
    private List<String> mFolderPaths = new ArrayList<String>();
    private ArrayAdapter<String> mFolderAdapter;

    private TextView mTitle;
    private TextView mChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);

        mIsLocal = getIntent().getBooleanExtra(IS_LOCAL, false);
        mRootTitle = Strings.getString(getIntent().getBooleanExtra(IS_UPLOAD, false)
                ? R.string.File_Bottombar_Label_Upload : R.string.Transfer_Copy_To, this);

        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mChoose = (TextView) findViewById(R.id.app_topbar_right_text);
        mChoose.setText(Strings.getString(R.string.App_Button_OK, this));
        mChoose.setVisibility(View.VISIBLE);
        mChoose.setOnClickListener(this);
        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);

        ListView folderList = new ListView(this);
        mFolderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mFolderNames);
        folderList.setAdapter(mFolderAdapter);
        folderList.setOnItemClickListener(this);
        ((RelativeLayout) findViewById(R.id.app_show_contentview)).addView(folderList);

        if (mIsLocal) {
            // the app's folder (AppPathInfo.app_sdcard) is the top of the phone side
            UtilTools.createFolderInSdcard(AppPathInfo.getTransferDownloadPath());
            mPathList.add(AppPathInfo.app_sdcard);
        }
        showFolderList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps up one folder instead of leaving, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backFolder();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_right_text) {
            // The stack is non-empty here: OK is disabled on the board list, and the phone side
            // never drops below its root.
            String path = mPathList.getFirst();
            if (!mIsLocal) {
                // Only a device folder is handed to CopyPasteInstance; a phone folder goes back
                // through the result alone.
                CopyPasteInstance.getInstance().setmTempUploadPath(path);
            }
            Intent intent = new Intent();
            intent.putExtra("SELECT_PATH", path);
            setResult(MainFrameHandleInstance.SELECT_PATH_RESULT, intent);
            finish();
        } else {
            // The only other view with this listener is the top-bar left image, which steps back.
            backFolder();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPathList.addFirst(mFolderPaths.get(position));
        showFolderList();
    }

    private void backFolder() {
        // The bottom is one entry on the phone side and zero on the device side; backing out from
        // there closes the screen without a result.
        if (mPathList.size() <= (mIsLocal ? 1 : 0)) {
            finish();
            return;
        }
        mPathList.removeFirst();
        showFolderList();
    }

    private void showFolderList() {
        mFolderNames.clear();
        mFolderPaths.clear();
        if (mPathList.isEmpty()) {
            showBoardList();
        } else {
            String path = mPathList.getFirst();
            List<String> names = new ArrayList<String>();
            if (mIsLocal) {
                File[] files = new File(path).listFiles();
                // listFiles gives null when the path cannot be listed, which leaves the list
                // empty.
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        names.add(files[i].getName());
                    }
                }
            } else {
                for (FileInfo fileInfo : UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(path)) {
                    if (fileInfo.isFolder()) {
                        names.add(fileInfo.getFileName());
                    }
                }
            }
            // Natural String order puts upper-case names before lower-case ones, e.g. "Zip" before
            // "apk".
            Collections.sort(names);
            for (String name : names) {
                // names starting with "." stay hidden, as in the file lists
                if (!name.startsWith(".")) {
                    mFolderNames.add(name);
                    // Adds a separator only when needed: "/a" and "/a/" both give "/a/x".
                    mFolderPaths.add(path.endsWith("/") ? path + name : path + "/" + name);
                }
            }
        }
        mTitle.setText(mPathList.isEmpty() ? mRootTitle : UtilTools.getFileName(mPathList.getFirst()));
        // OK stays disabled on the board list, where no folder is chosen yet.
        mChoose.setEnabled(!mPathList.isEmpty());
        // The lists were cleared and refilled in place above, so the adapter only needs to be
        // told.
        mFolderAdapter.notifyDataSetChanged();
    }

    private void showBoardList() {
        // Checks units 0 and 1; only a call that returns 0 adds that unit's partitions, each
        // labelled public or encrypted by unit and opened at its mount directory, so two
        // partitions on one unit show the same label.
        for (int lun = 0; lun < 2; lun++) {
            ArrayList<AOADevicePartInfo> partInfoList = new ArrayList<AOADevicePartInfo>();
            if (UStorageDeviceCommandAPI.getInstance().getPartInfoList(lun, partInfoList, 0) == 0) {
                for (AOADevicePartInfo partInfo : partInfoList) {
                    mFolderNames.add(Strings.getString(lun == 0 ? R.string.Homepage_Public_Plate : R.string.Homepage_Encrypted_Disk, this));
                    mFolderPaths.add(partInfo.mountDir);
                }
            }
        }
    }
}
