/*
 * Bottom-anchored dialog asking the user to confirm deleting the fingerprint named in the
 * constructor. Confirming sends a Message with what = 1 to the caller's Handler and then
 * dismisses. Cancel only dismisses. The deletion itself is left to whoever owns that Handler.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/*
 * 
 * 删除指纹对话框
 * 
 */
public class FingerPrintDeleteDialog extends Dialog implements View.OnClickListener {

	private TextView mDeleteTitle;
	private TextView mDeletePrompt;
	private TextView mCancel;
	private TextView mDetermine;
	private String fName;
	/**
	 * Supplied by the caller and used without a null check in onClick, so it must be non-null
	 * whenever the confirm button can be pressed.
	 */
	private Handler mHandler;

	public FingerPrintDeleteDialog(@NonNull Context context, String name, Handler handler) {
		super(context);
		fName = name;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_fingerprint);
		Window window = this.getWindow();
		// A transparent window background lets the layout's own background and shape show instead
		// of the default dialog frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// With BOTTOM gravity, the y value in the window attributes is a distance up from the
		// bottom edge, so the dialog sits 40 pixels above the bottom of the screen.
		lp.y = 40;
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mDeleteTitle = (TextView)findViewById(R.id.dialog_delete_title_tv);
		mDeletePrompt = (TextView)findViewById(R.id.dialog_delete_prompt_tv);
		mCancel = (TextView)findViewById(R.id.dialog_delete_cancel_tv);
		mDetermine = (TextView) findViewById(R.id.dialog_delete_determine_tv);
	}

	private void initData() {
		mDeleteTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Delete,getContext()));
		String format = Strings.getString(R.string.Fingerprint_Manage_Delete_Prompt,getContext());
		// The localized prompt is a format string and fName fills its placeholder. For a name of
		// "Thumb", a pattern such as "Delete %s?" becomes "Delete Thumb?".
		String text = String.format(format,fName);
		mDeletePrompt.setText(text);
		mCancel.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Cancel,getContext()));
		mDetermine.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine,getContext()));
	}

	private void initListener() {
		mCancel.setOnClickListener(this);
		mDetermine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.dialog_delete_cancel_tv) {//取消
			dismiss();

		} else if (viewId == R.id.dialog_delete_determine_tv) {//确认
			// Message.obtain takes a message from the shared pool. what = 1 is the only code this
			// dialog sends, so the handler can treat it as "delete confirmed".
			Message message = Message.obtain();
			message.what = 1;
			mHandler.sendMessage(message);
			// Dismissal happens after the message is queued, and the handler processes it later on
			// its own looper.
			dismiss();
		}
	}
}
