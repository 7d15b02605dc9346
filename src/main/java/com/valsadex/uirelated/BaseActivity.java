/*
 * Base activity that colours the status bar when created and offers fingerprint helpers built on
 * the FingerprintIdentify singleton. It can leave fingerprint mode on a background thread and let
 * another thread wait for that, check for enrolled users and login state, and validate a new
 * fingerprint user name. The exit thread is kept in a field so awaitFingerprintModelExit joins the
 * most recent one. The validation helpers stop at the first rule a name breaks and show a toast
 * for it.
 */
package com.valsadex.uirelated;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.finger.fingerFp;

public class BaseActivity extends AppCompatActivity {

    /**
     * 退出指纹模式线程
     */
    private Thread mExitFingerprintThread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this,R.color.app_style);
    }

    /**
     * Leaves fingerprint mode on its own thread, so the caller (onPause) does not wait on it.
     */
    protected void exitFingerprintModelInBackground() {
        // Each call replaces the field with a new thread, so a thread started by an earlier call,
        // if still running, is no longer joined by awaitFingerprintModelExit.
        mExitFingerprintThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //退出指纹模式
                FingerprintIdentify.getInstance().exitFingerprintModel();
            }
        });
        mExitFingerprintThread.start();
    }

    /**
     * Waits for the last exitFingerprintModelInBackground, so a poll thread enters fingerprint
     * mode only after it has been left. False when the waiting thread is interrupted.
     */
    protected boolean awaitFingerprintModelExit() {
        // Read once into a local so the null check and the join act on the same thread object.
        Thread exitThread = mExitFingerprintThread;
        // Null when no exit was ever started; there is then nothing to wait for and true is
        // returned.
        if (exitThread != null) {
            try {
                exitThread.join();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public void unlock(String path){
        // The returned code is only logged; callers of unlock get no result.
        int code = FingerprintIdentify.getInstance().verifyPassword(path);
        LogWD.writeMsg(this,8,"验证管理员密码 code: " + code);
    }

    /**
     * 检查是否有指纹
     * @return
     */
    public boolean hasFingerprint() {
        boolean hasFinger = false;
        fingerFp fingerFp;
        // Queries slots 0 to 6 with a fresh fingerFp each time, so a name from an earlier slot
        // never shows up in a later check; stops at the first slot with a name, e.g. only slot 3
        // filled means four queries.
        for(int i = 0 ; i < 7 ; i ++){
            fingerFp = new fingerFp();
            FingerprintIdentify.getInstance().getUserList(i, fingerFp);
            if(!TextUtils.isEmpty(fingerFp.getname())){
                LogWD.writeMsg(this, 8, "fingerFp: " +
                        "指纹身份: " + fingerFp.GetType() + " 指纹名: " + fingerFp.getname());
                hasFinger = true;
                break;
            }
        }
        return hasFinger;
    }

    /**
     * 检查指纹用户是否登录
     * @return
     */
    public boolean isLogin() {
        // 返回值为1表示已登录
        return FingerprintIdentify.getInstance().isLogin() == 1;
    }

    /**
     * 是否符合规则
     * @param name
     * @return
     */
    public boolean validationStr(String name) {
        // Letters, digits and the CJK range U+4E00 to U+9FA5 only, at least one character, over
        // the whole string: "张三1" passes, "a_b" and "a b" fail.
        String regex = "^[a-z0-9A-Z\\u4e00-\\u9fa5]+$";
        return name.matches(regex);
    }

    /**
     * 校验是否符合规则
     * @param name
     * @return
     */
    public boolean validation(String name) {
        // Runs first so the later checks never see null or an empty name, which would make
        // length() throw or the regex fail with a misleading message.
        if (TextUtils.isEmpty(name)) {
            //请输入用户名
            Toast.makeText(this, Strings.getString(R.string.Fingerprint_Manage_Add_Hint, this), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Counts UTF-16 chars, so ten Chinese characters pass and eleven fail.
        if(name.length() > 10){
            // 用户名长度不能超过10位
            Toast.makeText(this, Strings.getString(R.string.Fingerprint_Manage_Str_Length, this), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (validationStr(name) == false) {
            // 用户名中只能包含数字、英文、中文
            Toast.makeText(this, Strings.getString(R.string.Fingerprint_Manage_Str, this), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Compares against the shared static list of existing users; the match is exact and
        // case-sensitive, so "Tom" is accepted when only "tom" exists.
        if(FunctionSwitch.fList != null && FunctionSwitch.fList.size() > 0){
            for(fingerFp fingerFp : FunctionSwitch.fList){
                if(fingerFp.getname().equals(name)){
                    // 用户名重复
                    Toast.makeText(this, Strings.getString(R.string.Fingerprint_Manage_Str_Repeat, this), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }
}
