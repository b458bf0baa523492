/*
 * Background media service that owns the media session and builds, in onCreate, the chain of music
 * provider, queue manager, local playback and playback manager. Transport controls and
 * media-button intents reach the PlaybackManager's session callback, and the manager reports back
 * through the PlaybackServiceCallback methods here, which toggle the session, notify the static
 * play-status listener and leave the foreground state. A handler stops the service 30 seconds
 * after the last start command or playback stop unless audio is playing. On destroy it clears the
 * shared audio info and stored play IDs, stops playback and releases the session.
 */
package com.lornebex.sxreader.student.player.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

public class AudioService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackServiceCallback {

    public static final String EXTRA_CONNECTED_CAST =
            "com.example.android.uamp.CAST_NAME";
    // The action of the incoming Intent indicating that it contains a command
    // to be executed (see {@link #onStartCommand})
    public static final String ACTION_CMD =
            "com.example.android.uamp.ACTION_CMD";
    // The key in the extras of the incoming Intent indicating the command that
    // should be executed (see {@link #onStartCommand})
    public static final String CMD_NAME = "CMD_NAME";
    // A value of a CMD_NAME key in the extras of the incoming Intent that
    // indicates that the music playback should be paused (see {@link #onStartCommand})
    public static final String CMD_PAUSE = "CMD_PAUSE";
    public static final String CMD_STOP_CASTING = "CMD_STOP_CASTING";
    // Delay stopSelf by using a handler.
    private static final int STOP_DELAY = 30000;

    private MusicProvider mMusicProvider;
    private PlaybackManager mPlaybackManager;
    private MediaSessionCompat mMediaSession;
    private MediaNotificationManager mMediaNotificationManager;
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);

    /**
     * Static, so one listener is shared across service instances and outlives them; registering
     * replaces any previous one.
     */
    private static AudioPlayStatusCallback mPlayStatusCallback;

    public static void registerPlayStatusCallback(AudioPlayStatusCallback callback) {
        mPlayStatusCallback = callback;
    }

    public void notifyPlayStatus(boolean flag) {
        if (mPlayStatusCallback != null) {
            mPlayStatusCallback.onPlay(flag);
        }
    }

    /**
     * Requests a stop; Android destroys the service only once no clients remain bound.
     */
    public static void stopAudioPlayService(Context context) {
        Intent intent = new Intent(context, AudioService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMusicProvider = new MusicProvider();
        // These callbacks read mMediaSession and mPlaybackManager, which are assigned below, so
        // they must not fire before onCreate finishes.
        QueueManager queueManager = new QueueManager(mMusicProvider, new QueueManager.MetadataUpdateListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                mMediaSession.setMetadata(metadata);
            }

            @Override
            public void onMetadataRetrieveError() {
                mPlaybackManager.updatePlaybackState("获取音频数据失败");
            }

            @Override
            public void onCurrentQueueIndexUpdated(int queueIndex) {
                // A change of queue position immediately asks the manager to play the new item.
                mPlaybackManager.handlePlayRequest(false);
            }

            @Override
            public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
                mMediaSession.setQueue(newQueue);
                mMediaSession.setQueueTitle(title);
            }
        });
        LocalPlayback localPlayback = new LocalPlayback(this, mMusicProvider);
        mPlaybackManager = new PlaybackManager(localPlayback, this, queueManager);
        mMediaSession = new MediaSessionCompat(this, "AudioService");
        // Publishing the token lets connected browsers, such as BasePlayActivity, receive it in
        // onConnected.
        setSessionToken(mMediaSession.getSessionToken());
        mMediaSession.setCallback(mPlaybackManager.getMediaSessionCallback());
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Bundle bundle = new Bundle();
        mMediaSession.setExtras(bundle);


        mPlaybackManager.updatePlaybackState(null);

        try {
            // Wraps the checked exception so a failed notification manager aborts service
            // creation.
            mMediaNotificationManager = new MediaNotificationManager(this);
        } catch (RemoteException e) {
            throw new IllegalStateException("Could not create a MediaNotificationManager", e);
        }
    }


    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service; command handling is
        // skipped but the stop timer is still armed.
        if (startIntent != null) {
            String action = startIntent.getAction();
            String command = startIntent.getStringExtra(CMD_NAME);
            if (ACTION_CMD.equals(action)) {
                if (CMD_PAUSE.equals(command)) {
                    mPlaybackManager.handlePauseRequest();
                }
            } else {
                Log.e("test", "[onStartCommand] ");
                // Any intent without ACTION_CMD is treated as a media-button event and dispatched
                // to the session.
                MediaButtonReceiver.handleIntent(mMediaSession, startIntent);
            }
        }
        // Each start resets the stop timer: pending messages are dropped and a new one fires 30000
        // ms later, when handleMessage stops the service only if nothing is playing.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Static state is cleared so AudioUtil and the stored IDs report no current audio once the
        // service ends.
        AudioUtil.audioInfo = null;
        AudioSPUtil.instance().resetPlayData();
        mPlaybackManager.handleStopRequest(null);
        mMediaNotificationManager.stopNotification();
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mMediaSession.release();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Reloads local media on each request, then sends the children synchronously.
        mMusicProvider.retrieveLocalMedia();
        result.sendResult(mMusicProvider.getChildren());
    }

    @Override
    public void onPlaybackStart() {
        notifyPlayStatus(true);
        mMediaSession.setActive(true);
        // Cancels any pending stop and starts the service explicitly so it keeps running after
        // clients unbind.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        startService(new Intent(getApplicationContext(), AudioService.class));
    }

    @Override
    public void onNotificationRequired() {
        mMediaNotificationManager.startNotification();
    }

    @Override
    public void onPlaybackStop() {
        notifyPlayStatus(false);
        mMediaSession.setActive(false);
        // Re-arms the 30 second stop timer and removes the notification with the foreground state;
        // the service stops later only if playback has not resumed.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        stopForeground(true);
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        mMediaSession.setPlaybackState(newState);
    }

    private static class DelayedStopHandler extends Handler {
        /**
         * Held weakly so a queued delayed message does not keep a destroyed service reachable.
         */
        private final WeakReference<AudioService> mWeakReference;

        private DelayedStopHandler(AudioService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioService service = mWeakReference.get();
            // Stops only when a playback exists and is idle; a collected service or null playback
            // leaves everything running.
            if (service != null && service.mPlaybackManager.getPlayback() != null) {
                if (service.mPlaybackManager.getPlayback().isPlaying()) {
                    return;
                }
                service.stopSelf();
            }
        }
    }
}
