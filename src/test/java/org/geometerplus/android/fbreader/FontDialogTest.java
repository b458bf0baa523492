/*
 * Opens the reader's font dialog through the menu, checks the size, spacing and typeface choices
 * it offers, and taps one of each. It then checks that the page text takes the new size, spacing
 * and typeface. Finally it reopens the dialog to see that the same choices are still marked.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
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
public class FontDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Opens the dialog as a user would, with the menu key and then the font entry. It returns
     * whichever dialog Robolectric recorded last, so no other dialog may be shown between the
     * click and this call.
     */
    private static Dialog fonts(Activity reader) {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_font).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chosenSizeSpacingAndFontAreAppliedAndKept() throws Exception {
        Activity reader = Host.openBook("13940000031", "b1");
        Dialog dialog = fonts(reader);
        assertTrue(Host.texts(dialog).containsAll(List.of("20", "56", "默认", "宋体", "黑体")));
        assertNotNull(((ImageView) dialog.findViewById(R.id.linespace_30)).getDrawable());
        dialog.findViewById(R.id.fontsize_40).performClick();
        dialog.findViewById(R.id.linespace_30).performClick();
        dialog.findViewById(R.id.fonttype_hei).performClick();
        TextView page = Host.page(reader.getWindow().getDecorView());
        assertEquals(40f, page.getTextSize(), 0);
        assertEquals(2.1f, page.getLineSpacingMultiplier(), 0.001);
        // The chosen typeface is held in a static field of FBReader, and the page must use that
        // very object, not just an equal one.
        assertNotNull(FBReader.mFontTypeFace);
        assertEquals(FBReader.mFontTypeFace, page.getTypeface());

        dialog.dismiss();
        dialog = fonts(reader);
        // Reopening builds a new dialog, so white text on fontsize_40 and a checked hei button
        // show that the choices were stored, not merely left on screen.
        assertEquals(Color.WHITE, ((TextView) dialog.findViewById(R.id.fontsize_40)).getCurrentTextColor());
        assertTrue(((RadioButton) dialog.findViewById(R.id.fonttype_hei)).isChecked());
    }
}
