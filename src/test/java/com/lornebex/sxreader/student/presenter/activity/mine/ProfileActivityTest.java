/*
 * Tests the profile screen opened from a signed-in web page. It checks that the screen shows the
 * server's profile data, and that picking an album image leads through a crop step to an upload.
 * The get helper fetches a URL with the current user's token in the Authorization header. It is
 * used to read both the profile and the avatar bytes straight from the server.
 */
package com.lornebex.sxreader.student.presenter.activity.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static byte[] get(String url) throws Exception {
        // Uses a new OkHttpClient on each call and closes the response with try-with-resources.
        // The header carries the raw token with no scheme prefix.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Authorization", UserStore.getCurrentUser().token).build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    public void profileShowsTheServersDataAndANewAvatarIsUploadedAndStored() throws Exception {
        Activity web = Host.signIn("13910000031", "secret1");
        ((BaseJsMethodClass) Host.page(web)).transToProfileActivity();
        Activity profile = Host.next(web);
        Host.waitFor(1000);
        List<String> texts = Host.texts(profile);
        // The list of texts is the failure message, so a mismatch prints what the screen actually
        // showed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("同学0031", "青禾小学", "四年级一班", "13910000031", "阅读偏好")));

        Host.tap(profile, R.id.iv_avatar);
        Host.answerPermissions(profile, true);
        // The avatar tap opens a dialog with three options, take photo, album and cancel, in that
        // order.
        assertEquals(List.of("拍照", "从相册选择", "取消"), Host.texts(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result is fed back by hand with a media content Uri. The screen answers by
        // starting a crop request.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        byte[] photo = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3};
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output must be a content Uri. Its last path segment names the file written into
        // the external cache as the cropped image.
        assertEquals("content", output.getScheme());
        Files.write(new File(profile.getExternalCacheDir(), output.getLastPathSegment()).toPath(), photo);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The pause before reading the profile gives the upload time to finish.
        Host.waitFor(1500);

        String server = "http://" + System.getProperty("sxreader.server") + "/rest/sxreaderapp/getUserProfile";
        JsonObject data = JsonParser.parseString(new String(get(server), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        String avatar = data.get("avatarUrl").getAsString();
        // The avatar URL now on the server returns exactly the bytes written, and the local user
        // record holds the same URL.
        assertArrayEquals(photo, get(avatar));
        assertEquals(avatar, UserStore.getCurrentUser().avatarUrl);
    }
}
