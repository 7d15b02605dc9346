/*
 * Shows the transfer list screen: it builds TransferView over the base layout and wires the left
 * top-bar image to close the screen.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;

/**
 * 传输列表: hosts TransferView (in progress, uploaded, downloaded).
 */
public class TransferActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);
        new TransferView(this, findViewById(R.id.fragment_base));
        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TransferView made itself the transfer delegate
        CopyPasteInstance.getInstance().setiTransferTaskDelegate(null);
    }

    @Override
    public void onClick(View v) {
        // Only the left top-bar image is registered, so any click here means back.
        finish();
    }
}
