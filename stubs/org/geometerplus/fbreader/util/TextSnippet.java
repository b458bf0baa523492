// Stand-in for the e-book engine's TextSnippet: a piece of the text between two positions.
package org.geometerplus.fbreader.util;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public final class TextSnippet {
    private final ZLTextPosition myStart;
    private final ZLTextPosition myEnd;
    private final String myText;

    public TextSnippet(ZLTextPosition start, ZLTextPosition end, String text) {
        myStart = start;
        myEnd = end;
        myText = text;
    }

    public ZLTextPosition getStart() {
        return myStart;
    }

    public ZLTextPosition getEnd() {
        return myEnd;
    }

    public String getText() {
        return myText;
    }
}
