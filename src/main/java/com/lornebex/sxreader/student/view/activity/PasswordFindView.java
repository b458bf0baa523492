/*
 * Shows the password recovery screen with phone and code inputs and a countdown button, tinting
 * the status bar on start. Back and next-step clicks go to the hosting PasswordFindActivity, which
 * reads the trimmed entries and can start the 60-second countdown or reach the countdown and
 * content views directly.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.UICTimeDownTextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.login.PasswordFindActivity;
import com.lornebex.sxreader.student.widget.DeleteEditText;

/**
 * 页面名称 找回密码
 */

public class PasswordFindView extends BaseView {
    @BindView(R.id.et_phone)
    DeleteEditText dEtPhone; //手机号输入框
    @BindView(R.id.et_code)
    DeleteEditText dEtCode; //验证码输入框
    @BindView(R.id.tv_get_code)
    UICTimeDownTextView tvGetCode; //获取验证码
    @BindView(R.id.ll_content)
    View contentView; //页面内容

    @Override
    public void initView() {
        //设置状态栏颜色
        StatusBarTool.instance().setStatusBar(mActivity, ContextCompat.getColor(mActivity, R.color.colorBgStatueBar));
    }

    /*************************************************Presenter**********************************************/

    private PasswordFindActivity getPresenter() {
        // The host must be a PasswordFindActivity or this cast throws.
        return (PasswordFindActivity) mActivity;
    }

    @OnClick(R.id.iv_title_back)
    void back() {
        //结束页面
        getPresenter().finish();
    }

    @OnClick(R.id.btn_next_step)
    void nextStep() {
        //下一步
        getPresenter().nextStep();
    }

    public String getPhone() {
        return dEtPhone.getText().toString().trim();
    }

    public String getCode() {
        // Trimmed, so a code pasted with spaces around it still reads as the bare code.
        return dEtCode.getText().toString().trim();
    }

    public UICTimeDownTextView getEtCode() {
        return tvGetCode;
    }

    /**
     * Reapplies the colours and duration before each start.
     */
    public void startTimeDown() {
        //开始计时
        tvGetCode.setCountDownColor(R.color.colorTxtBlue, R.color.colorTxtGray);
        // 60 * 1000 = 60000 milliseconds, a one-minute countdown.
        tvGetCode.setCountDownMillis(60 * 1000);
        tvGetCode.start();
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_password_find;
    }
}
