package com.renvenix.utils;

import com.renvenix.bean.ProccessPointInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

    public static boolean pathIsEmpty(String path) {
        return path == null || path.length() == 0;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    // Copies from the offset on; the target keeps its first offset bytes. A cancel stops it with -1.
    public static int copyFile(File source, File target, long offset, ProccessPointInfo proccessPointInfo) {
        if (source == null || target == null || !source.isFile()) {
            return -1;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(source, "r");
            RandomAccessFile out;
            try {
                out = new RandomAccessFile(target, "rw");
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                out.setLength(offset);
                in.seek(offset);
                out.seek(offset);
                proccessPointInfo.setProccessSize(offset);
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    if (proccessPointInfo.isCancel()) {
                        return -1;
                    }
                    out.write(buffer, 0, count);
                    proccessPointInfo.setProccessSize(proccessPointInfo.getProccessSize() + count);
                }
                return 0;
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            return -1;
        }
    }
}
