// Stand-in for the e-book engine's ZLTextWordCursor: a position in the text.
package org.geometerplus.zlibrary.text.view;

public final class ZLTextWordCursor extends ZLTextFixedPosition {
    public ZLTextWordCursor(ZLTextPosition position) {
        super(position);
    }

    public ZLTextWordCursor(int paragraphIndex, int elementIndex, int charIndex) {
        super(paragraphIndex, elementIndex, charIndex);
    }
}
