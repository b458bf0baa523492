/*
 * Tests rating a book from the screens reached at its end. One test writes a review with stars and
 * text and finds it in the server-backed list. Another does the same from an entry screen opened
 * for a different book. The third gives stars and a comment that must be stored with the local
 * read progress and later synced. New screens are followed with Host.next, and server work is
 * awaited with waitUntil or waitFor.
 */
package org.geometerplus.android.fbreader.bookrating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.db.BookReadProgress;
import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookRatingPublishActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Clicks every touchable TextView whose text equals the label exactly. Nothing happens when
     * none matches, and each one is clicked if several do.
     */
    static void click(Activity screen, String text) {
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
        }
    }

    @Test
    public void ratingPublishedAtTheBooksEndAppearsInTheListFromTheServer() throws Exception {
        Activity reader = Host.openBook("13940000101", "b2");
        reader.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, null);
        Activity enter = Host.next(reader);
        // Polls until the entry screen shows 星空下的约定 before the check, since the screen fills in
        // after it starts.
        Host.waitUntil(() -> Host.texts(enter).toString().contains("星空下的约定"));
        assertTrue(Host.texts(enter).toString(), Host.texts(enter).toString().contains("星空下的约定"));
        click(enter, "写书评");
        Activity publish = Host.next(enter);
        View publishButton = publish.findViewById(R.id.btn_rating_publish);
        assertFalse(publishButton.isEnabled());

        View stars = publish.findViewById(R.id.bar_rating);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at 90% of the bar's width, 5 px from the top, must set a rating
        // whose level label reads 力荐.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.9f, 5, 0));
        assertEquals("力荐", ((TextView) publish.findViewById(R.id.txt_level)).getText().toString());
        ((TextView) publish.findViewById(R.id.txt_rating)).setText("星星写得真美");
        publishButton.performClick();
        // The publish screen is expected to finish only after the publish completes, so the test
        // waits for isFinishing.
        Host.waitUntil(publish::isFinishing);
        assertTrue(publish.isFinishing());

        Activity list = Host.next(publish);
        Host.waitUntil(() -> Host.texts(list).contains("星星写得真美"));
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("星星写得真美"));
        // 共1条书评 in the list must count only the one rating just published.
        assertTrue(Host.texts(list).contains("共1条书评"));
    }

    @Test
    public void anEntryOpenedForAnotherBookRatesAndListsThatBook() throws Exception {
        Host.openBook("13940000103", "b3");
        // The entry is started with the open book's user id but bookId b1, so the rating must go
        // to b1, not to b3, which is the book in the reader.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookRatingEnterActivity.class)
                .putExtra("userId", FBReader.mSyncBook.getUserId()).putExtra("bookId", "b1");
        Activity enter = Host.start(intent);
        click(enter, "写书评");
        Activity publish = Host.next(enter);
        View stars = publish.findViewById(R.id.bar_rating);
        long now = SystemClock.uptimeMillis();
        // A touch at half the width gives a middle rating; the level is not checked here.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.5f, 5, 0));
        ((TextView) publish.findViewById(R.id.txt_rating)).setText("小树苗长大了");
        publish.findViewById(R.id.btn_rating_publish).performClick();
        Activity list = Host.next(publish);
        Host.waitUntil(() -> Host.texts(list).contains("共1条书评"));
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("小树苗长大了"));

        // Starting the same intent again must show 1 rating next to the book's details and list
        // it, proving it was stored under b1.
        Activity again = Host.start(intent);
        Host.waitUntil(() -> Host.texts(again).toString().contains("小树苗的一年"));
        assertTrue(Host.texts(again).toString(), Host.texts(again).toString().contains("（1条书评）"));
        click(again, "看书评");
        Activity listAgain = Host.next(again);
        Host.waitUntil(() -> Host.texts(listAgain).contains("共1条书评"));
        assertTrue(Host.texts(listAgain).toString(), Host.texts(listAgain).contains("小树苗长大了"));
    }

    @Test
    public void starsAndCommentGivenFromTheEntryScreenAreKeptWithTheProgressAndSynced() throws Exception {
        Activity reader = Host.openBook("13940000102", "b2");
        reader.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, null);
        Activity enter = Host.next(reader);
        // The reader is paused by hand before the rating is given, as it would be when the entry
        // screen covers it.
        new Instrumentation().callActivityOnPause(reader);
        click(enter, "评分");
        Activity rating = Host.next(enter);

        View stars = rating.findViewById(R.id.ratingBar1);
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at 95% of the width, 50 ms apart, must give the top rating of 5, which is
        // read back below.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.95f, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, stars.getWidth() * 0.95f, 5, 0));
        ((TextView) rating.findViewById(R.id.rating_text)).setText("约定真让人感动");
        rating.findViewById(R.id.rating_publish_btn).performClick();
        assertTrue(rating.isFinishing());
        // The rating is kept in the LitePal BookReadProgress row for b2, the same record that
        // holds the reading progress.
        BookReadProgress kept = LitePal.where("bookId = ?", "b2").findFirst(BookReadProgress.class);
        assertEquals(5, kept.ratingNumber);
        assertEquals("约定真让人感动", kept.ratingText);

        reader.finish();
        // The test expects a sync once the reader is finished and paused. The wait gives the
        // upload time to reach the server before progress is asked for with usn=0.
        new Instrumentation().callActivityOnPause(reader);
        Host.waitFor(2000);
        String synced = Host.api("GET", "bookReadProgress?usn=0", null);
        assertTrue(synced, synced.contains("\"ratingNumber\":5") && synced.contains("约定真让人感动"));
    }
}
