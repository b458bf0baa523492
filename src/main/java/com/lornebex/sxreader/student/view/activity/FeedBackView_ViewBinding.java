/*
 * Connects a FeedBackView to its layout. The constructor fills titleView, etContent and rvImg from
 * the source view, checking each view's type, and sends clicks on the album and camera rows to the
 * target. The type labels are not bound here; initView finds them itself. unbind clears the fields
 * and listeners and throws if called twice.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.TitleCommonView;

public class FeedBackView_ViewBinding implements Unbinder {
  private FeedBackView target;

  /**
   * Kept so unbind can detach the album row's listener; the next field does the same for the
   * camera row.
   */
  private View view2131296772;

  private View view2131296787;

  @UiThread
  public FeedBackView_ViewBinding(FeedBackView target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleView'", TitleCommonView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.recycler_view_img, "field 'rvImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_album, "method 'toAlbum'");
    view2131296772 = view;
    // Debounced, so a quick double tap calls toAlbum only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera, "method 'toCamera'");
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.etContent = null;
    target.rvImg = null;

    // Both rows' listeners are removed so the views no longer hold the handlers that call into the
    // target.
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
  }
}
