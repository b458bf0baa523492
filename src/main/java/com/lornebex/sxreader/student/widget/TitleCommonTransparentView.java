/*
 * A title bar whose child views come from the XML it is inflated from, looked up in
 * onFinishInflate rather than inflated here. init hides every slot (left image and text, right
 * image and text, title), and each setter makes its own slot visible and fills it. NULL_RES asks
 * the left image and the colour setters for their defaults. Builder collects settings, and draw
 * resets the bar and then applies them, preferring an image to text on each side. showMenuPopup
 * opens a popup menu anchored to the right image.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornebex.sxreader.student.R;

import java.lang.reflect.Field;

public class TitleCommonTransparentView extends RelativeLayout {

    /**
     * Sentinel meaning "use the default"; because colours share the int space, -1 (opaque white as
     * an ARGB int) is read as this sentinel too.
     */
    public static final int NULL_RES = -1;
    private Context mContext;

    /**
     * Default back icon; it stays 0 until initView runs.
     */
    private int DEFAULT_LEFT_IMG_RES_ID;
    private RelativeLayout rlTitle;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private TextView tvTitle;

    public TitleCommonTransparentView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TitleCommonTransparentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TitleCommonTransparentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor preview, so the child fields stay null there.
        if (!isInEditMode()) {
            initView();
        }
    }

    /**
     * The inflated hierarchy must contain all six ids, since init calls methods on each view
     * found.
     */
    private void initView() {
        rlTitle = findViewById(R.id.rl_title_transparent);
        ivLeft = findViewById(R.id.iv_title_back);
        tvLeft = findViewById(R.id.tv_title_left);
        ivRight = findViewById(R.id.iv_title_right);
        tvRight = findViewById(R.id.tv_title_right);
        tvTitle = findViewById(R.id.tv_title_name);

        DEFAULT_LEFT_IMG_RES_ID = R.drawable.ic_back_white;
        init();
    }

    public void init() {
        // Every slot is hidden so that only slots set afterwards show; Builder.draw relies on this
        // reset.
        ivLeft.setVisibility(GONE);
        tvLeft.setVisibility(GONE);
        ivRight.setVisibility(GONE);
        tvRight.setVisibility(GONE);
        tvTitle.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from API 21, so older versions get none.
            this.setElevation(5f);
        }
    }

    public void setTitle(String title) {
        tvTitle.setVisibility(VISIBLE);
        tvTitle.setText(title);
    }

    public void setTitleBgColor(int resColor) {
        // For example setTitleBgColor(NULL_RES) uses the colorTransparent resource; any other
        // value is used as a colour int, not as a resource id.
        resColor = resColor == NULL_RES ? ContextCompat.getColor(mContext, R.color.colorTransparent) : resColor;
        rlTitle.setBackgroundColor(resColor);
    }

    public void setTitleColor(int resColor) {
        // The same colour is applied to the title and to both side texts.
        resColor = resColor == NULL_RES ? ContextCompat.getColor(mContext, R.color.colorWhite) : resColor;
        tvTitle.setTextColor(resColor);
        tvLeft.setTextColor(resColor);
        tvRight.setTextColor(resColor);
    }

    public void setLeftImg(int resId, OnClickListener listener) {
        ivLeft.setVisibility(VISIBLE);
        // NULL_RES falls back to DEFAULT_LEFT_IMG_RES_ID.
        resId = resId == NULL_RES ? DEFAULT_LEFT_IMG_RES_ID : resId;
        ivLeft.setImageResource(resId);
        // A null listener keeps any listener set earlier rather than clearing it.
        if (listener != null) {
            ivLeft.setOnClickListener(listener);
        }
    }

    public void setLeftText(String text, OnClickListener listener) {
        tvLeft.setVisibility(VISIBLE);
        tvLeft.setText(text);
        if (listener != null) {
            tvLeft.setOnClickListener(listener);
        }
    }

    /**
     * Unlike the left image, there is no NULL_RES fallback; resId is used as given.
     */
    public void setRightImg(int resId, OnClickListener listener) {
        ivRight.setVisibility(VISIBLE);
        ivRight.setImageResource(resId);
        if (listener != null) {
            ivRight.setOnClickListener(listener);
        }
    }

    public void setRightText(String text, OnClickListener listener) {
        tvRight.setVisibility(VISIBLE);
        tvRight.setText(text);
        if (listener != null) {
            tvRight.setOnClickListener(listener);
        }
    }

    public void showMenuPopup(int menuRes, PopupMenu.OnMenuItemClickListener listener) {
        PopupMenu popup = new PopupMenu(mContext, ivRight);
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        popup.setOnMenuItemClickListener(listener);
        // Reach the hidden popup helper so menu item icons are shown
        try {
            // Reads PopupMenu's private mPopup field by reflection; if the field is not found, the
            // error is printed and the menu still shows without forced icons.
            Field field = popup.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            MenuPopupHelper helper = (MenuPopupHelper) field.get(popup);
            helper.setForceShowIcon(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        popup.show();
    }

    /**
     * Builder collects title bar settings and applies them all at once in draw.
     */
    public static class Builder {

        private TitleCommonTransparentView titleView;
        private int imgLeftResId;
        private String textLeft;
        private int imgRightResId;
        private String textRight;
        private int colorText;
        private int colorBg;
        private String title;
        private OnClickListener leftClickListener;
        private OnClickListener rightClickListener;

        public Builder(TitleCommonTransparentView titleView) {
            this.titleView = titleView;
            // Images and colours start at NULL_RES and texts at "", so draw uses the default
            // colours and leaves unset slots hidden.
            this.imgLeftResId = NULL_RES;
            this.imgRightResId = NULL_RES;
            this.colorText = NULL_RES;
            this.colorBg = NULL_RES;
            this.title = "";
            this.textLeft = "";
            this.textRight = "";
        }

        public Builder setTitle(String title) {
            this.title = title;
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

        public Builder setLeftClickListener(OnClickListener listener) {
            this.leftClickListener = listener;
            return this;
        }

        public Builder setRightClickListener(OnClickListener listener) {
            this.rightClickListener = listener;
            return this;
        }

        public void draw() {
            // Resetting first hides slots left visible by an earlier draw or setter.
            titleView.init();
            if (!TextUtils.isEmpty(title)) {
                titleView.setTitle(title);
            }
            // Colours are always applied; with the defaults the background uses colorTransparent
            // and the texts use colorWhite.
            titleView.setTitleBgColor(colorBg);
            titleView.setTitleColor(colorText);
            // The image wins over text: with imgLeftResId set and textLeft "Back", only the image
            // shows and the listener goes to it.
            if (imgLeftResId != NULL_RES) {
                titleView.setLeftImg(imgLeftResId, leftClickListener);
            } else if (!TextUtils.isEmpty(textLeft)) {
                titleView.setLeftText(textLeft, leftClickListener);
            }

            // The right side follows the same rule; with neither an image nor text set, it stays
            // hidden.
            if (imgRightResId != NULL_RES) {
                titleView.setRightImg(imgRightResId, rightClickListener);
            } else if (!TextUtils.isEmpty(textRight)) {
                titleView.setRightText(textRight, rightClickListener);
            }
        }
    }
}
