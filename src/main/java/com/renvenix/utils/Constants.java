package com.renvenix.utils;

/**
 * Storage layer constants: the boards (cards) online, sort and file-type codes, the login kind.
 */
public class Constants {

    /** Number of boards online; CARD0 is the public board, CARD1 the encrypted one. */
    public static int CARD = 0;
    public static boolean CARD0_IS_ONLINE = false;
    public static boolean CARD1_IS_ONLINE = false;

    public static int DLNA_PHOTO_SORTTYPE = FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
    public static int DLNA_MUSIC_SORTTYPE = FileListSortType.FileListSortTypeWithNameAscending.getSortType();
    public static int DLNA_VIDEO_SORTTYPE = FileListSortType.FileListSortTypeWithTimeDescending.getSortType();
    public static int DLNA_EXPLOR_SORTTYPE = FileListSortType.FileListSortTypeWithNameAscending.getSortType();

    public static LoginDdevice loginDeviceType = LoginDdevice.DEFAULTDEVICE;

    /**
     * Sort codes, the same as the app's list sort codes 201-208.
     */
    public enum FileListSortType {
        FileListSortTypeWithNone(0),
        FileListSortTypeWithTimeDescending(201),
        FileListSortTypeWithTimeAscending(202),
        FileListSortTypeWithNameDescending(203),
        FileListSortTypeWithNameAscending(204),
        FileListSortTypeWithTypeAscending(205),
        FileListSortTypeWithTypeDescending(206),
        FileListSortTypeWithSizeAscending(207),
        FileListSortTypeWithSizeDescending(208);

        private final int sortType;

        FileListSortType(int sortType) {
            this.sortType = sortType;
        }

        public int getSortType() {
            return sortType;
        }
    }

    public enum FileClassifiesType {
        FileTypeWithNone(0), FileTypeWithAudio(1), FileTypeWithVideo(2), FileTypeWithPhoto(3), FileTypeWithDocument(4), FileTypeWithSearch(5);

        private final int fileType;

        FileClassifiesType(int fileType) {
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }
    }

    public enum LoginDdevice {
        USTORAGE_AOADEVICE, USTORAGE_OTGDEVICE, DEFAULTDEVICE
    }
}
