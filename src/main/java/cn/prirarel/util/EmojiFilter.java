/*
 * Reuses ChineseFilter's code-point walk but keeps every code point outside the emoji-related
 * ranges and joiners, so letters of any script pass.
 */
package cn.prirarel.util;

/**
 * 去掉输入中的表情符号
 */
public class EmojiFilter extends ChineseFilter {

    @Override
    protected boolean keep(int cp) {
        return !((cp >= 0x1F000 && cp <= 0x1FFFF)
                || (cp >= 0xE0020 && cp <= 0xE007F)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F);
    }
}
