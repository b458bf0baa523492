/*
 * Fills SearchResultView's edit text, result list and state view from the inflated layout, and
 * clears them again in unbind; no click handlers are wired here. Each lookup is required, so a
 * layout that lacks one of these ids or uses another widget type fails in the constructor.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.prirarel.stateview.StateView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DeleteEditText;

public class SearchResultView_ViewBinding implements Unbinder {
  private SearchResultView target;

  @UiThread
  public SearchResultView_ViewBinding(SearchResultView target, View source) {
    this.target = target;

    target.mDeleteEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mDeleteEditText'", DeleteEditText.class);
    target.mSearchResultRLv = Utils.findRequiredViewAsType(source, R.id.rlv_search_result, "field 'mSearchResultRLv'", XRecyclerView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultView target = this.target;
    // unbind works only once: the first call nulls target, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteEditText = null;
    target.mSearchResultRLv = null;
    target.stateView = null;
  }
}
