/*
 * Wires BookSelfView's fields to the views of its inflated layout and routes taps on the search
 * icon to toSearch, then undoes both in unbind. The constructor reads every view from source once,
 * on the UI thread. unbind may run only once; after it, the target's view fields are null and the
 * icon no longer forwards clicks.
 */
package com.lornebex.sxreader.student.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.StateView;

import de.hdodenhof.circleimageview.CircleImageView;

public class BookSelfView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private BookSelfView target;

  /**
   * Kept apart from the target's field so unbind can still detach the click listener after
   * mToolBarSearchIv has been nulled.
   */
  private View viewToSearch;

  @UiThread
  public BookSelfView_ViewBinding(final BookSelfView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException quoting the field description if the id is
    // absent from source, so a layout missing any of these ids fails here rather than later with a
    // null field.
    target.rootView = Utils.findRequiredView(source, R.id.view_main_root, "field 'rootView'");
    target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.main_app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.mBooksRLV = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'mBooksRLV'", RecyclerView.class);
    target.mUserAvatarCIv = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mUserAvatarCIv'", CircleImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_main_title_search, "field 'mToolBarSearchIv' and method 'toSearch'");
    target.mToolBarSearchIv = Utils.castView(view, R.id.iv_main_title_search, "field 'mToolBarSearchIv'", ImageView.class);
    viewToSearch = view;
    // The debouncing listener drops a tap that lands before the previous tap's reset is posted
    // back to the main thread, so a rapid double tap reaches toSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
    target.mReadTimeContentRl = Utils.findRequiredViewAsType(source, R.id.rl_read_time_content, "field 'mReadTimeContentRl'", RelativeLayout.class);
    target.mTitleNameTv = Utils.findRequiredViewAsType(source, R.id.tv_main_title, "field 'mTitleNameTv'", TextView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'mEmptyLayout'", RelativeLayout.class);
    target.tvReadTimeHour = Utils.findRequiredViewAsType(source, R.id.tv_read_time_hour, "field 'tvReadTimeHour'", TextView.class);
    target.tvReadTimeMinute = Utils.findRequiredViewAsType(source, R.id.tv_read_time_minute, "field 'tvReadTimeMinute'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookSelfView target = this.target;
    // Copying target to a local and nulling the field first makes a second unbind throw instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.stateView = null;
    target.mAppBarLayout = null;
    target.swipeToLoadLayout = null;
    target.mBooksRLV = null;
    target.mUserAvatarCIv = null;
    target.mToolbar = null;
    target.mToolBarSearchIv = null;
    target.mReadTimeContentRl = null;
    target.mTitleNameTv = null;
    target.mEmptyLayout = null;
    target.tvReadTimeHour = null;
    target.tvReadTimeMinute = null;

    // Removing the listener drops the anonymous class's captured reference to the target, so the
    // icon no longer keeps the fragment view reachable.
    viewToSearch.setOnClickListener(null);
    viewToSearch = null;
  }
}
