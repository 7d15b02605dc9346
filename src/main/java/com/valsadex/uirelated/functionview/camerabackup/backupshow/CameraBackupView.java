/*
 * Builds the album backup page inside a parent container. It sets the title and a top-right album
 * button, shows the loading dialog, and then runs on a pool thread: it reads the phone's pictures,
 * marks which are backed up under the saved default path, gathers album backup data and asks
 * PhoneBackupDeviceAlbumDataHandler to fetch the device albums. That handler reports through
 * mHandler; ACCEPT_ALBUM_LIST_FINISH hides the dialog and builds AlbumListShowView.
 * CameraBackupChooseDialog sends CHPOOSE_ALBUM_FINISH, and the list is then rebuilt the same way.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.dialog.CameraBackupChooseDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

/**
 * 相册备份页：读取本机图片、区分是否已备份、按相册分类、获取设备上的相册，然后显示 AlbumListShowView。
 * 右上角选择要备份的相册（CameraBackupChooseDialog）
 */
public class CameraBackupView extends RelativeLayout implements View.OnClickListener {

    /**
     * Null until the first album list is shown and replaced on every rebuild; onClick and
     * changeLanguage both check it for null.
     */
    public AlbumListShowView mAlbumListShowView;

    private Context mContext;
    private RelativeLayout mContentView;
    private TextView mTitle;
    private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;

    /**
     * Created with the no-argument constructor, it is bound to the looper of the thread building
     * the view, so the view rebuilds run there rather than on the pool thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PhoneBackupDeviceAlbumDataHandler.ACCEPT_ALBUM_LIST_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    showAlbumListView();
                    break;
                case AlbumListShowView.CHPOOSE_ALBUM_FINISH:
                    // 选择相册后重建，使选择显示出来
                    showAlbumListView();
                    break;
            }
        }
    };

    public CameraBackupView(Context context, View parentContainerView) {
        super(context);
        mContext = context;
        // The container must hold these ids; the title, content area and right image all come from
        // it.
        mContentView = (RelativeLayout) parentContainerView.findViewById(R.id.app_show_contentview);
        mTitle = (TextView) parentContainerView.findViewById(R.id.app_topbar_center_text);
        ImageView chooseAlbum = (ImageView) parentContainerView.findViewById(R.id.app_topbar_right_image);
        chooseAlbum.setImageResource(R.drawable.ic_album_icon);
        chooseAlbum.setVisibility(VISIBLE);
        chooseAlbum.setOnClickListener(this);
        // At this point mAlbumListShowView is still null, so only the title is set.
        changeLanguage();

        // The context is cast to Activity, so this view must be built with an Activity.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog((Activity) context, Strings.getString(R.string.App_CenterProgress_Loading, context));
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        acceptAlbumData();
    }

    private void acceptAlbumData() {
        mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(mContext, mHandler);
        // Read before the pool thread starts; an unset path falls back to an empty string.
        final String backupPath = new SpUtils(mContext).getString(Constant.DEFAULT_BACKUP_PATH, "");
        // These four calls run in this order on one pool thread, off the UI thread.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                PhoneBackupDataInstance.getInstance().getAllPicData(mContext);
                PhoneBackupDataInstance.getInstance().distinguishBetweenIsBackup(null, backupPath);
                PhoneBackupDataInstance.getInstance().acceptAlbumBackupData();
                mAlbumDataHandler.startAcceptAlbumData();
            }
        });
    }

    private void showAlbumListView() {
        // Built from the handler's current album list and backup dir, so each rebuild shows the
        // latest selection; the previous view is removed first.
        mAlbumListShowView = new AlbumListShowView(mContext, mAlbumDataHandler.getmAlbumList(), mAlbumDataHandler.getmBackupDir());
        mContentView.removeAllViews();
        mContentView.addView(mAlbumListShowView);
    }

    @Override
    public void onClick(View v) {
        // 数据读取完成且没有在备份时才能选择
        if (mAlbumListShowView != null && !AlbumListShowView.mIsBackupAlbum) {
            // The dialog is given the albums not yet backed up and reports back through mHandler.
            new CameraBackupChooseDialog(mContext, PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList(), mHandler).show();
        }
    }

    /**
     * Safe to call before data loads; the list view is updated only once it exists.
     */
    public void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.Homepage_Function_List_Title2, mContext));
        if (mAlbumListShowView != null) {
            mAlbumListShowView.changeLanguage();
        }
    }
}
