/*
 * Tests the feedback screen reached from a signed-in web page. It checks that content is required,
 * that emoji are filtered, that the submitted text is escaped, what result code is returned, and
 * that a camera photo survives a recreated activity. Submitted records are read back with
 * AppServer.stored, so the checks cover what the server received and not only what the screen
 * shows.
 */
package com.lornebex.sxreader.student.presenter.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void chosenTypeAndTextAreSubmittedAndStored() throws Exception {
        Activity web = Host.signIn("13910000041", "secret1");
        ((BaseJsMethodClass) Host.page(web)).transToFeedBackActitity();
        Activity feedback = Host.next(web);
        // The screen offers both image sources, album and camera.
        assertTrue(Host.texts(feedback).containsAll(List.of("相册", "拍照")));
        // Submitting with empty content is refused and the screen stays open.
        Host.tap(feedback, R.id.tv_title_right);
        assertEquals("反馈内容是必填项", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        Host.tap(feedback, R.id.tv_3);
        ((TextView) feedback.findViewById(R.id.et_content)).setText("书架\uD842\uDFB7😀");
        assertEquals("书架\uD842\uDFB7", ((TextView) feedback.findViewById(R.id.et_content)).getText().toString());
        ((TextView) feedback.findViewById(R.id.et_content)).setText("书架 <打开> 慢");
        Host.waitFor(600); // the title drops a second tap within half a second
        Host.tap(feedback, R.id.tv_title_right);
        Host.waitFor(1000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // Result code 102 is set when the screen finishes after a successful submit.
        assertEquals(102, shadowOf(feedback).getResultCode());
        List<JsonObject> stored = AppServer.stored("feedback");
        JsonObject last = stored.get(stored.size() - 1);
        // Tapping tv_3 chose this type. The record stores it as text, together with the current
        // user's id.
        assertEquals("使用体验", last.get("type").getAsString());
        assertEquals("书架&nbsp;&lt;打开&gt;&nbsp;慢", last.get("content").getAsString());
        assertEquals(UserStore.getCurrentUser().userId, last.get("createUserId").getAsString());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRebuiltIsAdded() throws Exception {
        Activity web = Host.signIn("13910000042", "secret1");
        ((BaseJsMethodClass) Host.page(web)).transToFeedBackActitity();
        // Built through a controller rather than Host.next, so that the same activity can be
        // recreated later.
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(web).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.ll_camera).performClick();
        Host.answerPermissions(controller.get(), true);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Nothing writes the photo under Robolectric, so a three-byte file is written into the
        // external cache directory under the name in the output Uri, as if the camera had saved
        // it.
        Files.write(new File(controller.get().getExternalCacheDir(), photo.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        // The camera result goes to the recreated instance, so the photo's location must survive
        // recreation for the list to end up with one image.
        FeedBackActivity rebuilt = controller.recreate().get();
        rebuilt.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, ((RecyclerView) rebuilt.findViewById(R.id.recycler_view_img)).getAdapter().getItemCount());
    }
}
