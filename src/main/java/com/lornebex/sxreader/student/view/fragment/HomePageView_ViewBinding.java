/*
 * Connects HomePageView's annotated fields to the views of the inflated layout and routes taps on
 * the daily reading panel and the search bar to toDailyRead and toSearch. The constructor looks up
 * every view once, on the UI thread. unbind later nulls those fields and detaches both click
 * listeners, and it may run only once.
 */
package com.lornebex.sxreader.student.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.prirarel.UICRoundImageView;
import cn.prirarel.banner.UICBannerView;
import cn.prirarel.recyclerv.TitleHRecyclerView;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.DailyReadLayout;

public class HomePageView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private HomePageView target;

  /**
   * Held so unbind can detach the listeners, even though the search bar has no field on the target
   * and the daily panel's field is nulled first.
   */
  private View dailyReadView;
  private View searchLayoutView;

  @UiThread
  public HomePageView_ViewBinding(final HomePageView target, View source) {
    this.target = target;

    View view;
    // Any id missing from source makes the lookup throw IllegalStateException with the quoted
    // description, so the binding fails at construction rather than leaving a null field.
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.uic_banner_view, "field 'bannerView'", UICBannerView.class);
    target.topView = Utils.findRequiredView(source, R.id.v_padding_top, "field 'topView'");
    // The daily panel is both a bound field and a click target, so one lookup feeds both the cast
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.daily_read_layout, "field 'dailyReadLayout' and method 'toDailyRead'");
    target.dailyReadLayout = Utils.castView(view, R.id.daily_read_layout, "field 'dailyReadLayout'", DailyReadLayout.class);
    dailyReadView = view;
    // Debounced: a tap landing before the previous tap's reset is posted back to the main thread
    // is dropped, so quick repeats call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDailyRead();
      }
    });
    target.hotTitleHRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_book_layout, "field 'hotTitleHRecyclerView'", TitleHRecyclerView.class);
    target.audioTitleHRecyclerView = Utils.findRequiredViewAsType(source, R.id.audio_book_layout, "field 'audioTitleHRecyclerView'", TitleHRecyclerView.class);
    target.goodTitleHRecyclerView = Utils.findRequiredViewAsType(source, R.id.good_book_layout, "field 'goodTitleHRecyclerView'", TitleHRecyclerView.class);
    target.allTitleHRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_book_layout, "field 'allTitleHRecyclerView'", TitleHRecyclerView.class);
    target.llGoodWork = Utils.findRequiredViewAsType(source, R.id.ll_good_work, "field 'llGoodWork'", LinearLayout.class);
    target.rlGoodWorkContent = Utils.findRequiredViewAsType(source, R.id.rl_good_work_content, "field 'rlGoodWorkContent'", RelativeLayout.class);
    target.tvGoodWorkMore = Utils.findRequiredViewAsType(source, R.id.tv_good_work_more, "field 'tvGoodWorkMore'", TextView.class);
    target.tvGoodWorkTitle = Utils.findRequiredViewAsType(source, R.id.tv_good_work_title, "field 'tvGoodWorkTitle'", TextView.class);
    target.tvGoodWorkContent = Utils.findRequiredViewAsType(source, R.id.tv_good_work_content, "field 'tvGoodWorkContent'", TextView.class);
    target.ivGoodWorkCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivGoodWorkCover'", UICRoundImageView.class);
    target.tvGoodWorkWriterName = Utils.findRequiredViewAsType(source, R.id.tv_writer_name, "field 'tvGoodWorkWriterName'", TextView.class);
    target.tvGoodWorkWriterSchool = Utils.findRequiredViewAsType(source, R.id.tv_writer_school, "field 'tvGoodWorkWriterSchool'", TextView.class);
    target.tvGoodWorkWriterClass = Utils.findRequiredViewAsType(source, R.id.tv_writer_class, "field 'tvGoodWorkWriterClass'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The search bar is bound only for its click, so it is looked up as a plain View and never
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.ll_search_layout, "method 'toSearch'");
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageView target = this.target;
    // Nulling this.target before clearing makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
    target.topView = null;
    target.dailyReadLayout = null;
    target.hotTitleHRecyclerView = null;
    target.audioTitleHRecyclerView = null;
    target.goodTitleHRecyclerView = null;
    target.allTitleHRecyclerView = null;
    target.llGoodWork = null;
    target.rlGoodWorkContent = null;
    target.tvGoodWorkMore = null;
    target.tvGoodWorkTitle = null;
    target.tvGoodWorkContent = null;
    target.ivGoodWorkCover = null;
    target.tvGoodWorkWriterName = null;
    target.tvGoodWorkWriterSchool = null;
    target.tvGoodWorkWriterClass = null;
    target.tvTime = null;

    // Detaching the listeners removes their captured reference to the target, so the kept views no
    // longer hold the fragment view.
    dailyReadView.setOnClickListener(null);
    dailyReadView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
