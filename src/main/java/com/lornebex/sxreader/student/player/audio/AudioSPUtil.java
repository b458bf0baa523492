/*
 * Lazily created singleton that persists the current playback identifiers (play ID, audio book ID
 * and book ID) in the "audio_play" UICSPTool store. The store is fetched inside the same block
 * that creates the instance, so every accessor must be reached through instance(). resetPlayData
 * writes empty strings to all three.
 */
package com.lornebex.sxreader.student.player.audio;

import cn.prirarel.util.UICSPTool;

public final class AudioSPUtil {
    /**
     * volatile so the double-checked locking in instance() publishes a fully built object to other
     * threads.
     */
    private static volatile AudioSPUtil sAudioSPUtil = null;
    private static UICSPTool sUICSPTool;

    private AudioSPUtil() {
    }

    public static AudioSPUtil instance() {
        if (sAudioSPUtil == null) {
            synchronized (AudioSPUtil.class) {
                if (sAudioSPUtil == null) {
                    sAudioSPUtil = new AudioSPUtil();
                    sUICSPTool = UICSPTool.getInstance("audio_play");
                }
            }
        }
        return sAudioSPUtil;
    }

    public void setPlayID(String id) {
        sUICSPTool.put("play_id", id);
    }

    public String getPlayID() {
        return sUICSPTool.getString("play_id");
    }

    public void setPlayAudioBookID(String id) {
        sUICSPTool.put("play_audio_book_id", id);
    }

    public String getPlayAudioBookID() {
        // Both book ID getters turn a missing value into an empty string, unlike getPlayID.
        String s = sUICSPTool.getString("play_audio_book_id");
        if (s == null) return "";
        return s;
    }

    public void setPlayBookID(String id) {
        sUICSPTool.put("play_book_id", id);
    }

    public String getPlayBookID() {
        String s = sUICSPTool.getString("play_book_id");
        if (s == null) return "";
        return s;
    }

    public void resetPlayData() {
        setPlayID("");
        setPlayBookID("");
        setPlayAudioBookID("");
    }

}
