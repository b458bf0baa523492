/*
 * Binds AudioPlayView's fifteen view fields to views found by id in a source view, and clears them
 * again on unbind. The constructor must run before AudioPlayView touches any of these fields.
 * After unbind every field is null, so only AudioPlayView methods that check for null, such as
 * setMaxPosition and setCurPosition, can still be called without throwing.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.prirarel.lv.NoScrollListView;
import cn.prirarel.scrolllayout.ContentScrollView;
import cn.prirarel.scrolllayout.ScrollLayout;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.AudioPlayChapterHeaderView;

public class AudioPlayView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private AudioPlayView target;

  @UiThread
  public AudioPlayView_ViewBinding(AudioPlayView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing or the view has
    // another type, and the quoted field name goes into that message; the first failing lookup
    // stops the constructor, leaving later fields unset.
    target.ivCoverBg = Utils.findRequiredViewAsType(source, R.id.iv_cover_bg, "field 'ivCoverBg'", ImageView.class);
    target.ivTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'ivTitleRight'", ImageView.class);
    target.tvChapterName = Utils.findRequiredViewAsType(source, R.id.tv_chapter_name, "field 'tvChapterName'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
    target.playBar = Utils.findRequiredViewAsType(source, R.id.seek_bar_play, "field 'playBar'", SeekBar.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivLast = Utils.findRequiredViewAsType(source, R.id.iv_last, "field 'ivLast'", ImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.scrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'scrollLayout'", ScrollLayout.class);
    target.contentScrollView = Utils.findRequiredViewAsType(source, R.id.content_scroll_layout, "field 'contentScrollView'", ContentScrollView.class);
    target.llTopView = Utils.findRequiredViewAsType(source, R.id.ll_top_player_view, "field 'llTopView'", LinearLayout.class);
    target.audioPlayChapterHeaderView = Utils.findRequiredViewAsType(source, R.id.audio_chapter_header_view, "field 'audioPlayChapterHeaderView'", AudioPlayChapterHeaderView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops AudioPlayView's references to the views, in the same order they
    // were bound.
    target.ivCoverBg = null;
    target.ivTitleRight = null;
    target.tvChapterName = null;
    target.ivCover = null;
    target.tvPlayTime = null;
    target.playBar = null;
    target.tvTotalTime = null;
    target.ivPlay = null;
    target.ivLast = null;
    target.ivNext = null;
    target.scrollLayout = null;
    target.contentScrollView = null;
    target.llTopView = null;
    target.audioPlayChapterHeaderView = null;
    target.listView = null;
  }
}
