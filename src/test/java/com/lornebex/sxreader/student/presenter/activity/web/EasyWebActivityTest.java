/*
 * Tests how EasyWebActivity answers the calls a loaded page makes into the app. Each test signs in
 * its own account, takes the page that Host.signIn returns and invokes a named page method through
 * Host.js. The checks cover screens opened with their extras, the flows back to login or on to
 * home, how result codes from a page opened by the page steer the caller, and how the back key
 * follows the title the page set before the WebView history.
 */
package com.lornebex.sxreader.student.presenter.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.login.LoginActivity;
import com.lornebex.sxreader.student.presenter.activity.mine.FeedBackActivity;
import com.lornebex.sxreader.student.presenter.activity.mine.ProfileActivity;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EasyWebActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static WebView web(Activity page) {
        // Finds the WebView under the window's decor view.
        return Host.web(page.getWindow().getDecorView());
    }

    private static void back(Activity page) {
        // Only a key-down event is sent; the activity's own onKeyDown handles back.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.waitFor(300);
    }

    @Test
    public void firstLoginPageSkipsToHome() throws Exception {
        Activity page = Host.signIn("13970000001", "pass01");
        // The first-login page carries the session as an Authorization query parameter.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().contains("/webapp_hybrid/views/firstLogin.html?Authorization="));
        Host.js(web(page), "skip");
        assertTrue(page.isFinishing());
        // Skipping finishes the page and starts the home screen.
        assertTrue(Host.next(page) instanceof HomeActivity);
    }

    @Test
    public void pageToastReachesTheUser() throws Exception {
        Activity page = Host.signIn("13970000002", "pass01");
        Host.js(web(page), "toast", "任务已完成");
        assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromThePageReturnsToLogin() throws Exception {
        Activity page = Host.signIn("13970000003", "pass01");
        Host.js(web(page), "exitLogin");
        assertTrue(page.isFinishing());
        assertTrue(Host.next(page) instanceof LoginActivity);
    }

    @Test
    public void endedSessionSendsTheUserToLogin() throws Exception {
        Activity page = Host.signIn("13970000006", "pass01");
        Host.js(web(page), "reLogin");
        assertEquals("您的账号已经退出，请重新登录", ShadowToast.getTextOfLatestToast());
        // The relogin start is read from the application, not the page, and is resolved through
        // the package manager to check which screen it reaches.
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), page.getPackageManager().resolveActivity(relogin, 0).activityInfo.name);
    }

    @Test
    public void pageOpensTheAppsScreensWithWhatTheyNeed() throws Exception {
        Activity page = Host.signIn("13970000007", "pass01");
        // The search call passes the search type and the REST path, which arrive as intent extras.
        Host.js(web(page), "search", 2, "/rest/books");
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra("type", 0));
        assertEquals("/rest/books", search.getStringExtra("path"));

        Host.js(web(page), "transToFeedBackActitity");
        // Feedback is started for a result.
        assertEquals(FeedBackActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Host.js(web(page), "transToProfileActivity");
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen is told it comes from first login, and the page closes behind it.
        assertEquals("first_login", profile.getStringExtra("from"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageOpenedFromAPageAnswersWithWhatItsCallerDoes() throws Exception {
        Activity page = Host.signIn("13970000004", "pass01");
        Host.js(web(page), "loadInActivity", "http://127.0.0.1/detail.html?id=5");
        // The detail page is started for a result, so its result code can steer this page.
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("http://127.0.0.1/detail.html?id=5", open.getStringExtra("url"));
        Activity detail = Host.start(open);
        assertEquals("http://127.0.0.1/detail.html?id=5", shadowOf(web(detail)).getLastLoadedUrl());

        // Result 104 makes the caller run initData() in its page.
        shadowOf(page).receiveResult(open, 104, null);
        Host.waitFor(300);
        assertEquals("initData()", shadowOf(web(page)).getLastEvaluatedJavascript());
        // Result 102, without refresh enabled, reloads the whole WebView.
        shadowOf(page).receiveResult(open, 102, null);
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        // After enableRefresh, the next 102 calls refreshpage() instead and the reload count stays
        // at 1. The 102 after that reloads again (count 2), so the flag covers a single result.
        Host.js(web(page), "enableRefresh");
        shadowOf(page).receiveResult(open, 102, null);
        Host.waitFor(300);
        assertEquals("refreshpage()", shadowOf(web(page)).getLastEvaluatedJavascript());
        assertEquals(1, shadowOf(web(page)).getReloadInvocations());
        shadowOf(page).receiveResult(open, 102, null);
        assertEquals(2, shadowOf(web(page)).getReloadInvocations());
        assertFalse(page.isFinishing());
        // Result 101 closes the caller too.
        shadowOf(page).receiveResult(open, 101, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFollowsThePageTitleThenItsHistory() throws Exception {
        Activity page = Host.signIn("13970000005", "pass01");
        // A single title entry whose status is goback makes back call preview() in the page and
        // keeps the activity open.
        Host.js(web(page), "updateTitle", "{\"title\":[{\"name\":\"详情\",\"status\":\"goback\"}],\"left_img\":\"return\",\"right_img\":\"\"}");
        back(page);
        assertEquals("preview()", shadowOf(web(page)).getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());

        // With two title tabs, back falls through to the WebView history and goes back once.
        Host.js(web(page), "updateTitle", "{\"title\":[{\"name\":\"全部\",\"status\":\"a\"},{\"name\":\"我的\",\"status\":\"b\"}],\"left_img\":\"return\",\"right_img\":\"\"}");
        shadowOf(web(page)).setCanGoBack(true);
        back(page);
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // With no history left, back closes the page. enableRefreshLastWeb makes it return 104,
        // the code that has a caller run initData().
        Host.js(web(page), "enableRefreshLastWeb");
        shadowOf(web(page)).setCanGoBack(false);
        back(page);
        assertTrue(page.isFinishing());
        assertEquals(104, shadowOf(page).getResultCode());

        Activity other = Host.start(new Intent(page, EasyWebActivity.class).putExtra("url", "http://127.0.0.1/x.html?a=1"));
        // A closepage status closes the page on back even though history exists, and goBack is
        // never called.
        Host.js(web(other), "updateTitle", "{\"title\":[{\"name\":\"详情\",\"status\":\"closepage\"}],\"left_img\":\"return\",\"right_img\":\"\"}");
        shadowOf(web(other)).setCanGoBack(true);
        back(other);
        assertTrue(other.isFinishing());
        assertEquals(0, shadowOf(web(other)).getGoBackInvocations());
    }
}
