// Stand-in for the e-book engine's ZLTextPosition. Here the element index is the char offset in the paragraph.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition {
    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();
}
