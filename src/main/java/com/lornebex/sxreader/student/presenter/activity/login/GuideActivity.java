/*
 * Shows a swipeable guide with one inflated page per drawable in resIds, then leads to the login
 * screen. onCreate fills mViewList through initData before handing it to the ViewPager adapter.
 * The start button accepts clicks only while the last page is selected.
 * SharedPreferencesUtil.setHasUsed is called as soon as the guide is created, before any button
 * press.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.adapter.ViewVPAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导页面
 *
 */

public class GuideActivity extends AppCompatActivity {

    /**
     * The array order is the page order, and its last index is the page that enables the start
     * button; with four entries that is index 3.
     */
    private int resIds[] = {R.drawable.ic_guide_1, R.drawable.ic_guide_2, R.drawable.ic_guide_3,R.drawable.ic_guide_4};

    private RelativeLayout contentView;
    /**
     * The initial capacity matches resIds.length; initData fills it.
     */
    private List<View> mViewList = new ArrayList<>(resIds.length);
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        contentView = (RelativeLayout) findViewById(R.id.rl_content_view);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        btnStart = (Button) findViewById(R.id.btn_start);

        // Must run before the adapter is built on the next line, because the adapter is given
        // mViewList.
        initData();//数据初始化
        viewPager.setAdapter(new ViewVPAdapter(mViewList));
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four images, only position 3 makes the button clickable, and swiping back
                // to pages 0 to 2 disables it again.
                if (position == resIds.length - 1) {
                    btnStart.setClickable(true);
                } else {
                    btnStart.setClickable(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnStart.setOnClickListener(v -> transToLoginActivity());
        // Must come after setOnClickListener, because setting a click listener makes an Android
        // view clickable again. Without this line the first page could skip straight to login.
        btnStart.setClickable(false);

        // Runs in onCreate, so it takes effect even if the user leaves before reaching the last
        // page.
        SharedPreferencesUtil.setHasUsed();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Clearing first stops a repeated call from adding the pages twice.
        mViewList.clear();

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int resId : resIds) {
            // Passing contentView with attachToRoot false gives the page layout params without
            // adding it to contentView.
            View view = inflater.inflate(R.layout.layout_guide, contentView, false);
            ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
            ivGuide.setImageResource(resId);
            mViewList.add(view);
        }
    }

    private void transToLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the guide from the back stack, so Back from login does not return
        // here.
        finish();
    }
}
