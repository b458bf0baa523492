/*
 * Attaches a PasswordFindView to its layout: the constructor fills four fields by id and routes
 * clicks on the back icon and next-step button to back and nextStep. The two clickable views are
 * kept in fields so unbind can remove their listeners; unbind clears every reference and may be
 * called only once.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.prirarel.UICTimeDownTextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class PasswordFindView_ViewBinding implements Unbinder {
  private PasswordFindView target;

  private View view7f080349;

  private View view7f08033a;

  @UiThread
  public PasswordFindView_ViewBinding(PasswordFindView target, View source) {
    this.target = target;

    View view;
    // contentView needs no cast, so the plain lookup is used; the other three are checked against
    // their declared types.
    target.contentView = Utils.findRequiredView(source, R.id.ll_content, "field 'contentView'");
    target.dEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'dEtPhone'", DeleteEditText.class);
    target.dEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'dEtCode'", DeleteEditText.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", UICTimeDownTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'back'");
    view7f080349 = view;
    // Debounced, so a quick second tap on back does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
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
    PasswordFindView target = this.target;
    // Guards against a second unbind, which would otherwise work on fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.dEtPhone = null;
    target.dEtCode = null;
    target.tvGetCode = null;

    view7f080349.setOnClickListener(null);
    view7f080349 = null;
    view7f08033a.setOnClickListener(null);
    view7f08033a = null;
  }
}
