/*
 * Keeps a TextView showing the current time of day, formatted by the system 12/24-hour setting,
 * and refreshes it on system time broadcasts. The constructor draws the clock once and then
 * registers for minute ticks, time changes, time-zone changes and configuration changes. Every
 * onReceive ends in updateClock, which stamps the shared Calendar with the current time, writes
 * getSmallTime's text to the view and passes the same string to the optional listener.
 * getFormatDate and getDateOfWeek read that same Calendar, so they report the moment of the last
 * update. The owner must call unregisterReceiver to undo the constructor's registration.
 */
package com.artifex.mupdf.viewer.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import com.artifex.mupdf.viewer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 功能描述：时钟控制类<br>
 * 根据系统的12/24小时制设置显示时间
 */
public class ClockController extends BroadcastReceiver {
	private static final String TAG = "ClockController";
	
	/**
	 * Only the first entry is read, by updateClock; the constructor adds exactly one view.
	 */
	private ArrayList<TextView> 	mTextViews 			= new ArrayList<TextView>();
	private Context 				mContext;
	private String 					mClockFormatString;
	private SimpleDateFormat 		mClockFormat;
	/**
	 * Shared moment read by every formatter here; updateClock resets its time, and a time-zone
	 * broadcast replaces it with a Calendar in the new zone.
	 */
	private Calendar				mCalendar;
	private Locale 					mLocale;
	
	public ClockController(Context context, TextView clock) {
		mContext = context;
		mTextViews.add(clock);
		
		mCalendar = Calendar.getInstance(TimeZone.getDefault());
		// Runs before registration so the view shows a time at once instead of waiting for the
		// next minute tick.
		updateClock();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

		// Registered on the caller's context and active until unregisterReceiver is called.
		context.registerReceiver(this, filter);
	}
	
	/*
	 * 接收到关于时间的变化Intent时，回调此方法
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			// The new zone id arrives as the intent's time-zone string extra; the fresh Calendar
			// keeps that zone for later updates.
			String tz = intent.getStringExtra("time-zone");
			mCalendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
			if (mClockFormat != null) {
				mClockFormat.setTimeZone(mCalendar.getTimeZone());
			}
		} else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			final Locale newLocale = mContext.getResources().getConfiguration().locale;
			// The stored locale starts null, so the first configuration broadcast always counts as
			// a change.
			if (!newLocale.equals(mLocale)) {
				mLocale = newLocale;
				mClockFormatString = "";
			}
		}

		// Every handled action, plain minute ticks included, ends in a redraw.
		updateClock();
	}
	
	/**
	 * 更新时间Textview，并进行回调
	 */
	public void updateClock() {
		// Stamp the current instant first so the view text, the listener and later date queries
		// all agree.
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		
		TextView timeDisplay = mTextViews.get(0);
		String timeString = getSmallTime().toString();
		timeDisplay.setText(timeString);
		
		if (mOnTimeChangedListener != null) {
			// The listener receives exactly the string placed in the view, e.g. 15:30 under the
			// 24-hour setting.
			mOnTimeChangedListener.UpdateTime(timeString);
		}
	}
	
	
	/**
	 * 按系统日期格式（未设置时使用默认格式）格式化当前日期
	 * @return
	 */
	public CharSequence getFormatDate() {
		final ContentResolver cr = mContext.getContentResolver();
		// Null when no system date format is set, in which case the numeric_date_format resource
		// pattern is used.
		final String dateFormat = Settings.System.getString(cr, Settings.System.DATE_FORMAT);
		String pattern = dateFormat == null ? mContext.getString(R.string.numeric_date_format) : dateFormat;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Formats the Calendar's stored time, that is the instant of the last updateClock, not a
		// fresh reading.
		String result = sdf.format(mCalendar.getTime());
		return result;
	}
	
	/**
	 * 按系统的12/24小时制设置格式化当前时间
	 * @return
	 */
	public CharSequence getSmallTime() {
		final ContentResolver cr = mContext.getContentResolver();
		final String query = Settings.System.getString(cr, Settings.System.TIME_12_24);
		// Only the exact value 24 selects HH:mm; a null or 12 setting uses the
		// twelve_hour_time_format resource pattern. At 15:30 the 24-hour branch yields 15:30.
		boolean is24h = "24".equals(query);
		String result;
		
		if (is24h) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			result = sdf.format(mCalendar.getTime());
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.twelve_hour_time_format));
			result = sdf.format(mCalendar.getTime());
		}
		return result;
	}
	
	/**
	 * Optional; while null, updateClock only updates the view.
	 */
	public OnTimeChangedListener mOnTimeChangedListener = null;
	public interface OnTimeChangedListener {
		/**
		 * 时间部分
		 * @param time	返回的时间 eg.15:30
		 */
		public void UpdateTime(String time);
	};
	
	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		mOnTimeChangedListener = onTimeChangedListener;
	}

	/**
	 * 获取星期几
	 * @return
	 */
	public String getDateOfWeek(){
		String result = "";
		// Calendar numbers days from 1 for Sunday to 7 for Saturday; each line replaces the result
		// only when its day matches, so exactly one name survives, taken from the time of the last
		// updateClock.
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 1) ? mContext.getResources().getString(R.string.week_sun) : "";
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 2) ? mContext.getResources().getString(R.string.week_mon) : result;
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 3) ? mContext.getResources().getString(R.string.week_tues) : result;
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 4) ? mContext.getResources().getString(R.string.week_wed) : result;
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 5) ? mContext.getResources().getString(R.string.week_thur) : result;
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 6) ? mContext.getResources().getString(R.string.week_fri) : result;
		result = (mCalendar.get(Calendar.DAY_OF_WEEK) == 7) ? mContext.getResources().getString(R.string.week_sat) : result;
		return result;
	}
	
	public void unregisterReceiver(){
		// Ends the registration made in the constructor; the platform throws if the receiver is no
		// longer registered.
		mContext.unregisterReceiver(this);
	}
}
