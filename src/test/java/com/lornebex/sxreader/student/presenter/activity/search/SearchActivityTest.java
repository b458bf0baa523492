/*
 * Tests the search screen. A term opens SearchResultActivity and then appears in the history,
 * blank input is refused, and the history keeps a limited, duplicate-free list of recent terms
 * that can be deleted one at a time or cleared. The screen is built through an ActivityController
 * so the tests can drive pause and resume, and history is read again only after a pause and
 * resume. Helpers type a term and submit it with the search action, skip intents that have no
 * component, and read the history rows shown.
 */
package com.lornebex.sxreader.student.presenter.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The search screen as the home feed's search bar opens it. */
    private static ActivityController<SearchActivity> search() {
        // setup runs the screen through create, start and resume, so it is ready for input as soon
        // as it is returned.
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 0)).setup();
    }

    private static Intent type(Activity screen, String term) {
        TextView input = screen.findViewById(R.id.et_search);
        input.setText(term);
        // Submits through the editor's search action, as the keyboard's search key would, instead
        // of tapping a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return opened(screen);
    }

    /** The next screen opened, passing over permission requests. */
    static Intent opened(Activity screen) {
        Intent intent;
        // Returns null when no explicit intent was started; the blank-input check relies on this.
        do intent = shadowOf(screen).getNextStartedActivity(); while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static List<String> history(Activity screen) {
        List<String> out = new ArrayList<>();
        Host.waitFor(200);
        // If the history section is hidden, the list counts as empty whatever the list holds.
        if (!screen.findViewById(R.id.rl_history_search).isShown()) return out;
        RecyclerView list = screen.findViewById(R.id.rlv_history_search);
        // Only rows that have been laid out count, which matches what is visible on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_search_book_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void aSearchOpensItsResultsAndComesBackAsHistory() throws Exception {
        Host.signIn("13920000011", "secret2");
        ActivityController<SearchActivity> controller = search();
        SearchActivity screen = controller.get();
        assertEquals("请输入书名或作者名", ((TextView) screen.findViewById(R.id.et_search)).getHint().toString());
        // With no history yet, the history section is hidden, and the hot-search section is hidden
        // as well.
        assertTrue(history(screen).isEmpty());
        assertFalse(screen.findViewById(R.id.rl_hot_search).isShown());

        Intent results = type(screen, "星空");
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("星空", results.getStringExtra("search"));
        // The results screen is actually started and given time before the history is checked.
        Host.start(results);
        Host.waitFor(1000);

        // The history shows the term only after the search screen pauses and resumes.
        controller.pause().resume();
        assertEquals(Arrays.asList("星空"), history(screen));
        ((RecyclerView) screen.findViewById(R.id.rlv_history_search)).getChildAt(0).performClick();
        assertEquals("星空", opened(screen).getStringExtra("search"));

        // Input made only of spaces opens nothing and shows the empty-input toast.
        assertNull(type(screen, "   "));
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyKeepsFiveNewestTermsOnceEachAndCanBeDeletedOrCleared() throws Exception {
        Host.signIn("13920000012", "secret2");
        ActivityController<SearchActivity> controller = search();
        SearchActivity screen = controller.get();
        // Seven searches with 二 repeated. The list keeps the five newest, newest first, and the
        // repeat moves 二 to the front instead of adding a second row. The order becomes 二 六 五 四 三,
        // and 一 drops to sixth.
        for (String term : new String[]{"一", "二", "三", "四", "五", "六", "二"}) {
            Host.start(type(screen, term));
        }
        Host.waitFor(500);
        controller.pause().resume();
        assertEquals(Arrays.asList("二", "六", "五", "四", "三"), history(screen));

        // Deleting one row also drops the terms older than the five shown, so "一" does not come back.
        ((RecyclerView) screen.findViewById(R.id.rlv_history_search)).getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Row 1 was 六. After it is deleted, four rows remain.
        controller.pause().resume();
        assertEquals(Arrays.asList("二", "五", "四", "三"), history(screen));

        // Clearing empties the list at once, and it stays empty after the screen resumes.
        Host.click(screen, "清空");
        assertTrue(history(screen).isEmpty());
        controller.pause().resume();
        assertTrue(history(screen).isEmpty());
    }
}
