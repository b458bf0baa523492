// Stand-in for the AISpeech TTS SDK's local TTS engine: without a licence it never initialises, and it speaks nothing.
package com.aispeech.export.engines;

import android.content.Context;

import com.aispeech.AIError;
import com.aispeech.export.listeners.AITTSListener;

public class AILocalTTSEngine {

    private AITTSListener mListener;

    public static AILocalTTSEngine createInstance() {
        return new AILocalTTSEngine();
    }

    public void setResource(String resource) {
    }

    public void setDictDbName(String dictDbName) {
    }

    public void init(Context context, AITTSListener listener, String appKey, String secretKey) {
        mListener = listener;
        listener.onInit(-1);
    }

    /**
     * The rate is ignored in this stub, while the SDK engine speaks faster or slower with it.
     */
    public void setSpeechRate(float speechRate) {
    }

    public void setLeftMargin(int margin) {
    }

    public void setRightMargin(int margin) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void speak(String text, String utteranceId) {
        mListener.onError(utteranceId, new AIError("engine not initialised: no licence"));
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
