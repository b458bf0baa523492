/*
 * Base activity that connects to AudioService through a MediaBrowserCompat and hands the session
 * token to subclasses. Subclasses must call initBrowser before connectMediaPlayer; connect and
 * disconnect do nothing while no browser exists. On a successful connection
 * onMediaBrowserConnected receives the token.
 */
package com.lornebex.sxreader.student.player.audio;

import android.content.ComponentName;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class BasePlayActivity extends FragmentActivity implements MediaBrowserProvider {
    private MediaBrowserCompat mMediaBrowser;
    private final MediaBrowserCompat.ConnectionCallback mMediaConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            super.onConnected();
            // mMediaBrowser is already set here, since the callback only fires after connect on a
            // built browser.
            onMediaBrowserConnected(mMediaBrowser.getSessionToken());
        }
    };

    protected void initBrowser() {
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, AudioService.class), mMediaConnectionCallback, null);
    }

    protected void connectMediaPlayer() {
        if (mMediaBrowser == null) {
            return;
        }
        mMediaBrowser.connect();
    }

    protected void disConnectMediaPlayer() {
        if (mMediaBrowser == null) {
            return;
        }
        mMediaBrowser.disconnect();
    }

    /**
     * Override to use the session token; the default does nothing and it runs on each successful
     * connection.
     */
    protected void onMediaBrowserConnected(MediaSessionCompat.Token token) {

    }

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }
}
