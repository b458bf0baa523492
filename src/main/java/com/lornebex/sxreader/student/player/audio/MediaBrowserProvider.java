/*
 * Gives access to a MediaBrowserCompat held by the implementing object.
 */
package com.lornebex.sxreader.student.player.audio;

import android.support.v4.media.MediaBrowserCompat;

public interface MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
