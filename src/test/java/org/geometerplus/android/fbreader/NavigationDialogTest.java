/*
 * Tests the page navigation dialog on books written by the test itself. The prev and next buttons
 * and the slider move the reader to a page, and the dialog shows the page number, percentage and
 * chapter title. The chosen page must come back when the book is opened again. Each jump, but not
 * the opening of the dialog, must add exactly one page-jump line to the behaviour log, which is
 * counted by reading the log files directly.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;
import com.zallenex.record.BehaviorRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        // Runs before every test; the second test expects the log count to start at zero.
        Host.freshLog();
    }

    // The page jump records in the behaviour log.
    private static long jumps() throws Exception {
        long jumps = 0;
        // listFiles gives null when the folder is missing or unreadable; that case is treated as
        // no files, so the count is 0.
        File[] all = new File(BehaviorRecord.getInstance().getROOT()).listFiles();
        for (File f : all == null ? new File[0] : all) {
            // Only files named BEH-… are read, and only lines carrying both tab read_detail and
            // type 2 are counted, so one jump must be written as one line.
            if (f.getName().startsWith("BEH-")) jumps += Files.readAllLines(f.toPath()).stream()
                    .filter(l -> l.contains("\"tab\":\"read_detail\"") && l.contains("\"type\":\"2\"")).count();
        }
        return jumps;
    }

    // Two chapters of ten 100-character paragraphs: four pages of the reader.
    private static String[] chapter(String title, int first) {
        // Slot 0 holds the title and slots 1 to 10 the paragraphs, numbered on from first. For
        // example, chapter("第二章", 11) holds paragraphs 11 to 20.
        String[] chapter = new String[11];
        chapter[0] = title;
        // The prefix plus ten copies of the ten-character sentence runs past 100 characters; for
        // example, 第1段 gives 103. substring(0, 100) cuts every paragraph to exactly 100 and keeps
        // the numbered prefix at its start.
        for (int p = 1; p <= 10; p++) chapter[p] = ("第" + (first + p - 1) + "段" + "小树苗在春雨里醒来。".repeat(10)).substring(0, 100);
        return chapter;
    }

    /**
     * Reads the position label, which is page/total followed by the percentage to one decimal, as
     * in 3/9 (33.3%).
     */
    private static String section(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.navigation_section)).getText().toString();
    }

    @Test
    public void buttonsAndSliderTurnTheReaderToTheChosenPageWhichIsKeptForTheNextOpening() throws Exception {
        Host.writeBook("long", chapter("第一章", 1), chapter("第二章", 11));
        Activity reader = Host.openBook("13940000081", "long");
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_page).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1/4 (25.0%)", section(dialog));
        // Prev on the first page must leave the reader on page 1.
        dialog.findViewById(R.id.navigation_prev).performClick();
        assertEquals("1/4 (25.0%)", section(dialog));

        dialog.findViewById(R.id.navigation_next).performClick();
        assertEquals("2/4 (50.0%)", section(dialog));
        // The title follows the current page: page 2 of 4 still lies in the first chapter.
        assertEquals("第一章", ((TextView) dialog.findViewById(R.id.navigation_title)).getText().toString());
        assertTrue(Host.page(reader.getWindow().getDecorView()).getText().toString().startsWith("第6段"));

        ((SeekBar) dialog.findViewById(R.id.navigation_slider)).setProgress(100);
        // Slider progress 100 goes to the last page, 4/4, which the test expects to start with
        // paragraph 17 in chapter two.
        assertEquals("4/4 (100.0%)", section(dialog));
        assertEquals("第二章", ((TextView) dialog.findViewById(R.id.navigation_title)).getText().toString());
        assertTrue(Host.page(reader.getWindow().getDecorView()).getText().toString().startsWith("第17段"));

        // After the reader is finished, the book is opened again through OpenBookUtil, and the
        // reader must come back on the page the slider chose.
        reader.finish();
        BookShelfBean book = new BookShelfBean();
        book.setBasicBookId("long");
        OpenBookUtil.init().openBook(book, PathConfig.DOWNLOAD_PATH + "long.epub");
        // openBook starts the reader with an intent that Robolectric records; Host.start turns
        // that intent into the running reader.
        reader = Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Host.page(reader.getWindow().getDecorView()).getText().toString().startsWith("第17段"));
    }

    @Test
    public void openingTheDialogKeepsThePageAndEachButtonOrDragJumpsOnce() throws Exception {
        // Arrays.copyOf(…, 6) keeps the title and paragraphs 41 to 45, so the fifth chapter is
        // half as long. With two pages per full chapter, the test expects 2+2+2+2+1 = 9 pages.
        Host.writeBook("nine", chapter("第一章", 1), chapter("第二章", 11), chapter("第三章", 21), chapter("第四章", 31),
                Arrays.copyOf(chapter("第五章", 41), 6));
        Activity reader = Host.openBook("13940000082", "nine");
        // The test expects two volume-down presses to reach page 3, where chapter two starts with
        // paragraph 11.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_page).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView page = Host.page(reader.getWindow().getDecorView());
        // Opening the dialog must neither move the reader nor log a jump. Here 3/9 shows as 33.3%
        // after rounding to one decimal.
        assertEquals("3/9 (33.3%)", section(dialog));
        assertTrue(page.getText().toString().startsWith("第11段"));
        assertEquals(0, jumps());

        // Each button press must be one jump and one log line: the count is 1 after next and 2
        // after prev.
        dialog.findViewById(R.id.navigation_next).performClick();
        assertEquals("4/9 (44.4%)", section(dialog));
        assertTrue(page.getText().toString().startsWith("第17段"));
        assertEquals(1, jumps());
        dialog.findViewById(R.id.navigation_prev).performClick();
        assertEquals("3/9 (33.3%)", section(dialog));
        assertTrue(page.getText().toString().startsWith("第11段"));
        assertEquals(2, jumps());

        ((SeekBar) dialog.findViewById(R.id.navigation_slider)).setProgress(100);
        // Setting the slider straight to 100 passes five pages but counts as a single jump, so the
        // count rises by one, to 3.
        assertEquals("9/9 (100.0%)", section(dialog));
        assertEquals(3, jumps());
    }
}
