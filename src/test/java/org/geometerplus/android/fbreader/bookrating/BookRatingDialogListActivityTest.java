/*
 * Tests the reply screen of a book rating. A rating is posted straight to the test server, then
 * reached from the book's end through the entry and list screens. Its marker count is raised to 1,
 * a reply is added, and the reply is removed with a long press so the empty-reply text comes back.
 */
package org.geometerplus.android.fbreader.bookrating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.consts.UserStore;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookRatingDialogListActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void replyToARatingIsListedAndTheWritersOwnReplyCanBeDeleted() throws Exception {
        Activity reader = Host.openBook("13940000111", "b3");
        // Creates the rating with a direct POST to createComment under the current user's id, so
        // the list has a rating to open. The server address comes from the sxreader.server system
        // property, and close() releases the response.
        new OkHttpClient().newCall(new Request.Builder().url("http://" + System.getProperty("sxreader.server") + "/rest/sxreader/createComment")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"beCommentedId\":\"b3\",\"content\":\"数字精灵很有趣\",\"createUserId\":\""
                        + UserStore.getCurrentUser().getUserId() + "\",\"name\":\"book\",\"score\":4}")).build()).execute().close();
        // Page-down on the reader is expected to open the rating entry screen, which Host.next
        // then picks up.
        reader.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, null);
        Activity enter = Host.next(reader);
        BookRatingPublishActivityTest.click(enter, "看书评");
        Activity list = Host.next(enter);
        Host.waitFor(1500);
        BookRatingPublishActivityTest.click(list, "数字精灵很有趣");
        Activity dialogs = Host.next(list);
        Host.waitFor(1500);
        assertTrue(Host.texts(dialogs).toString(), Host.texts(dialogs).contains("暂无回复"));
        dialogs.findViewById(R.id.layout_marker).performClick();
        Host.waitFor(1000);
        // One click on the marker, plus the wait for the server, must show a count of 1.
        assertEquals("1", ((TextView) dialogs.findViewById(R.id.txt_marker)).getText().toString());

        ((TextView) dialogs.findViewById(R.id.txt_dialog_comment)).setText("我也这么觉得");
        dialogs.findViewById(R.id.btn_dialog_submit).performClick();
        Host.waitFor(1500);
        // A reply is listed as the writer's name, a full-width colon and the text. 同学0111 ends in
        // 0111, the last four digits of the number the book was opened with.
        assertTrue(Host.texts(dialogs).toString(), Host.texts(dialogs).contains("同学0111：我也这么觉得"));

        ListView replies = dialogs.findViewById(R.id.lst_rating_dialog);
        // The only reply is the first row; a long press on the writer's own reply must delete it.
        replies.getChildAt(0).performLongClick();
        Host.waitFor(1500);
        assertTrue(Host.texts(dialogs).contains("暂无回复"));
    }
}
