/*
 * Handles the first step of password recovery. Tapping the code field checks the phone and the
 * network, then shows the shared swipe captcha. Passing the captcha (which == 1) requests a code
 * for "updatePassword". nextStep asks the server to check the phone and code pair. onSuccess
 * starts the countdown on code 0, and on code 1 opens PasswordResetActivity with NAME, PHONE and
 * CODE. Event 102, posted after a successful reset, closes this screen as well. Touches are
 * dropped while the captcha popup is showing.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import cn.prirarel.listener.OneTimeClickListener;

import com.system.JUtils;
import com.lornebex.sxreader.student.data.bean.ResponseBean;
import com.lornebex.sxreader.student.model.activity.LoginModel;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.presenter.dialog.SwipeCaptchaDialog;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.InputFilters;
import com.lornebex.sxreader.student.util.filter.NetFilter;
import com.lornebex.sxreader.student.view.activity.PasswordFindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码
 *
 */

public class PasswordFindActivity extends PermissionActivity<LoginModel, PasswordFindView> {
    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public Class<PasswordFindView> getRootViewClass() {
        return PasswordFindView.class;
    }

    @Override
    public Class<LoginModel> getRootModelClass() {
        return LoginModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Captured so the anonymous dialog listener can reach the activity, since this inside it
        // refers to the listener.
        final PasswordFindActivity activity = this;

        getViewRef().getEtCode().setOnClickListener(new OneTimeClickListener(v -> {
            final String phone = getViewRef().getPhone();
            // The phone is validated before the network, so no captcha is shown for a bad number.
            if (FilterManger.instance().filter(new InputFilters().phoneFilter(phone))) return;
            if (FilterManger.instance().filter(new NetFilter())) return;

            // SwipeCaptchaDialog is one shared instance. It is shown over the view's content view
            // and closed again in onSuccess.
            SwipeCaptchaDialog.instance()
                    .setOnClickListener(new SwipeCaptchaDialog.OnClickListener() {
                        @Override
                        public void onStart() {
                            JUtils.closeInputMethod(activity.getContext());
                        }

                        @Override
                        public void onClick(int which) {
                            // Only which == 1 leads to a code request; any other value is ignored.
                            switch (which) {
                                case 1:
                                    setNETPermissionCallback(new PermissionCallback() {
                                        @Override
                                        public void onAccepted() {
                                            // "updatePassword" is the purpose string;
                                            // RegisterActivity makes the same calls with
                                            // "userRegister".
                                            getModelRef().getVerifyCode(phone, "updatePassword");
                                        }

                                        @Override
                                        public void onDenied() {
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .show(activity.getContext(), getViewRef().getContentView());
        }));
    }

    public void nextStep() {
        final String phone = getViewRef().getPhone();
        final String code = getViewRef().getCode();
        // The code checked here is read again from the view in onSuccess and forwarded to the
        // reset screen.
        if (FilterManger.instance().filter(new InputFilters().phoneFilter(phone).verifyCodeFilter(code)))
            return;

        setNETPermissionCallback(new PermissionCallback() {
            @Override
            public void onAccepted() {
                getModelRef().checkVerifyCode(phone, code, "updatePassword");
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // 102 is posted by PasswordResetActivity after a reset. Finishing here skips this screen
        // on the way back, and LoginActivity handles the same event.
        if (event.what == 102) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops every touch to this activity while the captcha popup is showing.
        if (SwipeCaptchaDialog.instance().isPopupWindowShowing()) return false;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void inDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public <T> void onSuccess(T data) {
        if (data instanceof ResponseBean) {
            ResponseBean vo = (ResponseBean) data;
            // Code 0 starts the resend countdown on the view, and code 1 moves on to the reset
            // screen. For any other code, only the dialog is closed.
            switch (vo.code) {
                case 0:
                    getViewRef().startTimeDown();
                    break;
                case 1:
                    final Intent intent = new Intent(this, PasswordResetActivity.class);
                    // obj1 is cast to String and becomes the name shown on the reset screen; s
                    // becomes PHONE.
                    intent.putExtra("NAME", (String) vo.obj1);
                    intent.putExtra("PHONE", vo.s);
                    // The code is taken from the view at this moment, not from the response.
                    intent.putExtra("CODE", getViewRef().getCode());
                    startActivity(intent);
                    break;
            }
            // Runs for every ResponseBean, whatever its code.
            SwipeCaptchaDialog.instance().close();
        }
    }
}
