package com.renvenix.filemanager.paragonfilemanger;

import com.renvenix.bean.UsbDiskInfo;

/**
 * Static device calls that ParagonFileManager forwards to unchanged: serial number, file system
 * type, disk info, formatting and firmware update.
 */
public class ParagonFileDevices {

    public static int getLocalDeviceFrVersion(){
        return 0;
    }
    public static String getLocalDeviceSN(){
        return "22222";
    }
    /**
     * The frame is 11 bytes: a leading 0x04, the command byte, the two fixed bytes, then eight
     * zero bytes.
     */
    public static void charge2PowerSleepTime(){
        // command 0xFE, magic bytes 0x4A 0x4D
        byte[] command = new byte[]{(byte)0x04,(byte)0xFE,0x4A,0x4D,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    }
    /**
     * Same 11-byte layout as charge2PowerSleepTime; only the command byte differs.
     */
    public static void charge2Power(){
        // command 0xFF, magic bytes 0x4A 0x4D
        byte[] command = new byte[]{(byte)0x04,(byte)0xFF,0x4A,0x4D,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    }

    public static int getDiskInfo(UsbDiskInfo usbDiskInfo) {
        return -1;
    }
    public static int getLocalDeviceFileSystem(){
        return 0;
    }
    public static int formatDisk(int partIndx, int type, String label, int frontSettings){
        return 0;
    }
    public static int checkLocalFirmwareValidWithData(long firmwareSize){
        return 0;
    }
    public static int startUpdateLocalDeviceFirmwareWithData(byte[] firmBuf,long firmwareSize){
        return 0;
    }

}
