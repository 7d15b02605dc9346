/*
 * Lets the user unlock fingerprint management by typing the admin password, which
 * FingerprintIdentify.verifyPassword checks on a worker thread. On result 0 it opens the screen
 * picked by FunctionSwitch.LOGIN_SUSS_RETURN and finishes itself. Any other result shows an error
 * toast. A "forgot password" link opens ModifyPdActivity. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, closes this screen when the device goes offline and
 * reloads its texts when the language changes.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/*
 * 
 * 密码校验
 * 
 */
public class PdValidationActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout topBarView;
	private ImageView mTopBarImg;
	private TextView mTopBarTitle;
	private EditText mAdminPd;
	private TextView mConfirm;
	private TextView mForgotPd;

	/**
	 * Stays null until registerBoadcastReceiverHandle runs at the end of onCreate, and onDestroy
	 * unregisters it, so the register and unregister calls must stay paired.
	 */
	private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;// 状态监听广播

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fingerprint_pd_validation);
		// initView must run before initData and initListener, because both use the view fields it
		// assigns.
		initView();
		initData();
		initListener();
		registerBoadcastReceiverHandle();// 注册广播监听
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRegisterBoadcastReceiver);
	}

	private void initView() {
		topBarView = (RelativeLayout)findViewById(R.id.app_top_bar);
		mTopBarImg = (ImageView)topBarView.findViewById(R.id.top_bar_left_img);
		mTopBarTitle = (TextView)topBarView.findViewById(R.id.top_bar_title);
		mAdminPd = (EditText)findViewById(R.id.fingerprint_pd_validation_edit);
		mConfirm = (TextView)findViewById(R.id.fingerprint_pd_validation_confirm);
		mForgotPd = (TextView)findViewById(R.id.fingerprint_pd_forgot_password);
		mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
	}

	private void initData() {
		// Every text is looked up through Strings on each call, so running initData again (as
		// changeLanguage does) refreshes the screen in the current language.
		mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Pd_Unlock,this));
		mAdminPd.setHint(Strings.getString(R.string.Fingerprint_Manage_Modify_Admin_Pd,this));
		mForgotPd.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Forgot_Password,this));
		mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine,this));

	}

	private void initListener() {
		mTopBarImg.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mForgotPd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.top_bar_left_img) {
			finish();

		} else if (viewId == R.id.fingerprint_pd_validation_confirm) {//管理员密码校验
			final String pd = mAdminPd.getText().toString();
			// An empty field shows a prompt toast and returns before any thread starts, so
			// verifyPassword is never called with an empty string from here.
			if (TextUtils.isEmpty(pd)) {
				UtilTools.showToast(this,Strings.getString(R.string.Guide_Setting_Pd,this));
				return;
			}
			// The password check runs off the UI thread. Its results come back to the UI through
			// mConfirm.postDelayed or runOnUiThread, never by touching views directly from this
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Only a code of 0 counts as success. Every other value, of any sign, falls
					// through to the error toast.
					int code = FingerprintIdentify.getInstance().verifyPassword(pd);//管理员密码校验
					LogWD.writeMsg(this,8,"验证管理员密码 code: "+code);
					if (0 == code) {//密码验证成功
						final Intent intent = new Intent();
						// A LOGIN_SUSS_RETURN value of 1 sets FingerPrintManageActivity as the
						// target, and 2 sets PartitionActivity.
						if (FunctionSwitch.LOGIN_SUSS_RETURN == 1) {//跳转到指纹管理页
							intent.setClass(PdValidationActivity.this,FingerPrintManageActivity.class);

						} else if (FunctionSwitch.LOGIN_SUSS_RETURN == 2) {//跳转到分区页
							intent.setClass(PdValidationActivity.this,PartitionActivity.class);
						}
						// Posting to a view runs the Runnable on the UI thread after 100 ms.
						// finish() follows startActivity, so this screen does not stay on the back
						// stack.
						mConfirm.postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(intent);
								finish();
							}
						},100);
					} else {
						// The toast has to be shown from the UI thread, so it is posted there
						// instead of being called from the worker.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UtilTools.showToast(PdValidationActivity.this,Strings.getString(R.string.Fingerprint_Pd_Err,PdValidationActivity.this));
							}
						});
					}
				}
			}).start();

		} else if (viewId == R.id.fingerprint_pd_forgot_password) {//忘记密码 跳转修改密码页
			// This screen is not finished here, so pressing back in ModifyPdActivity returns to
			// the password prompt.
			Intent intent = new Intent();
			intent.setClass(this, ModifyPdActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoadcastReceiverHandle() {
		// These action strings must match the ones broadcast elsewhere in the app. Only the
		// offline and language actions do any work in onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("LANGUAGE_CHANGE_NOTIFY");
		filter.addAction("DEVICE_OFFLINE_NOTIFY");
		filter.addAction("CARD_INSEART_NOTIFY");
		filter.addAction("CARD_PULLOUT_NOTIFY");
		filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
		filter.addAction("ALBUM_REFLASH_NOTIFY");
		filter.addAction("DEVICE_DISK_ERROR_NOTIFY");
		mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
		registerReceiver(mRegisterBoadcastReceiver, filter);
	}

	private void changeLanguage() {
		initData();
	}

	private class OfflineRegisterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
			switch (action) {
				// cancelAccept runs even when the activity is already closing. Only the finish()
				// call is skipped when the activity is destroyed or finishing.
				case "DEVICE_OFFLINE_NOTIFY"://设备离线
					PhoneBackupDataInstance.getInstance().cancelAccept();
					if (PdValidationActivity.this.isDestroyed() || PdValidationActivity.this.isFinishing()) {
						return;
					}
					finish();
					break;
				case "CARD_INSEART_NOTIFY"://sd卡插入
					break;
				case "CARD_PULLOUT_NOTIFY"://sd卡拔掉
					break;
				case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
					break;
				case "ALBUM_REFLASH_NOTIFY":
					break;
				case "DEVICE_DISK_ERROR_NOTIFY":
					break;
				case "LANGUAGE_CHANGE_NOTIFY":
					changeLanguage();
					break;

			}
		}
	}

}
