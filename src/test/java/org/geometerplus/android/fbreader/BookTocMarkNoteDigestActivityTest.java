/*
 * Robolectric tests of the reader's catalogue and of its notes, digests and marks lists. Each
 * screen is opened from the reader menu, either directly or through the options dialog. The
 * catalogue shows nine chapters a page, with a "page/total" counter and next and previous buttons.
 * Notes, digests and marks made from text selections show up as numbered rows that can be edited
 * or deleted. Deleting leaves an empty-list message.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookTocMarkNoteDigestActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Opens the menu, taps the given item, picks up the activity it started, and waits 500 ms for
     * its list to load.
     */
    private static Activity open(Activity reader, int menuItem) throws Exception {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(menuItem).performClick();
        Activity toc = Host.next(reader);
        Host.waitFor(500);
        return toc;
    }

    @Test
    public void catalogueListsTheChaptersOfTheBook() throws Exception {
        Activity reader = Host.openBook("13940000011", "b2");
        Activity toc = open(reader, R.id.menu_catalog);
        assertTrue(Host.texts(toc).contains("出发"));
        assertTrue(Host.texts(toc).contains("约定"));
        // A two-chapter book fits on one page, so the counter reads "1/1".
        assertEquals("1/1", ((TextView) toc.findViewById(R.id.turnpage_count)).getText().toString());
        ListView list = toc.findViewById(R.id.list_control);
        // Clicking the second row jumps to that chapter and closes the catalogue.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        assertTrue(toc.isFinishing());
    }

    @Test
    public void longCataloguesArePagedByNine() throws Exception {
        // Twelve one-paragraph chapters, "第1课" to "第12课", are enough to need a second page.
        String[][] chapters = new String[12][];
        for (int c = 0; c < 12; c++) chapters[c] = new String[] {"第" + (c + 1) + "课", "课文" + (c + 1)};
        Host.writeBook("lessons", chapters);
        Activity toc = open(Host.openBook("13940000013", "lessons"), R.id.menu_catalog);
        TextView count = toc.findViewById(R.id.turnpage_count);
        assertEquals("1/2", count.getText().toString());
        ListView list = toc.findViewById(R.id.list_control);
        // The adapter holds one row more than the chapters shown, so a full page has count 10 for
        // 9 chapters.
        assertEquals(9, list.getAdapter().getCount() - 1);
        // Previous on the first page is a no-op, so the counter stays at "1/2".
        toc.findViewById(R.id.turnpage_prev).performClick();
        assertEquals("1/2", count.getText().toString());
        toc.findViewById(R.id.turnpage_next).performClick();
        Host.waitFor(300);
        assertEquals("2/2", count.getText().toString());
        // The second page holds the remaining 12 − 9 = 3 chapters.
        assertEquals(3, list.getAdapter().getCount() - 1);
        List<String> texts = Host.texts(toc);
        // The first text after "书签" on the second page is the tenth chapter's title.
        assertEquals("第10课", texts.get(texts.indexOf("书签") + 1));
        assertTrue(!toc.findViewById(R.id.turnpage_next).isEnabled());
    }

    /**
     * Opens the options dialog from the menu, taps the chosen option in it, and returns the list
     * activity that option starts.
     */
    private static Activity tab(Activity reader, int option) throws Exception {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Activity toc = Host.next(reader);
        Host.waitFor(500);
        return toc;
    }

    /**
     * Clicks every touchable TextView whose text equals the given text, not only the first one
     * found.
     */
    private static void click(Activity screen, String text) {
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
        }
    }

    @Test
    public void notesDigestsAndMarksFromASelectionAreListedAndDeleted() throws Exception {
        Activity reader = Host.openBook("13940000012", "b2");
        // Selection item 1 opens the note editor, prefilled with the selected text.
        assertTrue(Host.select(reader, "阿明和小雨", 1));
        Activity edit = Host.next(reader);
        assertTrue(Host.texts(edit).contains("阿明和小雨"));
        ((TextView) edit.getWindow().getDecorView().findFocus()).setText("两个好朋友");
        click(edit, "保存");
        assertTrue(edit.isFinishing());
        // A second note is saved without typing any text.
        assertTrue(Host.select(reader, "爬上山坡", 1));
        click(Host.next(reader), "保存");
        // Item 2 makes a digest and item 3 makes a mark, and neither opens an editor.
        assertTrue(Host.select(reader, "看星星", 2));
        assertTrue(Host.select(reader, "手电筒", 3));

        Activity notes = tab(reader, R.id.option_note);
        assertTrue(Host.texts(notes).contains("[1] 两个好朋友"));
        // One row beyond the adapter's extra row means a single note is listed.
        assertEquals(1, ((ListView) notes.findViewById(R.id.list_control)).getAdapter().getCount() - 1);
        notes.findViewById(R.id.note_edit).performClick();
        // The editor is started from the reader, so the new activity is taken from the reader and
        // not from the notes list.
        edit = Host.next(reader);
        ((TextView) edit.getWindow().getDecorView().findFocus()).setText("约好一起看星星");
        click(edit, "保存");
        Host.waitFor(500);
        assertTrue(Host.texts(notes).contains("[1] 约好一起看星星"));
        notes.findViewById(R.id.note_del).performClick();
        Host.waitFor(500);
        assertTrue(Host.texts(notes).contains("暂无笔记"));

        // The digest and mark tabs switch inside the same list activity, and each gets a short
        // wait to reload.
        notes.findViewById(R.id.menu_digest).performClick();
        Host.waitFor(300);
        assertTrue(Host.texts(notes).contains("[1] 看星星"));
        notes.findViewById(R.id.digest_del).performClick();
        Host.waitFor(500);
        assertTrue(Host.texts(notes).contains("暂无书摘"));
        notes.findViewById(R.id.menu_mark).performClick();
        Host.waitFor(300);
        assertTrue(Host.texts(notes).contains("[1] 手电筒"));
    }
}
