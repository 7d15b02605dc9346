/*
 * One shared instance carries state from openFile to the player screens: openFile replaces one of
 * three lists and sets mOpenIndex and mIslocal before starting a screen, so the getters return the
 * values of the latest open. The lists are replaced, never cleared, so a list of another type
 * keeps what an earlier open left.
 */
package com.valsadex.uirelated.filenodeopen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.photoplay.PhotoPreviewActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 说明：按类型打开文件。图片、视频、音乐交给 App 自己的播放界面, 它们从这里取同一列表中同类的文件
 * 和打开的位置; 其他文件交给系统(ACTION_VIEW)。打开的文件记入最近浏览
 */
public class FileNodeOpenInstance {

    private static FileNodeOpenInstance instance = new FileNodeOpenInstance();

    private boolean mIslocal;
    /**
     * One index shared by the three lists; it only has meaning for the list the latest open built.
     */
    private int mOpenIndex;
    private List<FileNode> mPicFileList = new ArrayList<FileNode>();
    private List<FileNode> mVideoFileList = new ArrayList<FileNode>();
    private List<FileNode> mAudioFileList = new ArrayList<FileNode>();

    public static FileNodeOpenInstance getInstance() {
        return instance;
    }

    public void openFile(Context context, int position, FileNode fileNode, int dataSourceType, List<FileNode> fileList) {
        LogWD.writeMsg(this, 2, "openFile: " + fileNode.getmFileDevPath() + " dataSourceType: " + dataSourceType);
        // The recent entry is saved before the type check, so it is kept even when no app can open
        // the file.
        DataBaseManager.getInstance().saveRecentInfoBean(RecordFileListDataSourceHandler.acceptDevSn(), fileNode);
        mIslocal = fileNode.isLocal();
        int typeMarked = fileNode.getmFileTypeMarked();
        if (typeMarked == 1) {
            mPicFileList = sameTypeList(fileNode, fileList);
            context.startActivity(new Intent(context, PhotoPreviewActivity.class));
        } else if (typeMarked == 2) {
            mVideoFileList = sameTypeList(fileNode, fileList);
            context.startActivity(new Intent(context, VideoPlayerActivity.class));
        } else if (typeMarked == 3) {
            mAudioFileList = sameTypeList(fileNode, fileList);
            context.startActivity(new Intent(context, AudioPlayerActivity.class));
        } else {
            // A phone file becomes a file URI from its device path; a device file's path is parsed
            // as a URI as it stands.
            Uri uri = mIslocal ? Uri.fromFile(new File(fileNode.getmFileDevPath())) : Uri.parse(fileNode.getmFilePath());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(String.valueOf(fileNode.getmFileType()).toLowerCase(Locale.ROOT));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            try {
                // The chooser lets the user pick the viewer; a failure to start is only logged,
                // with no message on screen.
                context.startActivity(Intent.createChooser(intent, fileNode.getmFileName()));
            } catch (Exception e) {
                LogWD.writeMsg(e);
            }
        }
    }

    /**
     * The files of the opened file's type, in list order; mOpenIndex is its place among them.
     */
    private List<FileNode> sameTypeList(FileNode fileNode, List<FileNode> fileList) {
        List<FileNode> typeList = new ArrayList<FileNode>();
        for (FileNode node : fileList) {
            if (node.getmFileTypeMarked() == fileNode.getmFileTypeMarked()) {
                // Matches by identity, so the opened node must be the same object as in fileList;
                // otherwise mOpenIndex keeps the value of an earlier open. Example: [photo A,
                // video B, photo C] opened at C gives [A, C] with index 1.
                if (node == fileNode) {
                    mOpenIndex = typeList.size();
                }
                typeList.add(node);
            }
        }
        return typeList;
    }

    public boolean ismIslocal() {
        return mIslocal;
    }

    public int getmOpenIndex() {
        return mOpenIndex;
    }

    public List<FileNode> getmPicFileList() {
        return mPicFileList;
    }

    public List<FileNode> getmVideoFileList() {
        return mVideoFileList;
    }

    public List<FileNode> getmAudioFileList() {
        return mAudioFileList;
    }
}
