/*
 * Keeps one media notification, id 412, in line with the session's metadata and playback state. It
 * reads both from a MediaControllerCompat on the service's session token and rebuilds the
 * notification on every controller callback. startNotification registers the callback once and
 * draws at once. When there is no metadata or state, or the state is not playing, paused or
 * buffering, stopNotification unregisters the callback, cancels the notification and takes the
 * service out of the foreground. While playing, the notification is posted with startForeground;
 * otherwise it is posted with a plain notify.
 */
package com.lornebex.sxreader.student.player.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lornebex.sxreader.student.presenter.activity.homepage.AudioPlayActivity;

/**
 * 正在播放的通知：上一章、播放/暂停、下一章；播放时前台显示，停止后移除
 */
public class MediaNotificationManager extends MediaControllerCompat.Callback {
    private static final int NOTIFICATION_ID = 412;
    private static final String CHANNEL_ID = "audio_play";

    private final AudioService mService;
    private final MediaControllerCompat mController;
    private final NotificationManager mNotificationManager;
    private final int mNotificationColor;
    private boolean mStarted;

    /**
     * The MediaControllerCompat constructor can throw RemoteException, which is passed to the
     * caller.
     */
    public MediaNotificationManager(AudioService service) throws RemoteException {
        mService = service;
        mController = new MediaControllerCompat(service, service.getSessionToken());
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationColor = ResourceHelper.getThemeColor(service, android.R.attr.colorPrimary, Color.DKGRAY);
        // Notification channels exist only from Android O; low importance lets updates appear
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void startNotification() {
        // The flag keeps repeated starts from registering the same callback twice.
        if (!mStarted) {
            mStarted = true;
            mController.registerCallback(this);
        }
        updateNotification();
    }

    /**
     * Safe to call when not started: cancelling and leaving the foreground then change nothing.
     */
    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            mController.unregisterCallback(this);
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
        mService.stopForeground(true);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        updateNotification();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        updateNotification();
    }

    private void updateNotification() {
        MediaMetadataCompat metadata = mController.getMetadata();
        PlaybackStateCompat state = mController.getPlaybackState();
        // Stopped, error and none states all remove the notification, as does a missing state or
        // missing metadata.
        if (metadata == null || state == null || (state.getState() != PlaybackStateCompat.STATE_PLAYING
                && state.getState() != PlaybackStateCompat.STATE_PAUSED && state.getState() != PlaybackStateCompat.STATE_BUFFERING)) {
            stopNotification();
            return;
        }
        // Buffering counts as not playing here, so it shows the play button and is posted without
        // entering the foreground.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // The tapped notification opens the player screen with the current chapter's description.
        Intent intent = new Intent(mService, AudioPlayActivity.class)
                .putExtra(AudioPlayActivity.EXTRA_CURRENT_MEDIA_DESCRIPTION, metadata.getDescription());
        // The three actions are added in the order previous, play/pause, next;
        // setShowActionsInCompactView(0, 1, 2) refers to them by these indices.
        Notification notification = new NotificationCompat.Builder(mService, CHANNEL_ID)
                .addAction(android.R.drawable.ic_media_previous, "上一章", action(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", action(PlaybackStateCompat.ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, "下一章", action(PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mService.getSessionToken())
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(action(PlaybackStateCompat.ACTION_STOP)))
                .setDeleteIntent(action(PlaybackStateCompat.ACTION_STOP))
                .setColor(mNotificationColor)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getActivity(mService, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                .setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                .build();
        // Only the playing state puts the service in the foreground; paused and buffering
        // notifications are posted with notify.
        if (playing) {
            mService.startForeground(NOTIFICATION_ID, notification);
        } else {
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Builds a media-button PendingIntent for the given PlaybackStateCompat action;
     * MediaButtonReceiver passes it on to the service's session.
     */
    private PendingIntent action(long action) {
        return MediaButtonReceiver.buildMediaButtonPendingIntent(mService, action);
    }
}
