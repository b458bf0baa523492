/*
 * Connects RegisterView's four view fields to the views in its inflated layout, and routes clicks
 * on the back icon and the next-step button to back and nextStep. Lookups are required, so a
 * missing id or a wrong widget type throws in the constructor. unbind is the inverse and may be
 * called only once: it clears the target reference, the four fields and both click listeners.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.prirarel.UICTimeDownTextView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class RegisterView_ViewBinding implements Unbinder {
  private RegisterView target;

  /**
   * Holds the back-icon view only so that unbind can detach its listener.
   */
  private View view2131230875;

  private View view2131231228;

  @UiThread
  public RegisterView_ViewBinding(RegisterView target, View source) {
    this.target = target;

    View view;
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.dEtPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'dEtPhone'", DeleteEditText.class);
    target.dEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'dEtCode'", DeleteEditText.class);
    target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", UICTimeDownTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'back'");
    view2131230875 = view;
    // The debounced listener calls back() on the captured target, and back() finishes the
    // RegisterActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'nextStep'");
    view2131231228 = view;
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
    RegisterView target = this.target;
    // The target is nulled just below, so any second unbind always lands on this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.dEtPhone = null;
    target.dEtCode = null;
    target.tvGetCode = null;

    // Removing the listeners releases their hold on the target, so it is no longer reachable
    // through these views after unbinding.
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
    view2131231228.setOnClickListener(null);
    view2131231228 = null;
  }
}
