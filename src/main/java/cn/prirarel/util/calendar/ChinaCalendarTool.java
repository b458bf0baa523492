/*
 * Converts a Gregorian instant to a lunar month and day with ICU's ChineseCalendar once, in the
 * constructor. It then formats those values as Chinese text each time getMonthDay is called.
 */
package cn.prirarel.util.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历日期，例如 "腊月初八"、"闰四月十五"
 */
public class ChinaCalendarTool {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private int mMonth;
    private int mDay;
    private boolean mLeap;

    public ChinaCalendarTool(Calendar calendar) {
        ChineseCalendar chinese = new ChineseCalendar(calendar.getTime());
        // ICU months are zero-based, so the first lunar month is 0 and indexes the first entry of
        // MONTHS.
        mMonth = chinese.get(ChineseCalendar.MONTH);
        mDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        mLeap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    public String getMonthDay() {
        String day;
        if (mDay == 10) {
            day = "初十";
        } else if (mDay == 20) {
            day = "二十";
        } else if (mDay == 30) {
            day = "三十";
        } else {
            // Day 15 gives TENS[1] followed by DIGITS[5]. Days 10, 20 and 30 are handled above
            // because this rule would give a different form, for example the tens character twice
            // for day 10.
            day = TENS[mDay / 10] + DIGITS[mDay % 10];
        }
        return (mLeap ? "闰" : "") + MONTHS[mMonth] + "月" + day;
    }
}
