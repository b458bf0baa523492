/*
 * Connects the media session to playback. Session commands arrive through mMediaSessionCallback:
 * play, pause and stop go to LocalPlayback, while queue choices go to QueueManager. LocalPlayback
 * reports back through the Callback methods, and each report becomes a PlaybackStateCompat handed
 * to the service through PlaybackServiceCallback. Completion moves to the next chapter, and errors
 * stop playback with an error state.
 */
package com.lornebex.sxreader.student.player.audio;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * 把MediaSession的控制命令交给LocalPlayback和QueueManager，并向AudioService报告播放状态
 */
public class PlaybackManager implements LocalPlayback.Callback {
    /**
     * The set of actions published in every state, so controllers show the same buttons whatever
     * the state.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP;

    private final LocalPlayback mPlayback;
    private final PlaybackServiceCallback mServiceCallback;
    private final QueueManager mQueueManager;
    private final MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // With no current item, this branch only rebuilds the queue from the saved chapter id
            // and does not call handlePlayRequest itself.
            if (mQueueManager.getCurrentMusic() == null) {
                //还没有播放队列时，从上次播放的章节开始
                mQueueManager.setQueueFromMusic(AudioSPUtil.instance().getPlayID());
            } else {
                handlePlayRequest(true);
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Like the skip commands below, this only changes the queue and its current item; it
            // does not call LocalPlayback directly.
            mQueueManager.setQueueFromMusic(mediaId);
        }

        @Override
        public void onPause() {
            handlePauseRequest();
        }

        @Override
        public void onStop() {
            handleStopRequest(null);
        }

        @Override
        public void onSkipToNext() {
            mQueueManager.skipQueuePosition(1);
        }

        @Override
        public void onSkipToPrevious() {
            mQueueManager.skipQueuePosition(-1);
        }

        @Override
        public void onSeekTo(long pos) {
            mPlayback.seekTo(pos);
        }
    };

    public PlaybackManager(LocalPlayback playback, PlaybackServiceCallback serviceCallback, QueueManager queueManager) {
        mPlayback = playback;
        mServiceCallback = serviceCallback;
        mQueueManager = queueManager;
        // Registers itself on the playback, so the playback must not be shared with another
        // manager.
        mPlayback.setCallback(this);
    }

    public LocalPlayback getPlayback() {
        return mPlayback;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mMediaSessionCallback;
    }

    //resume：同一章节时是否从暂停处继续
    public void handlePlayRequest(boolean resume) {
        MediaSessionCompat.QueueItem item = mQueueManager.getCurrentMusic();
        // With an empty queue the request is ignored and no start is reported.
        if (item != null) {
            mServiceCallback.onPlaybackStart();
            mPlayback.play(item, resume);
        }
    }

    public void handlePauseRequest() {
        if (mPlayback.isPlaying()) {
            //先退出前台，暂停后的通知随状态重新显示
            mServiceCallback.onPlaybackStop();
            mPlayback.pause();
        }
    }

    public void handleStopRequest(String withError) {
        // Stop runs before the state update, so the published state is STOPPED with the position
        // stop() saved; with an error message it becomes STATE_ERROR.
        mPlayback.stop();
        mServiceCallback.onPlaybackStop();
        updatePlaybackState(withError);
    }

    //error不为空时报告错误状态
    public void updatePlaybackState(String error) {
        int state = mPlayback.getState();
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder().setActions(ACTIONS);
        // A non-null message overrides the player's state with STATE_ERROR.
        if (error != null) {
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        // The position is stamped with elapsedRealtime at speed 1.0, so controllers can move the
        // progress forward between updates.
        builder.setState(state, mPlayback.getCurrentStreamPosition(), 1.0f, SystemClock.elapsedRealtime());
        MediaSessionCompat.QueueItem item = mQueueManager.getCurrentMusic();
        if (item != null) {
            builder.setActiveQueueItemId(item.getQueueId());
        }
        mServiceCallback.onPlaybackStateUpdated(builder.build());
        // Only playing and paused states ask for the notification; buffering, stopped and error
        // states do not.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            mServiceCallback.onNotificationRequired();
        }
    }

    @Override
    public void onCompletion() {
        //本章播完自动播放下一章，已是最后一章则停止
        if (!mQueueManager.skipQueuePosition(1)) {
            handleStopRequest(null);
        }
    }

    @Override
    public void onPlaybackStatusChanged() {
        updatePlaybackState(null);
    }

    @Override
    public void onError(String error) {
        // Any player failure ends in a full stop with the message shown in the session state.
        handleStopRequest(error);
    }

    public interface PlaybackServiceCallback {
        void onPlaybackStart();

        void onNotificationRequired();

        void onPlaybackStop();

        void onPlaybackStateUpdated(PlaybackStateCompat newState);
    }
}
