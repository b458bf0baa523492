/*
 * Builds the login screen: initView makes the status bar translucent, sizes the top banner from
 * the screen width, configures both input fields and masks the password, then prefills the current
 * user's username. Clicks on forgot-password, register and login are forwarded to the hosting
 * LoginActivity, which reads the entries back through getId and getPassword. The isShowTxt flag
 * records whether the password is shown and changes only through setTxtStatue, which both initView
 * and the eye icon's listener call.
 */
package com.lornebex.sxreader.student.view.activity;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.presenter.activity.login.LoginActivity;
import com.lornebex.sxreader.student.widget.DeleteEditText;

/**
 * 页面名称 登录页面
 */

public class LoginView extends BaseView {
    @BindView(R.id.tv_login_forget_psd)
    TextView tvForgetPsd; //忘记密码
    @BindView(R.id.tv_login_phone_register)
    TextView tvPhoneRegister; //电话注册
    @BindView(R.id.et_login_name)
    DeleteEditText dEtName; //用户名
    @BindView(R.id.et_login_psd)
    DeleteEditText dEtPsd; //密码
    @BindView(R.id.btn_login)
    Button btnLogin; //登录
    @BindView(R.id.iv_top_bar)
    ImageView ivTopBar; //顶部条
    @BindView(R.id.iv_txt_visible)
    ImageView ivPsdVisible; //密码显示隐藏

    @Override
    public void initView() {
        //沉浸式状态栏
        StatusBarTool.instance().translucentStatusBar(mActivity);
        StatusBarTool.instance().setStatusBarMode(mActivity, false);

        //底色比例为45:26
        ViewGroup.LayoutParams layoutParams = ivTopBar.getLayoutParams();
        layoutParams.width = JUtils.getScreenWidth();
        // Integer arithmetic keeps the 45:26 ratio: a 1080-pixel-wide screen gives 1080 * 26 / 45
        // = 624 pixels of height, and any remainder is dropped.
        layoutParams.height = layoutParams.width * 26 / 45;
        ivTopBar.setLayoutParams(layoutParams);
        //用户名和密码输入框配置
        dEtName.setInputNumberAndChar(mActivity.getString(R.string.digits_number_char), 50);
        dEtName.setSingleLine();
        dEtPsd.setInputNumberAndChar(mActivity.getString(R.string.digits_number_char), 50);
        dEtPsd.setSingleLine();
        // Starts masked and records false in isShowTxt, so the first tap on the eye icon reveals
        // the password.
        setTxtStatue(false);
        ivPsdVisible.setOnClickListener(v -> setTxtStatue(!isShowTxt));

        //当前用户的用户名不为空时，将其填充进用户名栏
        if (!TextUtils.isEmpty(UserStore.getCurrentUser().getUsername())) {
            setId(UserStore.getCurrentUser().getUsername());
        }
    }

    /**************************************************Presenter***********************************************/

    private LoginActivity getPresenter() {
        // Assumes the hosting activity is a LoginActivity; any other host makes this cast throw
        // ClassCastException.
        return (LoginActivity) mActivity;
    }

    @OnClick(R.id.tv_login_forget_psd)
    public void forgetPassword() {
        //忘记密码
        getPresenter().forgetPassword();
    }

    @OnClick(R.id.tv_login_phone_register)
    public void register() {
        //手机号注册
        getPresenter().register();
    }

    @OnClick(R.id.btn_login)
    public void login() {
        //登录
        getPresenter().login();
    }

    /************************************************处理密码显示***********************************************/
    private boolean isShowTxt; //密码是否显示
    /**
     * Stores the flag before applying it so the listener's !isShowTxt always toggles from what is
     * on screen; then swaps between plain and dotted display with the matching icon and moves the
     * cursor.
     */
    public final void setTxtStatue(boolean isShow) {
        isShowTxt = isShow;
        if (isShowTxt) {
            dEtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivPsdVisible.setImageResource(R.drawable.ic_eye_open);
        } else {
            dEtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivPsdVisible.setImageResource(R.drawable.ic_eye_close);
        }
        // The cursor goes to 0 for empty or blank input, otherwise to the trimmed length, e.g.
        // "abc" puts it after the c at 3.
        if (TextUtils.isEmpty(dEtPsd.getText().toString().trim())) {
            dEtPsd.setSelection(0);
        } else {
            dEtPsd.setSelection(dEtPsd.getText().toString().trim().length());
        }
    }

    public String getId() {
        // Surrounding whitespace is removed, so " abc " is read as "abc".
        return dEtName.getText().toString().trim();
    }

    public String getPassword() {
        return dEtPsd.getText().toString().trim();
    }

    public void setId(String id) {
        // id must be non-null, since its length is read to put the cursor after it; the password
        // field is emptied each time a name is set.
        dEtName.setText(id);
        dEtName.setSelection(id.length());
        dEtPsd.setText("");
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_login;
    }
}
