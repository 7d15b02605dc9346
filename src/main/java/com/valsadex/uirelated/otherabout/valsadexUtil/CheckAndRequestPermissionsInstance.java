package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the contacts permissions and asks for the missing ones; the delegate hears the result
 * with the request code. The asking activity hands its onRequestPermissionsResult on to this.
 */
public class CheckAndRequestPermissionsInstance {

    private static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};
    private static CheckAndRequestPermissionsInstance mInstance;
    private ICheckPermissionsDelegate mDelegate;
    private int mRequestCode;

    public interface ICheckPermissionsDelegate {
        void checkPermissionsFinish(boolean isSuccessful, int requestCode);
    }

    public static synchronized CheckAndRequestPermissionsInstance getInstance() {
        if (mInstance == null) {
            mInstance = new CheckAndRequestPermissionsInstance();
        }
        return mInstance;
    }

    /**
     * Granted already: the delegate hears true at once. Otherwise an activity asks the user, and
     * any other context reports false.
     */
    public void requestPermisssion(Context context, int requestCode, ICheckPermissionsDelegate delegate) {
        boolean granted = true;
        for (String permission : CONTACTS_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted || !(context instanceof Activity)) {
            delegate.checkPermissionsFinish(granted, requestCode);
            return;
        }
        mDelegate = delegate;
        mRequestCode = requestCode;
        ActivityCompat.requestPermissions((Activity) context, CONTACTS_PERMISSIONS, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (mDelegate == null || requestCode != mRequestCode) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        ICheckPermissionsDelegate delegate = mDelegate;
        mDelegate = null;
        delegate.checkPermissionsFinish(granted, requestCode);
    }
}
