// Stand-in for the AISpeech TTS SDK's AIAuthEngine: its authorisation is a licence check, and this stand-in
// always refuses it.
package com.aispeech.speech;

import android.content.Context;

import com.aispeech.export.listeners.AIAuthListener;

import java.io.FileNotFoundException;

public class AIAuthEngine {

    private AIAuthListener mListener;

    public static AIAuthEngine getInstance(Context context) {
        return new AIAuthEngine();
    }

    public void init(String appKey, String secretKey, String profilePath) throws FileNotFoundException {
    }

    public void setOnAuthListener(AIAuthListener listener) {
        mListener = listener;
    }

    public boolean isAuthed() {
        return false;
    }

    public boolean doAuth() {
        if (mListener != null) {
            mListener.onAuthFailed("no licence");
        }
        return false;
    }

    public void destroy() {
        mListener = null;
    }
}
