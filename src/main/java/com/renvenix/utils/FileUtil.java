package com.renvenix.utils;

public class FileUtil {

    public static boolean pathIsEmpty(String path) {
        return path == null || path.length() == 0;
    }
}
