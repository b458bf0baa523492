/*
 * Lets the user pick one genius from mList in a ViewPager and submit the choice to the task model.
 * createDialog builds one page per bean through getViews and wires the arrows and page listener to
 * keep arrow state and selection marks in step. Submit calls setGenius on the model, which answers
 * through doNext or doError. On success the returned name is stored, event 108 is posted, and
 * TaskDialogManger opens the next dialog, whose listener closes this one. setList must be called
 * before the dialog is created, since the pages are built from mList.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirarel.widget.UICToast;

import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.GeniusBean;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.ResponseTaskSetGenius;
import com.lornebex.sxreader.student.presenter.adapter.ViewVPAdapter;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskDialogManger;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GeniusDialog extends BaseTaskDialog {

    private TextView btnSubmit;
    private ViewPager viewPager;
    private List<View> viewList;
    /**
     * An empty string means nothing is selected yet, and the submit button refuses to proceed.
     */
    private String mSelectGeniusId = "";
    private List<GeniusBean> mList = new ArrayList<>();
    private ImageView ivPre;
    private ImageView ivNext;


    public void setList(List<GeniusBean> list) {
        this.mList = list;
    }

    @Override
    public Dialog createDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_task_genius_layout, null);
        final Dialog dialog = getBaseDialog(view);
        ImageView ivGenius = view.findViewById(R.id.iv_genius);
        TextView tvDialogMessage = view.findViewById(R.id.tv_dialog_message);
        btnSubmit = view.findViewById(R.id.btn_dialog_submit);
        ivPre = view.findViewById(R.id.iv_pre);
        viewPager = view.findViewById(R.id.viewpager_genius);
        ivNext = view.findViewById(R.id.iv_next);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivGenius.setImageResource(R.drawable.ic_genius_all);
        if (!TextUtils.isEmpty(getMessageByUserName())) {
            tvDialogMessage.setText(getMessageByUserName());
        }
        // Sets the arrows for page 0 before the adapter exists: the previous arrow is off, and the
        // next arrow is on unless the list has a single item.
        notifySkipImageView(0);

        // viewList has to be filled before the adapter is given it.
        getViews();
        viewPager.setAdapter(new ViewVPAdapter(viewList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Paging does not change the selection; only a tap sets mSelectGeniusId, so this
                // just redraws the marks.
                notifySelection();
                notifySkipImageView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivPre.setOnClickListener(v -> {
            int currPosition = viewPager.getCurrentItem();
            // Moves back only from positions 1 to size-1; for example, with 4 items, position 2
            // goes to 1 and position 0 stays put.
            if (currPosition > 0 && currPosition <= mList.size() - 1)
                viewPager.setCurrentItem(--currPosition);
        });

        ivNext.setOnClickListener(v -> {
            int currPosition = viewPager.getCurrentItem();
            // Moves forward only below the last index; for example, with 4 items, position 3 does
            // not move because 3 < 3 is false.
            if (currPosition >= 0 && currPosition < mList.size() - 1)
                viewPager.setCurrentItem(++currPosition);
        });

        btnSubmit.setOnClickListener(view1 -> {
            if ("".equals(mSelectGeniusId)) {
                UICToast.instance().showNormalToast("选择一个精灵，开启你的任务吧！");
                return;
            }
            // Disabling the button blocks duplicate submits while the request runs; doError turns
            // it back on.
            btnSubmit.setClickable(false);
            mTaskDialogModel.setGenius(mSelectGeniusId);
        });

        ivClose.setOnClickListener(v -> dialog.dismiss());
        return dialog;

    }

    @Override
    public void doNext(BaseResponse response) {
        if (response instanceof ResponseTaskSetGenius) {
            ResponseTaskSetGenius responseTaskSetGenius = ((ResponseTaskSetGenius) response);
            // The server message is shown only when isIfChoose is true; the name is stored and the
            // event posted either way.
            if (responseTaskSetGenius.data.isIfChoose()) {
                UICToast.instance().showNormalToast(responseTaskSetGenius.data.getMessage());
            }
            SharedPreferencesUtil.setGeniusName(responseTaskSetGenius.data.getFairyName());
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.what = 108;
            EventBus.getDefault().post(messageEvent);
            // The next dialog's listener closes this one, and the null check skips that when this
            // fragment no longer has a dialog.
            TaskDialogManger.instance().setListener(() -> {
                if (getDialog() == null) return;
                getDialog().dismiss();
            }).create(getFragmentManager(), responseTaskSetGenius.data);
        }
    }

    @Override
    public void doError(Throwable e) {
        btnSubmit.setClickable(true);
    }

    /**
     * Reuses the same list instance on rebuilds. Each page's click listener captures its own bean,
     * so tapping a page selects that genius.
     */
    private void getViews() {
        if (viewList == null)
            viewList = new ArrayList<>();
        else
            viewList.clear();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final GeniusBean bean : mList) {
            View view = inflater.inflate(R.layout.item_vp_dialog_genius, null);
            ImageView ivGenius = view.findViewById(R.id.iv_genius);
            ImageView ivSelect = view.findViewById(R.id.iv_select);

            // If the image URL fails to load, the background drawable for the bean's name is used
            // instead.
            GlideApp.with(getActivity()).load(bean.getUrl()).error(getGeniusBgResId(bean.getName())).into(ivGenius);
            ivSelect.setSelected(false);
            View.OnClickListener onClickListener = v -> {
                Log.e("test", "click GeniusBean");
                mSelectGeniusId = bean.getFairyId();
                notifySelection();
            };
            ivSelect.setOnClickListener(onClickListener);
            // Both the whole page and the select icon set the selection.
            view.setOnClickListener(onClickListener);
            viewList.add(view);
        }

    }

    /**
     * Index i in viewList must match index i in mList, which holds because getViews builds the
     * pages in list order.
     */
    private void notifySelection() {
        for (int i = 0; i < mList.size(); i++) {
            String fairyId = mList.get(i).getFairyId();
            if (mSelectGeniusId.equals(fairyId)) {
                viewList.get(i).findViewById(R.id.iv_select).setSelected(true);
            } else
                viewList.get(i).findViewById(R.id.iv_select).setSelected(false);
        }
    }

    /**
     * The selected state marks an arrow as usable; for example, with 3 items at position 2, the
     * previous arrow is selected and the next is not.
     */
    private void notifySkipImageView(int position) {
        if (position == 0) {
            ivPre.setSelected(false);
        } else {
            ivPre.setSelected(true);
        }
        if (position == mList.size() - 1) {
            ivNext.setSelected(false);
        } else {
            ivNext.setSelected(true);
        }
    }

    private String getMessageByUserName() {
        String name = UserStore.getCurrentUser().getFullname();
        if (TextUtils.isEmpty(name)) {
            name = UserStore.getCurrentUser().getUsername();
        }
        // Takes the last character of the full name, or of the username when the full name is
        // empty, and puts it twice in place of the greeting's placeholder name.
        String username = name.substring(name.length() - 1, name.length());
        return "Hi~乐乐，“阅读大讲堂”活动在今天就正式开始啦！在开始活动前，我们先来认识几个新伙伴吧！你可以绑定其中一个你中意的小伙伴，他将成为你此次活动的阅读小精灵哦~".replace("乐乐", username + username);
    }
}
