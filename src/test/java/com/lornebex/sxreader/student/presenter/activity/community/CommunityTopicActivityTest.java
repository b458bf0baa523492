/*
 * Tests writing a community topic and using the topic menu, reaching the native screens through
 * the web page's JavaScript bridge via Host.js. postTopic fills in and submits the writing screen,
 * then returns the record AppServer stored so the tests can compare its fields. menu reads the
 * latest popup window, clicks one entry and reports every title in order. Results go back to the
 * page as result codes, and the page's WebView is checked for the URL it loads or the reloads it
 * makes.
 */
package com.lornebex.sxreader.student.presenter.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.widget.TitleCommonView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTopicActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Writes a topic on the screen the community page opens; returns what the server stored. */
    private static JsonObject postTopic(Activity page, String title, boolean top) throws Exception {
        // Calls the bridge with community c7. The trailing boolean decides whether the top mark is
        // offered, as the second test shows with false.
        Host.js(Host.web(page.getWindow().getDecorView()), "transToCommunityTopicActivity", "c7", true);
        Activity write = Host.next(page);
        ((TextView) write.findViewById(R.id.et_community_title)).setText(title);
        ((TextView) write.findViewById(R.id.et_community_content)).setText("大家一起读" + title);
        // The top mark is set only when asked, so the stored top flag can be checked either way.
        if (top) write.findViewById(R.id.iv_top).performClick();
        ((TitleCommonView) write.findViewById(R.id.rl_title)).getTvRight().performClick();
        // Gives the upload and the server's answer time to finish before the toast and the result
        // are read.
        Host.waitFor(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
        // 103 is the code that the page later receives to choose its tab.
        assertEquals(103, shadowOf(write).getResultCode());
        // Finds the stored topic by title. Each test uses its own title, so the first match is the
        // topic just written; no match fails the test.
        for (JsonObject t : AppServer.stored("topic")) if (title.equals(t.get("title").getAsString())) return t;
        throw new AssertionError("the server has no topic " + title);
    }

    @Test
    public void topicWrittenFromThePageIsStoredAndThePageShowsItsFirstTab() throws Exception {
        Activity page = Host.signIn("13970000031", "pass01");
        JsonObject topic = postTopic(page, "春天的书", true);
        assertEquals("c7", topic.get("communityId").getAsString());
        assertEquals("大家一起读春天的书", topic.get("content").getAsString());
        assertTrue(topic.get("top").getAsBoolean());
        // Only top was chosen, so fine stays false.
        assertFalse(topic.get("fine").getAsBoolean());

        WebView web = Host.web(page.getWindow().getDecorView());
        // Feeds the writing screen's result code back to the page, as if that screen had just
        // returned.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 103, null);
        // On code 103 the page loads its URL again with tab=1 appended.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&tab=1"));
    }

    @Test
    public void topicNeedsATitleAndContentAndOnlyAdminsSeeTheMarks() throws Exception {
        Activity page = Host.signIn("13970000033", "pass01");
        Host.js(Host.web(page.getWindow().getDecorView()), "transToCommunityTopicActivity", "c8", false);
        Activity write = Host.next(page);
        TextView submit = ((TitleCommonView) write.findViewById(R.id.rl_title)).getTvRight();
        // When the bridge passes false the top mark is hidden, and with no text entered submit
        // cannot be clicked.
        assertFalse(write.findViewById(R.id.iv_top).isShown());
        assertFalse(submit.isClickable());

        ((TextView) write.findViewById(R.id.et_community_content)).setText("没有标题");
        submit.performClick();
        // Content without a title is refused first, with the title prompt.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((TextView) write.findViewById(R.id.et_community_content)).setText("");
        ((TextView) write.findViewById(R.id.et_community_title)).setText("只有标题");
        // Lets pending main-looper work run before the next click.
        Host.waitFor(600);
        submit.performClick();
        // A title with empty content and no image gets the content prompt instead.
        assertEquals("请输入内容或者添加图片", ShadowToast.getTextOfLatestToast());
        Host.waitFor(600);
        assertFalse(write.isFinishing());
        // Neither refused attempt reached the server.
        assertFalse(AppServer.stored("topic").stream().anyMatch(t -> "只有标题".equals(t.get("title").getAsString())));

        // Opened without the bridge's extras, the screen closes itself at once.
        Activity none = Host.start(new android.content.Intent(page, CommunityTopicActivity.class));
        assertTrue(none.isFinishing());
    }

    private static ListView popupList(View v) {
        // Searches the popup's views depth first for the first ListView and returns null when
        // there is none.
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = popupList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** The topic menu's entries as the user sees them; picks the one titled choose. */
    private static List<String> menu(String choose) {
        // Reads the most recent popup window, so the tests call the bridge before each read.
        ListView list = popupList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
            // The click goes through the list with a null view. Titles after the match are still
            // collected, so the full menu is returned.
            if (titles.get(i).equals(choose)) list.performItemClick(null, i, list.getAdapter().getItemId(i));
        }
        // Gives the server request sent by the chosen entry time to finish.
        Host.waitFor(1000);
        return titles;
    }

    @Test
    public void topicMenuShowsWhatThePageAllowsAndChangesTheTopicOnTheServer() throws Exception {
        Activity page = Host.signIn("13970000032", "pass01");
        String id = postTopic(page, "夏天的书", false).get("id").getAsString();
        WebView web = Host.web(page.getWindow().getDecorView());

        // The page calls the bridge in its declared order: topicId, userId, top, delete, good.
        String me = UserStore.getCurrentUser().userId;
        Host.js(web, "setTopicDataBeforeTitle", id, me, true, false, true);
        // With top and good set and delete unset, the menu lists exactly those two marks, in that
        // order.
        assertEquals(List.of("置顶", "加精"), menu("置顶"));
        // The page data is sent again before the second menu read, as it was before the first.
        Host.js(web, "setTopicDataBeforeTitle", id, me, true, false, true);
        menu("加精");
        assertTrue(AppServer.stored("topic").stream().anyMatch(t -> id.equals(t.get("id").getAsString())
                && t.get("top").getAsBoolean() && t.get("fine").getAsBoolean()));
        // The page reloads once for each of the two server changes.
        assertEquals(2, shadowOf(web).getReloadInvocations());

        Host.js(web, "setTopicDataBeforeTitle", id, me, false, true, false);
        // With only delete allowed, the menu holds that one entry. Deleting removes the record and
        // ends the page with code 102.
        assertEquals(List.of("删除"), menu("删除"));
        assertFalse(AppServer.stored("topic").stream().anyMatch(t -> id.equals(t.get("id").getAsString())));
        assertTrue(page.isFinishing());
        assertEquals(102, shadowOf(page).getResultCode());
    }
}
