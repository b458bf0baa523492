/*
 * Connects a LoginView to its inflated layout: the constructor looks up seven views by id, assigns
 * them to the view's fields, and wires three of them to click methods. Each wired view is also
 * kept in its own field so unbind can later detach its listener. unbind may run only once per
 * binding and releases the references held on both sides.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class LoginView_ViewBinding implements Unbinder {
  private LoginView target;

  /**
   * Holds the forgot-password view so unbind can remove its listener; view7f080335 and
   * view7f080336 do the same for the login button and the register link.
   */
  private View view7f080348;

  private View view7f080335;

  private View view7f080336;

  @UiThread
  public LoginView_ViewBinding(LoginView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the layout lacks the id or the view has
    // a different type.
    target.ivTopBar = Utils.findRequiredViewAsType(source, R.id.iv_top_bar, "field 'ivTopBar'", ImageView.class);
    target.dEtName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'dEtName'", DeleteEditText.class);
    target.dEtPsd = Utils.findRequiredViewAsType(source, R.id.et_login_psd, "field 'dEtPsd'", DeleteEditText.class);
    target.ivPsdVisible = Utils.findRequiredViewAsType(source, R.id.iv_txt_visible, "field 'ivPsdVisible'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_forget_psd, "field 'tvForgetPsd' and method 'forgetPassword'");
    target.tvForgetPsd = Utils.castView(view, R.id.tv_login_forget_psd, "field 'tvForgetPsd'", TextView.class);
    view7f080348 = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // calls forgetPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view7f080335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_phone_register, "field 'tvPhoneRegister' and method 'register'");
    target.tvPhoneRegister = Utils.castView(view, R.id.tv_login_phone_register, "field 'tvPhoneRegister'", TextView.class);
    view7f080336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginView target = this.target;
    // A second unbind hits this check because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopBar = null;
    target.dEtName = null;
    target.dEtPsd = null;
    target.ivPsdVisible = null;
    target.tvForgetPsd = null;
    target.btnLogin = null;
    target.tvPhoneRegister = null;

    // Listeners are removed so the views no longer reference this binding or the LoginView.
    view7f080348.setOnClickListener(null);
    view7f080348 = null;
    view7f080335.setOnClickListener(null);
    view7f080335 = null;
    view7f080336.setOnClickListener(null);
    view7f080336 = null;
  }
}
