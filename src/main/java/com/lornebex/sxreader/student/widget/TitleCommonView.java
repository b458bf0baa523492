/*
 * Builds a configurable title bar inside an inflated layout: optional left and right buttons (each
 * an image or text), a background color, a text color, and either one title label or a row of
 * selectable tabs. Callers fill a Builder and call draw(), which hides every child through init()
 * and then shows only what was set. The view finds its children in onFinishInflate, so it must be
 * inflated from a layout that holds those ids before any setter runs. Both right buttons share one
 * 500 ms debounce, and after enableSubmitOnlyClick each right button works once until
 * releaseRightClick. showMenuPopup anchors a popup menu to the right image.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.TitleBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TitleCommonView extends RelativeLayout {

    /**
     * Sentinel meaning "not set". Builder fields start at this value, and the color and left-image
     * setters replace -1 with their defaults.
     */
    public static final int NULL_RES = -1;

    private RelativeLayout rlTitle;
    private ImageView ivLeft, ivRight;
    private TextView tvLeft, tvRight;

    private Context mContext;
    private TabLayout titleTabLayout;
    private String title;
    /**
     * Time of the last right-button click in milliseconds. It starts at 0, so the first click is
     * never treated as fast. The image and text buttons share it.
     */
    private long lastClickTime;

    /**
     * Defaults are filled in initView, not in the constructors, so they hold 0 until inflation has
     * finished.
     */
    private int DEFAULT_LEFT_IMG_RES_ID;
    private int DEFAULT_BG_COLOR;
    private int DEFAULT_TEXT_COLOR;
    private int DEFAULT_TEXT_NORMAL_COLOR;
    private int DEFAULT_TEXT_CHECKED_COLOR;

    private int mColorCheck;// tab check 颜色
    private int mColorNormal;// tab 未选择时颜色

    /**
     * Once true, it stays true for this view; no method sets it back to false.
     */
    private boolean isRightClickOnly = false;

    public TitleCommonView(Context context) {
        super(context);
        mContext = context;
    }

    public TitleCommonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TitleCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the child lookups and color reads are skipped, so every child field
        // stays null there.
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    /**
     * findViewById searches this view's inflated children, so a TitleCommonView created in code
     * without those children gets null fields, and init() would then throw.
     */
    private void initView() {
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        ivLeft = (ImageView) findViewById(R.id.iv_title_back);
        tvLeft = (TextView) findViewById(R.id.tv_title_left);
        ivRight = (ImageView) findViewById(R.id.iv_title_right);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        titleTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        DEFAULT_LEFT_IMG_RES_ID = R.drawable.ic_back_dark;
        DEFAULT_TEXT_COLOR = ContextCompat.getColor(mContext, R.color.colorTxtDarkGray);
        DEFAULT_BG_COLOR = ContextCompat.getColor(mContext, R.color.colorThemeTxt);
        DEFAULT_TEXT_NORMAL_COLOR = Color.parseColor("#AE9726");
        DEFAULT_TEXT_CHECKED_COLOR = Color.parseColor("#333333");

        init();
    }

    /**
     * Called by initView and at the start of every draw(), so a second draw starts from a bar
     * where all optional parts are hidden. It does not remove tabs or click listeners that an
     * earlier draw added.
     */
    public void init() {
        ivLeft.setVisibility(View.GONE);
        tvLeft.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        titleTabLayout.setVisibility(View.GONE);
        titleTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        title = "";
    }

    /**
     * Must run before addTitleTabs, which reads mColorCheck and mColorNormal when it paints each
     * tab.
     */
    private void setColors(int colorCheck, int colorNormal) {
        if (colorCheck == -1) {
            colorCheck = DEFAULT_TEXT_CHECKED_COLOR;
        }
        if (colorNormal == -1) {
            colorNormal = DEFAULT_TEXT_NORMAL_COLOR;
        }
        mColorCheck = colorCheck;
        mColorNormal = colorNormal;
    }

    /**
     * 设置标题背景色
     */
    public void setTitleBgColor(int colorId) {
        // Takes a color value, not a resource id: it is passed straight to setBackgroundColor.
        if (colorId == -1) {
            colorId = DEFAULT_BG_COLOR;
        }
        rlTitle.setBackgroundColor(colorId);
    }

    /**
     * 设置标题文字颜色
     */
    public void setTitleColor(int colorId) {
        if (colorId == -1) {
            colorId = DEFAULT_TEXT_COLOR;
        }
        // The color applies only to the side text buttons. Tab text gets mColorCheck or
        // mColorNormal instead.
        tvLeft.setTextColor(colorId);
        tvRight.setTextColor(colorId);
    }

    /**
     * 设置左边图片样式及点击事件
     */
    public void setLeftImg(int id, View.OnClickListener l) {
        ivLeft.setVisibility(View.VISIBLE);
        // NULL_RES selects the default back arrow, so the Builder can show a left image without
        // naming one.
        if (id == -1) {
            id = DEFAULT_LEFT_IMG_RES_ID;
        }
        ivLeft.setImageResource(id);
        if (l != null) {
            ivLeft.setOnClickListener(l);
        }
    }

    /**
     * 设置左边文字样式及点击事件
     */
    public void setLeftText(String str, View.OnClickListener l) {
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(str);
        if (l != null) {
            tvLeft.setOnClickListener(l);
        }
    }

    /**
     * 设置右边图片样式及点击事件
     */
    public void setRightImg(int id, View.OnClickListener l) {
        // Unlike setLeftImg, the id has no default here and goes to setImageResource unchanged.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(id);
        if (l != null) {
            // The tag works as a one-shot flag. It is true while a click is allowed and false
            // after an accepted click.
            ivRight.setTag(true);
            ivRight.setOnClickListener(v -> {
                // In submit-only mode a click is refused with a toast once the right image's tag
                // has been set to false. Only releaseRightClick() sets it back to true.
                if (isRightClickOnly) {
                    if (!((boolean) ivRight.getTag())) {
                        UICToast.instance().showNormalToast("已经点过一次了哦！");
                        return;
                    }
                }
                if (isFastClick()) {
                    return;
                }
                // The flag is cleared before the caller's listener runs, so a listener that throws
                // still leaves the button locked in submit-only mode. Outside that mode the flag
                // is written but never read.
                ivRight.setTag(false);
                l.onClick(v);
            });
        }
    }

    /**
     * 设置右边文字样式及点击事件
     */
    public void setRightText(String str, View.OnClickListener l) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(str);
        if (l != null) {
            // Same one-shot flag and shared debounce as the right image. Each button keeps its own
            // tag, but both update lastClickTime.
            tvRight.setTag(true);
            tvRight.setOnClickListener(v -> {
                if (isRightClickOnly) {
                    if (!((boolean) tvRight.getTag())) {
                        UICToast.instance().showNormalToast("已经点过一次了哦！");
                        return;
                    }
                }
                if (isFastClick()) {
                    return;
                }
                tvRight.setTag(false);
                l.onClick(v);
            });
        }
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public String getTitle() {
        // Set only when a single tab is drawn. After a multi-tab draw it stays "", because init()
        // reset it.
        return title == null ? "" : title;
    }

    /**
     * 设置 TAB
     *
     */
    private void addTitleTabs(List<TitleBean.TITLE> tabLists, int index, String status, OnItemCheckListener listener) {
        // Clearing the listeners first drops the one from an earlier draw, so rebuilding or
        // selecting tabs cannot call an old callback.
        titleTabLayout.setVisibility(View.VISIBLE);
        titleTabLayout.clearOnTabSelectedListeners();
        titleTabLayout.removeAllTabs();

        // 只有一个Tab，不显示下划线
        if (tabLists.size() == 1) {
            TabLayout.Tab mTab = titleTabLayout.newTab();
            mTab.setCustomView(LayoutInflater.from(mContext).inflate(R.layout.item_title_tab, rlTitle, false));
            View tvTabView = mTab.getCustomView();
            TextView tvTab = tvTabView.findViewById(R.id.tv_tab);
            View lineTab = tvTabView.findViewById(R.id.line_tab);
            tvTab.setText(tabLists.get(0).name); // 设置 tab 显示文字
            tvTab.setTextColor(mColorCheck); // 设置 tab 默认显示文字颜色
            lineTab.setVisibility(View.GONE); // 隐藏 tab 下划线
            titleTabLayout.addTab(mTab);

            // Only this branch records the title that getTitle() returns.
            title = tabLists.get(0).name;
            return;
        }

        for (int i = 0; i < tabLists.size(); i++) {
            TabLayout.Tab mTab = titleTabLayout.newTab();
            mTab.setCustomView(LayoutInflater.from(mContext).inflate(R.layout.item_title_tab, rlTitle, false));
            View tvTabView = mTab.getCustomView();
            TextView tvTab = tvTabView.findViewById(R.id.tv_tab);
            View lineTab = tvTabView.findViewById(R.id.line_tab);
            // TabLayout selects the first tab added before any listener is attached, so tab 0 must
            // be painted checked by hand here.
            if (i == 0) {
                tvTab.setText(tabLists.get(i).name); // 设置 tab 显示文字
                tvTab.setTextColor(mColorCheck); // 设置 tab 默认显示文字颜色
                lineTab.setVisibility(View.VISIBLE); // 设置 tab 默认显示下划线
                lineTab.setBackgroundColor(mColorCheck);
            } else {
                tvTab.setText(tabLists.get(i).name); // 设置 tab 显示文字
                tvTab.setTextColor(mColorNormal); // 设置 tab 默认显示文字颜色
                // INVISIBLE keeps the underline's space, so a tab's height does not change when
                // the line appears on selection.
                lineTab.setVisibility(View.INVISIBLE); // 默认不显示下划线
            }
            titleTabLayout.addTab(mTab);
        }

        // onTabSelected paints the new tab and reports its position, and onTabUnselected paints
        // the old one back to normal. The listener is attached after the tabs, so adding them
        // reports nothing.
        titleTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tvTab = tabView.findViewById(R.id.tv_tab);
                View lineTab = tabView.findViewById(R.id.line_tab);
                tvTab.setTextColor(mColorCheck);
                lineTab.setVisibility(View.VISIBLE);
                lineTab.setBackgroundColor(mColorCheck);
                if (listener != null) {
                    listener.onItemCheck(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tvTab = tabView.findViewById(R.id.tv_tab);
                View lineTab = tabView.findViewById(R.id.line_tab);
                tvTab.setTextColor(mColorNormal);
                lineTab.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A non-empty status selects the first tab whose status matches and ignores index. If no
        // tab matches, tab 0 stays selected with no callback.
        if (!"".equals(status)) {
            for (int i = 0; i < tabLists.size(); i++) {
                if (status.equals(tabLists.get(i).status)) {
                    titleTabLayout.getTabAt(i).select();
                    break;
                }
            }
        } else {
            // Tab 0 is already selected, so select() on it counts as a reselect and the empty
            // onTabReselected runs. For example, index 0 gives no onItemCheck call, while index 2
            // calls onItemCheck(2).
            titleTabLayout.getTabAt(index).select(); // 默认选择指定下标
        }
    }

    /**
     * Collects settings and applies them all in draw(). Values not set stay NULL_RES or "", and
     * draw() reads that as "leave hidden" or "use default".
     */
    public static class Builder {
        private TitleCommonView titleCommonView;
        private List<TitleBean.TITLE> titleTabs; // tab列表
        private int tabIndex; // tab选项默认选择的下标
        private String tabName; // tab状态选择

        private int imgLeftResId, imgRightResId, colorText, colorBg, colorCheck, colorNormal;
        private String textLeft, textRight;
        private OnItemCheckListener mOnItemCheckListener;

        private View.OnClickListener leftClickListener, rightClickListener;

        public Builder(TitleCommonView view) {
            this.titleCommonView = view;
            titleTabs = new ArrayList<>();
            tabIndex = 0;
            tabName = "";
            imgLeftResId = NULL_RES;
            imgRightResId = NULL_RES;
            colorText = NULL_RES;
            colorBg = NULL_RES;
            colorCheck = NULL_RES;
            colorNormal = NULL_RES;
            textLeft = "";
            textRight = "";
        }

        /**
         * Replaces any tab list with one unnamed-status entry, so draw() takes the single-tab
         * path. If setTitleTabs ran first, clear() empties the caller's own list, because that
         * list is the one stored.
         */
        public Builder setTitle(String title) {
            titleTabs.clear();
            TitleBean.TITLE mTitle = new TitleBean.TITLE();
            mTitle.name = title;
            titleTabs.add(mTitle);
            return this;
        }

        /**
         * Stores the caller's list reference as given, so later changes to that list before draw()
         * are seen.
         */
        public Builder setTitleTabs(List<TitleBean.TITLE> tabTitles) {
            this.titleTabs = tabTitles;
            return this;
        }

        public Builder setTabIndex(int tabIndex) {
            this.tabIndex = tabIndex;
            return this;
        }

        public Builder setTabName(String tabName) {
            this.tabName = tabName;
            return this;
        }

        public Builder setImgLeftResId(int imgLeftResId) {
            this.imgLeftResId = imgLeftResId;
            return this;
        }

        public Builder setTextLeft(String textLeft) {
            this.textLeft = textLeft;
            return this;
        }

        public Builder setImgRightResId(int imgRightResId) {
            this.imgRightResId = imgRightResId;
            return this;
        }

        public Builder setTextRight(String textRight) {
            this.textRight = textRight;
            return this;
        }

        public Builder setColorText(int colorText) {
            this.colorText = colorText;
            return this;
        }

        public Builder setColorBg(int colorBg) {
            this.colorBg = colorBg;
            return this;
        }

        public Builder setColorNormal(int colorNormal) {
            this.colorNormal = colorNormal;
            return this;
        }

        public Builder setColorCheck(int colorCheck) {
            this.colorCheck = colorCheck;
            return this;
        }

        public Builder setLeftClickListener(View.OnClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public Builder addOnItemCheckListener(OnItemCheckListener listener) {
            this.mOnItemCheckListener = listener;
            return this;
        }

        /**
         * Runs in a fixed order: reset, bar colors, tab colors, tabs, then the left and right
         * buttons. It can be called again to redraw the same view.
         */
        public void draw() {
            titleCommonView.init();
            titleCommonView.setTitleBgColor(colorBg);
            titleCommonView.setTitleColor(colorText);
            titleCommonView.setColors(colorCheck, colorNormal);

            // An empty list leaves the tab row hidden, as init() set it.
            if (titleTabs.size() > 0) {
                titleCommonView.addTitleTabs(titleTabs, tabIndex, tabName, mOnItemCheckListener);
            }

            // An image takes precedence over text on each side. If neither is set, that side stays
            // hidden and its listener is ignored.
            if (imgLeftResId != NULL_RES) {
                titleCommonView.setLeftImg(imgLeftResId, leftClickListener);
            } else if (!TextUtils.isEmpty(textLeft)) {
                titleCommonView.setLeftText(textLeft, leftClickListener);
            }

            if (imgRightResId != NULL_RES) {
                titleCommonView.setRightImg(imgRightResId, rightClickListener);
            } else if (!TextUtils.isEmpty(textRight)) {
                titleCommonView.setRightText(textRight, rightClickListener);
            }
        }

    }

    /**
     * Returns true when less than 500 ms has passed since the previous call, and always records
     * the current time. For example, clicks at 1000, 1300 and 1700 ms are accepted, rejected, and
     * rejected again, because each rejected click also moves the window forward.
     */
    private boolean isFastClick() {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < 500) {
            isFastClick = true;
        }
        lastClickTime = currentTime;
        return isFastClick;
    }

    /**
     * After this call each right button accepts one click until releaseRightClick resets its flag.
     */
    public void enableSubmitOnlyClick() {
        this.isRightClickOnly = true;
    }


    /**
     * Resets both flags, so either right button works once more. Any debounce window still running
     * applies.
     */
    public void releaseRightClick() {
        ivRight.setTag(true);
        tvRight.setTag(true);
    }

    /**
     * 显示右边按钮弹出视图
     */
    public PopupMenu showMenuPopup(int menuId, PopupMenu.OnMenuItemClickListener listener) {
        // create the popup menu
        PopupMenu popupMenu = new PopupMenu(mContext, ivRight);
        // The popup is anchored to the right image even when the right image is hidden.
        popupMenu.getMenuInflater().inflate(menuId, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(listener);
        // 通过反射强制显示菜单图标
        try {
            // Reads the private helper field of the support PopupMenu through reflection and asks
            // it to draw item icons.
            Field mActionItemField = PopupMenu.class.getDeclaredField("mPopup");
            mActionItemField.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) mActionItemField.get(popupMenu);
            mHelper.setForceShowIcon(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        popupMenu.show();

        // The popup is returned so the caller can dismiss it or change it later.
        return popupMenu;
    }

    /**
     * 选项卡点击选择监听接口
     */
    public interface OnItemCheckListener {
        /**
         * Receives the zero-based position of the tab just selected. It is called only in
         * multi-tab mode and not for the tab 0 shown at start.
         */
        void onItemCheck(int tabPosition);
    }

}
