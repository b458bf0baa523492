package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.consts.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    // Two chapters of ten 100-character paragraphs: four pages of the reader.
    private static void writeLongBook() throws Exception {
        File file = new File(PathConfig.DOWNLOAD_PATH + "long.epub");
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>");
            put(zip, "content.opf", "<package><metadata><dc:title>长书</dc:title></metadata><manifest><item id=\"c1\" href=\"c1.xhtml\"/>"
                    + "<item id=\"c2\" href=\"c2.xhtml\"/><item id=\"nav\" href=\"nav.xhtml\" properties=\"nav\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, "nav.xhtml", "<body><nav epub:type=\"toc\"><ol><li><a href=\"c1.xhtml\">第一章</a></li><li><a href=\"c2.xhtml\">第二章</a></li></ol></nav></body>");
            for (int c = 1; c <= 2; c++) {
                StringBuilder body = new StringBuilder("<body><h2>第" + (c == 1 ? "一" : "二") + "章</h2>");
                for (int p = c * 10 - 9; p <= c * 10; p++) body.append("<p>").append(("第" + p + "段" + "小树苗在春雨里醒来。".repeat(10)).substring(0, 100)).append("</p>");
                put(zip, "c" + c + ".xhtml", body + "</body>");
            }
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String section(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.navigation_section)).getText().toString();
    }

    @Test
    public void buttonsAndSliderTurnTheReaderToTheChosenPage() throws Exception {
        writeLongBook();
        Activity reader = Host.openBook("13940000081", "long");
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_page).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1/4 (25.0%)", section(dialog));
        dialog.findViewById(R.id.navigation_prev).performClick();
        assertEquals("1/4 (25.0%)", section(dialog));

        dialog.findViewById(R.id.navigation_next).performClick();
        assertEquals("2/4 (50.0%)", section(dialog));
        assertEquals("第一章", ((TextView) dialog.findViewById(R.id.navigation_title)).getText().toString());
        assertTrue(Host.page(reader.getWindow().getDecorView()).getText().toString().startsWith("第6段"));

        ((SeekBar) dialog.findViewById(R.id.navigation_slider)).setProgress(100);
        assertEquals("4/4 (100.0%)", section(dialog));
        assertEquals("第二章", ((TextView) dialog.findViewById(R.id.navigation_title)).getText().toString());
        assertTrue(Host.page(reader.getWindow().getDecorView()).getText().toString().startsWith("第17段"));
    }
}
