/*
 * Runs the set-password screen: one password field with an eye icon and a tinted status bar, with
 * back and confirm actions sent to the hosting PasswordActivity. initView masks the field first,
 * then each tap flips isShowTxt through setTxtStatue; the presenter reads the trimmed entry
 * through getPassword.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.login.PasswordActivity;
import com.lornebex.sxreader.student.widget.DeleteEditText;

/**
 * 页面名称：设置密码页面
 */

public class PasswordView extends BaseView {
    @BindView(R.id.tv_title)
    TextView tvTitle; //顶部标题
    @BindView(R.id.et_password_psd)
    DeleteEditText dEtPsd; //密码输入框
    @BindView(R.id.iv_txt_visible)
    ImageView ivTxtVisible; //密码显示隐藏

    @Override
    public void initView() {
        //设置状态栏颜色
        StatusBarTool.instance().setStatusBar(mActivity, ContextCompat.getColor(mActivity, R.color.colorBgStatueBar));
        dEtPsd.setInputNumberAndChar(mActivity.getString(R.string.digits_number_char), 50);
        dEtPsd.setSingleLine();
        // Starting from false means the first tap reveals the password.
        setTxtStatue(false);
        ivTxtVisible.setOnClickListener(v -> setTxtStatue(!isShowTxt));
    }

    /************************************************Presenter***********************************/
    private PasswordActivity getPresenter() {
        // Requires a PasswordActivity host; otherwise this cast throws.
        return (PasswordActivity) mActivity;
    }

    @OnClick(R.id.iv_title_back)
    void back() {
        //结束页面
        getPresenter().finish();
    }

    @OnClick(R.id.btn_confirm)
    void confirm() {
        //确认
        getPresenter().confirm();
    }

    /************************************************处理密码显示***********************************************/
    private boolean isShowTxt; //密码是否显示
    /**
     * The flag is stored first so the listener's !isShowTxt reads the state now on screen; display
     * and icon follow it, then the cursor moves to the end.
     */
    public final void setTxtStatue(boolean isShow) {
        isShowTxt = isShow;
        if (isShowTxt) {
            dEtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivTxtVisible.setImageResource(R.drawable.ic_eye_open);
        } else {
            dEtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivTxtVisible.setImageResource(R.drawable.ic_eye_close);
        }
        // Blank input puts the cursor at 0; otherwise at the trimmed length, e.g. 6 for "abc123".
        if (TextUtils.isEmpty(dEtPsd.getText().toString().trim())) {
            dEtPsd.setSelection(0);
        } else {
            dEtPsd.setSelection(dEtPsd.getText().toString().trim().length());
        }
    }

    public String getPassword() {
        // Whitespace around the entry is dropped before it reaches the presenter.
        return dEtPsd.getText().toString().trim();
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_password;
    }
}
