/*
 * Robolectric tests of the whole shelf-to-reader round trip, using helpers from
 * BookShelfFragmentTest to sign in, shelve a book on the test server, open it and leave it. After
 * the reader closes, the tests read the server's lists and the LitePal tables to see what was
 * uploaded and what came down. The order of calls matters. The book is shelved before the shelf
 * tab is read, downloaded by a first click, and only then opened. Leaving the reader is what
 * triggers the checks on digests, marks, progress, notes and reading time.
 */
package com.lornebex.sxreader.student.util.openbook;

import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.call;
import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.home;
import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.leave;
import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.open;
import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.pull;
import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.shelfTab;
import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.shelve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.db.DBReadingTimes;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenBookUtilTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Sends a GET through the shared call helper and returns data.list from the JSON reply. The
     * code assumes the reply has both data and list.
     */
    private static JsonArray list(String path) throws Exception {
        return new Gson().fromJson(call("GET", path, null), JsonObject.class).getAsJsonObject("data").getAsJsonArray("list");
    }

    /** Selects page text in the reader and picks an entry of its selection menu (2 标注, 3 书签). */
    private static void select(Activity reader, int start, int end, int item) {
        // Keeps the last text-selectable TextView among the window's touchables. If there is none,
        // page stays null and the cast below throws.
        TextView page = null;
        for (View v : reader.getWindow().getDecorView().getRootView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).isTextSelectable()) page = (TextView) v;
        }
        // Sets the selection straight on the page text, which must be a Spannable, by character
        // offsets.
        Selection.setSelection((Spannable) page.getText(), start, end);
        // Starts a floating action mode with the page's own custom callback so the reader builds
        // its menu, then clicks the item with the given id through that same callback.
        ActionMode mode = page.startActionMode(page.getCustomSelectionActionModeCallback(), ActionMode.TYPE_FLOATING);
        page.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(item));
    }

    private static ActivityController<FBReader> download(ActivityController<HomeActivity> home, RecyclerView list) {
        // The first click on shelf item 0 starts the download. The 1500 ms wait lets it finish
        // before open() opens position 0 as an FBReader controller.
        list.getChildAt(0).performClick();
        Host.waitFor(1500);
        return open(home, list, 0);
    }

    @Test
    public void digestMarkProgressAndReadingTimeGoUpOnLeavingTheReader() throws Exception {
        ActivityController<HomeActivity> home = home("13930000011");
        shelve("b1", "1");
        RecyclerView list = shelfTab(home.get());
        ActivityController<FBReader> reader = download(home, list);
        // Stays in the reader for over a second before any selection is made.
        Host.waitFor(1100);
        // Offsets 3 to 8 with item 2 give a five-character digest, which the server later returns
        // as "小树苗在春".
        select(reader.get(), 3, 8, 2);
        // Offsets 3 to 6 with item 3 add a bookmark, so the server should list exactly one mark.
        select(reader.get(), 3, 6, 3);
        reader.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        leave(reader, home);

        assertEquals("小树苗在春", list("bookDigests").get(0).getAsJsonObject().get("bookdigestText").getAsString());
        assertEquals(1, list("bookMarks").size());
        assertEquals("b1", list("bookReadProgress").get(0).getAsJsonObject().get("bookId").getAsString());
        // Exactly one local digest row is marked isSync = 1 once leaving has uploaded it.
        assertEquals(1, LitePal.where("isSync = 1").find(DBDigestData.class).size());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.read_progress_bar).getVisibility());
        long times = new Gson().fromJson(call("GET", "weekReadingTime", null), JsonObject.class).getAsJsonObject("data").get("times").getAsLong();
        // The server's weekly time is only required to be at least 1, since the exact count
        // depends on how long the test ran.
        assertTrue(times >= 1);
        pull(home.get());
        // After pulling, the local DBReadingTimes row for the signed-in user must hold the same
        // count the server reported.
        assertEquals(times, LitePal.where("userid = ?", UserStore.getCurrentUser().userId).findFirst(DBReadingTimes.class).getTimes());
    }

    @Test
    public void noteOnTheServerComesDownIntoTheReaderAndIsNotSentBack() throws Exception {
        ActivityController<HomeActivity> home = home("13930000012");
        shelve("b1", "1");
        // Puts a note on b1 straight onto the server before the reader opens, so it has to come
        // down during the download. It covers paragraph 1 up to word 9 of the original text.
        call("POST", "bookNotes", "[{\"uid\":\"n12\",\"bookId\":\"b1\",\"userId\":\"" + UserStore.getCurrentUser().userId
                + "\",\"datatype\":0,\"booknoteText\":\"好句子\",\"originalText\":\"小树苗在春雨里醒来\",\"paragraph\":1,\"endParagraph\":1,"
                + "\"endWord\":9,\"visible\":1,\"styleId\":1}]");
        RecyclerView list = shelfTab(home.get());
        ActivityController<FBReader> reader = download(home, list);
        ((FBReaderApp) ZLApplication.Instance()).runAction("toc", "booknotes");
        // Running the "toc" action with "booknotes" starts the notes list activity, which
        // Host.next returns.
        Activity notes = Host.next(reader.get());
        Host.waitFor(1000);
        assertTrue(Host.texts(notes).toString().contains("好句子"));

        notes.finish();
        leave(reader, home);
        // The note's usn still being 1 after leaving is what the test takes as proof that it was
        // not sent back up.
        assertEquals(1, list("bookNotes").get(0).getAsJsonObject().get("usn").getAsInt());
    }
}
