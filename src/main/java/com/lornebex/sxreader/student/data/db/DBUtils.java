/*
 * Writes server-supplied records into the local LitePal database and pushes newer local
 * annotations into the FBReader engine. Each save method ignores a null or empty list. For every
 * other item it sets isSync to 1 and upserts it with saveOrUpdate against a natural key, so a
 * matching row is updated and otherwise a new row is inserted. syncDataToFBReader first asks
 * FBReader for the USNs it already holds. It then hands local notes, bookmarks and digests with a
 * higher usn to the SyncBook, along with UserStore's maximum USNs. OpenBookUtil.FBReaderCanWork
 * stays false until FBReader reports completion.
 */
package com.lornebex.sxreader.student.data.db;

import android.util.Log;

import com.system.JUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.data.db.fbreader.DBMarkData;
import com.lornebex.sxreader.student.data.db.fbreader.DBNoteData;
import com.lornebex.sxreader.student.data.db.fbreader.DBPdfBookProgress;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.db.BookReadProgress;
import org.geometerplus.fbreader.book.BookSyncData;
import org.geometerplus.fbreader.book.SyncBook;
import org.litepal.LitePal;

public class DBUtils {
    /**
     * Upserts the per-user USN record. userId is written into the bean before saving because the
     * match condition reads it back from the bean, so rows are matched by user. A null bean is
     * ignored.
     */
    public static void saveMaxUsn(DBLocalUsn bean,String userId){
        if (bean==null){
            return;
        }
        bean.setUserId(userId);
        bean.saveOrUpdate("userId = ?",bean.getUserId());
    }


    /**
     * Matched on creator plus basic book id. If the list holds two books with the same pair, the
     * later one overwrites the row the earlier one wrote in the same pass.
     */
    public static void saveBooks(List<BookShelfBean> serverBooks){
        if (serverBooks!=null&&serverBooks.size()>0){
            for (BookShelfBean data : serverBooks) {
                Log.e("test", data.toString());
                // The flag is set on the object before saving, so it is written whether the call
                // updates a row or inserts one.
                data.setIsSync(1);
                data.saveOrUpdate("createUserId = ? and basicBookId = ?",data.getCreateUserId(),data.getBasicBookId());
            }
        }
    }


    /**
     * Keyed on userId plus bookid. Entries for the same user and book replace the stored progress
     * rather than adding rows.
     */
    public static void savePdfProgress(List<DBPdfBookProgress> serverPdfProgresss){
        if (serverPdfProgresss!=null&&serverPdfProgresss.size()>0){
            for (DBPdfBookProgress data : serverPdfProgresss) {
                data.setIsSync(1);
                data.saveOrUpdate("userId = ? and bookid = ?",data.getUserId(),data.getBookId());
            }
        }
    }


    public static void saveProgress(List<BookReadProgress> serverProgresss){
        if (serverProgresss!=null&&serverProgresss.size()>0){
            for (BookReadProgress data : serverProgresss) {
                data.setIsSync(1);
                // The user book id is compared with both bookid and bookinfoid, so an existing row
                // matches if either column holds it. For example, id 12 updates a row whose bookid
                // is 12 even when its bookinfoid differs.
                data.saveOrUpdate("userId = ? and (bookid = ? or bookinfoid = ?)",data.getUserId(),data.getUserBookId(),data.getUserBookId());
            }
        }
    }

    /**
     * Notes, and likewise marks and digests below, are keyed on uid alone without userId, so a uid
     * seen again replaces the earlier row whichever user it belongs to.
     */
    public static void saveNotes(List<DBNoteData> serverNotes){
        if (serverNotes!=null&&serverNotes.size()>0){
            for (DBNoteData data : serverNotes) {
                data.setIsSync(1);
                data.saveOrUpdate("uid = ? ",data.getUid());
            }
        }
    }


    public static void saveMarks(List<DBMarkData> serverMarks){
        if (serverMarks!=null&&serverMarks.size()>0){
            for (DBMarkData data : serverMarks) {
                data.setIsSync(1);
                data.saveOrUpdate("uid = ? ",data.getUid());
            }
        }
    }


    public static void saveDigests(List<DBDigestData> serverDigests){
        if (serverDigests!=null&&serverDigests.size()>0){
            for (DBDigestData data : serverDigests) {
                data.setIsSync(1);
                data.saveOrUpdate("uid = ? ",data.getUid());
            }
        }
    }

