/*
 * Writes 200×200 JPEG thumbnails for device files into the thumbnail cache, with one background
 * thread per request. Each request copies the list, walks it from the first visible position with
 * wrap-around, and reports each newly written file by position. mActionId is a generation counter:
 * a new request or endFileArrayThumbImageAction bumps it, and an older thread stops before its
 * next item once its id no longer matches. Local files, GIF pictures, other type marks and files
 * already cached are skipped.
 */
package com.valsadex.logicrelated.function.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 说明：为设备上的图片(除 GIF)、视频和音乐生成缩略图, 存到 AppPathInfo.getThumbCachePath() 下以
 * 设备路径的 MD5 为名的文件。从第一个可见项开始, 生成一个回调一次 reflashThumb
 */
public class ThumbImageGenerateInstance {

    private static final int THUMB_SIZE = 200;
    private static ThumbImageGenerateInstance instance = new ThumbImageGenerateInstance();

    /** 每次开始或结束都加一, 旧的生成线程看到不一致后退出 */
    private volatile int mActionId = 0;

    public static ThumbImageGenerateInstance getInstance() {
        return instance;
    }

    public synchronized void beginOrAlterFileArrayThumbImageAction(List<FileNode> fileList, final int firstPosition, final IThumbGenerateReflashDelegate delegate) {
        // The id is bumped before the null check, so even a null list stops the previous request's
        // thread.
        final int actionId = ++mActionId;
        if (fileList == null) {
            return;
        }
        // The copy keeps later changes to the caller's list from shifting the positions this
        // thread reports.
        final List<FileNode> fileNodes = new ArrayList<FileNode>(fileList);
        new Thread() {
            @Override
            public void run() {
                int size = fileNodes.size();
                for (int i = 0; i < size && actionId == mActionId; i++) {
                    // Order starts at firstPosition and wraps: size 10 with first 7 gives 7, 8, 9,
                    // 0 … 6; a negative first counts as 0, and a first past the end wraps through
                    // the modulo.
                    int position = (Math.max(firstPosition, 0) + i) % size;
                    if (generateThumb(fileNodes.get(position))) {
                        // The delegate runs on this background thread, not the UI thread.
                        delegate.reflashThumb(position);
                    }
                }
            }
        }.start();
    }

    public synchronized void endFileArrayThumbImageAction() {
        mActionId++;
    }

    /**
     * True when a new thumbnail file was written.
     */
    private boolean generateThumb(FileNode fileNode) {
        int typeMarked = fileNode.getmFileTypeMarked();
        boolean isGif = "GIF".equals(String.valueOf(fileNode.getmFileType()).toUpperCase(Locale.ROOT));
        // Only type marks 1 (decoded as a picture), 2 (a video frame) and 3 (an embedded cover)
        // get thumbnails.
        if (fileNode.isLocal() || (typeMarked != 1 && typeMarked != 2 && typeMarked != 3) || (typeMarked == 1 && isGif)) {
            return false;
        }
        // The cache name is the MD5 key of the device path, so an existing file means the
        // thumbnail is already made and no callback follows.
        File thumbFile = new File(AppPathInfo.getThumbCachePath() + UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath()));
        if (thumbFile.exists()) {
            return false;
        }
        try {
            Bitmap bitmap = typeMarked == 1 ? decodePhoto(fileNode.getmFilePath()) : decodeMedia(fileNode.getmFilePath(), typeMarked == 2);
            if (bitmap == null) {
                return false;
            }
            thumbFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(thumbFile);
            // extractThumbnail scales and centre-crops to a 200×200 square, stored as JPEG at
            // quality 80.
            ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE).compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return true;
        } catch (Exception e) {
            LogWD.writeMsg(e);
            return false;
        }
    }

    private Bitmap decodePhoto(String url) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = new URL(url).openStream();
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // The first pass reads only the size; the sample size is the shorter side over 200, e.g.
        // 4000×3000 gives 15, which BitmapFactory rounds down to 8; sides under 200 give 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
        options.inJustDecodeBounds = false;
        in = new URL(url).openStream();
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * A video gives a frame; a song gives its embedded cover, if it has one.
     */
    private Bitmap decodeMedia(String url, boolean isVideo) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header-map form of setDataSource takes a URL rather than a local path.
            retriever.setDataSource(url, new HashMap<String, String>());
            if (isVideo) {
                return retriever.getFrameAtTime();
            }
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } finally {
            // release runs on every exit, including when an exception is thrown.
            retriever.release();
        }
    }
}
