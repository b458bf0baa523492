/*
 * Checks the task progress dialog that opens from the genius badge on home. homeWithGenius signs a
 * student in and picks the first genius in the dialog home shows, which makes the badge visible;
 * openProgress taps the badge and returns the latest dialog. The tests drive the dialog's web page
 * through the bridge calls transToTaskIndex and transToTaskDetails. They then check that the
 * dialog closes, which page the home pager shows, which URL loads and what activity starts, and
 * that tapping the badge again still leaves only one TaskProgressDialog fragment.
 */
package com.lornebex.sxreader.student.presenter.dialog.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.presenter.fragment.TaskFragment;
import com.lornebex.sxreader.student.util.web.WebUrlManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskProgressDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The home screen of a student who has chosen a genius, whose badge is then shown. */
    private static Activity homeWithGenius(String phone) throws Exception {
        Activity home = Host.home(phone, "secret");
        Host.waitFor(1500);
        // Relies on the genius dialog being the latest one shown after sign-in.
        Dialog genius = ShadowDialog.getLatestDialog();
        ((ViewPager) genius.findViewById(R.id.viewpager_genius)).getChildAt(0).performClick();
        genius.findViewById(R.id.btn_dialog_submit).performClick();
        Host.waitFor(1500);
        return home;
    }

    private static Dialog openProgress(Activity home) {
        home.findViewById(R.id.iv_genius_task_progress).performClick();
        Host.waitFor(200);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts TaskProgressDialog fragments in the activity's support fragment manager, so a tap
     * that adds a second instance would raise the count above 1.
     */
    private static int progressDialogs(Activity home) {
        int n = 0;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskProgressDialog) n++;
        }
        return n;
    }

    @Test
    public void badgeShowsProgressWhoseLinkOpensTheTaskTabAtItsList() throws Exception {
        Activity home = homeWithGenius("13960000031");
        Dialog progress = openProgress(home);
        assertEquals(WebUrlManager.getTaskProgress(), shadowOf(Host.web(progress.getWindow().getDecorView())).getLastLoadedUrl());

        // The argument names the task tab the task page should open at.
        Host.page(progress.getWindow().getDecorView(), "transToTaskIndex", "expired");
        Host.waitFor(200);
        assertFalse(progress.isShowing());
        // transToTaskIndex closes the dialog and moves the home pager to index 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_content)).getCurrentItem());
        // The last TaskFragment found is kept; with none, task stays null and the call below
        // throws.
        TaskFragment task = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) task = (TaskFragment) f;
        }
        // Of the two tabs, the task page loads the one named in transToTaskIndex ("expired"), not
        // the first one listed.
        Host.page(task.getView(), "updateTitle", "{\"title\":[{\"name\":\"进行中\",\"status\":\"inProgress\"},{\"name\":\"已结束\",\"status\":\"expired\"}],"
                + "\"left_img\":\"\",\"left_txt\":\"\",\"right_img\":\"\",\"right_txt\":\"\"}");
        assertEquals(WebUrlManager.getTaskIndexByTab("expired"), shadowOf(Host.web(task.getView())).getLastLoadedUrl());
    }

    @Test
    public void badgeReopensTheOneProgressDialogWhoseDetailLinkOpensThePage() throws Exception {
        Activity home = homeWithGenius("13960000032");
        openProgress(home);
        // The first opening is closed through transToTaskIndex so that the badge can reopen it.
        Host.page(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "transToTaskIndex", "inProgress");
        Host.waitFor(200);
        Dialog progress = openProgress(home);
        assertTrue(progress.isShowing());
        // A third tap while the dialog is showing still leaves one fragment.
        openProgress(home);
        assertEquals(1, progressDialogs(home));

        // The detail link starts EasyWebActivity with the link in its "url" extra and closes the
        // dialog.
        Host.page(progress.getWindow().getDecorView(), "transToTaskDetails", "http://127.0.0.1/detail.html");
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/detail.html", page.getStringExtra("url"));
        assertFalse(progress.isShowing());
    }
}
