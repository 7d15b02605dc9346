/*
 * Shows the contacts-permission guide screen and moves on from it. On creation it checks
 * READ_CONTACTS and WRITE_CONTACTS and moves straight on if none is missing or the SDK is below M.
 * Otherwise it waits for the Next button, which requests the missing ones. Every path onward goes
 * through gotoHomePage, which picks the next screen from the password check and finishes this
 * activity. needRPDatas holds the permissions last found missing and is read again when the
 * request result arrives.
 */
package com.valsadex.uirelated.maincontrolpage.guidepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;

/**
 * 描述：通讯录权限此界面
 */
public class GuidePermissionActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvNext;

    /**
     * checkAllPermissions walks this array in order and keeps only the entries not yet granted.
     */
    private String[] needRequestPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    private ArrayList<String> needRPDatas;

    /**
     * Checked in onRequestPermissionsResult so that only this activity's own request is handled.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.guide_permission_title);
        mTvPoint = findViewById(R.id.guide_permission_point);
        mTvNext = findViewById(R.id.guide_permission_next);
    }

    private void initData() {
        mTvTitle.setText(Strings.getString(R.string.Authorization_Contact_Title,this));
        mTvPoint.setText(Strings.getString(R.string.Authorization_Contact_Tip_Message,this));
        mTvNext.setText(Strings.getString(R.string.App_Button_NextStep,this));
        // Runs after the labels are set, and may finish the activity before the user ever sees it.
        checkPermission2();
    }

    private void initListener() {
        mTvNext.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guide_permission_next:
                checkPermission();
                break;
        }
    }

    /**
     * Stores the missing list in needRPDatas before requesting, because the result handler
     * compares the granted results against that list.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                gotoHomePage();
            } else {
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            gotoHomePage();
        }
    }

    /**
     * Unlike checkPermission, it never requests anything; if permissions are missing on M or
     * later, it does nothing and the screen stays up.
     */
    private void checkPermission2() {
        LogWD.writeMsg(this,8,"checkPermission2()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needRPDatas = checkAllPermissions();
            if (needRPDatas.size() == 0) {
                gotoHomePage();
            }
        } else {
            gotoHomePage();
        }
    }

    //检测所有的操作系统权限
    public ArrayList<String> checkAllPermissions() {
        LogWD.writeMsg(this,8,"checkAllPermissions()");
        ArrayList<String> datas = new ArrayList<>();
        for (String permission : needRequestPermissions) {
            // checkPermission(String) is true for a denied permission, so datas collects only what
            // still has to be requested, and an empty list means all are granted.
            if (checkPermission(permission)) {
                datas.add(permission);
            }
        }
        return datas;
    }

    /**
     * Context.checkSelfPermission exists only from API 23; within this class this is reached only
     * after an SDK check.
     */
    @TargetApi(23)
    private boolean checkPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            boolean passPermission = true;
            // grantResults is read at the same index as permissions. The scan stops at the first
            // requested permission reported denied, and an empty result leaves passPermission
            // true.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (!passPermission) {
                    break;
                }
                for (String data : needRPDatas) {
                    //当返回没有权限时
                    if (permission.equals(data) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        passPermission = false;
                        break;
                    }
                }
            }
            // Both outcomes continue to gotoHomePage, so a denial does not keep the user on this
            // screen.
            if (!passPermission) {
                gotoHomePage();
            } else {
                gotoHomePage();
            }
        }
    }

    private void gotoHomePage() {
        LogWD.writeMsg(this,8,"gotoHomePage()");
        //已经申请了操作系统的权限,跳转到主页
        int code = FingerprintIdentify.getInstance().checkHasPd();
        LogWD.writeMsg(this,8,"是否设置了密码 code: " + code);
        if (code == 1) {
            //已经设置了指纹密码或者手势密码
            MainFrameHandleInstance.getInstance().showHomepageActivity(this);
        } else if(code == 0){
            MainFrameHandleInstance.getInstance().showGuideActivity(this);
        }else {
            UtilTools.showToast(this,"密码验证出现错误");
            LogWD.writeMsg(this,8,"密码验证出现错误 code: " + code);
        }
        finish();
    }

}
