/*
 * One-button notice shown after a password change succeeds. Its title and button text are looked
 * up through Strings when the dialog is created, and its only action closes it. It takes no
 * callback, so a caller that needs to react must listen for the dialog's dismissal through the
 * standard Dialog API.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/*
 * 
 * 修改密码成功对话框
 * 
 */
public class PdModifySussDialog extends Dialog implements View.OnClickListener {

	private TextView mModifySussTitle;
	private TextView mDetermine;

	public PdModifySussDialog(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modify_suss_dialog);
		// A transparent window background lets the layout draw its own card instead of the default
		// dialog frame.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mModifySussTitle = (TextView)findViewById(R.id.dialog_modify_suss_title);
		mDetermine = (TextView)findViewById(R.id.dialog_modify_suss_determine);
	}

	private void initData() {
		mModifySussTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Suss,getContext()));
		// The button label reuses the confirm string from the delete dialog, so changing that
		// resource changes both dialogs.
		mDetermine.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine,getContext()));
	}

	private void initListener() {
		mDetermine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the confirm view has this listener, and a click on it just closes the dialog.
		if (viewId == R.id.dialog_modify_suss_determine) {
			dismiss();
		}
	}
}
