package org.geometerplus.android.fbreader;

/**
 * Settings of the local TTS engine. The licence key pair is not in the sources: with the empty
 * pair the engine's authorisation fails and TTS stays off.
 */
public class AISpeechConstants {
    public static final String app_key = "";
    public static final String app_secretkey = "";
    public static final String tts_dict = "tts_dict.db";
    // Voice resources, indexed by the TTS resource option.
    private static final String[] tts_res = {"tts_female.bin", "tts_male.bin"};

    public static String get_res(int resourceId) {
        return tts_res[resourceId >= 0 && resourceId < tts_res.length ? resourceId : 0];
    }
}
