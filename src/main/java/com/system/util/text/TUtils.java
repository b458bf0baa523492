/*
 * Converts plain text to escaped HTML and back.
 */
package com.system.util.text;

public class TUtils {

    /**
     * 纯文本转 html：转义特殊字符，换行转 &lt;br/&gt;
     */
    public static String formatTextToHtml(String text) {
        if (text == null) {
            return null;
        }
        // & is escaped first so that the ampersands added by the later replacements are not
        // escaped again.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace(" ", "&nbsp;")
                .replace("\n", "<br/>");
    }

    /**
     * html 转回纯文本，与 formatTextToHtml 相反
     */
    public static String formatHtmlToText(String html) {
        if (html == null) {
            return null;
        }
        // &amp; is unescaped last, so "&amp;lt;" becomes "&lt;" rather than "<". Remaining tags
        // are stripped after br and closing p tags have become newlines.
        return html.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</p>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
    }
}
