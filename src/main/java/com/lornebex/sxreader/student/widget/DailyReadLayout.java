/*
 * Shows a daily-reading card with a date block, a tip line and a clickable content area. The date
 * block holds the day of month, a "year.month" string and a Chinese-calendar month/day string.
 * Construction fills the date from the device clock, and setDateInfo(DailyReadBean) later
 * overwrites the date and the tip from the bean's timestamp and title. Both date paths format the
 * same way but use different Chinese-calendar helpers: ChinaCalendarTool for the clock and
 * ChinaCalendarUtil for the bean.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirarel.util.calendar.ChinaCalendarTool;

import com.system.util.ChinaCalendarUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.DailyReadBean;

import java.util.Calendar;

/**
 * <p>每日阅读布局</p>
 */
public class DailyReadLayout extends FrameLayout {
    private RelativeLayout rlContent;
    private TextView tvDateDay;
    private TextView tvDateMonth;
    private TextView tvDateChina;
    private TextView tvTip;
    private ImageView ivGoto;

    /**
     * It must be set before initView, which inflates with it.
     */
    private Context mContext;

    public DailyReadLayout(@NonNull Context context) {
        this(context, null);
    }

    public DailyReadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyReadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        initView();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With this as the parent and attachToRoot false, the root keeps its XML layout_
        // attributes; it is then added explicitly.
        View view = inflater.inflate(R.layout.layout_daily_read,this,false);
        addView(view);

        rlContent = view.findViewById(R.id.rl_content);
        tvDateDay = view.findViewById(R.id.tv_date_day);
        tvDateMonth = view.findViewById(R.id.tv_date_month);
        tvDateChina = view.findViewById(R.id.tv_china_date);
        tvTip = view.findViewById(R.id.tv_daily_read_tip);
        ivGoto = view.findViewById(R.id.iv_daily_read_go);

        // Filling the date here means the card shows today even before any bean arrives.
        setDateInfo();
    }

    private void setDateInfo(){
        Calendar calendar = Calendar.getInstance();
        // Concatenating with "" makes a String; passing the bare int to setText would be read as a
        // resource id.
        tvDateDay.setText(""+calendar.get(Calendar.DAY_OF_MONTH));
        String monthStr = calendar.get(Calendar.YEAR)+".";
        // Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to "yyyy.03", while
        // index 10 becomes 11 and stays "yyyy.11".
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10){
            monthStr += "0"+month;
        } else {
            monthStr += month;
        }
        tvDateMonth.setText(monthStr);

        // The lunar helper reads the same Calendar, so both date lines describe one instant.
        ChinaCalendarTool chinaCalendarTool = new ChinaCalendarTool(calendar);
        tvDateChina.setText(chinaCalendarTool.getMonthDay());
    }

    /**
     * 设置每日阅读提示
     */
    public void setDailyReadTip(String tip){
        tvTip.setText(tip);
    }

    /**
     * 设置阅读布局点击事件
     */
    public void setContentClickListener(OnClickListener listener){
        // Only the inner content area is clickable; the frame around it gets no listener.
        rlContent.setOnClickListener(listener);
    }

    /**
     * 设置每日阅读数据
     */
    public void setDateInfo(DailyReadBean readBean){
        Calendar calendar = Calendar.getInstance();
        // getCurrentTime is treated as epoch milliseconds and shown in the device's default time
        // zone.
        calendar.setTimeInMillis(readBean.getCurrentTime());
        tvDateDay.setText(""+calendar.get(Calendar.DAY_OF_MONTH));
        String monthStr = calendar.get(Calendar.YEAR)+".";
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10){
            monthStr += "0"+month;
        } else {
            monthStr += month;
        }
        tvDateMonth.setText(monthStr);

        // This path uses ChinaCalendarUtil, unlike the no-argument setDateInfo, which uses
        // ChinaCalendarTool.
        ChinaCalendarUtil chinaCalendarTool = new ChinaCalendarUtil(calendar);
        tvDateChina.setText(chinaCalendarTool.getMonthDay());

        // The bean's title overwrites any tip set earlier through setDailyReadTip.
        tvTip.setText(readBean.getTitle());
    }
}
