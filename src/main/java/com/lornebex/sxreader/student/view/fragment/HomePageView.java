/*
 * Builds the home page screen. initView sizes the top spacer and attaches four horizontal book
 * lists, each with an adapter whose item taps open a web page or the audio player. bindData later
 * fills the banner, the daily reading panel, the four lists and the featured student work from a
 * ResponseHomePage. The adapters are created once in initView and only refilled in bindData, so
 * initView must run before any data arrives. Anything passed to bindData that is not a
 * ResponseHomePage is ignored, and the featured work block is hidden whenever the response has no
 * work to show.
 */
package com.lornebex.sxreader.student.view.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.prirarel.UICRoundImageView;
import cn.prirarel.banner.UICBannerView;
import cn.prirarel.recyclerv.TitleHRecyclerView;
import cn.prirarel.util.UICDisplayTool;

import com.system.JUtils;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.HomePageBannerBean;
import com.lornebex.sxreader.student.data.bean.HomePageBookBean;
import com.lornebex.sxreader.student.data.bean.HomePageGoodBookSBean;
import com.lornebex.sxreader.student.data.bean.WorkBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.ResponseHomePage;
import com.lornebex.sxreader.student.presenter.activity.homepage.AudioPlayActivity;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.presenter.adapter.HomePageBookAdapter;
import com.lornebex.sxreader.student.presenter.adapter.HomePageGoodBookSAdapter;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.widget.DailyReadLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomePageView extends BaseView {

    @BindView(R.id.uic_banner_view)
    UICBannerView bannerView;
    @BindView(R.id.v_padding_top)
    View topView;
    @BindView(R.id.daily_read_layout)
    DailyReadLayout dailyReadLayout;
    @BindView(R.id.hot_book_layout)
    TitleHRecyclerView hotTitleHRecyclerView;

    @BindView(R.id.audio_book_layout)
    TitleHRecyclerView audioTitleHRecyclerView;
    @BindView(R.id.good_book_layout)
    TitleHRecyclerView goodTitleHRecyclerView;
    @BindView(R.id.all_book_layout)
    TitleHRecyclerView allTitleHRecyclerView;

    //精彩作品
    @BindView(R.id.ll_good_work)
    LinearLayout llGoodWork;
    @BindView(R.id.rl_good_work_content)
    RelativeLayout rlGoodWorkContent;
    @BindView(R.id.tv_good_work_more)
    TextView tvGoodWorkMore;
    @BindView(R.id.tv_good_work_title)
    TextView tvGoodWorkTitle;
    @BindView(R.id.tv_good_work_content)
    TextView tvGoodWorkContent;
    @BindView(R.id.iv_cover)
    UICRoundImageView ivGoodWorkCover;
    @BindView(R.id.tv_writer_name)
    TextView tvGoodWorkWriterName;
    @BindView(R.id.tv_writer_school)
    TextView tvGoodWorkWriterSchool;
    @BindView(R.id.tv_writer_class)
    TextView tvGoodWorkWriterClass;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Created in initView and reused; bindData only replaces their contents, and each click
     * listener reads the tapped item back from the same adapter by position.
     */
    private HomePageBookAdapter hotAdapter;
    private HomePageBookAdapter allAdapter;
    private HomePageBookAdapter audioAdapter;
    private HomePageGoodBookSAdapter goodAdapter;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initView() {

        // The cast assumes the spacer's parent is a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();

        // Making the spacer exactly as tall as the status bar pushes the page content below the
        // status bar.
        params.height = JUtils.getStatusBarHeight();

        topView.setLayoutParams(params);

        hotAdapter = new HomePageBookAdapter(mActivity);
        hotAdapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                // The position is the adapter position, so getItem returns the tapped book, and
                // its id selects the detail page.
                EasyWebActivity.newInstance(mActivity, WebUrlManager.getBookDetailUrl(hotAdapter.getItem(position).getId()));
            }
        });
        // The hot list gets no more-info listener, unlike the other three lists.
        hotTitleHRecyclerView.setAdapter(hotAdapter);

        audioAdapter = new HomePageBookAdapter(mActivity);
        // Only the audio list shows the audio icon, and its taps open AudioPlayActivity with the
        // item's audio listen id instead of a web page.
        audioAdapter.showAudioIcon();
        audioAdapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                AudioPlayActivity.newInstance(mActivity, audioAdapter.getItem(position).getAudioListenId());

            }
        });
        audioTitleHRecyclerView.setAdapter(audioAdapter);
        audioTitleHRecyclerView.setMoreInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageAudioBooks());

            }
        });

        goodAdapter = new HomePageGoodBookSAdapter(mActivity);
        goodAdapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                // Taps in the good list open the detail page of a book list for the item's id, not
                // a single book's detail page.
                EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageBookListInfo(goodAdapter.getItem(position).getId()));
            }
        });
        goodTitleHRecyclerView.setAdapter(goodAdapter);
        goodTitleHRecyclerView.setMoreInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageBookLists());

            }
        });

        allAdapter = new HomePageBookAdapter(mActivity);
        allAdapter.addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                EasyWebActivity.newInstance(mActivity, WebUrlManager.getBookDetailUrl(allAdapter.getItem(position).getId()));
            }
        });
        allTitleHRecyclerView.setAdapter(allAdapter);
        allTitleHRecyclerView.setMoreInfoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageAllBooks());

            }
        });


    }

    @OnClick(R.id.ll_search_layout)
    void toSearch() {

        Intent intent = new Intent(mActivity, SearchActivity.class);
        intent.putExtra("type", 0);
        mActivity.startActivity(intent);

    }

    @OnClick(R.id.daily_read_layout)
    void toDailyRead() {

       EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageDailyRead());
    }

    /**
     * Fills the featured work block from one WorkBean and wires its two click targets; a null bean
     * hides the whole block and returns before any field is read.
     */
    private void setGoodWork(WorkBean workBean) {

        if (workBean == null) {

            llGoodWork.setVisibility(View.GONE);
            return;

        }


        llGoodWork.setVisibility(View.VISIBLE);

        // The cover shows only when the first attachment exists, otherwise it is removed from
        // layout; Glide shows the placeholder both while loading and on failure.
        if (workBean.attachments != null && workBean.attachments.size() > 0 && workBean.attachments.get(0) != null) {

            ivGoodWorkCover.setVisibility(View.VISIBLE);
            GlideApp.with(mActivity).load(workBean.attachments.get(0).url)
                    .placeholder(R.drawable.ic_placeholder_cover_big)
                    .error(R.drawable.ic_placeholder_cover_big)
                    .into(ivGoodWorkCover);

        } else {
            ivGoodWorkCover.setVisibility(View.GONE);
        }

        tvGoodWorkTitle.setText(workBean.dynamicTitle);

        // The content is parsed as HTML so markup in it renders as styling; the text is set only
        // when the content is non-empty.
        if (!TextUtils.isEmpty(workBean.dynamicContent)) {
            tvGoodWorkContent.setText(Html.fromHtml(workBean.dynamicContent));
        }

        // Shows the writer's full name after a fixed label.
        tvGoodWorkWriterName.setText("来自  " + workBean.user.fullName);

        // With no school name the school view is hidden; otherwise two trailing spaces separate it
        // from the class text.
        if (TextUtils.isEmpty(workBean.user.schoolName)) {
            tvGoodWorkWriterSchool.setVisibility(View.GONE);
        } else {
            tvGoodWorkWriterSchool.setVisibility(View.VISIBLE);
            tvGoodWorkWriterSchool.setText(workBean.user.schoolName + "  ");
        }

        tvGoodWorkWriterClass.setText(workBean.user.className);

        // Parsing and then formatting with the same pattern keeps only the leading date part of
        // updateTime in yyyy.MM.dd form, because parse reads from the start of the string and
        // ignores trailing text. A value that does not begin with a date in that form throws
        // ParseException and is shown unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        try {
            tvTime.setText(dateFormat.format(dateFormat.parse(workBean.updateTime)));
        } catch (ParseException e) {
            e.printStackTrace();
            tvTime.setText(workBean.updateTime);
        }

        // These listeners are replaced on every bind, so the content tap always opens the most
        // recently bound work's id.
        tvGoodWorkMore.setOnClickListener(view -> {
            EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageGoodWorks());

        });

        rlGoodWorkContent.setOnClickListener(view -> {
            EasyWebActivity.newInstance(mActivity, WebUrlManager.getHomepageGoodWorkInfo(workBean.id));
        });

    }


    @Override
    public <T> void bindData(T data) {

        if (data instanceof ResponseHomePage) {

            ResponseHomePage responseHomePage = (ResponseHomePage) data;
            List<ImageView> list = new ArrayList<>();

            // Each banner gets a fresh ImageView from the banner view, loaded from the bean's
            // attach id with the cover placeholder for loading and error.
            for (final HomePageBannerBean bannerBean : responseHomePage.data.bannerList) {

                ImageView imageView = bannerView.getCustomImageView();

                GlideApp.with(mActivity).load(bannerBean.getAttachId()).placeholder(R.drawable.ic_placeholder_cover_big)
                        .error(R.drawable.ic_placeholder_cover_big)
                        .into(imageView);

                list.add(imageView);

                // Type 1 treats eventId as a book id and opens its detail page, type 2 opens
                // eventId directly as a web address, and any other type does nothing on tap.
                imageView.setOnClickListener(view -> {
                    if (bannerBean.getType() == 1) { //图书

                        EasyWebActivity.newInstance(mActivity, WebUrlManager.getBookDetailUrl(bannerBean.getEventId()));

                    } else if (bannerBean.getType() == 2) { //H5

                        EasyWebActivity.newInstance(mActivity, bannerBean.getEventId());

                    }

                });

            }

            // The banner is rebuilt from the collected views after the loop, so an empty
            // bannerList gives it an empty list.
            UICBannerView.Builder builder = new UICBannerView.Builder(bannerView);
            builder.setData(list).create();


            dailyReadLayout.setDateInfo(responseHomePage.data.dailyReading);

            // Each list's decoration is redrawn with two dp spacings converted to pixels and the
            // new item count before its adapter gets the data; only the good list uses 22 dp
            // instead of 18 for the second value.
            hotTitleHRecyclerView.reDrawItemByDecoration(UICDisplayTool.dp2Px(14), UICDisplayTool.dp2Px(18), responseHomePage.data.schoolmateHotBookList
                    .size());
            hotAdapter.setData(responseHomePage.data.schoolmateHotBookList);

            audioTitleHRecyclerView.reDrawItemByDecoration(UICDisplayTool.dp2Px(14), UICDisplayTool.dp2Px(18), responseHomePage.data.audioListenList
                    .size());
            audioAdapter.setData(responseHomePage.data.audioListenList);

            goodTitleHRecyclerView.reDrawItemByDecoration(UICDisplayTool.dp2Px(14), UICDisplayTool.dp2Px(22), responseHomePage.data.brilliantBookListList
                    .size());
            goodAdapter.setData(responseHomePage.data.brilliantBookListList);

            allTitleHRecyclerView.reDrawItemByDecoration(UICDisplayTool.dp2Px(14), UICDisplayTool.dp2Px(18), responseHomePage.data.allBookList
                    .size());
            allAdapter.setData(responseHomePage.data.allBookList);

            //精彩作品
            if (responseHomePage.data.greatStudentDynamic != null && responseHomePage.data.greatStudentDynamic.size() > 0) {


                // Only the first work in the list is shown; a null or empty list takes the else
                // branch and hides the block.
                setGoodWork(responseHomePage.data.greatStudentDynamic.get(0));

            } else {
                llGoodWork.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public void throwError(Throwable throwable) {
        // Adds no handling of its own; errors go straight to BaseView.
        super.throwError(throwable);
    }
}
