/*
 * Maps device paths of the form /card<n>/... onto local directories that a shared native command
 * handle returns for each number, and passes device queries (serial number, firmware version,
 * formatting, firmware update, stopping a file system) straight to that handle. Disk info combines
 * the handle's sector count with a recursive walk of the mapped directory to get total and used
 * bytes.
 */
package com.renvenix.filemanager.paragonfilemanger;

import com.jni.UStorageCommandHandle;
import com.jni.UStorageDeviceModule;
import com.renvenix.bean.UsbDiskInfo;

import java.io.File;

public class ParagonFileDevices {

    private static UStorageCommandHandle getStorageCommandHandle() {
        return UStorageDeviceModule.getInstance().gStorageCommandHandle;
    }

    /**
     * The board folder's file for a device path /card<n>/...; null when the board is not mounted.
     */
    public static File getLocalFile(String devPath) {
        if (devPath == null || !devPath.startsWith("/card")) {
            return null;
        }
        // Index 5 is just past the five characters of "/card", so this finds the slash that ends
        // the number: "/card2/a/b.txt" gives end 6, number "2" and rest "/a/b.txt", while "/card2"
        // alone gives end -1 and an empty rest.
        int end = devPath.indexOf('/', 5);
        String rest = end < 0 ? "" : devPath.substring(end);
        try {
            // An empty or non-numeric number part, as in "/card/x" or "/cardX", makes parseInt
            // throw, and the method returns null; a null directory from the handle also gives
            // null.
            File lunDir = getStorageCommandHandle().vsGetLunDir(Integer.parseInt(devPath.substring(5, end < 0 ? devPath.length() : end)));
            return lunDir == null ? null : new File(lunDir, rest);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int getLocalDeviceFrVersion(){
        return getStorageCommandHandle().vsGetFirmwareVersion();
    }
    public static String getLocalDeviceSN(){
        return getStorageCommandHandle().vsGetDeviceSN();
    }
    public static void charge2PowerSleepTime(){
        // command 0xFE, magic bytes 0x4A 0x4D
        byte[] command = new byte[]{(byte)0x04,(byte)0xFE,0x4A,0x4D,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    }
    public static void charge2Power(){
        // command 0xFF, magic bytes 0x4A 0x4D
        byte[] command = new byte[]{(byte)0x04,(byte)0xFF,0x4A,0x4D,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    }

    public static int getDiskInfo(UsbDiskInfo usbDiskInfo, int partIndex) {
        File lunDir = getStorageCommandHandle().vsGetLunDir(partIndex);
        long sectors = getStorageCommandHandle().scsiLunSize(partIndex);
        if (lunDir == null || sectors < 0) {
            return -1;
        }
        usbDiskInfo.setDiskUsedSize(getFolderSize(lunDir));
        // Sectors count as 512 bytes each, e.g. 2,000,000 sectors give 1,024,000,000 bytes.
        usbDiskInfo.setDiskAllSize(sectors * 512);
        return 0;
    }

    private static long getFolderSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion with that entry's length; a directory adds nothing itself beyond its
        // children's sizes.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
    public static int getLocalDeviceFileSystem(){
        return 0;
    }
    public static int formatDisk(int partIndx, int type, String label, int frontSettings){
        return getStorageCommandHandle().vsFormatDisk(partIndx, type, label);
    }
    public static int checkLocalFirmwareValidWithData(long firmwareSize){
        return firmwareSize > 0 ? 0 : -1;
    }
    public static int startUpdateLocalDeviceFirmwareWithData(byte[] firmBuf,long firmwareSize){
        return getStorageCommandHandle().vsUpdateFirmware(firmBuf, firmwareSize);
    }
    public static int stopFileSystem(int partIndex){
        return getStorageCommandHandle().vsStopFileSystem(partIndex);
    }

}
