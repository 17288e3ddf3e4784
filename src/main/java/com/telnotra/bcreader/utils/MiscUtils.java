package com.telnotra.bcreader.utils;

import android.content.Context;
import android.provider.Settings;

import com.telnotra.bcreader.components.BusinessCardApplication;

public class MiscUtils {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId() {
        Context context = BusinessCardApplication.getContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Package name of the app that installed this one, e.g. "com.android.vending"; null when the
     * app was installed some other way, such as over adb.
     */
    public static String getInstaller() {
        Context context = BusinessCardApplication.getContext();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }
}
