/*
 * Runs an automatic backup as a chain of stages: videos, then device-album pictures, then phone
 * contacts. Each stage starts from the callback that ends the one before it, and each stage's
 * begin, progress and finish go to the IBackupOrRestoreDelegate passed to autoBackupDataBegin,
 * under type 3 for the album stage and 4 for contacts. The one shared instance keeps the context,
 * delegate, SpUtils and a cancel flag across all the asynchronous callbacks, so
 * autoBackupDataBegin must run before any other entry point. Settings read through SpUtils can
 * skip the album or contacts stage. The contacts stage checks permission, downloads any earlier
 * backup file, merges it with the phone's contacts, then writes and uploads a new vcf file.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup;

import android.content.Context;
import android.os.Build;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.IMediaFileUpload;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.MediaFileBackupInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupUploadInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Title: AutoBackupInstance.java
 * <p>
 * Description: 自动备份数据
 * </p>
 */

public class AutoBackupInstance implements IMediaFileUpload,
        PhoneBackupDeviceAlbumDataHandler.IAcceptAlbumListFinish,
        IUploadOrDownloadDelegate,IReadOrWritePhoneContactsDelegate,
        PhoneBackupUploadInstance.IAlbumBackupFinish,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

    /**
     * Guards creation of the singleton in getInstance; it is static because it must exist before
     * any instance does.
     */
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Volatile so that a thread skipping the locked block in getInstance sees a fully built
     * instance.
     */
    public static volatile AutoBackupInstance instance = null;
    private Context mContext;
    private IBackupOrRestoreDelegate iAutoBackupDelegate;

    /**
     * Reset by autoBackupDataBegin and set by cancelBackup; checked only in the video-finish,
     * album-list and album-finish callbacks, which then stop the chain from advancing.
     */
    private boolean mIsCancel = false;
    /**
     * False while the album upload runs; once true, updataBackupProcess drops further album
     * progress reports.
     */
    private boolean mAlbumIsFinish;

    private SpUtils mSpUtils;
    /**
     * Directory reported by the device album handler and handed to the album upload.
     */
    private String mPhoneBackupDir;


    protected List<UserBean> mPhoneContacts;//手机联系人
    protected List<UserBean> mFileContacts;//备份文件人
    /**
     * Despite the name, comparePhoneAndFileConacts fills this with every phone contact plus
     * backed-up contacts the phone no longer has; writeContacts2FileProcess uses its size as the
     * progress total.
     */
    protected List<UserBean> mNoBackContacts = new ArrayList<>();//未本次备份人数

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static AutoBackupInstance getInstance() {
        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null){
                    instance = new AutoBackupInstance();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return instance;
    }


    /**
     * Must be called before any callback arrives, because every later stage uses the context,
     * delegate and SpUtils stored here; clearing the cancel flag lets a run follow an earlier
     * cancelled one.
     */
    public void autoBackupDataBegin(Context context,IBackupOrRestoreDelegate delegate){
        mContext = context;
        iAutoBackupDelegate = delegate;
        mSpUtils = new SpUtils(mContext);
        mIsCancel = false;
        //视频备份
        videoBackupBegin();
    }


    /**
     * Only the video and album stages have their own cancel calls; the flag makes the pending
     * video-finish and album callbacks stop instead of starting the next stage.
     */
    public void cancelBackup(){
        mIsCancel = true;
        //视频备份流程取消
        MediaFileBackupInstance.getInstance().cancelBackup();
        //设备相册取消
        PhoneBackupUploadInstance.getInstance().cancelBackup();
    }



    /**
     * Description:  视频备份流程开始
     */
    private void videoBackupBegin(){
        MediaFileBackupInstance.getInstance().backupVideoBegin(this,mSpUtils);
    }

    /**
     * Reports the finish of whatever type the media backup passes, but after a cancel nothing is
     * reported and the chain stops here.
     */
    @Override
    public void mediaBackupFinish(int sucessNum, int errorNum,int type) {
        LogWD.writeMsg(this, 512,"typeBackupOrRestoreFinish  successfulNum: "+sucessNum+"  errorNum: "+errorNum);
        if (!mIsCancel) {
            iAutoBackupDelegate.typeBackupOrRestoreFinish(type);
            // Only a finish of type 2 moves on to the album stage; other types are reported and
            // end there.
            if (type == 2) {
                mediaBackupFinishHandler();
            }
        }
    }

    /**
     * Forwarded whether or not the backup was cancelled.
     */
    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 512,"容量不足");
        iAutoBackupDelegate.disketteCapacity();
    }


    @Override
    public void updataMediaBackupProcess(int successfulNum,int errorNum,int allBackupProcess,int singleFileFrocess,FileNode fileNode,int type) {
        LogWD.writeMsg(this, 512,"updataBackupOrRestoreProcess  allBackupProcess: "+allBackupProcess+"  singleFileFrocess: "+singleFileFrocess);
        iAutoBackupDelegate.updataBackupOrRestoreProcess(successfulNum, errorNum,allBackupProcess, singleFileFrocess,fileNode, type);
    }


    /**
     * Description: 视频备份结束 开启相册流程
     */
    private void mediaBackupFinishHandler() {
        // The photo setting defaults to on when it was never saved; with it off, the chain goes
        // straight to contacts.
        boolean isOn = mSpUtils.getBoolean(Constant.BACKUP_PHOTO,true);
        if (isOn){
            mAlbumIsFinish = false;
            albumBackupBegin();
        }else {
            LogWD.writeMsg(this, 512,"图片设置项设置项未打开");
            contactBackupBegin();
        }
    }
    

    /**
     * Description: 设备相册备份流程开始
     */
    private void albumBackupBegin() {
        // These steps run on a pool thread and must stay in this order: load all pictures, mark
        // which are already under the backup path, group them into albums, then fetch device
        // albums. acceptAlbumListFinish or acceptAlbumListError continues the chain. An exception
        // is printed and the album stage is reported finished, so the chain moves on to contacts.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    iAutoBackupDelegate.typeBackupOrRestoreBegin(3);
                    LogWD.writeMsg(this, 512,"获取本机图片数据");
                    //获取本机图片数据
                    PhoneBackupDataInstance.getInstance().getAllPicData(mContext);
                    LogWD.writeMsg(this, 512,"区分是否已备份");
                    //区分是否已备份
                    String backupPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH,"");
                    PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(null,backupPath);
                    LogWD.writeMsg(this, 512,"相册分类");
                    //相册分类
                    PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();
                    LogWD.writeMsg(this, 512,"获取设备相册数据");
                    //获取设备相册数据
                    PhoneBackupDeviceAlbumDataHandler deviceAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext, AutoBackupInstance.this);
                    deviceAlbumDataHandler.startAcceptAlbumData();
                } catch (Exception e) {
                    e.printStackTrace();
                    albumBackupFinish();
                }
            }
        });
    }

    /**
     * A cancel that arrives while the album list is being built stops the upload from starting
     * here.
     */
    @Override
    public void acceptAlbumListFinish(String backupDirectory) {
        mPhoneBackupDir = backupDirectory;
        if (!mIsCancel) {
            PhoneBackupUploadInstance.getInstance().startBackupAction(this, mPhoneBackupDir,mSpUtils);
        }
    }

    /**
     * A failed album list is treated like a finished album stage, so contacts still run.
     */
    @Override
    public void acceptAlbumListError() {
        albumBackupFinish();
    }

    /**
     * Also reached from the exception path in albumBackupBegin; the flag is set before the finish
     * report so late progress callbacks are ignored.
     */
    @Override
    public void albumBackupFinish() {
        if (!mIsCancel) {
            mAlbumIsFinish = true;
            iAutoBackupDelegate.typeBackupOrRestoreFinish(3);
            //开始联系人备份
            contactBackupBegin();
        }
    }

    @Override
    public void updataBackupProcess(int successfulNum,int totalNum,int singleFileFrocess,int banckType,FileNode fileNode) {
        if (!mAlbumIsFinish) {
            List<FileNode> pictureList = PhoneBackupDataInstance.getInstance().getmAllBackupData();
            // Overall progress counts pictures, not this call's arguments: already-backed-up items
            // over all items. A ratio of 0.125, for example 25 of 200, becomes 12, because the int
            // cast truncates.
            int allBackupProcess = (int) (100 * UtilTools.getRoundDecimal(PhoneBackupDataInstance.getInstance().getmHasBackupData().size(), pictureList.size(), 3));
            iAutoBackupDelegate.updataBackupOrRestoreProcess(successfulNum, totalNum, allBackupProcess, singleFileFrocess, fileNode,3);
        }
    }


    /**
     * Description: 备份联系人流程
     */
    private void contactBackupBegin() {
        // Begin of type 4 is reported even when the contacts setting is off, so the delegate
        // always receives a begin and a finish for this stage.
        iAutoBackupDelegate.typeBackupOrRestoreBegin(4);
        boolean isOn = mSpUtils.getBoolean(Constant.BACKUP_CONTACTS,true);
        if (isOn){
            LogWD.writeMsg(this, 512,"检查通讯录权限");
            // The answer comes back through checkPermissionsFinish with request code 120.
            CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext,120,this);
        }else {
            LogWD.writeMsg(this, 512,"联系人设置项设置项未打开");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
        }
    }


    @Override
    public void checkPermissionsFinish(boolean isSuccessful,int requestCode) {
        LogWD.writeMsg(this, 512,"检查通讯录权限回来 isSuccessful: "+isSuccessful);
        // Both a grant and a matching code are needed; any other result ends the contacts stage
        // without reading contacts.
        if (isSuccessful&&requestCode == 120){
            ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(mContext,this);
        }else {
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
        }

    }

    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this, 512,"设备路径环境 isSuccessful: "+isSuccessful);
        // Cleared so that file contacts from a previous run are not merged when this run finds no
        // backup file.
        mFileContacts = null;
        if (isSuccessful){
            //下载文件到本地临时某个地方
            LogWD.writeMsg(this, 512,"环境检测成功 开始下载");
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(mContext,this);
        }else {
            //直接读取通讯录人数
            ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
        }
    }


    @Override
    public void uploadOrDownloadSuccessful(int code,String filePath,FileNode fileNode) {
        // Code 1 marks a finished download, so the backed-up file is parsed; any other code is the
        // final upload of the new file and ends the stage.
        if (code == 1) {
            LogWD.writeMsg(this, 512,"下载成功 开始读取备份信息");
            VCardHelperInstance.getInstance().acceptContacts2File(filePath, this);
        } else {
            LogWD.writeMsg(this, 512,"上传成功");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
        }
    }


    @Override
    public void uploadOrDownloadError(int code) {
        // A failed download is treated as having no earlier backup, so only the phone's contacts
        // are read.
        if (code == 1){
            LogWD.writeMsg(this, 512,"下载失败 不存在");
            //直接读取通讯录人数
            ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
        }else {
            LogWD.writeMsg(this, 512,"上传失败");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
        }
    }




    @Override
    public void acceptPhoneContactsFinish(List<UserBean> contacts) {
        LogWD.writeMsg(this, 512,"读取手机联系人数据成功");
        mPhoneContacts = contacts;
        comparePhoneAndFileConacts();
    }



    /**
     * Keeps the file contacts for the merge, then reads the phone's contacts;
     * acceptPhoneContactsFinish then runs the merge.
     */
    @Override
    public void acceptContacts2FileFinish(List<UserBean> contacts) {
        LogWD.writeMsg(this, 512,"读取文件联系人数据成功");
        mFileContacts = contacts;
        //读取手机联系人
        ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
    }



    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {
    }


    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
    }

    /**
     * Success uploads the written file, whose result arrives in uploadOrDownloadSuccessful or
     * uploadOrDownloadError with a code other than 1.
     */
    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        LogWD.writeMsg(this, 512,"联系人写入本地结束 isSuccessful："+isSuccessful);
        if (isSuccessful){
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(mContext, this);
        }else {
            LogWD.writeMsg(this, 512,"写入失败");
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
        }

    }


    @Override
    public void writeContacts2FileProcess(int process) {
        // The total is the size of the merged list; the null fallback makes the ratio use process
        // itself as the total.
        int allSingleProcess =mNoBackContacts == null ? process: mNoBackContacts.size();
        // Writing 30 of 120 contacts gives a ratio of 0.25 and a value of 25, which is passed as
        // both the overall and the single-file progress.
        int singleProcess = (int) (100 * UtilTools.getRoundDecimal(process, allSingleProcess, 3));
        LogWD.writeMsg(this, 512,"updataAlbumBackupProcess  allBackupProcess: "+singleProcess+"  singleFileFrocess: "+singleProcess);
        iAutoBackupDelegate.updataBackupOrRestoreProcess(process,allSingleProcess,singleProcess,singleProcess,null,4);
    }

    /**
     * 筛选出未备份过的通讯录人数
     */
    private void comparePhoneAndFileConacts() {
        // Cleared first because the list is reused by the singleton across runs.
        mNoBackContacts.clear();
        //如果未备份过
        if (mFileContacts == null||mFileContacts.size() == 0){
            LogWD.writeMsg(this, 512,"未备份记录");
            mNoBackContacts.addAll(mPhoneContacts);
        }else {
            //曾经备份过
            LogWD.writeMsg(this, 512,"有备份过");
            // Every phone contact goes into the new file; only the backed-up entries that match no
            // phone contact are then added.
            mNoBackContacts.addAll(mPhoneContacts);
            List<UserBean> backContacts = new ArrayList<>();
            backContacts.addAll(mFileContacts);
            //对比数据
            for (int i = 0;i<mFileContacts.size();i++){
                for (int j = 0;j<mPhoneContacts.size();j++){
                    // For each backed-up contact, the inner loop stops at the first phone contact
                    // that compare accepts, so that entry is dropped from backContacts. With file
                    // {A, B} and phone {A, C}, A is dropped and the result is {A, C, B}.
                    if (mFileContacts.get(i).compare(mPhoneContacts.get(j))){
                        // List.remove(Object) removes the first element that equals this one, so
                        // with duplicate entries only one copy goes per match.
                        backContacts.remove(mFileContacts.get(i));
                        break;
                    }
                }
            }
            // What is left in backContacts are the backed-up contacts with no match on the phone.
            mNoBackContacts.addAll(backContacts);
        }
        LogWD.writeMsg(this, 512,"未备份数量 mContacts.size():"+mNoBackContacts.size());
        startUploadAction();
    }

    /**
     * 将对比出来的文件上传到设备
     */
    private void startUploadAction() {
        try {
            LogWD.writeMsg(this, 512,"备份联系人");
            if (mNoBackContacts != null&&mNoBackContacts.size()>0) {
                String mac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
                // The colons are stripped from the MAC address, so a model X1 with MAC aa:bb gives
                // the name X1(aabb).vcf.
                mac = mac.replace(":","");
                String fileName = Build.MODEL+"("+mac+").vcf";
                String filePath = AppPathInfo.getTempTransferDownloadPath()+fileName;
                File file = new File(filePath);
                // Any file left from an earlier run is deleted and an empty one created before the
                // contacts are written.
                if (file.exists()){
                    file.delete();
                }
                file.createNewFile();
                VCardHelperInstance.getInstance().writeContacts2File(filePath,mNoBackContacts,this);
            }else {
                //备份文件不生成到设备上
                LogWD.writeMsg(this, 512,"无可备份联系人");
                // An empty merged list writes and uploads nothing, and the stage is reported
                // finished straight away.
                iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
            }
        } catch (IOException e) {
            e.printStackTrace();
            iAutoBackupDelegate.typeBackupOrRestoreFinish(4);
        }
    }


}
