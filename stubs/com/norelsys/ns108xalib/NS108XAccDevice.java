// Stand-in for the USB bridge chip's accessory library: there is no USB accessory here.
package com.norelsys.ns108xalib;

import android.content.Context;

public class NS108XAccDevice {
    public NS108XAccDevice(Context context) {
    }
}
