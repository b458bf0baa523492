// Stand-in for the AISpeech TTS SDK's AIAuthListener.
package com.aispeech.export.listeners;

public interface AIAuthListener {
    void onAuthSuccess();

    void onAuthFailed(String error);
}
