/*
 * Opens the dictionary screen from the reader menu, switches it from Xinhua to the Chinese
 * dictionary through the type picker, and checks that the choice is shown and kept. The picker's
 * result is handed back by hand, and a fresh picker must then mark the new choice.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DicSearchActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void chosenDictionaryIsShownAndKept() throws Exception {
        Activity reader = Host.openBook("13940000051", "b1");
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_dic).performClick();
        Activity dic = Host.next(reader);
        assertEquals("新华字典", ((TextView) dic.findViewById(R.id.dictionary_type)).getText().toString());

        dic.findViewById(R.id.dictionary_switch).performClick();
        // Keeps the for-result request so the picker's result can be delivered back to it later.
        Intent request = shadowOf(dic).peekNextStartedActivityForResult().intent;
        Activity type = Host.next(dic);
        assertTrue(Host.texts(type).containsAll(List.of("返回", "汉语词典", "新华字典")));
        // The current choice, Xinhua, is marked in the picker.
        assertEquals(View.VISIBLE, type.findViewById(R.id.view_xinhua).getVisibility());
        type.findViewById(R.id.text_chinese).performClick();
        assertTrue(type.isFinishing());
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and intent are passed to the dictionary screen here.
        shadowOf(dic).receiveResult(request, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        assertEquals("汉语词典", ((TextView) dic.findViewById(R.id.dictionary_type)).getText().toString());

        // A fresh picker opened without a result request must still mark Chinese, which shows the
        // choice was stored and not only passed back.
        type = Host.start(new Intent(dic, DicTypeActivity.class));
        assertEquals(View.VISIBLE, type.findViewById(R.id.view_chinese).getVisibility());
        assertEquals(View.INVISIBLE, type.findViewById(R.id.view_xinhua).getVisibility());
    }
}
