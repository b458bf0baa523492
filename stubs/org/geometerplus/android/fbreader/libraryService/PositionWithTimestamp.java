// Stand-in for the e-book engine's PositionWithTimestamp: a stored reading position.
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;

public final class PositionWithTimestamp {
    public final int ParagraphIndex;
    public final int ElementIndex;
    public final int CharIndex;
    public final Long Timestamp;

    public PositionWithTimestamp(ZLTextFixedPosition.WithTimestamp pos) {
        ParagraphIndex = pos.ParagraphIndex;
        ElementIndex = pos.ElementIndex;
        CharIndex = pos.CharIndex;
        Timestamp = pos.Timestamp;
    }
}
