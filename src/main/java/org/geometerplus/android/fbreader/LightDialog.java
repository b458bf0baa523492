/*
 * Shows a brightness control: a ProgressView, a numeric label and minus and plus buttons. On
 * creation it reads the system brightness into the view and the label. Each progress change sets
 * the app's brightness through BrightnessUtil and updates the label. The buttons move the progress
 * by one step within the view's range.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.fbreader.util.BrightnessUtil;
import org.fbreader.util.FBLog;
import org.geometerplus.zlibrary.ui.android.R;
import org.geometerplus.zlibrary.ui.android.view.ProgressView;

public class LightDialog extends Dialog {
	
	private static final String TAG = "LightDialog";
	private TextView light_count;
	private ImageView light_reduce,
					  light_add;
	private ProgressView light_progress;
	private Activity mContext;

	public LightDialog(Activity activity) {
		super(activity, R.style.dialog);
		mContext = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_dialog);
		
		light_count    = (TextView) findViewById(R.id.light_count);
		light_reduce   = (ImageView) findViewById(R.id.light_reduce);
		light_add      = (ImageView) findViewById(R.id.light_add);
		light_progress = (ProgressView) findViewById(R.id.view_brightness_progress);
		
		light_reduce.setOnClickListener(onClickListener);
		light_add.setOnClickListener(onClickListener);
		
		// p is applied to the app's brightness and shown in the label, so the slider and the count
		// stay in step.
		light_progress.setProgressChangeListener(new ProgressView.OnProgressChangeListener() {
			
			@Override
			public void progressChanged(int p) {
				BrightnessUtil.instance().bindContext(mContext).changeAppBrightness(p);
				light_count.setText(String.valueOf(p));
			}
		});
		
		// Starts from the system brightness level, so the slider and the label show it before any
		// input.
		int level = BrightnessUtil.instance().bindContext(mContext).getSystemBrightness();
		light_progress.setProgress(level);
		light_count.setText(String.valueOf(level));
		FBLog.d(TAG, "[onCreate] level: "+ level);
	}
	
	/**
	 * Moves the progress by one and stops at 0 and getMax(). At a bound the unchanged value is
	 * still passed to setProgress.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int progress = light_progress.getProgress();
			if (v.getId() == R.id.light_reduce) {
				if(progress > 0)
					progress -= 1;
			} else if(v.getId() == R.id.light_add) {
				if (progress < light_progress.getMax())
					progress += 1;
			}
			light_progress.setProgress(progress);
		}
	};
}
