/*
 * Binds a PasswordResetView to its layout: the constructor assigns five fields by id and routes
 * the back icon and next-step button to back and nextStep through debounced listeners. The eye
 * icons are bound as plain fields only; their click handling is set by the view itself in
 * initView. unbind releases fields and listeners and throws if called twice.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class PasswordResetView_ViewBinding implements Unbinder {
  private PasswordResetView target;

  private View view7f080349;

  private View view7f08033a;

  @UiThread
  public PasswordResetView_ViewBinding(PasswordResetView target, View source) {
    this.target = target;

    View view;
    target.dEtPsd = Utils.findRequiredViewAsType(source, R.id.et_psd, "field 'dEtPsd'", DeleteEditText.class);
    // A lookup fails with a message naming the field when the id is absent or the view has another
    // type.
    target.ivPsd = Utils.findRequiredViewAsType(source, R.id.iv_txt_visible, "field 'ivPsd'", ImageView.class);
    target.dEtPsdConfirm = Utils.findRequiredViewAsType(source, R.id.et_psd_confirm, "field 'dEtPsdConfirm'", DeleteEditText.class);
    target.ivPsdConfirm = Utils.findRequiredViewAsType(source, R.id.iv_txt_confirm_visible, "field 'ivPsdConfirm'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'back'");
    view7f080349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Kept in view7f08033a so unbind can detach this listener.
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'nextStep'");
    view7f08033a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordResetView target = this.target;
    // A cleared target marks an earlier unbind, so this throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dEtPsd = null;
    target.ivPsd = null;
    target.dEtPsdConfirm = null;
    target.ivPsdConfirm = null;
    target.tvName = null;

    // Dropping the listeners stops the views from holding this binding and the view object.
    view7f080349.setOnClickListener(null);
    view7f080349 = null;
    view7f08033a.setOnClickListener(null);
    view7f08033a = null;
  }
}
