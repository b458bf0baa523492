/*
 * Handles the first step of registration and follows PasswordFindActivity, using the purpose
 * "userRegister". The code field triggers the phone and network checks, the swipe captcha and a
 * code request. nextStep has the phone and code checked. onSuccess reacts to three codes: 0 starts
 * the countdown, 1 opens PasswordActivity with PHONE and CODE, and 2 posts MessageEvent 101 with
 * the phone and finishes. Event 101 makes LoginActivity show that the number is already registered
 * and fill it in. Touches are dropped while the captcha popup is showing.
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
import com.lornebex.sxreader.student.view.activity.RegisterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册Activity
 */
public class RegisterActivity extends PermissionActivity<LoginModel, RegisterView> {

  @Override
  public FragmentActivity bindActivity() {
    return this;
  }

  @Override
  public Class<RegisterView> getRootViewClass() {
    return RegisterView.class;
  }

  @Override
  public Class<LoginModel> getRootModelClass() {
    return LoginModel.class;
  }

  @Override
  public void inCreate(Bundle savedInstanceState) {
    EventBus.getDefault().register(this);
    // Captured so the anonymous dialog listener can reach the activity instead of itself.
    final RegisterActivity activity = this;

    getViewRef().getEtCode().setOnClickListener(new OneTimeClickListener(v -> {

      final String phone = getViewRef().getPhone();
      // The phone is checked before the network, and either failure means no captcha.
      if (FilterManger.instance().filter(new InputFilters().phoneFilter(phone))) return;
      if (FilterManger.instance().filter(new NetFilter())) return;

      SwipeCaptchaDialog.instance()
          .setOnClickListener(new SwipeCaptchaDialog.OnClickListener() {
            @Override
            public void onStart() {
              JUtils.closeInputMethod(activity.getContext());
            }

            @Override
            public void onClick(int which) {
              // Only which == 1 sends the request; other values are ignored.
              switch (which) {
                case 1:

                  // 检查权限
                  setNETPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onAccepted() {
                      getModelRef().getVerifyCode(phone, "userRegister");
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

    // A true result from the filter stops the check before any permission prompt.
    if (FilterManger.instance()
        .filter(new InputFilters().phoneFilter(phone).verifyCodeFilter(code))) return;

    setNETPermissionCallback(new PermissionCallback() {
      @Override
      public void onAccepted() {
        getModelRef().checkVerifyCode(phone, code, "userRegister");
      }

      @Override
      public void onDenied() {
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent event) {

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Returning false drops every touch while the captcha popup is showing.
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
      // Code 0 starts the countdown and code 1 moves on to the password step. Code 2 means the
      // phone is taken: 101 is posted with the number and this screen finishes.
      switch (vo.code) {
        case 0:
          getViewRef().startTimeDown();
          break;
        case 1:
          final Intent intent = new Intent(this, PasswordActivity.class);
          intent.putExtra("PHONE", vo.s);
          // The code is read from the view now, not taken from the response.
          intent.putExtra("CODE", getViewRef().getCode());
          startActivity(intent);
          break;
        case 2:
          final MessageEvent event = new MessageEvent<String>();
          event.what = 101;
          event.add("PHONE", vo.s);
          EventBus.getDefault().post(event);
          finish();
          break;
      }
      // Runs for every ResponseBean, whatever its code.
      SwipeCaptchaDialog.instance().close();
    }
  }

}
