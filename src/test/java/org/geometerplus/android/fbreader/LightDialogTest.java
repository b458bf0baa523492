/*
 * Checks that the light dialog starts from the system brightness setting, and that its plus button
 * changes only this window's brightness, leaving the system setting as it was.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LightDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void startsAtTheSystemBrightnessAndStepsTheReadersOwn() throws Exception {
        Activity reader = Host.openBook("13940000041", "b1");
        // Set before the menu is opened, so the dialog's first count of 100 comes from this value.
        Settings.System.putInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_light).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) dialog.findViewById(R.id.light_count)).getText().toString());
        dialog.findViewById(R.id.light_add).performClick();
        assertEquals("101", ((TextView) dialog.findViewById(R.id.light_count)).getText().toString());
        // Window brightness is a fraction from 0 to 1, while the system setting runs from 0 to
        // 255. Step 101 therefore becomes 101/255, about 0.396.
        assertEquals(101 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.0001);
        assertEquals(100, Settings.System.getInt(reader.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }
}
