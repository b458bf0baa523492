/*
 * Plays one chapter at a time through a MediaPlayer created per chapter and reports each change to
 * a Callback, which PlaybackManager implements. play() takes audio focus, reuses the player when
 * resuming the same chapter, or releases it and prepares a new one from the chapter's source
 * string in MusicProvider. mPlayOnFocusGain records a pending start: configMediaPlayerState()
 * starts the player only when it is prepared, focus allows it and the flag is set. Because of
 * that, the start may happen later in onPrepared or onAudioFocusChange. mCurrentPosition carries
 * the position across player release and asynchronous preparation.
 */
package com.lornebex.sxreader.student.player.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

/**
 * 用MediaPlayer播放章节音频，处理音频焦点、拖动进度和播放状态
 */
public class LocalPlayback implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Volume used while another app holds transient focus that allows ducking.
     */
    private static final float VOLUME_DUCK = 0.2f;

    private final AudioManager mAudioManager;
    private final MusicProvider mMusicProvider;
    private Callback mCallback;
    private MediaPlayer mMediaPlayer;
    /**
     * Stays false until onPrepared and is reset by releasePlayer, so position and seek calls never
     * touch a player that is unprepared or released.
     */
    private boolean mPrepared;
    private int mState = PlaybackStateCompat.STATE_NONE;
    private String mCurrentMediaId;
    private long mCurrentPosition;
    //获得焦点后是否播放（暂时失去焦点时保持为true）
    private boolean mPlayOnFocusGain;
    /**
     * Starts as a loss, so play() always asks for focus the first time.
     */
    private int mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;

    public LocalPlayback(Context context, MusicProvider musicProvider) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMusicProvider = musicProvider;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        // A pending start counts as playing, so a pause while the chapter is still buffering is
        // honoured by PlaybackManager.handlePauseRequest.
        return mPlayOnFocusGain || (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    public long getCurrentStreamPosition() {
        // Before preparation, or after release, this returns the remembered position, for example
        // the value saved by stop().
        return mPrepared ? mMediaPlayer.getCurrentPosition() : mCurrentPosition;
    }

    //resume为true且仍是同一章节时从当前位置继续，否则从头播放该章节
    public void play(MediaSessionCompat.QueueItem item, boolean resume) {
        mPlayOnFocusGain = true;
        // Focus is asked for only when not already held; if the request is refused, mAudioFocus
        // keeps its old value and configMediaPlayerState will not start the player.
        if (mAudioFocus != AudioManager.AUDIOFOCUS_GAIN && mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
        }
        String mediaId = item.getDescription().getMediaId();
        boolean sameMedia = resume && TextUtils.equals(mediaId, mCurrentMediaId);
        // Same chapter with a live player: nothing is reloaded. If it is still preparing,
        // configMediaPlayerState returns at once and onPrepared starts it later because
        // mPlayOnFocusGain is true.
        if (sameMedia && mMediaPlayer != null) {
            configMediaPlayerState();
            return;
        }
        // Resuming the same chapter after stop() keeps the saved position, so the new player seeks
        // there in onPrepared; stopped at 42000 ms, it resumes at 42000 ms.
        if (!sameMedia) {
            mCurrentPosition = 0;
        }
        mCurrentMediaId = mediaId;
        // The old player must be released before a new one replaces the reference, or it would
        // keep its resources.
        releasePlayer();
        MediaMetadataCompat track = mMusicProvider.getMusic(mediaId);
        String source = track == null ? null : track.getString(SongSource.CUSTOM_METADATA_TRACK_SOURCE);
        if (TextUtils.isEmpty(source)) {
            // PlaybackManager handles this by stopping playback and publishing an error state.
            mCallback.onError("找不到音频地址");
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setDataSource(source);
            // Set before prepareAsync so the status reported just after shows buffering until
            // onPrepared runs.
            mState = PlaybackStateCompat.STATE_BUFFERING;
            mMediaPlayer.prepareAsync();
            mCallback.onPlaybackStatusChanged();
        } catch (Exception e) {
            mCallback.onError("音频播放失败");
        }
    }

    public void pause() {
        // The player is only paused when actually playing; during buffering, setting PAUSED and
        // clearing the pending start is enough to keep onPrepared from starting it.
        if (mState == PlaybackStateCompat.STATE_PLAYING) {
            mMediaPlayer.pause();
        }
        mPlayOnFocusGain = false;
        mState = PlaybackStateCompat.STATE_PAUSED;
        mCallback.onPlaybackStatusChanged();
    }

    public void stop() {
        // The position is saved before releasePlayer clears mPrepared, because afterwards
        // getCurrentStreamPosition would return the old stored value.
        mCurrentPosition = getCurrentStreamPosition();
        mState = PlaybackStateCompat.STATE_STOPPED;
        mPlayOnFocusGain = false;
        mAudioManager.abandonAudioFocus(this);
        mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
        releasePlayer();
    }

    //未准备好时先记下位置，准备好后再跳转
    public void seekTo(long position) {
        mCurrentPosition = position;
        if (mPrepared) {
            // The cast to int is needed because MediaPlayer.seekTo takes milliseconds as an int.
            mMediaPlayer.seekTo((int) position);
        }
        mCallback.onPlaybackStatusChanged();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    //按音频焦点开始、暂停或压低音量
    private void configMediaPlayerState() {
        if (!mPrepared) {
            return;
        }
        // On a permanent or transient loss the player is paused; a pending start stays recorded in
        // mPlayOnFocusGain.
        if (mAudioFocus == AudioManager.AUDIOFOCUS_LOSS || mAudioFocus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                mMediaPlayer.pause();
                mState = PlaybackStateCompat.STATE_PAUSED;
            }
        } else {
            // With ducking allowed the volume drops to 0.2; with full focus it returns to 1.0.
            float volume = mAudioFocus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ? VOLUME_DUCK : 1.0f;
            mMediaPlayer.setVolume(volume, volume);
            if (mPlayOnFocusGain) {
                mMediaPlayer.start();
                mState = PlaybackStateCompat.STATE_PLAYING;
                // Clearing the flag after starting hands isPlaying back to the player's own state.
                mPlayOnFocusGain = false;
            }
        }
        mCallback.onPlaybackStatusChanged();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A transient loss while playing sets a pending start, so when focus returns
        // configMediaPlayerState starts playback again; a permanent loss drops any pending start.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && mState == PlaybackStateCompat.STATE_PLAYING) {
            mPlayOnFocusGain = true;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            mPlayOnFocusGain = false;
        }
        mAudioFocus = focusChange;
        configMediaPlayerState();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // Applies a position saved by stop() or by seekTo() while the player was still preparing.
        if (mCurrentPosition > 0) {
            mMediaPlayer.seekTo((int) mCurrentPosition);
        }
        if (mState == PlaybackStateCompat.STATE_BUFFERING) {
            // A chapter that finished buffering becomes paused first; configMediaPlayerState then
            // starts it only if a start is still pending.
            mState = PlaybackStateCompat.STATE_PAUSED;
        }
        configMediaPlayerState();
    }

    //跳转完成后再报告一次进度，seekTo时播放器可能还在跳转
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mCallback.onPlaybackStatusChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCallback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mCallback.onError("音频播放出错");
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would skip to the next chapter.
        return true;
    }

    public interface Callback {
        void onCompletion();

        void onPlaybackStatusChanged();

        void onError(String error);
    }
}
