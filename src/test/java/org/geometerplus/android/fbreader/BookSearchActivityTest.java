/*
 * Opens a book, runs searches from the reader menu, and checks what each search leaves on the
 * page. A hit reopens the reader with a search panel holding the key and a single background
 * highlight over the match. Closing the panel removes the highlight. A word that is not in the
 * book only shows a "not found" toast.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookSearchActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Types the key into the search activity started from the menu, presses search, and requires
     * that activity to finish, handing control back to the reader.
     */
    private static void search(Activity reader, String key) throws Exception {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_search).performClick();
        Activity search = Host.next(reader);
        ((TextView) search.findViewById(R.id.search_key)).setText(key);
        search.findViewById(R.id.search_button).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchMarksTheFoundTextOrSaysNothingWasFound() throws Exception {
        Activity reader = Host.openBook("13940000021", "b1");
        search(reader, "种子");
        assertTrue(reader.findViewById(R.id.search_panel).isShown());
        assertEquals("种子", ((TextView) reader.findViewById(R.id.search_panel).findViewById(R.id.search_key)).getText().toString());
        Spanned page = (Spanned) Host.page(reader.getWindow().getDecorView()).getText();
        // Exactly one BackgroundColorSpan is expected, and it must cover exactly the characters of
        // the key.
        BackgroundColorSpan[] marks = page.getSpans(0, page.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("种子", page.subSequence(page.getSpanStart(marks[0]), page.getSpanEnd(marks[0])).toString());

        reader.findViewById(R.id.search_close).performClick();
        // Checks characters 0 to 99 of the page text for highlight spans after the panel is
        // closed.
        assertEquals(0, ((Spanned) Host.page(reader.getWindow().getDecorView()).getText()).getSpans(0, 99, BackgroundColorSpan.class).length);
        search(reader, "月亮");
        assertEquals("未找到相关内容", ShadowToast.getTextOfLatestToast());
    }
}
