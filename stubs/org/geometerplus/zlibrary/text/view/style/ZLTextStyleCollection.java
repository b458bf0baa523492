// Stand-in for the e-book engine's ZLTextStyleCollection: here only the base style.
package org.geometerplus.zlibrary.text.view.style;

public final class ZLTextStyleCollection {
    private final ZLTextBaseStyle myBaseStyle = new ZLTextBaseStyle();

    public ZLTextBaseStyle getBaseStyle() {
        return myBaseStyle;
    }
}
