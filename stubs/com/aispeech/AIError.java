// Stand-in for the AISpeech TTS SDK's AIError: an error reported to a TTS listener.
package com.aispeech;

public class AIError {

    private final String mError;

    public AIError(String error) {
        mError = error;
    }

    @Override
    public String toString() {
        return mError;
    }
}
