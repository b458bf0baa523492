/*
 * Shows a short-lived dialog with a read-only bar for the music stream's volume, moving it one
 * step per updateDisplay call. Each call reads the current volume, adjusts it, updates the bar,
 * posts delayUpdate to apply the value, and restarts the dismissal timer. onCreate must have run,
 * through show, before updateDisplay, because the bar and the AudioManager are assigned there.
 */
package org.geometerplus.android.fbreader;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.fbreader.util.FBLog;
import org.geometerplus.zlibrary.ui.android.R;

public class TTSAudioDialog extends Dialog {
	
	/**
	 * Milliseconds after the last updateDisplay call before the dialog closes itself.
	 */
	private final static int DISMISS_TIMEOUT = 3000;
	private final static int SET_VOLUME_TIME = 300;
	
	private static final String TAG = "TTSAudioDialog";
	private SeekBar audio_seekbar = null;
	private AudioManager mAudioManager;
	private Context mContext;
	private int mCurrentVolume;
    private Handler mHandler;
	
	public TTSAudioDialog(Context context) {
		super(context, R.style.dialog);
        mContext = context;
        // Bound to the constructing thread's looper, so both runnables run on that thread.
        mHandler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tts_audio_dialog);
		
		audio_seekbar = (SeekBar) findViewById(R.id.audio_seekbar);
		audio_seekbar.setOnTouchListener(new View.OnTouchListener() {
			
			// the bar only displays the volume, so touches are consumed
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		audio_seekbar.setMax(10);
	}

	public void updateDisplay(String direction) {
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // "nextPage" raises the volume and any other string lowers it, clamped to 0..10: at 10 a
        // nextPage call leaves 10, and at 0 a lower call leaves 0. A null direction throws here.
        if (direction.equals("nextPage")) {
            if ((mCurrentVolume + 1) <= 10) {
                mCurrentVolume ++;
            }
        } else {
            if ((mCurrentVolume - 1) >= 0) {
                mCurrentVolume --;
            }
        }
        FBLog.d(TAG, "mCurrentVolume: "+mCurrentVolume+", actionCode: "+direction);
		audio_seekbar.setProgress(mCurrentVolume);
        // The new volume is applied only after this method returns, when the handler runs
        // delayUpdate.
        mHandler.post(delayUpdate);
        // Removing the pending dismissal first restarts the timeout, so repeated calls keep the
        // dialog open until three seconds after the last one.
        mHandler.removeCallbacks(dismissDialog);
        mHandler.postDelayed(dismissDialog, DISMISS_TIMEOUT);
	}
	
	private Runnable dismissDialog = new Runnable() {
		@Override
		public void run() {
			TTSAudioDialog.this.dismiss();
		}
	};

    private Runnable delayUpdate = new Runnable() {
        @Override
        public void run() {
            // Flags of 0 change the volume without showing the system volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }
    };
	
}
