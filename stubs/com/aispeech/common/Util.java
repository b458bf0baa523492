// Stand-in for the AISpeech TTS SDK's Util: the device id handed to the engine (here the Android id).
package com.aispeech.common;

import android.content.Context;
import android.provider.Settings;

public class Util {
    public static String getIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
