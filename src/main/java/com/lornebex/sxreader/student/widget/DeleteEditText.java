/*
 * An AppCompatEditText that shows a clear icon as its right compound drawable only while it has
 * focus and text; tapping that area empties the text.
 */
package com.lornebex.sxreader.student.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示删除图标，点击清空
 */
public class DeleteEditText extends AppCompatEditText {
    private Drawable mDeleteDrawable;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable; one set in XML is used, otherwise a system icon.
        mDeleteDrawable = getCompoundDrawables()[2];
        if (mDeleteDrawable == null) {
            mDeleteDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Bounds are needed because setCompoundDrawables uses the drawable's bounds rather than
        // its intrinsic size.
        mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
        setDeleteVisible(false);
        // A focus listener set by a caller replaces this one and so stops the icon from updating
        // on focus.
        setOnFocusChangeListener((v, hasFocus) -> setDeleteVisible(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDeleteVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setDeleteVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    /**
     * 只允许输入digits中的字符，最多maxLength个
     */
    public void setInputNumberAndChar(String digits, int maxLength) {
        // Keeps only the characters listed in digits: pasting "a1b2" with digits "0123456789"
        // inserts "12".
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (digits.indexOf(source.charAt(i)) >= 0) sb.append(source.charAt(i));
            }
            // Returning null accepts the input unchanged; the length filter then applies to what
            // remains.
            return sb.length() == end - start ? null : sb;
        }, new InputFilter.LengthFilter(maxLength)});
    }
}
