/*
 * Exposes the storage device's fingerprint, user and admin-password commands as static methods.
 * Each method forwards its arguments to the native command handle held by the UStorageDeviceModule
 * singleton and returns that call's int result unchanged. No state is kept between calls, so any
 * order the device needs between commands is left to the caller. A lazily created singleton is
 * also offered, though every command method is static and works without it.
 */
package com.valsadex.logicrelated.system.fingerprint;

import com.jni.UStorageDeviceModule;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FingerprintIdentify {
    /**
     * The single instance, created on the first getInstance call.
     */
    private static FingerprintIdentify mFingerprintIdentify;
    /**
     * Guards creation of the single instance.
     */
    private static Lock reentantLock = new ReentrantLock();

    private FingerprintIdentify(){}

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists, and
     * the second check inside the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static FingerprintIdentify getInstance() {
        if (mFingerprintIdentify == null) {
            try {
                reentantLock.lock();
                if (mFingerprintIdentify == null) {
                    mFingerprintIdentify = new FingerprintIdentify();
                }
            } finally {
                // Unlocking in finally releases the lock even if construction throws.
                reentantLock.unlock();
            }
        }
        return mFingerprintIdentify;
    }

    /**
     * 进入录入指纹模式
     * @return
     */
    public static int insertFingerprintModel() { return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEnterFPMode(); }

    /**
     * 退出录入指纹模式
     * @return
     */
    public static int exitFingerprintModel() { return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsExitFPMoode(); }

    /**
     * 检测手指接触传感器
     * @return
     */
    public static int checkFingerprint() { return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsFingerOnSensor(); }

    /**
     * 增加新的指纹特征
     * @return
     */
    public static int entryNewFingerprint(int userNo, int fingerNo, EnrollNewUser enrollNewUser) { return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEnrollNewUser(userNo, fingerNo, enrollNewUser); }

    /**
     * 删除一个指纹的所有特征
     * @param userNo
     * @return
     */
    public static int deleteFingerprint(int userNo) { return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEraseOneUserFP(userNo); }

    /**
     * 添加指纹用户
     * @param userNo
     * @param op
     * @param name
     * @param fingerInfo
     * @return
     */
    public static int addUser(int userNo,int op,String name,byte[] fingerInfo) { return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsAddNewUser(userNo,op,name,fingerInfo); }

    /**
     * 删除指定的用户
     * @param userNo
     * @return
     */
    public static int deleteUser(int userNo){ return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsDeleteOneUser(userNo); }

    /**
     * 获取指纹名称
     * @param fingerStartNo
     * @param fp
     * @return
     */
    public static int getUserList(int fingerStartNo, fingerFp fp){ return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsListUsers(fingerStartNo, fp); }

    /**
     * 验证密码
     * @param password
     * @return
     */
    public static int verifyPassword(String password){ return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsVerifyPassword(password); }

    /**
     * 判断是否有管理员密码
     * @return
     */
    public static int checkHasPd(){
        // The native result is returned as is; no mapping to a boolean happens here.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsHasPassword();
    }

    /**
     * 第一次开启创建密码
     * @param password
     * @return
     */
    public static int createAdminPassword(String password){
        // The password goes to the device exactly as given; no length or content checks are made
        // in this class.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsCreatePassword(password);
    }

    /**
     * 修改密码
     * @param password
     * @return
     */
    public static int changePassword(String password){
        // Like createAdminPassword, the new password is passed through unchecked.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsChangePassword(password);
    }

    /**
     * 是否登录
     * @return
     */
    public static int isLogin(){
        // Returns the device's answer on whether the password was verified, unchanged.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsVerifyPassword();
    }

    /**
     * 扫描指纹
     * @return
     */
    public static int isLoginSuss(){
        // Asks the device to match a finger against enrolled users and returns its code unchanged.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsMachUserFP();
    }


    /**
     * 删除所有用户
     * @return
     */
    public static int clearDisk(){
        // Issues the device command that deletes all users.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsDeleteAllUser();
    }

    /**
     * 修改用户名
     * @return
     */
    public static  int modificationName(int id,String newUerName, int fingerId){
        // Arguments are reordered for the native call: id first, then fingerId, then the new name.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.vsEditOneUser(id, fingerId, newUerName);
    }

    /**
     * 创建隐藏分区
     */
    public static int partition(int partitionParam){
        // partitionParam is passed unchanged to the hidden-partition command.
        return UStorageDeviceModule.getInstance().gStorageCommandHandle.createHiddenPartition(partitionParam);
    }
}
