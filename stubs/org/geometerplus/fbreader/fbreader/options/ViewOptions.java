// Stand-in for the e-book engine's ViewOptions.
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

/**
 * Holds only the style collection; the engine's ViewOptions also holds layout options such as
 * margins.
 */
public final class ViewOptions {
    private final ZLTextStyleCollection myTextStyleCollection = new ZLTextStyleCollection();

    public ZLTextStyleCollection getTextStyleCollection() {
        return myTextStyleCollection;
    }
}
