/*
 * Drives the reset-password screen: two password fields, each with its own eye icon and visibility
 * flag, plus an optional account label. initView configures both fields and starts them masked;
 * each icon flips only its own flag and passes the new value to the shared setTxtStatue helper.
 * Back and next-step go to the hosting PasswordResetActivity, which reads the two entries through
 * getPassword and getPasswordConfirm.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.login.PasswordResetActivity;
import com.lornebex.sxreader.student.widget.DeleteEditText;

/**
 * 页面名称：重置密码
 */

public class PasswordResetView extends BaseView {
    @BindView(R.id.et_psd)
    DeleteEditText dEtPsd; //密码输入框
    @BindView(R.id.iv_txt_visible)
    ImageView ivPsd; //密码显示隐藏
    @BindView(R.id.et_psd_confirm)
    DeleteEditText dEtPsdConfirm; //确认密码输入框
    @BindView(R.id.iv_txt_confirm_visible)
    ImageView ivPsdConfirm; //确认密码显示隐藏
    @BindView(R.id.tv_name)
    TextView tvName; //账号

    private boolean isPsdShowing = false; //密码显示隐藏状态
    private boolean isPsdConfirmShowing = false; //确认密码显示隐藏状态

    @Override
    public void initView() {
        //改变顶部状态栏颜色
        StatusBarTool.instance().setStatusBar(mActivity, ContextCompat.getColor(mActivity, R.color.colorBgStatueBar));
        dEtPsd.setInputNumberAndChar(mActivity.getString(R.string.digits_number_char), 50);
        dEtPsd.setSingleLine();
        // Resets the flag to false in the same call that masks the field, keeping flag and display
        // in step.
        setTxtStatue(dEtPsd, ivPsd, isPsdShowing = false);
        // The assignment flips isPsdShowing and hands on the new value, so a tap while masked
        // passes true.
        ivPsd.setOnClickListener(v -> setTxtStatue(dEtPsd, ivPsd, isPsdShowing = !isPsdShowing));
        dEtPsdConfirm.setInputNumberAndChar(mActivity.getString(R.string.digits_number_char), 50);
        dEtPsdConfirm.setSingleLine();
        setTxtStatue(dEtPsdConfirm, ivPsdConfirm, isPsdConfirmShowing = false);
        ivPsdConfirm.setOnClickListener(v -> setTxtStatue(dEtPsdConfirm, ivPsdConfirm, isPsdConfirmShowing = !isPsdConfirmShowing));
    }

    /*****************************************Presenter*********************************************/
    private PasswordResetActivity getPresenter() {
        // The cast fails if the screen is hosted by another activity.
        return (PasswordResetActivity) mActivity;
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

    public void setName(String name) {
        // A null or empty name hides the label entirely rather than showing the prefix alone.
        if (TextUtils.isEmpty(name)) {
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText("您的账号为：" + name);
        }
    }

    /************************************************处理密码显示***********************************************/
    public final void setTxtStatue(DeleteEditText dEt, ImageView IvTxtVisible, boolean isShow) {
        // Holds no state: the caller owns the flag, so one method serves both fields.
        if (isShow) {
            dEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            IvTxtVisible.setImageResource(R.drawable.ic_eye_open);
        } else {
            dEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            IvTxtVisible.setImageResource(R.drawable.ic_eye_close);
        }
        // Emptiness is tested on the raw text but the cursor goes to the trimmed length, so "ab  "
        // puts it after the b, at 2.
        if (TextUtils.isEmpty(dEt.getText()))
            dEt.setSelection(0);
        else
            dEt.setSelection(dEt.getText().toString().trim().length());
    }

    public String getPassword() {
        // Empty input returns ""; otherwise the trimmed text, so a blank entry also comes back as
        // "".
        if (TextUtils.isEmpty(dEtPsd.getText()))
            return "";
        return dEtPsd.getText().toString().trim();
    }

    public String getPasswordConfirm() {
        if (TextUtils.isEmpty(dEtPsdConfirm.getText()))
            return "";
        return dEtPsdConfirm.getText().toString().trim();
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_password_reset;
    }
}
