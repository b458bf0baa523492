/*
 * Checks the reward popup that a task page shows through its showRewardDialog bridge: the
 * experience and coin texts, the dimmed window behind it, and how an empty reward part is hidden.
 * taskPage opens task t1's detail page for a signed-in student, and reward calls the bridge and
 * returns the newest popup window.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRewardDialogTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    private static Activity taskPage(String phone) throws Exception {
        Host.signIn(phone, "secret");
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), EasyWebActivity.class)
                .putExtra("url", WebUrlManager.getTaskDetail("t1", "b1", "inProgress")));
    }

    private static PopupWindow reward(Activity page, String exp, String coins) throws Exception {
        // Values are passed as ready-made strings, sign included, and shown as given.
        Host.page(page.getWindow().getDecorView(), "showRewardDialog", exp, coins);
        Host.waitFor(100);
        // The popup is looked up through the application shadow as the latest one shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pageRewardShowsExperienceAndCoinsOverADimmedPage() throws Exception {
        Activity page = taskPage("13960000041");
        PopupWindow popup = reward(page, "+20", "+5");
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("+20", ((TextView) content.findViewById(R.id.tv_reward_exp)).getText().toString());
        assertEquals("+5", ((TextView) content.findViewById(R.id.tv_reward_star_coin)).getText().toString());
        // While the popup shows, the page window's alpha is 0.4.
        assertEquals(0.4f, page.getWindow().getAttributes().alpha, 0.001f);

        // Dismissing through the button restores full opacity.
        content.findViewById(R.id.btn_know).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1.0f, page.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void anEmptyRewardHidesItsPartAndTheDivider() throws Exception {
        Activity page = taskPage("13960000042");
        // An empty coin value hides the coin text and the centre divider, while the experience
        // text stays visible.
        View content = reward(page, "+20", "").getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.tv_reward_exp).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.tv_reward_star_coin).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.v_reward_center).getVisibility());
    }
}
