/*
 * Hands phone files to other apps through the system chooser, and reads a file into memory. Each
 * share method builds a SEND or SEND_MULTIPLE intent with file Uris in EXTRA_STREAM and passes it
 * to startChooser. shareMultipleFile turns FileNodes into paths, and shareMultipleFile2Path turns
 * those paths into Uris. getByteForFile logs any read error and returns null.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shares phone files with other apps (a chooser over ACTION_SEND / ACTION_SEND_MULTIPLE) and reads
 * a whole file.
 */
public class FileUtil {

    public static void shareFile2LocalPath(String path, Context context) {
        Uri uri = Uri.fromFile(new File(path));
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime == null ? "*/*" : mime);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startChooser(intent, context);
    }

    public static void shareMultipleFile2Path(List<String> paths, Context context) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startChooser(intent, context);
    }

    /**
     * Each node gives the path from its getmFileDevPath, in list order.
     */
    public static void shareMultipleFile(List<FileNode> fileNodes, Context context) {
        List<String> paths = new ArrayList<String>();
        for (FileNode fileNode : fileNodes) {
            paths.add(fileNode.getmFileDevPath());
        }
        shareMultipleFile2Path(paths, context);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] getByteForFile(String path) {
        File file = new File(path);
        // The buffer is sized from the length read now; a file that shrinks before the read ends
        // makes readFully fail, and the method returns null.
        byte[] buffer = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(buffer);
            return buffer;
        } catch (IOException e) {
            LogWD.writeMsg(e);
            return null;
        }
    }

    /**
     * The chooser has no title. Starting an activity from a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
     */
    private static void startChooser(Intent intent, Context context) {
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
