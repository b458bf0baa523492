/*
 * Tests the community tab's web page through its bridge calls. updateTitle with two tabs shows the
 * title bar and loads the page for the chosen tab's status, and with one tab hides the bar.
 * loadInActivity starts EasyWebActivity for a result, and only result code 104 makes the page run
 * refreshpage(). tab, also used by MineFragmentTest, signs in, skips the first-login page and
 * returns home's fragment of the asked type.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in and leaves the first-login page for home, as its page does; returns the tab's fragment. */
    static <T extends Fragment> T tab(String phone, Class<T> type) throws Exception {
        Activity first = Host.signIn(phone, "pass01");
        // The first-login page's "skip" call must come before moving on to home.
        Host.js(Host.web(first.getWindow().getDecorView()), "skip");
        FragmentActivity home = (FragmentActivity) Host.next(first);
        Host.waitFor(500);
        // Returns the first fragment of the type; if home has none, the test fails with an
        // AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("home has no " + type.getSimpleName());
    }

    @Test
    public void pageTabsDriveTheTitleBarAndTheTabUrl() throws Exception {
        CommunityFragment community = tab("13970000011", CommunityFragment.class);
        WebView web = Host.web(community.getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/webapp_hybrid/views/community/index.html?Authorization="));
        View title = community.getView().findViewById(R.id.rl_title);
        assertEquals(View.GONE, title.getVisibility());

        Host.js(web, "updateTitle", "{\"title\":[{\"name\":\"全部\",\"status\":\"all\"},{\"name\":\"精华\",\"status\":\"fine\"}],\"left_img\":\"search\",\"right_img\":\"topic_nav\"}");
        assertEquals(View.VISIBLE, title.getVisibility());
        // The loaded URL ends with the first tab's status followed by role=stu.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&status=all&role=stu"));
        ((TabLayout) title.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&status=fine&role=stu"));

        // A title list with a single entry hides the bar again.
        Host.js(web, "updateTitle", "{\"title\":[{\"name\":\"全部\",\"status\":\"all\"}]}");
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void topicOpenedFromThePageRefreshesItOnlyWhenAskedTo() throws Exception {
        CommunityFragment community = tab("13970000012", CommunityFragment.class);
        WebView web = Host.web(community.getView());
        Activity home = community.getActivity();
        Host.js(web, "loadInActivity", "http://127.0.0.1/topic.html?topicId=t1");
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EasyWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1/topic.html?topicId=t1", open.getStringExtra("url"));
        // Result code 102 runs no script on the page.
        shadowOf(home).receiveResult(open, 102, null);
        Host.waitFor(300);
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        Host.js(web, "loadInActivity", "http://127.0.0.1/topic.html?topicId=t2");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 104, null);
        Host.waitFor(300);
        // Result code 104 makes the page run refreshpage().
        assertEquals("refreshpage()", shadowOf(web).getLastEvaluatedJavascript());
    }
}
