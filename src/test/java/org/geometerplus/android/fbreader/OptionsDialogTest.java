/*
 * Tests two dialogs from the reader's menu. The first is the options dialog: its selection box
 * turns text selection off and keeps that choice, and its marks entry opens the bookmark screen.
 * The second is the refresh-frequency picker, whose choices must be drawn in dark text and whose
 * pick is stored. Both dialogs must close as soon as a choice is made.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionsDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Idles the main looper after the menu key and again after the click. This way anything either
     * step posted to the main thread has run before the latest dialog is taken.
     */
    private static Dialog options(Activity reader) {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        shadowOf(Looper.getMainLooper()).idle();
        reader.findViewById(R.id.menu_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void turningSelectionOffStopsTheSelectionMenuAndTheMarksEntryOpensMarks() throws Exception {
        Activity reader = Host.openBook("13940000061", "b1");
        Dialog dialog = options(reader);
        assertTrue(Host.texts(dialog).containsAll(List.of("笔记", "书摘", "书签", "文字选择")));
        for (int id : new int[]{R.id.option_note, R.id.option_digest, R.id.option_mark, R.id.option_selection_enable}) {
            // A width above zero shows each entry was laid out with room to be seen, not merely
            // present in the view tree.
            assertTrue(dialog.findViewById(id).getWidth() > 0);
        }
        CheckBox selection = dialog.findViewById(R.id.option_selection_enable);
        assertTrue(selection.isChecked());
        selection.performClick();
        // After unchecking, selecting 小树苗 must fail, and a fresh options dialog must show the box
        // still unchecked, so the choice is kept.
        assertFalse(dialog.isShowing());
        assertFalse(Host.select(reader, "小树苗", 3));
        assertFalse(((CheckBox) options(reader).findViewById(R.id.option_selection_enable)).isChecked());

        // Uses the dialog opened by the last options call; its marks entry starts a new activity,
        // which Host.next picks up.
        ShadowDialog.getLatestDialog().findViewById(R.id.option_mark).performClick();
        Activity marks = Host.next(reader);
        // The wait gives the marks screen time to fill before its empty text 暂无书签 is looked for.
        Host.waitFor(300);
        assertTrue(Host.texts(marks).contains("暂无书签"));
    }

    @Test
    public void theRefreshPickerShowsDarkChoicesAndKeepsTheChosenOne() throws Exception {
        Activity reader = Host.openBook("13940000062", "b1");
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_refresh).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The radio buttons carry plain numbers as ids, so id 3 finds one choice, and its parent
        // RadioGroup holds the choices to check.
        RadioGroup group = (RadioGroup) dialog.findViewById(3).getParent();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Color.luminance below 0.5 means darker than mid grey, and every child of the group
            // is checked.
            assertTrue(Color.luminance(((RadioButton) group.getChildAt(i)).getCurrentTextColor()) < 0.5f);
        }
        ((RadioButton) dialog.findViewById(3)).performClick();
        assertFalse(dialog.isShowing());
        // The stored value equals the id of the button pressed, which is 3.
        assertEquals(3, RefreshFrequencyDialog.RefreshFrequencyOption.getValue());
    }
}
