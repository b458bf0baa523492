/*
 * Checks the web-backed search flow. A search screen opened with a type and a path, as a web page
 * opens it, hands the entered term to SearchResultByWebActivity, which loads the path with the
 * term appended as a condition parameter. One test walks the whole chain: searching again inside
 * the web results, search history kept per type, and a result screen that lacks a path closing at
 * once. The helper search builds the launching intent, and type submits a term through the
 * keyboard's search action.
 */
package com.lornebex.sxreader.student.presenter.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultByWebActivityTest {

    /**
     * Base URL for circle searches. It already has a query string, so the expected URLs add the
     * term with & rather than ?.
     */
    private static final String PATH = "http://127.0.0.1/community/search?type=3";

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The search screen as a web page's search(type, path) call opens it. */
    private static Activity search(int type, String path) throws Exception {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type).putExtra("path", path));
    }

    private static void type(Activity screen, String term) {
        TextView input = screen.findViewById(R.id.et_search);
        input.setText(term);
        // Submits through the IME search action, the same route as the keyboard's search key, not
        // a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aCircleSearchShowsTheWebResultsAndIsKeptUnderItsOwnType() throws Exception {
        Host.signIn("13920000031", "secret2");
        Activity screen = search(3, PATH);
        // Type 3 gives the input its circle-name hint.
        assertEquals("请输入圈子名称", ((TextView) screen.findViewById(R.id.et_search)).getHint().toString());
        type(screen, "读书会");
        // The search screen closes itself once it has handed the term on.
        assertTrue(screen.isFinishing());
        Intent intent = SearchActivityTest.opened(screen);
        assertEquals(SearchResultByWebActivity.class.getName(), intent.getComponent().getClassName());

        Activity web = Host.start(intent);
        assertEquals("读书会", ((TextView) web.findViewById(R.id.et_search)).getText().toString());
        // The term is appended as the condition parameter; the Chinese characters appear unescaped
        // in the expected URL.
        assertEquals(PATH + "&condition=读书会", shadowOf(Host.web(web.getWindow().getDecorView())).getLastLoadedUrl());
        type(web, "好书");
        assertEquals(PATH + "&condition=好书", shadowOf(Host.web(web.getWindow().getDecorView())).getLastLoadedUrl());

        Activity again = search(3, PATH);
        Host.waitFor(200);
        RecyclerView history = again.findViewById(R.id.rlv_history_search);
        // The history for type 3 holds both terms, newest first.
        assertEquals(2, history.getChildCount());
        assertEquals("好书", ((TextView) history.getChildAt(0).findViewById(R.id.tv_search_book_name)).getText().toString());
        Activity books = search(0, null);
        Host.waitFor(200);
        // A type 0 search screen shows neither term, so history is kept separately per type.
        assertEquals(0, ((RecyclerView) books.findViewById(R.id.rlv_history_search)).getChildCount());

        // Without a path the web results close at once.
        assertTrue(Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchResultByWebActivity.class)
                .putExtra("type", 3).putExtra("search", "读书会")).isFinishing());
        // This reuses the earlier result screen. The ampersand in the term must arrive as %26, or
        // it would split the condition into a second parameter.
        type(web, "读书&写作");
        assertEquals(PATH + "&condition=读书%26写作", shadowOf(Host.web(web.getWindow().getDecorView())).getLastLoadedUrl());
    }
}
