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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ReadThoughtsActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The task page of a signed-in student; at the thoughts step when asked. */
    private static Activity taskPage(String phone, boolean thoughtsStep) throws Exception {
        Host.signIn(phone, "secret");
        if (thoughtsStep) {
            Host.api("POST", "fairy/createUserFairy", "{\"eventId\":\"f2\"}");
            Host.api("POST", "book/createActivityBook", "{\"eventId\":\"b1\"}");
            Host.api("POST", "bookReadProgress", "[{\"bookId\":\"b1\",\"totalWords\":100,\"currentWords\":100}]");
            Host.api("POST", "research/createResearchDirection", "{\"eventId\":\"d1\"}");
        }
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", WebUrlManager.getTaskDetail("t1", "b1", "inProgress")));
    }

    /** The editor the page opens with the given work (attachIds, imgS, content, title, taskId, id, activity task, editing). */
    private static Activity editor(Activity page, Object... work) throws Exception {
        Host.page(page.getWindow().getDecorView(), "transToReadThoughtsActivity", work);
        return Host.next(page);
    }

    private static Uri picture(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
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
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        Host.waitFor(100);
    }

    private static void submit(Activity editor) {
        ((TitleCommonView) editor.findViewById(R.id.rl_title)).getTvRight().performClick();
        Host.waitFor(2000);
    }

    @Test
    public void thoughtsWithPicturesArePublishedAndCompleteTheTask() throws Exception {
        Activity editor = editor(taskPage("13960000011", true), "", "", "", "", "t1", "", true, false);
        ((TextView) editor.findViewById(R.id.et_task_title)).setText("小树苗");
        ((TextView) editor.findViewById(R.id.et_task_content)).setText("我最喜欢秋天那一章。");
        pickPictures(editor, picture("a.png", 40), picture("b.png", 60));
        submit(editor);

        Dialog complete = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(complete).containsAll(List.of("恭喜你完成了阅读任务", "收下礼物")));
        complete.findViewById(R.id.btn_dialog_submit).performClick();
        Host.waitFor(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_submit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(102, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());

        assertTrue(Host.api("GET", "getActivityTipByStudentDynamic/t1", null).contains("\"progressNo\":10"));
        JsonArray works = JsonParser.parseString(Host.api("GET", "getHomePageInfo", null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("greatStudentDynamic");
        JsonObject work = works.get(0).getAsJsonObject();
        assertEquals("小树苗", work.get("dynamicTitle").getAsString());
        assertTrue(work.get("dynamicContent").getAsString().contains("我最喜欢秋天那一章。"));
        assertEquals(2, work.getAsJsonArray("attachments").size());
    }

    @Test
    public void thoughtsBeforeTheThoughtsStepArePublishedWithoutATaskDialog() throws Exception {
        Activity editor = editor(taskPage("13960000014", false), "", "", "", "", "t1", "", true, false);
        ((TextView) editor.findViewById(R.id.et_task_content)).setText("还没读完，\n先写几句。");
        submit(editor);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(102, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        assertNull(((FragmentActivity) editor).getSupportFragmentManager().findFragmentByTag("BaseTaskDialog"));
        assertEquals("还没读完，<br/>先写几句。", latestWork().get("dynamicContent").getAsString());
    }

    @Test
    public void emptyThoughtsAndAFourthPictureAreRefusedAndTheCameraAsksFirst() throws Exception {
        Activity editor = editor(taskPage("13960000012", false), "", "", "", "", "t1", "", false, false);
        submit(editor);
        assertEquals("请输入内容或者添加图片", ShadowToast.getTextOfLatestToast());
        pickPictures(editor, picture("c.png", 40), picture("d.png", 40));

        editor.findViewById(R.id.ll_camera).performClick();
        Host.answerPermissions(editor, false);
        assertEquals("需要开启相机权限", ShadowToast.getTextOfLatestToast());
        Host.waitFor(100);
        editor.findViewById(R.id.ll_camera).performClick();
        Host.answerPermissions(editor, true);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(editor.getExternalCacheDir(), photo.getLastPathSegment()))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView pictures = editor.findViewById(R.id.recycler_view);
        assertEquals(3, pictures.getAdapter().getItemCount());

        Host.waitFor(100);
        while (shadowOf(editor).getNextStartedActivityForResult() != null) continue;
        editor.findViewById(R.id.ll_album).performClick();
        Host.waitFor(100);
        assertEquals("最多添加3张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void editingAWorkKeepsItUnlessChangedAndDropsARemovedPicture() throws Exception {
        Activity page = taskPage("13960000013", false);
        JsonArray files = JsonParser.parseString(upload(picture("e.png", 40), picture("f.png", 40))).getAsJsonArray();
        String[] ids = {id(files, 0, "rel"), id(files, 1, "rel")}, urls = {id(files, 0, "href"), id(files, 1, "href")};
        Host.api("POST", "publishAppStudentDynamic", "{\"attachIds\":\"" + ids[0] + "," + ids[1]
                + "\",\"dynamicContent\":\"<p>旧的感想</p>\",\"dynamicTitle\":\"旧题\",\"taskId\":\"t1\"}");
        String workId = latestWork().get("id").getAsString();
        Activity editor = editor(page, ids[0] + "," + ids[1], urls[0] + "," + urls[1], "<p>旧的感想</p>", "旧题", "t1", workId, false, true);
        assertEquals("旧题", ((TextView) editor.findViewById(R.id.et_task_title)).getText().toString());
        submit(editor);
        assertEquals("内容未修改", ShadowToast.getTextOfLatestToast());

        RecyclerView pictures = editor.findViewById(R.id.recycler_view);
        pictures.getChildAt(0).findViewById(R.id.iv_del).performClick();
        Host.waitFor(600);
        submit(editor);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        JsonArray kept = latestWork().getAsJsonArray("attachments");
        assertEquals(1, kept.size());
        assertEquals(ids[1], kept.get(0).getAsJsonObject().get("id").getAsString());
    }

    private static String id(JsonArray files, int i, String key) {
        return files.get(i).getAsJsonObject().get(key).getAsString();
    }

    private static JsonObject latestWork() throws Exception {
        return JsonParser.parseString(Host.api("GET", "getHomePageInfo", null)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("greatStudentDynamic").get(0).getAsJsonObject();
    }

    /** Uploads pictures as the app's upload does; returns the server's answer. */
    private static String upload(Uri... pictures) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Uri p : pictures) body.addFormDataPart("file", p.getLastPathSegment(), RequestBody.create(MediaType.get("image/png"), new File(p.getPath())));
        Request request = new Request.Builder().url("http://" + System.getProperty("sxreader.server") + "/rest/upload/values/"
                + UserStore.getCurrentUser().userId + "/t_app_task_attachment").post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
