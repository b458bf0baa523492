/*
 * Checks the reply dialog that a signed-in page opens through the web bridge call
 * "showReplyDialog". Each test first creates a fresh comment over HTTP, so its replies can be told
 * apart by comment id, and repliesTo narrows the records the server stored under "dialog" to that
 * id. reply opens the dialog and fills its text box. The tests then tap the send view and check
 * the toast, the stored record, how often the page reloaded and whether the dialog is still
 * showing.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TopicReplyDialogTest {

    @BeforeClass
    public static void server() {
        // Runs once for the class, before any test, because every test calls the server.
        Host.startServer();
    }

    private static List<JsonObject> repliesTo(String commentId) {
        List<JsonObject> l = AppServer.stored("dialog");
        // Drops every record whose commentId differs; equals is called on the argument, so a null
        // id throws instead of matching nothing.
        l.removeIf(d -> !commentId.equals(d.get("commentId").getAsString()));
        return l;
    }

    private static TopicReplyDialog reply(FragmentActivity page, String commentId, String text) throws Exception {
        // The page hands the reply bean's fields in its order: commentId, dialogId, dialogUserId, dialogUserName.
        Host.js(Host.web(page.getWindow().getDecorView()), "showReplyDialog", commentId, "", UserStore.getCurrentUser().userId, "回复 小明");
        // Found by its fragment tag; if the bridge call showed no dialog this is null and the next
        // line throws.
        TopicReplyDialog reply = (TopicReplyDialog) page.getSupportFragmentManager().findFragmentByTag("TopicReplyDialog");
        ((TextView) reply.getDialog().findViewById(R.id.et_reply_content)).setText(text);
        return reply;
    }

    /** A comment on a topic, stored on the server as the talk screen would. */
    private static String comment() throws Exception {
        // Posts a comment on topic t5 as the current user; the reply tests only need its id, which
        // the response returns in its "data" field.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://" + System.getProperty("sxreader.server") + "/rest/sxreader/createComment")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"beCommentedId\":\"t5\",\"content\":\"好看\",\"createUserId\":\""
                        + UserStore.getCurrentUser().userId + "\"}")).build()).execute()) {
            return new Gson().fromJson(r.body().string(), JsonObject.class).get("data").getAsString();
        }
    }

    @Test
    public void replyToACommentIsStoredAndThePageReloads() throws Exception {
        FragmentActivity page = (FragmentActivity) Host.signIn("13970000051", "pass01");
        String comment = comment();
        Dialog dialog = reply(page, comment, "写得真好").getDialog();
        // The header shows the fourth argument passed to showReplyDialog.
        assertEquals("回复 小明", ((TextView) dialog.findViewById(R.id.tv_reply_object_content)).getText().toString());
        dialog.findViewById(R.id.tv_reply).performClick();
        // Pauses so the send can reach the server before the toast and the stored record are
        // checked.
        Host.waitFor(1500);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // get(0) is enough because the comment was created in this test, so no other reply can
        // carry its id.
        JsonObject stored = repliesTo(comment).get(0);
        assertEquals("写得真好", stored.get("content").getAsString());
        assertEquals("community", stored.get("name").getAsString());
        // A successful send reloads the page's web view exactly once.
        assertEquals(1, shadowOf(Host.web(page.getWindow().getDecorView())).getReloadInvocations());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyOfflineAndRepeatedRepliesAreHeldBack() throws Exception {
        FragmentActivity page = (FragmentActivity) Host.signIn("13970000052", "pass01");
        String comment = comment();
        Dialog dialog = reply(page, comment, "").getDialog();
        View send = dialog.findViewById(R.id.tv_reply);
        send.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) dialog.findViewById(R.id.et_reply_content)).setText("写得真好");
        // The current NetworkInfo is kept so the connection can be restored after the offline tap.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the dialog refuses to send and shows the network toast instead.
        net.setActiveNetworkInfo(null);
        send.performClick();
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        net.setActiveNetworkInfo(online);
        // Two taps in a row: the second only shows the repeated-tap toast, and after the pause
        // exactly one reply is stored, so it sent nothing.
        send.performClick();
        send.performClick();
        assertEquals("已经点过一次了哦！", ShadowToast.getTextOfLatestToast());
        Host.waitFor(1500);
        assertEquals(1, repliesTo(comment).size());
    }
}
