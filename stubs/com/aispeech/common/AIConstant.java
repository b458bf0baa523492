// Stand-in for the AISpeech TTS SDK's AIConstant: SDK logging switch (nothing to log here).
package com.aispeech.common;

public class AIConstant {
    public static void openLog() {
    }
}
