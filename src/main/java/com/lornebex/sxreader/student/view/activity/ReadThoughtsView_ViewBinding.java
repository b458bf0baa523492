/*
 * Binds a ReadThoughtsView's fields to views found in an inflated source view, and wires the album
 * and camera rows to its toAlbum and toCamera methods; unbind later undoes both steps. The
 * constructor runs on the UI thread. Every lookup is required, so a missing id or a different
 * widget type throws here instead of leaving a null field. unbind may be called only once: it
 * nulls the target's view fields and detaches both click listeners, so the held views stop calling
 * back into the target.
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

public class ReadThoughtsView_ViewBinding implements Unbinder {
  private ReadThoughtsView target;

  /**
   * Holds the ll_album view only so that unbind can remove its listener later.
   */
  private View view2131231214;

  private View view2131231216;

  @UiThread
  public ReadThoughtsView_ViewBinding(ReadThoughtsView target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'titleView'", TitleCommonView.class);
    target.etThoughtsTitle = Utils.findRequiredViewAsType(source, R.id.et_task_title, "field 'etThoughtsTitle'", EditText.class);
    target.etThoughtsContent = Utils.findRequiredViewAsType(source, R.id.et_task_content, "field 'etThoughtsContent'", EditText.class);
    target.tvThoughtsTip = Utils.findRequiredViewAsType(source, R.id.tv_task_text_tips, "field 'tvThoughtsTip'", TextView.class);
    target.rvImg = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvImg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_album, "method 'toAlbum'");
    view2131231214 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a fast double tap runs toAlbum once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera, "method 'toCamera'");
    view2131231216 = view;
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
    ReadThoughtsView target = this.target;
    // The first call nulls target, so a second unbind always reaches this throw; callers must
    // unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.etThoughtsTitle = null;
    target.etThoughtsContent = null;
    target.tvThoughtsTip = null;
    target.rvImg = null;

    // Listeners are cleared before the references are dropped, because the anonymous listeners
    // capture target and would otherwise keep it reachable through the views.
    view2131231214.setOnClickListener(null);
    view2131231214 = null;
    view2131231216.setOnClickListener(null);
    view2131231216 = null;
  }
}
