/*
 * Robolectric tests that sign in, find the task tab, and push "updateTitle" calls from its web
 * page to check the native title bar. With two or more tabs the bar shows, the page reloads with
 * the first tab's status, and each tab click reloads it with that tab's status. The right-hand
 * text button makes the web view evaluate "submit()". A single tab or an empty payload hides the
 * bar again. Each test signs in with its own phone number against the one server started for the
 * class.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    /**
     * Two tabs (inProgress, expired), empty left image and text, and a right text, so the bar has
     * both tabs and a right-hand button to click.
     */
    private static final String TABS = "{\"title\":[{\"name\":\"进行中\",\"status\":\"inProgress\"},{\"name\":\"已结束\",\"status\":\"expired\"}],"
            + "\"left_img\":\"\",\"left_txt\":\"\",\"right_img\":\"\",\"right_txt\":\"提交\"}";

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Walks the home activity's support fragment manager and throws an AssertionError instead of
     * returning null, so a missing tab fails the test with a clear message.
     */
    static TaskFragment taskTab(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) return (TaskFragment) f;
        }
        throw new AssertionError("no task tab");
    }

    /**
     * Reads the URL last loaded into the web view found under the fragment's root view.
     */
    private static String loaded(TaskFragment task) {
        return shadowOf(Host.web(task.getView())).getLastLoadedUrl();
    }

    @Test
    public void pageTabsDrawTheTitleBarWhoseTabsAndSubmitReachThePage() throws Exception {
        TaskFragment task = taskTab(Host.home("13960000021", "secret"));
        // Before any title update, the tab shows the plain task index URL.
        assertEquals(WebUrlManager.getTaskIndex(), loaded(task));

        Host.page(task.getView(), "updateTitle", TABS);
        TitleCommonView title = task.getView().findViewById(R.id.rl_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Receiving the tabs selects the first one, which reloads the page with status
        // "inProgress".
        assertEquals(WebUrlManager.getTaskIndexByTab("inProgress"), loaded(task));
        TabLayout tabs = title.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Child 0 of the TabLayout is its tab strip, and child 1 of the strip is the second tab,
        // so the click loads the "expired" URL.
        assertEquals(WebUrlManager.getTaskIndexByTab("expired"), loaded(task));

        title.getTvRight().performClick();
        // Gives the click 100 ms to reach the web view before the last evaluated script is read.
        Host.waitFor(100);
        WebView web = Host.web(task.getView());
        assertEquals("submit()", shadowOf(web).getLastEvaluatedJavascript());

        // TABS contains "}]," only once, so the replace appends a third tab (notStarted). The same
        // TabLayout reference is reused, so index 2 in its strip is the new tab.
        Host.page(task.getView(), "updateTitle", TABS.replace("}],", "},{\"name\":\"未开始\",\"status\":\"notStarted\"}],"));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(WebUrlManager.getTaskIndexByTab("notStarted"), loaded(task));
    }

    @Test
    public void oneTabOrNoneHidesTheBar() throws Exception {
        TaskFragment task = taskTab(Host.home("13960000022", "secret"));
        View title = task.getView().findViewById(R.id.rl_title);
        // The bar is shown first so that the hide below is a real change from a visible bar.
        Host.page(task.getView(), "updateTitle", TABS);
        Host.page(task.getView(), "updateTitle", "{\"title\":[{\"name\":\"任务\",\"status\":\"all\"}]}");
        assertEquals(View.GONE, title.getVisibility());
        Host.page(task.getView(), "updateTitle", TABS);
        // An empty payload, not just a one-tab list, must also leave the bar GONE.
        Host.page(task.getView(), "updateTitle", "");
        assertEquals(View.GONE, title.getVisibility());
    }
}
