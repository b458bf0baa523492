package cn.prirarel.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 去掉输入中的表情符号
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        int i = start;
        while (i < end) {
            int cp = Character.codePointAt(source, i);
            int count = Character.charCount(cp);
            if (isEmoji(cp)) {
                changed = true;
            } else {
                sb.append(source, i, i + count);
            }
            i += count;
        }
        return changed ? sb.toString() : null;
    }

    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F;
    }
}
