/*
 * Single-method listener told whether audio playback has started (true) or stopped (false).
 */
package com.lornebex.sxreader.student.player.audio;

public interface AudioPlayStatusCallback {
    void onPlay(boolean play);
}
