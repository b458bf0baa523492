/*
 * Reply with bookshelf changes: data wraps a DOMAIN that holds lists of shelf entries, digests,
 * notes, marks and reading progress, plus a UsnResponse. No field has an initial value, so data,
 * domain and every list inside may be null and need checks before use.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;

import java.util.List;

import org.geometerplus.android.fbreader.db.BookReadProgress;

public class ResponseBookShelfUpdate  extends BaseResponse {

    public DATA data;

    public static class DATA{
        public DOMAIN domain;
    }

    public static class DOMAIN{
        public List<BookShelfBean> bookShelfList;
        public List<DBDigestData> bookDigestList;
        public List<DBNoteData> bookNoteList;
        public List<DBMarkData> bookMarkList;
        public List<BookReadProgress> bookReadProgressList;
        public UsnResponse userUsn;
    }
}
