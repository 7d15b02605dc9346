/*
 * Shows six backup switches and stores each one's state through SpUtils. SETTING_KEYS and
 * SWITCH_IDS are parallel arrays: index i pairs a switch with its preference key. That key is put
 * into the switch's tag, so the single onCheckedChanged can write the right preference. The
 * default is off for index 0 (auto backup) and on for the rest.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * 备份设置：自动备份和各备份类型的开关（自动备份默认关，其余默认开）
 */
public class BackupDataSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Must keep the same order and length as SWITCH_IDS, because onCreate pairs them by index.
     */
    private static final String[] SETTING_KEYS = {Constant.AUTO_BACKUP, Constant.BACKUP_PHOTO, Constant.BACKUP_VIDEO,
            Constant.BACKUP_AUDIO, Constant.BACKUP_DOC, Constant.BACKUP_CONTACTS};
    private static final int[] SWITCH_IDS = {R.id.backup_setting_auto, R.id.backup_setting_photo, R.id.backup_setting_video,
            R.id.backup_setting_audio, R.id.backup_setting_doc, R.id.backup_setting_contacts};

    private SpUtils mSpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_backup_setting);
        mSpUtils = new SpUtils(this);

        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));
        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            CompoundButton settingSwitch = (CompoundButton) findViewById(SWITCH_IDS[i]);
            // The stored value is applied before the listener is attached, so loading the page
            // writes nothing back; i != 0 makes only the first switch default to off.
            settingSwitch.setChecked(mSpUtils.getBoolean(SETTING_KEYS[i], i != 0));
            settingSwitch.setTag(SETTING_KEYS[i]);
            settingSwitch.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag set in onCreate carries the preference key, so one listener serves all six
        // switches.
        mSpUtils.putBoolean((String) buttonView.getTag(), isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left image registers this listener, so any click closes the page.
        finish();
    }
}
