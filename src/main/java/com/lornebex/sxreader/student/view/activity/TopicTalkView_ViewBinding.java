/*
 * Binds TopicTalkView's four view fields and its camera and album click handlers to views in the
 * inflated layout, and undoes all of it in unbind.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.TitleCommonView;

public class TopicTalkView_ViewBinding implements Unbinder {
  private TopicTalkView target;

  /**
   * Holds the album view so unbind can detach its listener; the field below does the same for the
   * camera view.
   */
  private View view2131296772;

  private View view2131296787;

  /**
   * Each lookup throws if the id is missing or the view has the wrong type, naming the field or
   * method in the message. DebouncingOnClickListener drops rapid repeat clicks before they reach
   * toAlbum or toCamera.
   */
  @UiThread
  public TopicTalkView_ViewBinding(TopicTalkView target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleView'", TitleCommonView.class);
    target.etThoughtsContent = Utils.findRequiredViewAsType(source, R.id.et_community_content, "field 'etThoughtsContent'", EditText.class);
    target.tvThoughtsTip = Utils.findRequiredViewAsType(source, R.id.tv_community_text_tips, "field 'tvThoughtsTip'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_album, "method 'toAlbum'");
    view2131296772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera, "method 'toCamera'");
    view2131296787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toCamera();
      }
    });
  }

  /**
   * Can run only once: target is nulled first, so a second call throws IllegalStateException.
   * Removing the click listeners drops the views' references back to the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    TopicTalkView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.etThoughtsContent = null;
    target.tvThoughtsTip = null;
    target.rvImg = null;

    view2131296772.setOnClickListener(null);
    view2131296772 = null;
    view2131296787.setOnClickListener(null);
    view2131296787 = null;
  }
}