    /**
     * The work runs inside the callback given to requestBookSyncUSN, which receives the USNs
     * FBReader already holds. Those USNs are the lower bounds for the three queries below.
     */
    public static void syncDataToFBReader(String userId){
        Log.e("test","我需要把数据同步到FBReader");
        SyncBook syncBook = UserStore.getBooksFromServer(userId);
        Log.e("test", "syncbook1:" + syncBook.toString());
        FBReader.requestBookSyncUSN(JUtils.getApplication(), syncBook, (syncBookUSN) -> {
            Log.e("test", "syncbook2:" + syncBookUSN.toString());
            // Marks the reader as busy from here until the completion listener at the end resets
            // the flag.
            OpenBookUtil.FBReaderCanWork = false;
            List<BookSyncData> notes = new ArrayList<>();
            // Only rows with usn strictly above the reader's note USN are sent, oldest first. For
            // example, with the reader at 40 and local usns 38, 41 and 45, the rows for 41 and
            // then 45 are added.
            List<DBNoteData> dbNoteData = LitePal.where("userId = ? and usn > ?", userId, syncBookUSN.getBooknoteUSN() + "").order("usn asc").find(DBNoteData.class);
            for (DBNoteData data : dbNoteData) {
                // datatype is used as an index into DataTypes.values(), so it must lie within that
                // enum's size or the array access throws. The seventh argument is fixed at 1 for
                // every record.
                notes.add(new BookSyncData(data.userId,
                        data.bookId,
                        data.usn,
                        BookSyncData.DataTypes.values()[data.datatype],
                        data.uid,
                        data.versionUid,
                        1,
                        data.visible,
                        data.styleId,
                        data.booknoteType,
                        data.booknoteText,
                        data.creationTime,
                        data.modificationTime,
                        data.accessTime,
                        data.modelId,
                        data.paragraph,
                        data.word,
                        data.char1,
                        data.endParagraph,
                        data.endWord,
                        data.endChar,
                        data.originalText,
                        data.voiceLocalUrl,
                        data.voiceEinkUrl));
            }
            syncBook.addBooknotes(notes);
            Log.e("test", "我将" + dbNoteData.size() + "笔记：加入到FBReader了");

            List<BookSyncData> marks = new ArrayList<>();
            List<DBMarkData> dbMarkData = LitePal.where("usn > ? and userId = ?", syncBookUSN.getBookmarkUSN() + "", userId).order("usn asc").find(DBMarkData.class);
            for (DBMarkData data : dbMarkData) {
                // Same field mapping as the notes, except that the text slot takes bookmarkText.
                marks.add(new BookSyncData(data.userId,
                        data.bookId,
                        data.usn,
                        BookSyncData.DataTypes.values()[data.datatype],
                        data.uid,
                        data.versionUid,
                        1,
                        data.visible,
                        data.styleId,
                        data.booknoteType,
                        data.bookmarkText,
                        data.creationTime,
                        data.modificationTime,
                        data.accessTime,
                        data.modelId,
                        data.paragraph,
                        data.word,
                        data.char1,
                        data.endParagraph,
                        data.endWord,
                        data.endChar,
                        data.originalText,
                        data.voiceLocalUrl,
                        data.voiceEinkUrl));
            }
            syncBook.addBookmarks(marks);
            Log.e("test", "我将" + dbMarkData.size() + "书签：加入到FBReader了");

            List<BookSyncData> digests = new ArrayList<>();
            List<DBDigestData> dbDigestData = LitePal.where("usn > ? and userId = ?", syncBookUSN.getBookdigestUSN() + "", userId).order("usn asc").find(DBDigestData.class);
            for (DBDigestData data : dbDigestData) {
                // Same mapping again, with bookdigestText in the text slot.
                digests.add(new BookSyncData(data.userId,
                        data.bookId,
                        data.usn,
                        BookSyncData.DataTypes.values()[data.datatype],
                        data.uid,
                        data.versionUid,
                        1,
                        data.visible,
                        data.styleId,
                        data.booknoteType,
                        data.bookdigestText,
                        data.creationTime,
                        data.modificationTime,
                        data.accessTime,
                        data.modelId,
                        data.paragraph,
                        data.word,
                        data.char1,
                        data.endParagraph,
                        data.endWord,
                        data.endChar,
                        data.originalText,
                        data.voiceLocalUrl,
                        data.voiceEinkUrl));
            }
            syncBook.addBookdigests(digests);
            Log.e("test", "我将" + digests.size() + "标注：加入到FBReader了");

            // After collecting, the USNs handed back are replaced by UserStore's local maxima
            // rather than by the highest usn just sent. The values passed to FBReader are
            // therefore whatever getMaxUsn holds at this moment.
            syncBookUSN.setBookdigestUSN(UserStore.getMaxUsn().getBookDigestUsn());
            syncBookUSN.setBookmarkUSN(UserStore.getMaxUsn().getBookMarkUsn());
            syncBookUSN.setBooknoteUSN(UserStore.getMaxUsn().getBookNoteUsn());
            syncBook.setSyncBookUSN(syncBookUSN);
            Log.e("usn", "笔记当前usn:" + syncBookUSN.getBooknoteUSN());
            Log.e("usn", "标注当前usn:" + syncBookUSN.getBookdigestUSN());
            Log.e("usn", "书签当前usn:" + syncBookUSN.getBookmarkUSN());
            // Completion listener: this is the only place where FBReaderCanWork becomes true again
            // after the callback cleared it.
            FBReader.setBookSyncListener(JUtils.getApplication(), syncBook, () -> {
                OpenBookUtil.FBReaderCanWork = true;
                Log.e("test","数据已同步至FBReader");
            });
        });
    }



}
