/*
 * Plays one audio file at a time and reports state changes and error codes to a single listener.
 * startPlayback first stops any current playback, and it refuses to play without a wired or
 * Bluetooth headset. Completion and player errors both go through stopPlayback, which returns the
 * state to idle.
 */
package org.fbreader.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.artifex.mupdf.viewer.utils.Headset;

import java.io.File;
import java.io.IOException;

/**
 * 语音笔记播放。状态 0: 空闲，2: 正在播放；错误 1: 播放出错，7: 未插耳机
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "Recorder";

	private static final int IDLE_STATE = 0;
	private static final int PLAYING_STATE = 2;

	private static final int PLAY_ERROR = 1;
	private static final int NO_HEADSET_ERROR = 7;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private Context mContext;
	private MediaPlayer mPlayer;
	private int mState = IDLE_STATE;
	private OnStateChangedListener mOnStateChangedListener;

	public Recorder(Context context) {
		mContext = context;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public void startPlayback(String path) {
		// Releases any earlier player so that at most one exists.
		stopPlayback();
		Headset headset = Headset.getInstance(mContext.getApplicationContext());
		if (!headset.isConnectedForNormal() && !headset.isConnectedForBT()) {
			setError(NO_HEADSET_ERROR);
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			// prepare blocks until the file is ready, so start can follow directly.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | IllegalStateException e) {
			FBLog.e(TAG, "[startPlayback] " + e.getMessage());
			// The failed player is released and cleared so that a later stopPlayback skips it.
			mPlayer.release();
			mPlayer = null;
			setError(PLAY_ERROR);
			return;
		}
		setState(PLAYING_STATE);
	}

	public void stopPlayback() {
		if (mPlayer == null) {
			return;
		}
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		setState(IDLE_STATE);
	}

	public void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayback();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		setError(PLAY_ERROR);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	private void setState(int state) {
		// Repeated states are not reported again; errors go through setError and leave the state
		// unchanged.
		if (state == mState) {
			return;
		}
		mState = state;
		FBLog.d(TAG, "[setState] state: " + state);
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(state);
		}
	}

	private void setError(int error) {
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.onError(error);
		}
	}
}
