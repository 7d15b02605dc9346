/*
 * Shows the enrolled fingerprint users in a list, with links to add a user or open one. Each
 * onResume starts a background thread that queries seven user slots from FingerprintIdentify and
 * keeps the entries that have a non-empty name. It then replaces the contents of the static
 * FunctionSwitch.fList on the UI thread and passes that list to the adapter. The add button and
 * item clicks read the same list: one to enforce the limit of six, the other to pass the chosen
 * entry to FingerPrintDetailsActivity. A broadcast receiver refreshes the texts on language change
 * and closes the screen when the device goes offline.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.valsadex.banq.R;
import android.text.TextUtils;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.adapter.FingerprintAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.finger.fingerFp;

public class FingerPrintManageActivity extends BaseActivity implements View.OnClickListener, FingerprintAdapter.ItemClickListener {

    private RelativeLayout topBarView;
    private ImageView mTopBarImg;
    private TextView mTopBarTitle;
    private RecyclerView mFingerprintRecyclerView;
    private FingerprintAdapter mFingerprintAdapter;
    private TextView mAddFingerprint;

    //注册广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_manage);
        initView();
        initData();
        initListener();

        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, so returning from the add or details screens shows the
        // current users.
        initList();
    }

    private void initView() {
        topBarView = findViewById(R.id.app_top_bar);
        mTopBarImg = topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = topBarView.findViewById(R.id.top_bar_title);
        mFingerprintRecyclerView = findViewById(R.id.fingerprint_manage_recyclerView);
        mAddFingerprint = findViewById(R.id.fingerprint_manage_add_tv);

        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
    }

    private void initData() {
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mAddFingerprint.setText(Strings.getString(R.string.Fingerprint_Manage_Add, this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFingerprintRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with the shared FunctionSwitch.fList, which may still hold entries
        // from an earlier load until initList replaces them.
        mFingerprintAdapter = new FingerprintAdapter(this, FunctionSwitch.fList);
        mFingerprintRecyclerView.setAdapter(mFingerprintAdapter);
        mFingerprintRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mAddFingerprint.setOnClickListener(this);
        mFingerprintAdapter.setOnItemClickListener(this);
    }

    private void initList() {
        // The worker collects into its own list; the shared list is replaced on the UI thread
        // once the worker finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fingerFp mFingerfp = null;
                final List<fingerFp> found = new ArrayList<>();
                // Slots 0 to 6 are queried, each into a fresh fingerFp, so a later slot never
                // overwrites an entry already added to found.
                for (int n = 0; n < 7; n++) {
                    mFingerfp = new fingerFp();

                    FingerprintIdentify.getInstance().getUserList(n, mFingerfp);

                    //去除可能为空的用户信息
                    if (!TextUtils.isEmpty(mFingerfp.getname())) {
                        found.add(mFingerfp);
                        LogWD.writeMsg(this, 8, "fingerFp: 指纹身份: " + mFingerfp.GetType() + " 指纹名: " + mFingerfp.getname());
                    } else {
                        LogWD.writeMsg(this, 8, "fingerFp 为空 ");
                    }
                }

                LogWD.writeMsg(this, 8, "flist.size(): " + found.size());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling in place keeps the same list object the adapter
                        // was built with; an empty result empties the list shown.
                        FunctionSwitch.fList.clear();
                        FunctionSwitch.fList.addAll(found);
                        mFingerprintAdapter.setList(FunctionSwitch.fList);
                    }
                });
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_bar_left_img) {
            finish();
        } else if (id == R.id.fingerprint_manage_add_tv) {
            // With six or more users (for example, six named slots found), the maximum-count toast
            // is shown instead of opening FingerPrintAddActivity.
            if (FunctionSwitch.fList.size() >= 6) {
                UtilTools.showToast(this, Strings.getString(R.string.Fingerprint_Manage_Max, this));
            } else {
                Intent intent = new Intent();
                intent.setClass(this, FingerPrintAddActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemClick(int index) {
        Intent intent = new Intent();
        intent.setClass(this, FingerPrintDetailsActivity.class);
        intent.putExtra("name", FunctionSwitch.fList.get(index).getname());
        intent.putExtra("id", FunctionSwitch.fList.get(index).Getid());
        intent.putExtra("listsize", FunctionSwitch.fList.size());
        startActivity(intent);
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {
        // Same action set as the entry screen; only language change and device offline have any
        // effect.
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

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // The guard skips finish when the activity is already finishing or destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                        finish();
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the two texts are reset here, because initData would also create a new adapter and add
     * a second divider decoration.
     */
    private void changeLanguage() {
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mAddFingerprint.setText(Strings.getString(R.string.Fingerprint_Manage_Add, this));
    }

}
