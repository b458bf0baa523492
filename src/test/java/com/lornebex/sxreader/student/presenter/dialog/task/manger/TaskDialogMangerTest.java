/*
 * Tests the chain of task dialogs: a genius choice, then a book choice, then a tip that opens the
 * book's task page; and, for a finished book, a research direction choice, then a tip that opens
 * the task page again. dialog returns the latest dialog, submit taps its submit button and waits,
 * pickGenius pages forward and taps a pager child, and pick taps a list row; opened asserts that
 * the next started activity is EasyWebActivity. Submitting with nothing chosen shows a toast and
 * keeps the dialog open. taskDialog runs the full launch path to see which dialog, if any, home
 * adds under the tag "BaseTaskDialog".
 */
package com.lornebex.sxreader.student.presenter.dialog.task.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.presenter.dialog.task.GeniusDialog;
import com.lornebex.sxreader.student.presenter.dialog.task.TCommonDialog;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.system.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogMangerTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog dialog) {
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        Host.waitFor(1500);
    }

    private static void pickGenius(Dialog dialog, int page) {
        ViewPager pager = dialog.findViewById(R.id.viewpager_genius);
        // Taps next page times, then taps pager child page; pickGenius(d, 1) taps next once and
        // then child 1.
        for (int i = 0; i < page; i++) dialog.findViewById(R.id.iv_next).performClick();
        pager.getChildAt(page).performClick();
        submit(dialog);
    }

    private static void pick(Dialog dialog, int item) {
        ((RecyclerView) dialog.findViewById(R.id.recycler_view_dialog)).getChildAt(item).performClick();
        submit(dialog);
    }

    private static Intent opened(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstHomeAsksForAGeniusWhoseNameIsKept() throws Exception {
        Activity home = Host.home("13960000001", "secret1");
        Host.waitFor(1500);
        Dialog genius = dialog();
        assertTrue(Host.texts(genius).get(0).startsWith("Hi~11，“阅读大讲堂”"));
        submit(genius);
        // Submitting with no genius chosen shows a toast and leaves the badge hidden.
        assertEquals("选择一个精灵，开启你的任务吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.iv_genius_task_progress).getVisibility());

        pickGenius(genius, 1);
        // The chosen genius's name is kept in shared preferences; page 1 gives this name.
        assertEquals("球球", SharedPreferencesUtil.getGeniusName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_genius_task_progress).getVisibility());
        assertFalse(genius.isShowing());
        // Once the genius is chosen, the latest dialog is the book list.
        assertTrue(Host.texts(dialog()).containsAll(List.of("选一本你想读的书", "小树苗的一年", "星空下的约定", "数学王国历险记")));
    }

    @Test
    public void chosenBookGoesOnTheShelfAndTheTipOpensItsTaskPage() throws Exception {
        Activity home = Host.home("13960000002", "secret2");
        Host.waitFor(1500);
        pickGenius(dialog(), 0);
        Dialog books = dialog();
        submit(books);
        assertEquals("选择一本书籍，继续你的任务吧！", ShadowToast.getTextOfLatestToast());

        pick(books, 1);
        assertFalse(books.isShowing());
        // Row 1 is b2, and the choice is saved both on the server's shelf and in the local table
        // with status 1.
        assertTrue(Host.api("GET", "bookShelf", null).contains("\"basicBookId\":\"b2\""));
        assertNotNull(LitePal.where("basicBookId=? and status=1", "b2").findFirst(BookShelfBean.class));
        Dialog tip = dialog();
        assertEquals(List.of("开始阅读吧", "马上就去"), Host.texts(tip));
        tip.findViewById(R.id.btn_dialog_submit).performClick();
        String url = opened(home).getStringExtra("url");
        // The URL is passed as the failure message so a mismatch shows it; it must carry taskId
        // t1, bookInfoId b2 and end with ifExpired=inProgress.
        assertTrue(url, url.contains("stu_detail.html?") && url.contains("taskId=t1&bookInfoId=b2") && url.endsWith("ifExpired=inProgress"));
    }

    @Test
    public void finishedBookAsksTheTaskPageForADirectionThenTheThoughts() throws Exception {
        Host.home("13960000003", "secret3");
        // Genius, book and a progress where currentWords equals totalWords are set first, so the
        // detail page's call goes straight to the direction step.
        Host.api("POST", "fairy/createUserFairy", "{\"eventId\":\"f3\"}");
        Host.api("POST", "book/createActivityBook", "{\"eventId\":\"b2\"}");
        Host.api("POST", "bookReadProgress", "[{\"bookId\":\"b2\",\"totalWords\":100,\"currentWords\":100}]");
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", WebUrlManager.getTaskDetail("t1", "b2", "inProgress")));
        Host.page(detail.getWindow().getDecorView(), "showTaskDialog");
        Host.waitFor(1500);
        Dialog directions = dialog();
        assertTrue(Host.texts(directions).containsAll(List.of("读完了，选一个研究方向", "书中谁最让你感动？", "如果你是主人公，你会怎么做？", "我选好啦")));
        submit(directions);
        assertEquals("选择一个研究方向，继续你的任务吧！", ShadowToast.getTextOfLatestToast());

        pick(directions, 1);
        // Picking direction row 1 moves the task's tip for t1 to progressNo 8.
        assertTrue(Host.api("GET", "getActivityTipByStudentDynamic/t1", null).contains("\"progressNo\":8"));
        Dialog tip = dialog();
        assertEquals(List.of("写下你的阅读感想", "精读任务截止时间：2099-12-31", "我准备好了"), Host.texts(tip));
        tip.findViewById(R.id.btn_dialog_submit).performClick();
        assertTrue(opened(detail).getStringExtra("url").contains("bookInfoId=b2"));
    }

    /**
     * Launches through the splash screen with permissions granted and returns home's
     * "BaseTaskDialog" fragment, or null when home adds none.
     */
    private static Fragment taskDialog() throws Exception {
        Activity splash = Host.launch();
        Host.answerPermissions(splash, true);
        Host.waitFor(1500);
        Activity home = Host.next(splash);
        Host.waitFor(1500);
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("BaseTaskDialog");
    }

    @Test
    public void homeAlwaysAsksForAMissingGeniusButShowsAStepsTipOnce() throws Exception {
        Host.home("13960000004", "secret4");
        Host.waitFor(1500);
        // A student with no genius is given the genius dialog.
        assertTrue(taskDialog() instanceof GeniusDialog);

        Host.api("POST", "fairy/createUserFairy", "{\"eventId\":\"f1\"}");
        Host.api("POST", "book/createActivityBook", "{\"eventId\":\"b3\"}");
        // With a genius and a book, the first launch shows the steps tip and the next launch shows
        // no task dialog.
        assertTrue(taskDialog() instanceof TCommonDialog);
        assertEquals(List.of("开始阅读吧", "马上就去"), Host.texts(dialog()));
        assertNull(taskDialog());
    }
}
