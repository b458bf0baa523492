package com.lornebex.sxreader.student.presenter.activity.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadThoughtsActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** A student at the thoughts step opens the editor from the task page, as the page does. */
    private static Activity editor(String phone) throws Exception {
        Host.home(phone, "secret");
        Host.api("POST", "fairy/createUserFairy", "{\"eventId\":\"f2\"}");
        Host.api("POST", "book/createActivityBook", "{\"eventId\":\"b1\"}");
        Host.api("POST", "bookReadProgress", "[{\"bookId\":\"b1\",\"totalWords\":100,\"currentWords\":100}]");
        Host.api("POST", "research/createResearchDirection", "{\"eventId\":\"d1\"}");
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", WebUrlManager.getTaskDetail("t1", "b1", "inProgress")));
        Host.page(detail.getWindow().getDecorView(), "transToReadThoughtsActivity", "", "", "", "", "t1", "", true, false);
        return Host.next(detail);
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
    }

    private static void submit(Activity editor) {
        ((TitleCommonView) editor.findViewById(R.id.rl_title)).getTvRight().performClick();
        Host.waitFor(2000);
    }

    @Test
    public void thoughtsWithPicturesArePublishedAndCompleteTheTask() throws Exception {
        Activity editor = editor("13960000011");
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
}
