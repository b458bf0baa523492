package org.geometerplus.android.fbreader.db;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row linking a book opened from an activity to the user it is set for.
 */
public class BookReadTask extends LitePalSupport {
    public String userId;
    public String bookInfoId;
}
