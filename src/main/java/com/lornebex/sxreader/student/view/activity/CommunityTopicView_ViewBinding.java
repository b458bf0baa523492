/*
 * Connects a CommunityTopicView to its layout. The constructor looks up each bound view in the
 * source view, stores it in the target's fields, and wires the album and camera rows to the
 * target's toAlbum and toCamera. unbind undoes all of this and may run only once per instance.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.TitleCommonView;

public class CommunityTopicView_ViewBinding implements Unbinder {
  private CommunityTopicView target;

  /**
   * Kept so unbind can detach the album row's listener; the next field does the same for the
   * camera row.
   */
  private View view2131296772;

  private View view2131296787;

  @UiThread
  public CommunityTopicView_ViewBinding(CommunityTopicView target, View source) {
    this.target = target;

    View view;
    // Each lookup is required and checked against the given type; the text names the field in the
    // error raised when the view is missing or has the wrong type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleView'", TitleCommonView.class);
    target.etThoughtsTitle = Utils.findRequiredViewAsType(source, R.id.et_community_title, "field 'etThoughtsTitle'", EditText.class);
    target.etThoughtsContent = Utils.findRequiredViewAsType(source, R.id.et_community_content, "field 'etThoughtsContent'", EditText.class);
    target.tvThoughtsTip = Utils.findRequiredViewAsType(source, R.id.tv_community_text_tips, "field 'tvThoughtsTip'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvImg'", RecyclerView.class);
    target.ivGood = Utils.findRequiredViewAsType(source, R.id.iv_good, "field 'ivGood'", ImageView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_album, "method 'toAlbum'");
    view2131296772 = view;
    // The debouncing listener drops a rapid repeat click, so one quick double tap calls toAlbum
    // only once.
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
    CommunityTopicView target = this.target;
    // A second unbind throws, because the target is cleared before anything else is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.etThoughtsTitle = null;
    target.etThoughtsContent = null;
    target.tvThoughtsTip = null;
    target.rvImg = null;
    target.ivGood = null;
    target.ivTop = null;

    // Removing the listeners stops the rows from holding the handlers that call into the target.
    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
  }
}
