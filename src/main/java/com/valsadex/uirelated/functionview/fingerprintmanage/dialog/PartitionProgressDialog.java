/*
 * Dialog in the wdDialog style whose only changeable part is a single line of text naming the
 * current partition step.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.valsadex.banq.R;

/*
 * 分区进度对话框: a spinning wheel and the current step; setText only after show().
 */
public class PartitionProgressDialog extends Dialog {

	private TextView mProgressText;

	public PartitionProgressDialog(Context context) {
		super(context, R.style.wdDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_partition_progress);
		// mProgressText stays null until onCreate runs.
		mProgressText = (TextView) findViewById(R.id.dialog_partition_progress_text);
	}

	public void setText(String text) {
		mProgressText.setText(text);
	}
}
