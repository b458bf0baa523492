/*
 * Input filter that removes characters outside an allowed set from inserted text. filter walks the
 * inserted range by code point, so a surrogate pair is kept or dropped as a whole, and asks keep
 * about each one. Subclasses change the rule by overriding keep.
 */
package cn.prirarel.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只保留汉字、英文数字、常用标点和空白，表情及其他符号被去掉
 */
public class ChineseFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        int i = start;
        while (i < end) {
            int cp = Character.codePointAt(source, i);
            int count = Character.charCount(cp);
            if (keep(cp)) {
                sb.append(source, i, i + count);
            } else {
                changed = true;
            }
            i += count;
        }
        // Returning null tells the framework to accept the source unchanged and keeps its spans. A
        // new string is returned only when something was dropped: "a", U+1F600, "b" becomes "ab".
        return changed ? sb.toString() : null;
    }

    protected boolean keep(int cp) {
        // Covers printable ASCII from 0x20 to 0x7E and any whitespace, such as a newline.
        if ((cp >= 0x20 && cp <= 0x7E) || Character.isWhitespace(cp)) {
            return true;
        }
        if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
            return true;
        }
        // 中文标点、全角字符
        if ((cp >= 0x3000 && cp <= 0x303F) || (cp >= 0xFF00 && cp <= 0xFFEF)) {
            return true;
        }
        // Anything not matched above is kept only if it is punctuation; symbols, emoji and letters
        // of other scripts return false.
        switch (Character.getType(cp)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }
}
