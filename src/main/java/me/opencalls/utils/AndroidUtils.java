package me.opencalls.utils;

import android.content.Context;
import android.provider.Settings;

public final class AndroidUtils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The phone is known by the device's Android id unless the settings give another.
     */
    public static String getDefaultPhoneID(Context context) {
        return getAndroidId(context);
    }
}
