/*
 * Registration screen view: it inflates activity_register, tints the status bar, and forwards back
 * and next-step taps to the host RegisterActivity. It exposes the trimmed phone and code input and
 * the countdown button, so that activity can read the input and drive the code timer. It relies on
 * mActivity being a RegisterActivity.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.UICTimeDownTextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.login.RegisterActivity;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class RegisterView extends BaseView {
    @BindView(R.id.tv_get_code)
    UICTimeDownTextView tvGetCode;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.et_register_phone)
    DeleteEditText dEtPhone;
    @BindView(R.id.et_code)
    DeleteEditText dEtCode;

    @Override
    public int getRootViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        StatusBarTool.instance().setStatusBar(mActivity, ContextCompat.getColor(mActivity, R.color.colorBgStatueBar));
    }

    /**
     * Casts the host activity, so a ClassCastException follows if this view belongs to any
     * activity other than RegisterActivity.
     */
    private RegisterActivity getPresenter() {
        return (RegisterActivity) mActivity;
    }

    @OnClick(R.id.iv_title_back)
    void back() {
        getPresenter().finish();
    }

    @OnClick(R.id.btn_next_step)
    void nextStep() {
        getPresenter().nextStep();
    }

    /**
     * The text is trimmed, so "  138 " returns "138" and whitespace-only input returns an empty
     * string.
     */
    public String getPhone() {
        return dEtPhone.getText().toString().trim();
    }

    public String getCode() {
        return dEtCode.getText().toString().trim();
    }

    /**
     * Returns the get-code countdown button tvGetCode, not the dEtCode input field.
     */
    public UICTimeDownTextView getEtCode() {
        return tvGetCode;
    }

    public View getContentView() {
        return llContent;
    }


    /**
     * Starts a 60000 ms (60 s) countdown on the get-code button, passing colorTxtBlue and
     * colorTxtGray as its countdown colours.
     */
    public void startTimeDown() {
        tvGetCode.setCountDownColor(R.color.colorTxtBlue, R.color.colorTxtGray);
        tvGetCode.setCountDownMillis(60000);
        tvGetCode.start();
    }
}
