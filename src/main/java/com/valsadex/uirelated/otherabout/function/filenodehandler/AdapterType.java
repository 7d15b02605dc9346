/*
 * Turns a file extension into a type mark by checking fixed lowercase lists, and turns a mark into
 * an icon resource. getFileTypeMarked never returns 5, so the folder mark has to come from the
 * caller.
 */
package com.valsadex.uirelated.otherabout.function.filenodehandler;

import com.valsadex.banq.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 说明：文件类型标记。0 其他, 1 图片, 2 视频, 3 音乐, 4 文档, 5 文件夹
 */
public class AdapterType {

    private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "wmv", "flv", "rmvb", "rm", "ts", "m4v", "mpg");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    /**
     * The type mark of a file from its extension (without the dot), e.g. "JPG" gives 1.
     */
    public static int getFileTypeMarked(String fileType) {
        // Locale.ROOT keeps lower-casing free of locale rules, so "JPG" becomes "jpg" everywhere.
        // fileType must not be null, and an extension with its dot, such as ".jpg", matches
        // nothing.
        String type = fileType.toLowerCase(Locale.ROOT);
        // No extension appears in two lists, so the order of the checks does not change the
        // result.
        if (PHOTO.contains(type)) {
            return 1;
        } else if (VIDEO.contains(type)) {
            return 2;
        } else if (AUDIO.contains(type)) {
            return 3;
        } else if (DOCUMENT.contains(type)) {
            return 4;
        }
        // Any extension not listed, such as "zip", is marked 0.
        return 0;
    }

    public static int getPicID(int typeMarked) {
        switch (typeMarked) {
            case 1:
                return R.drawable.ic_file_photo;
            case 2:
                return R.drawable.file_type_video_select;
            case 3:
                return R.drawable.file_type_audio_select;
            case 4:
                return R.drawable.file_type_doc_select;
            case 5:
                return R.drawable.ic_file_folder;
            default:
                // Covers mark 0 and any other mark outside 1 to 5.
                return R.drawable.file_type_all_select;
        }
    }
}
