/*
 * Connects a PasswordView to its layout: three fields are assigned by id, and the back icon and
 * confirm button call back and confirm through debounced listeners. Those two views are kept so
 * unbind can remove their listeners; unbind clears every reference and rejects a second call.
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

public class PasswordView_ViewBinding implements Unbinder {
  private PasswordView target;

  private View view7f080349;

  private View view7f080334;

  @UiThread
  public PasswordView_ViewBinding(PasswordView target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the lookup throw, naming the field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.dEtPsd = Utils.findRequiredViewAsType(source, R.id.et_password_psd, "field 'dEtPsd'", DeleteEditText.class);
    target.ivTxtVisible = Utils.findRequiredViewAsType(source, R.id.iv_txt_visible, "field 'ivTxtVisible'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'back'");
    view7f080349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    view7f080334 = view;
    // Debouncing keeps a quick double tap from calling confirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordView target = this.target;
    // Throws if unbind already ran, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.dEtPsd = null;
    target.ivTxtVisible = null;

    view7f080349.setOnClickListener(null);
    view7f080349 = null;
    view7f080334.setOnClickListener(null);
    view7f080334 = null;
  }
}
