/*
 * Keeps a TextView showing the current time, using 24-hour format or a 12-hour resource pattern
 * according to the system setting, and refreshes it from system broadcasts. The constructor fills
 * the view once and registers this receiver for minute ticks and for time, time-zone and
 * configuration changes. Each broadcast ends in updateClock, which resets the shared calendar to
 * now, writes the text and passes it to the optional listener. getFormatDate and getDateOfWeek
 * read that same calendar, so they reflect the moment of the last update. unregisterReceiver must
 * be called to stop the updates.
 */
package org.geometerplus.android.fbreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.geometerplus.zlibrary.ui.android.R;

public class ClockController extends BroadcastReceiver {
    private static final String TAG = "ClockController";

    private static final int AM_PM_STYLE_NORMAL  = 0;
    private static final int AM_PM_STYLE_SMALL   = 1;
    private static final int AM_PM_STYLE_GONE    = 2;

    private static final int AM_PM_STYLE = AM_PM_STYLE_GONE;

    private Context mContext;
    /**
     * Only one entry is ever added, in the constructor, and updateClock writes to index 0.
     */
    private ArrayList<TextView> mTextViews = new ArrayList<TextView>();
    private SimpleDateFormat mClockFormat;
    private Calendar mCalendar;
    private String mClockFormatString;
    private Locale mLocale;

    public ClockController(Context context, TextView timeView) {
        mContext = context;
        mTextViews.add(timeView);
        // Must be set before updateClock runs, because updateClock writes the current time into
        // it.
        mCalendar = Calendar.getInstance(TimeZone.getDefault());

        updateClock();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A time-zone change swaps in a calendar for the zone named in the broadcast extra before
        // the clock is redrawn.
        if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            String tz = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
            mCalendar = Calendar.getInstance(TimeZone.getTimeZone(tz));
            if (mClockFormat != null) {
                mClockFormat.setTimeZone(mCalendar.getTimeZone());
            }
        } else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            // Reads the configuration locale and records it in mLocale when it differs from the
            // last one seen.
            final Locale newLocale = mContext.getResources().getConfiguration().locale;
            if (! newLocale.equals(mLocale)) {
                mLocale = newLocale;
                mClockFormatString = ""; // force refresh
            }
        }

        updateClock();
    }

    public void updateClock() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());

        // Setup the normal clock TextView
        TextView v = mTextViews.get(0);
        // The same formatted string is both shown in the view and handed to the listener, so the
        // two always match.
        String clockText = getSmallTime().toString();
        v.setText(clockText);
        if (mOnTimeChangedListener != null) {
            mOnTimeChangedListener.UpdateTime(clockText);
        }
    }

    public CharSequence getFormatDate() {
        // Uses the system date-format setting, and falls back to the numeric_date_format resource
        // when the setting is unset.
        String dateFormat = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.DATE_FORMAT);
        if (dateFormat == null) {
            dateFormat = mContext.getString(R.string.numeric_date_format);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String dateString = sdf.format(mCalendar.getTime());
        return dateString;
    }

    public CharSequence getSmallTime() {
        Context context = mContext;
        // The setting must equal "24" exactly. Any other value, including an unset one, selects
        // the 12-hour format from resources.
        boolean is24 = "24".equals(Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24));

        String format = is24 ? "HH:mm" : context.getResources().getString(R.string.twelve_hour_time_format);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        CharSequence dateString = sdf.format(mCalendar.getTime());
        return dateString;
    }

    public interface OnTimeChangedListener {
        void UpdateTime(String time);
    }

    public OnTimeChangedListener mOnTimeChangedListener = null;

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener l) {
        mOnTimeChangedListener = l;
    }

    /**
     * Exactly one branch matches the calendar's day of week, so the result is a single localized
     * name, for example the week_mon string on a Monday.
     */
    public String getDateOfWeek(){
        String week = "";
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
            week += mContext.getResources().getString(R.string.week_sun);
        }
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
            week += mContext.getResources().getString(R.string.week_mon);
        }
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
            week += mContext.getResources().getString(R.string.week_tues);
        }
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
            week += mContext.getResources().getString(R.string.week_wed);
        }
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
            week += mContext.getResources().getString(R.string.week_thur);
        }
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
            week += mContext.getResources().getString(R.string.week_fri);
        }
        if(mCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
            week += mContext.getResources().getString(R.string.week_sat);
        }
        return week;
    }

    public void unregisterReceiver(){
        mContext.unregisterReceiver(this);
    }
}
