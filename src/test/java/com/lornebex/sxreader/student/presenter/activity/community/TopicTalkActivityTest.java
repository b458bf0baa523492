/*
 * Tests the reply screen of a community topic, which the web page's bridge opens with a topic id.
 * Photos are real PNG files written to the cache folder, and pick answers the screen's gallery
 * request with them, so the screen loads, counts and uploads them as it would on a device. The
 * tests then read the comment and file records AppServer stored, download the stored image, and
 * switch the network off and on through the ConnectivityManager shadow.
 */
package com.lornebex.sxreader.student.presenter.activity.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TopicTalkActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** A photo in the phone's gallery. */
    static Uri photo(Activity activity, String name) throws Exception {
        File f = new File(activity.getCacheDir(), name + ".png");
        // A blank 400 by 300 RGB picture encoded as PNG, so the file has a real size and header.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f);
    }

    /** Opens the gallery from the screen and picks the given photos there. */
    static void pick(Activity screen, Uri... photos) {
        // Clicking the album entry makes the screen start the gallery for a result.
        screen.findViewById(R.id.ll_album).performClick();
        Intent picker;
        // Skips other intents started for a result until it reaches the ACTION_GET_CONTENT
        // request, which is the one to answer.
        do picker = shadowOf(screen).getNextStartedActivityForResult().intent; while (!Intent.ACTION_GET_CONTENT.equals(picker.getAction()));
        // The first photo goes in the data Uri, so photos needs at least one entry.
        Intent picked = new Intent().setData(photos[0]);
        if (photos.length > 1) {
            // When there are several photos, all of them go in ClipData, including the first
            // again.
            picked.setClipData(ClipData.newRawUri("", photos[0]));
            for (int i = 1; i < photos.length; i++) picked.getClipData().addItem(new ClipData.Item(photos[i]));
        }
        // Returns RESULT_OK to the exact intent the screen started, so the screen's result
        // handling takes the photos.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        // Gives the screen time to load the picked photos into its grid.
        Host.waitFor(300);
    }

    @Test
    public void talkWithAPhotoIsUploadedAndStoredUnderItsTopic() throws Exception {
        Activity page = Host.signIn("13970000041", "pass01");
        Host.js(Host.web(page.getWindow().getDecorView()), "transToTopicTalkActivity", "t77");
        Activity talk = Host.next(page);
        pick(talk, photo(talk, "garden"));
        ((TextView) talk.findViewById(R.id.et_community_content)).setText("我也喜欢这本书");
        ((TitleCommonView) talk.findViewById(R.id.rl_title)).getTvRight().performClick();
        // Gives the photo upload and then the comment request time to finish.
        Host.waitFor(3000);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(talk.isFinishing());
        assertEquals(102, shadowOf(talk).getResultCode());
        // Finds the comment by the topic it answers; get fails the test when none is stored.
        JsonObject said = AppServer.stored("comment").stream().filter(c -> "t77".equals(c.get("beCommentedId").getAsString())).findFirst().get();
        assertEquals("我也喜欢这本书", said.get("content").getAsString());
        // attachIds holds the uploaded file ids joined by commas.
        List<String> ids = Arrays.asList(said.get("attachIds").getAsString().split(","));
        JsonObject file = AppServer.stored("file").stream().filter(f -> ids.contains(f.get("id").getAsString())).findFirst().get();
        assertEquals("t_community_attachment", file.get("table").getAsString());
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(file.get("href").getAsString()).build()).execute()) {
            // copyOf keeps the first four bytes and pads with zeros if the body is shorter.
            byte[] head = Arrays.copyOf(r.body().bytes(), 4);
            // Passes if the stored file starts with the PNG signature or with 0xFF 0xD8, which
            // opens a JPEG.
            assertTrue(Arrays.equals(head, new byte[]{(byte) 0x89, 'P', 'N', 'G'}) || (head[0] == (byte) 0xFF && head[1] == (byte) 0xD8));
        }
    }

    @Test
    public void photoSlotsStopAtThreeAndFreeUpWhenOneIsRemoved() throws Exception {
        Activity page = Host.signIn("13970000042", "pass01");
        Host.js(Host.web(page.getWindow().getDecorView()), "transToTopicTalkActivity", "t78");
        Activity talk = Host.next(page);
        TextView submit = ((TitleCommonView) talk.findViewById(R.id.rl_title)).getTvRight();
        RecyclerView grid = talk.findViewById(R.id.recycler_view);
        // With nothing written and no photo yet, submit is off.
        assertFalse(submit.isClickable());
        pick(talk, photo(talk, "a"), photo(talk, "b"), photo(talk, "c"));
        // Photos alone are enough to submit, without any text.
        assertTrue(submit.isClickable());
        assertEquals(3, grid.getAdapter().getItemCount());

        while (shadowOf(talk).getNextStartedActivityForResult() != null) ;
        talk.findViewById(R.id.ll_album).performClick();
        Host.waitFor(300);
        // At three photos the album click only shows the limit toast and starts no gallery.
        assertEquals("最多添加3张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(talk).getNextStartedActivityForResult());

        // Removes the first tile through its delete icon, which frees one slot.
        grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(2, grid.getAdapter().getItemCount());
        pick(talk, photo(talk, "d"), photo(talk, "e"));
        // Two photos picked into one free slot still leave three, so the grid stays at the limit.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void talkSentOfflineCanBeSentAgainOnceOnline() throws Exception {
        Activity page = Host.signIn("13970000043", "pass01");
        Host.js(Host.web(page.getWindow().getDecorView()), "transToTopicTalkActivity", "t79");
        Activity talk = Host.next(page);
        pick(talk, photo(talk, "night"));
        TextView submit = ((TitleCommonView) talk.findViewById(R.id.rl_title)).getTvRight();
        ConnectivityManager cm = (ConnectivityManager) talk.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        submit.performClick();
        Host.waitFor(600);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        // Offline, the screen shows the network toast and stays open with its photo.
        assertFalse(talk.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        submit.performClick();
        Host.waitFor(3000);
        assertTrue(talk.isFinishing());
        // Exactly one comment for t79 is stored: the offline attempt stored nothing and the retry
        // stored it once.
        assertEquals(1, AppServer.stored("comment").stream().filter(c -> "t79".equals(c.get("beCommentedId").getAsString())).count());
    }
}
