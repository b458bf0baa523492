// Stand-in for the e-book engine's ZLViewWidget: the on-screen widget that draws the text view.
package org.geometerplus.zlibrary.core.view;

public interface ZLViewWidget {
    void reset();

    void repaint();
}
