/*
 * Caps an editable text at a maximum length, trimming overflowing input and toasting the given
 * tips whenever input is cut.
 */
package cn.prirarel.util;

import android.text.InputFilter;
import android.text.Spanned;

import cn.prirarel.widget.UICToast;

public class MaxTextLengthFilter implements InputFilter {
    private int mMaxLength;
    private String mTips;

    public MaxTextLengthFilter(int max, String tips) {
        mMaxLength = max;
        mTips = tips;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // This is the room left once the replaced span is freed; e.g. max 10, dest of 8 chars and
        // inserting 5 gives keep 2, so only 2 chars pass.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        int inputCharCount = end - start;
        if (keep < inputCharCount) {
            UICToast.instance().showNormalToast(mTips);
        }
        if (keep <= 0) {
            return "";
        } else if (keep >= inputCharCount) {
            return null;
        } else {
            return source.subSequence(start, start + keep);
        }

    }
}
