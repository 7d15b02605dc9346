/*
 * Starts the app on the virtual disk and checks that unplugging some other USB device leaves the
 * disk listed and online. It then checks that back on the start screen asks to exit.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.valsadex.AppStart;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitFrameActivityTest {

    @Test
    public void startFindsAndRegistersTheVirtualDiskThenBackAsksToExit() throws Exception {
        Activity start = AppStart.startApp();

        // Another USB device is unplugged: the disk stays listed and logged in.
        UsbDevice other = Shadow.newInstanceOf(UsbDevice.class);
        // The shadow UsbDevice is made without running a constructor, so its name field is set by
        // reflection.
        ReflectionHelpers.setField(other, "mName", "/dev/bus/usb/001/005");
        start.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, other));
        // Idling the main looper runs the detach receiver before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DeviceListHandleInstance.getInstance().getmStorageDeviceList().size());
        assertTrue(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());

        // onKeyDown returns true, so back is consumed and the exit dialog shows instead of the
        // screen closing.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
