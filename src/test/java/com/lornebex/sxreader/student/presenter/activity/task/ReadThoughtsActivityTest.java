/*
 * Exercises the reading-thoughts editor that the task web page opens through its
 * transToReadThoughtsActivity bridge. taskPage signs a student in and, when asked, posts fairy,
 * activity-book, reading-progress and research-direction records before opening task t1's detail
 * page. editor then opens the editor with a work argument list whose order its doc comment fixes.
 * Pictures come in through activity results from the album picker or the camera, submit taps the
 * title bar's right text, and the server's stored works and home-page feed are read back to check
 * what was published. The tests cover publishing with and without the task dialog, the input and
 * picture limits, and editing an existing work.
 */
package com.lornebex.sxreader.student.presenter.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReadThoughtsActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The task page of a signed-in student; at the thoughts step when asked. */
    private static Activity taskPage(String phone, boolean thoughtsStep) throws Exception {
        // The password is shared; each test's own phone number keeps its student apart.
        Host.signIn(phone, "secret");
        if (thoughtsStep) {
            Host.api("POST", "fairy/createUserFairy", "{\"eventId\":\"f2\"}");
            Host.api("POST", "book/createActivityBook", "{\"eventId\":\"b1\"}");
            // The progress reports the book read to its last word, 100 of 100.
            Host.api("POST", "bookReadProgress", "[{\"bookId\":\"b1\",\"totalWords\":100,\"currentWords\":100}]");
            Host.api("POST", "research/createResearchDirection", "{\"eventId\":\"d1\"}");
        }
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", WebUrlManager.getTaskDetail("t1", "b1", "inProgress")));
    }

    /** The editor the page opens with the given work (attachIds, imgS, content, title, taskId, id, activity task, editing). */
    private static Activity editor(Activity page, Object... work) throws Exception {
        // Calls the page-side bridge method by name with the work as its arguments, then returns
        // the activity that call started.
        Host.page(page.getWindow().getDecorView(), "transToReadThoughtsActivity", work);
        return Host.next(page);
    }

    private static Uri picture(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        // Writes a blank size-by-size PNG to the external cache, so the editor reads a real image
        // file.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void pickPictures(Activity editor, Uri... uris) {
        while (shadowOf(editor).getNextStartedActivityForResult() != null) continue;
        editor.findViewById(R.id.ll_album).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Several pictures arrive as one ClipData: the first URI creates the clip and the rest are
        // added as items.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the picker result as if the user had chosen these files.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        Host.waitFor(100);
    }

    private static void submit(Activity editor) {
        ((TitleCommonView) editor.findViewById(R.id.rl_title)).getTvRight().performClick();
        // Submission goes through the server, hence the longer pause.
        Host.waitFor(2000);
    }

    @Test
    public void thoughtsWithPicturesArePublishedAndCompleteTheTask() throws Exception {
        // Arguments: no attachments, pictures, content or title, task t1, no work id, an activity
        // task, and not editing.
        Activity editor = editor(taskPage("13960000011", true), "", "", "", "", "t1", "", true, false);
        ((TextView) editor.findViewById(R.id.et_task_title)).setText("小树苗");
        ((TextView) editor.findViewById(R.id.et_task_content)).setText("我最喜欢秋天那一章。");
        pickPictures(editor, picture("a.png", 40), picture("b.png", 60));
        submit(editor);

        // Completing the thoughts step brings up a completion dialog with a gift button. Accepting
        // it opens a second dialog, whose submit button is tapped too.
        Dialog complete = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(complete).containsAll(List.of("恭喜你完成了阅读任务", "收下礼物")));
        complete.findViewById(R.id.btn_dialog_submit).performClick();
        Host.waitFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // 102 is the result code the editor returns after a successful publish in every test here.
        assertEquals(102, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        assertTrue(Host.api("GET", "getActivityTipByStudentDynamic/t1", null).contains("\"progressNo\":10"));
        // The new work is first in the home page's great-student list, with its title, its content
        // and both pictures as attachments.
        JsonArray works = JsonParser.parseString(Host.api("GET", "getHomePageInfo", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("greatStudentDynamic");
        JsonObject work = works.get(0).getAsJsonObject();
        assertEquals("小树苗", work.get("dynamicTitle").getAsString());
        assertTrue(work.get("dynamicContent").getAsString().contains("我最喜欢秋天那一章。"));
        assertEquals(2, work.getAsJsonArray("attachments").size());
    }

    @Test
    public void thoughtsBeforeTheThoughtsStepArePublishedWithoutATaskDialog() throws Exception {
        // Without the setup records, this task has not reached its thoughts step.
        Activity editor = editor(taskPage("13960000014", false), "", "", "", "", "t1", "", true, false);
        ((TextView) editor.findViewById(R.id.et_task_content)).setText("还没读完，\n先写几句。");
        submit(editor);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(102, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        // No BaseTaskDialog fragment was added, unlike the test above where the thoughts step is
        // complete.
        assertNull(((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("BaseTaskDialog"));
        // A newline in the content is sent as <br/>.
        assertEquals("还没读完，<br/>先写几句。", latestWork().get("dynamicContent").getAsString());
    }

    @Test
    public void emptyThoughtsAndAFourthPictureAreRefusedAndTheCameraAsksFirst() throws Exception {
        Activity editor = editor(taskPage("13960000012", false), "", "", "", "", "t1", "", false, false);
        // With neither text nor pictures, the submit is refused with a toast.
        submit(editor);
        assertEquals("请输入内容或者添加图片", ShadowToast.getTextOfLatestToast());
        // Two album pictures leave room for one more.
        pickPictures(editor, picture("c.png", 40), picture("d.png", 40));

        editor.findViewById(R.id.ll_camera).performClick();
        Host.answerPermissions(editor, false);
        assertEquals("需要开启相机权限", ShadowToast.getTextOfLatestToast());
        Host.waitFor(100);
        editor.findViewById(R.id.ll_camera).performClick();
        Host.answerPermissions(editor, true);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file. The test writes a JPEG under that file's last
        // path segment in the external cache, as a camera app would.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(editor.getExternalCacheDir(), photo.getLastPathSegment()))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView pictures = editor.findViewById(R.id.recycler_view);
        // Two album pictures plus the photo make three.
        assertEquals(3, pictures.getAdapter().getItemCount());

        Host.waitFor(100);
        while (shadowOf(editor).getNextStartedActivityForResult() != null) continue;
        editor.findViewById(R.id.ll_album).performClick();
        Host.waitFor(100);
        assertEquals("最多添加3张图片", ShadowToast.getTextOfLatestToast());
        // At the limit of three pictures, the picker is not started.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void editingAWorkKeepsItUnlessChangedAndDropsARemovedPicture() throws Exception {
        Activity page = taskPage("13960000013", false);
        // A work with three pictures is created first, so there is something to edit.
        Activity first = editor(page, "", "", "", "", "t1", "", false, false);
        ((TextView) first.findViewById(R.id.et_task_title)).setText("旧题");
        ((TextView) first.findViewById(R.id.et_task_content)).setText("旧的感想");
        pickPictures(first, picture("e.png", 40), picture("f.png", 40), picture("g.png", 40));
        submit(first);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The page opens the work with the ids and pictures the server keeps for it.
        List<JsonObject> works = AppServer.stored("work");
        // The last stored work is the one just submitted; its id and attachIds are what the page
        // passes back to edit it.
        JsonObject stored = works.get(works.size() - 1);
        List<String> ids = attachIds(stored), urls = new ArrayList<>();
        // Attachment URLs come from the home-page feed, in the order the feed lists them.
        for (JsonElement a : latestWork().getAsJsonArray("attachments")) urls.add(a.getAsJsonObject().get("url").getAsString());
        assertEquals(3, urls.size());
        String workId = stored.get("id").getAsString(), content = stored.get("dynamicContent").getAsString();
        // Reopens in editing mode with the stored ids, the URLs, the content and the title, with
        // ids and URLs joined by commas.
        Activity editor = editor(page, String.join(",", ids), String.join(",", urls), content, "旧题", "t1", workId, false, true);
        assertEquals("旧题", ((TextView) editor.findViewById(R.id.et_task_title)).getText().toString());
        submit(editor);
        // An unchanged work is refused when submitted.
        assertEquals("内容未修改", ShadowToast.getTextOfLatestToast());

        RecyclerView pictures = editor.findViewById(R.id.recycler_view);
        // Deleting the first picture is the only change; the pause lets the list update before
        // submitting.
        pictures.getChildAt(0).findViewById(R.id.iv_del).performClick();
        Host.waitFor(600);
        submit(editor);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The stored work at the original work's index now keeps only the second and third
        // attachment ids, so the first was dropped with its picture.
        assertEquals(ids.subList(1, 3), attachIds(AppServer.stored("work").get(works.size() - 1)));
    }

    private static List<String> attachIds(JsonObject work) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : work.getAsJsonArray("attachIds")) ids.add(id.getAsString());
        return ids;
    }

    private static JsonObject latestWork() throws Exception {
        // The newest work is the first entry of the home page's great-student list.
        return JsonParser.parseString(Host.api("GET", "getHomePageInfo", null)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("greatStudentDynamic").get(0).getAsJsonObject();
    }
}
