/*
 * Drives the search result screen end to end against the test server started once per class. Each
 * test signs in its own phone number, opens the result screen with a "search" extra, and checks
 * what the list shows and what it starts. The helpers results and search both act and then pause,
 * so the server reply is in the views before assertions read them. The tests cover the detail page
 * a hit opens, paging on scroll, the empty state followed by a second search, and opening the same
 * found book twice from its web page.
 */
package com.lornebex.sxreader.student.presenter.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The result screen as the search screen opens it for a term. */
    private static Activity results(String phone, String term) throws Exception {
        // Each test passes its own phone number so that the accounts stay apart. The password is
        // shared.
        Host.signIn(phone, "secret2");
        // The "search" extra is the term the screen queries for when it starts.
        Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search", term));
        Host.waitFor(1000);
        return screen;
    }

    private static void search(Activity screen, String term) {
        ((TextView) screen.findViewById(R.id.et_search)).setText(term);
        // The button is found by its label, after the input already holds the new term.
        Host.click(screen, "搜索");
        Host.waitFor(1000);
    }

    @Test
    public void resultsShowTheStoresBooksAndOpenTheBookPage() throws Exception {
        Activity screen = results("13920000021", "星空");
        assertTrue(Host.texts(screen).containsAll(Arrays.asList("星空下的约定", "陈晓", "两个好朋友约好一起数星星。")));
        Host.click(screen, "星空下的约定");
        Intent page = SearchActivityTest.opened(screen);
        assertEquals(EasyWebActivity.class.getName(), page.getComponent().getClassName());
        // The detail page is an EasyWebActivity whose url extra is the book detail address for id
        // b2, the id behind that title in the server data.
        assertEquals(WebUrlManager.getBookDetailUrl("b2"), page.getStringExtra("url"));
    }

    @Test
    public void reachingTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        Activity screen = results("13920000022", "成语故事");
        RecyclerView list = screen.findViewById(R.id.rlv_search_result);
        // The first page holds 10 results.
        assertEquals(10, list.getAdapter().getItemCount());
        // In round one, scrolling to the last row loads the second page, which adds one book (10
        // to 11). In round two the end is reached again and the count stays at 11, so the list
        // doesn't grow past the last page.
        for (int round = 0; round < 2; round++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.waitFor(200);
            // The idle scroll-state callback is sent directly, so the list reacts as it would when
            // a scroll stops at its end.
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            Host.waitFor(1000);
            assertEquals(11, list.getAdapter().getItemCount());
        }
        assertTrue(Host.texts(screen).contains("成语故事（第十一册）"));
    }

    @Test
    public void noHitsShowTheEmptyStateUntilASearchFindsBooks() throws Exception {
        Activity screen = results("13920000023", "恐龙");
        assertTrue(Host.texts(screen).contains("暂时未搜到与“恐龙”相关的书籍！"));
        // With no hits the list itself is hidden, not just empty.
        assertFalse(screen.findViewById(R.id.rlv_search_result).isShown());

        // A new search from the same screen replaces the empty-state text with results.
        search(screen, "数学");
        assertFalse(Host.texts(screen).contains("暂时未搜到与“恐龙”相关的书籍！"));
        assertTrue(Host.texts(screen).contains("数学王国历险记"));
    }

    @Test
    public void aFoundBookOpenedTwiceFromItsPageIsReadFromTheShelfTheSecondTime() throws Exception {
        Activity screen = results("13920000024", "星空");
        Host.click(screen, "星空下的约定");
        Activity page = Host.start(SearchActivityTest.opened(screen));
        // The page's "android" JavaScript interface is taken from the WebView shadow and called
        // directly, as the page script would call it.
        BaseJsMethodClass js = (BaseJsMethodClass) shadowOf(Host.web(page.getWindow().getDecorView())).getJavascriptInterface("android");
        // The first open expects the parsing tip and the second the plain opening tip, which shows
        // that the second open uses the copy already on the shelf.
        for (String tip : new String[]{"解析图书成功，打开中...", "打开中..."}) {
            js.openBook("b2");
            Intent reader = null;
            // Polls up to 50 times at 100 ms each, about five seconds, for the reader intent. If
            // it is still null after that, the next line fails.
            for (int i = 0; i < 50 && reader == null; i++) {
                Host.waitFor(100);
                reader = SearchActivityTest.opened(page);
            }
            assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
            assertEquals(tip, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
        }
        // Two opens leave exactly one shelf row for b2, so the second open did not add a
        // duplicate.
        assertEquals(1, LitePal.where("basicBookId=?", "b2").find(BookShelfBean.class).size());
    }
}
