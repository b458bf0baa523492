/*
 * Binds SearchView's search box, two lists and two section containers from the inflated layout. It
 * also wires the back icon, the title search text and the clear-history text to back, search and
 * clearHistory. Every lookup is required, so the layout must contain all eight ids with matching
 * widget types or the constructor throws. unbind may be called once: it nulls the five fields and
 * removes the three click listeners.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView target;

  /**
   * Back-icon view, kept only so that unbind can clear its listener.
   */
  private View view2131230875;

  /**
   * Title search view, kept only so that unbind can clear its listener.
   */
  private View view2131231310;

  /**
   * Clear-history view, kept only so that unbind can clear its listener.
   */
  private View view2131230953;

  @UiThread
  public SearchView_ViewBinding(SearchView target, View source) {
    this.target = target;

    View view;
    target.mDeleteEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mDeleteEditText'", DeleteEditText.class);
    target.mHistoryRLv = Utils.findRequiredViewAsType(source, R.id.rlv_history_search, "field 'mHistoryRLv'", RecyclerView.class);
    target.mHotRLv = Utils.findRequiredViewAsType(source, R.id.rlv_hot_search, "field 'mHotRLv'", RecyclerView.class);
    target.mHistorySearchRl = Utils.findRequiredViewAsType(source, R.id.rl_history_search, "field 'mHistorySearchRl'", RelativeLayout.class);
    target.mHotSearchRl = Utils.findRequiredViewAsType(source, R.id.rl_hot_search, "field 'mHotSearchRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'back'");
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_search, "method 'search'");
    view2131231310 = view;
    // Debounced like the other listeners, so a fast double tap on the search text calls search()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_history, "method 'clearHistory'");
    view2131230953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchView target = this.target;
    // target is nulled on the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteEditText = null;
    target.mHistoryRLv = null;
    target.mHotRLv = null;
    target.mHistorySearchRl = null;
    target.mHotSearchRl = null;

    // Detaching the listeners ends their capture of the SearchView through these views.
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
    view2131231310.setOnClickListener(null);
    view2131231310 = null;
    view2131230953.setOnClickListener(null);
    view2131230953 = null;
  }
}
