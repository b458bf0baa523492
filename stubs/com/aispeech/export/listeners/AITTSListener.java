// Stand-in for the AISpeech TTS SDK's AITTSListener.
package com.aispeech.export.listeners;

import com.aispeech.AIError;

public interface AITTSListener {
    void onInit(int status);

    void onReady(String utteranceId);

    void onCompletion(String utteranceId);

    void onError(String utteranceId, AIError error);

    void onProgress(int currentTime, int totalTime, boolean isRefTextTTSFinished);
}
