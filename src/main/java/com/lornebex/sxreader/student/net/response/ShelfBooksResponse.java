/*
 * Reply with a user's shelf data: data wraps a DOMAIN holding the shelf list, digest, mark and
 * note lists, BookReadProgress and DBPdfBookProgress lists, and a DBLocalUsn in maxUsnInfoEvent.
 * It is like ResponseBookShelfUpdate's DOMAIN, but the shelf list is named myBookList, PDF
 * progress is added, and a DBLocalUsn takes the UsnResponse's place. No field is initialized, so
 * each may be null.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.DBLocalUsn;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;
import com.lornebex.sxreader.student.data.db.fbreader.DBPdfBookProgress;

import java.util.List;

import org.geometerplus.android.fbreader.db.BookReadProgress;

public class ShelfBooksResponse extends BaseResponse {
    public DATA data;

    public static class DATA {
        public DOMAIN domain;
    }

    public static class DOMAIN {
        public List<BookShelfBean> myBookList;
        public List<DBDigestData> bookDigestList;
        public List<DBMarkData> bookMarkList;
        public List<DBNoteData> bookNoteList;
        public List<BookReadProgress> bookReadProgressList;
        public List<DBPdfBookProgress> pdfReadProgressList;
        public DBLocalUsn maxUsnInfoEvent;
    }
}
