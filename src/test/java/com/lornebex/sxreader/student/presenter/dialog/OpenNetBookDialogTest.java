/*
 * Checks the book-opening dialog that a web page triggers through its "android" JavaScript
 * interface. A known book is opened in FBReader, and after the reader is closed the server shelf
 * shows it with status 1; an unknown id leaves a failure tip. web searches the view tree for the
 * WebView, and openFromPage makes the call and returns the tip text of the newest dialog.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import static com.lornebex.sxreader.student.presenter.fragment.BookShelfFragmentTest.shelfOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenNetBookDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static WebView web(View v) {
        // Depth first: a WebView is returned as soon as one is found. Otherwise the children are
        // searched in order and the first match wins, and a view without one gives null.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The web page asks the app to open a book, as its script does through the "android" interface. */
    private static String openFromPage(Activity page, String bookId) {
        ((BaseJsMethodClass) shadowOf(web(page.getWindow().getDecorView())).getJavascriptInterface("android")).openBook(bookId);
        // The wait is long because the book is fetched and prepared before the tip is read.
        Host.waitFor(2500);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString();
    }

    @Test
    public void bookOpenedFromAPageIsDownloadedReadAndShelved() throws Exception {
        Activity page = Host.signIn("13930000021", "secret1");
        // The tip mentions opening once the book is ready.
        assertTrue(openFromPage(page, "b3").contains("打开中"));
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The reader is built from the started intent and run through setup, so its text can be
        // checked.
        ActivityController<FBReader> reader = Robolectric.buildActivity(FBReader.class, intent).setup();
        assertTrue(Host.texts(reader.get()).contains("数学王国历险记"));

        reader.get().onBackPressed();
        // Back press and teardown end the reading session; the pause gives any server update time
        // to finish before the shelf is read.
        reader.pause().stop().destroy();
        Host.waitFor(1500);
        assertEquals(1, shelfOnServer().get("b3").get("status").getAsInt());
        // An id the server does not know ends in the load-failure tip.
        assertEquals("加载失败", openFromPage(page, "nosuchbook"));
    }
}
