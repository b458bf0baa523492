/*
 * Robolectric tests of the reader screen. A tap in the middle of the page toggles the menu with
 * its title, labels, icons and battery level. A digest made from a selection is saved in LitePal
 * once the reader closes. A tap on a note shows it in a bubble, and a click in the bubble opens
 * the note editor. Each test opens a book under its own phone number.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.data.db.fbreader.DBDigestData;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBReaderTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Taps at the given x, 10 px from the top of the view.
     */
    private static void tap(View view, float x) {
        tap(view, x, 10);
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a single tap. The 300 ms wait
     * afterwards lets the reader react.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.waitFor(300);
    }

    @Test
    public void opensTheBookAndATapInTheMiddleShowsTheMenu() throws Exception {
        Activity reader = Host.openBook("13940000001", "b1");
        assertTrue(Host.texts(reader).contains("小树苗的一年"));
        assertTrue(Host.page(reader.getWindow().getDecorView()).getText().toString().contains("伸出了第一片嫩叶"));

        View page = Host.page(reader.getWindow().getDecorView());
        // A tap at half the page width falls in the middle area that shows the menu.
        tap(page, page.getWidth() / 2f);
        assertTrue(reader.findViewById(R.id.menu_panel).isShown());
        assertEquals("小树苗的一年", ((TextView) reader.findViewById(R.id.menu_title)).getText().toString());
        assertTrue(Host.texts(reader).containsAll(List.of("字体", "目录", "进度", "选项", "刷新")));
        for (int id : new int[] {R.id.menu_home, R.id.menu_back, R.id.menu_light, R.id.menu_tts, R.id.menu_dic, R.id.menu_search, R.id.menu_battery}) {
            // Each menu icon must have a drawable loaded.
            assertNotNull(((ImageView) reader.findViewById(id)).getDrawable());
        }
        // A level of 42 out of a scale of 100 must show as "42%" in the menu.
        reader.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.waitFor(200);
        assertEquals("42%", ((TextView) reader.findViewById(R.id.menu_battery_percent)).getText().toString());

        // A second middle tap closes the menu again.
        tap(page, page.getWidth() / 2f);
        assertTrue(!reader.findViewById(R.id.menu_panel).isShown());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void leavingTheReaderHandsItsDigestsToTheApp() throws Exception {
        Activity reader = Host.openBook("13940000002", "b1");
        // Selection item 2 saves the text as a digest.
        assertTrue(Host.select(reader, "小树苗把种子交给了风", 2));
        reader.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_back).performClick();
        assertTrue(reader.isFinishing());
        // Runs onPause by hand after finishing, so whatever the reader saves on pause lands in
        // LitePal before the query.
        new Instrumentation().callActivityOnPause(reader);
        // The first digest row that has a uid must hold the selected text.
        DBDigestData digest = LitePal.where("uid is not null").findFirst(DBDigestData.class);
        assertEquals("小树苗把种子交给了风", digest.getBookdigestText());
    }

    @Test
    public void tappingANoteShowsItAndATapInItsBubbleOpensItsEditor() throws Exception {
        Activity reader = Host.openBook("13940000003", "b1");
        assertTrue(Host.select(reader, "叶子变黄了", 1));
        Activity edit = Host.next(reader);
        // Fills every EditText among the editor's focusables, since the editor is not picked by
        // id.
        for (View v : edit.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD)) {
            if (v instanceof EditText) ((EditText) v).setText("风会带它去远方");
        }
        Host.click(edit, "保存");

        TextView page = Host.page(reader.getWindow().getDecorView());
        Layout layout = page.getLayout();
        int line = layout.getLineForOffset(page.getText().toString().indexOf("叶子变黄了"));
        // Taps just inside the left padding, at the vertical middle of the line holding the noted
        // text, so the tap lands on the note.
        tap(page, page.getTotalPaddingLeft() + 1, page.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
        Dialog bubble = ShadowDialog.getLatestDialog();
        // The latest dialog must be the note bubble, shown and holding the note text.
        assertTrue(bubble instanceof SelectionBooknoteShowDialog && bubble.isShowing());
        assertTrue(Host.texts(bubble).contains("风会带它去远方"));

        ((ViewGroup) bubble.findViewById(android.R.id.content)).getChildAt(0).performClick();
        edit = Host.next(reader);
        // The editor opened from the bubble is started by the reader and comes up with the saved
        // note text.
        assertTrue(edit instanceof SelectionBooknoteEditActivity);
        assertTrue(Host.texts(edit).contains("风会带它去远方"));
    }
}
