package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The phone's Wi-Fi MAC address ("aa:bb:cc:dd:ee:ff"); "02:00:00:00:00:00" (what Android reports
 * when the address is hidden) when it cannot be read.
 */
public class GetPhoneMac {

    public static String recupAdresseMAC(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (SocketException e) {
            // no interface list: the hidden address below
        }
        return "02:00:00:00:00:00";
    }
}
