/*
 * Builds an AISpeechService, binds it for the whole app, opens a book and asks for read-aloud
 * twice. The first try has no wired headset and the second has a headset but no licence. Each try
 * must show its own refusal toast and leave the service not playing.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AISpeechServiceTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Opens the reader menu, taps read-aloud, and waits 200 ms so the toast is posted before it is
     * checked.
     */
    private static void speak(Activity reader) {
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_tts).performClick();
        Host.waitFor(200);
    }

    @Test
    public void readingAloudIsRefusedWithoutHeadsetOrLicenceAndNothingSpeaks() throws Exception {
        AISpeechService service = Robolectric.buildService(AISpeechService.class).create().get();
        // Registers the service's binder before the book opens, so the reader's bindService call
        // reaches this very instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AISpeechService.class), service.onBind(null));
        Activity reader = Host.openBook("13940000071", "b1");
        Host.waitFor(300);

        speak(reader);
        assertEquals("请先插入耳机", ShadowToast.getTextOfLatestToast());
        assertFalse(service.ttsIsPlaying());

        ((AudioManager) reader.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // With the headset marked on, the headset check passes and the licence check is the one
        // that refuses.
        speak(reader);
        assertEquals("语音朗读未获授权", ShadowToast.getTextOfLatestToast());
        assertFalse(service.ttsIsPlaying());
    }
}
