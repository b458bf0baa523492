/*
 * Tests which screen the launch screen opens: the splash asks for permissions, finishes, and opens
 * the guide, the login screen or home. The splash helper launches, answers the permission prompt
 * with the given choice, checks that the splash finished and returns the next screen. Within a
 * test, the first launch shows the guide and later launches skip it.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static Activity splash(boolean grant) throws Exception {
        Activity splash = Host.launch();
        Host.answerPermissions(splash, grant);
        Host.waitFor(1500);
        // Every route ends the splash, so this check holds whatever screen comes next.
        assertTrue(splash.isFinishing());
        return Host.next(splash);
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageLeadsToLogin() throws Exception {
        Activity guide = splash(true);
        assertTrue(guide instanceof GuideActivity);
        // The start button is not clickable on the first page. Moving the pager to page 3 makes
        // the click below go through to login.
        assertFalse(guide.findViewById(R.id.btn_start).isClickable());
        ((ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(3);
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test goes straight to login, so the guide is shown only
        // once.
        assertTrue(splash(true) instanceof LoginActivity);
    }

    @Test
    public void loggedInStudentLandsOnHome() throws Exception {
        assertTrue(splash(true) instanceof GuideActivity);
        Activity first = Host.signIn("13800000001", "secret1");
        // The first argument is the failure message, so a wrong screen reports its actual class.
        assertTrue(first.getClass().getName(), first instanceof EasyWebActivity);
        // Once the student is signed in, the splash routes to HomeActivity.
        assertTrue(splash(true) instanceof HomeActivity);
    }

    @Test
    public void deniedPermissionStillRoutesWithItsToast() throws Exception {
        // Denying permissions does not stop the routing: the guide still opens, and the permission
        // toast is shown.
        assertTrue(splash(false) instanceof GuideActivity);
        assertEquals("需要必须的权限", ShadowToast.getTextOfLatestToast());
    }
}
