/*
 * Drives the home screen under Robolectric against the loopback server that the class starts once.
 * Each test signs in with its own phone number, starts HomeActivity, lets the main looper run
 * while the feed requests answer, then reads the screen's texts, its toasts or the intents it
 * starts. The tests cover tab switching, a second intent, the back key, the player service's
 * status, a one-image banner, the feed rows and the offline reload, each through the views a user
 * would touch.
 */
package com.lornebex.sxreader.student.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.player.audio.AudioService;
import com.lornebex.sxreader.student.presenter.activity.homepage.AudioPlayActivity;
import com.lornebex.sxreader.student.presenter.activity.search.SearchActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;

import cn.prirarel.banner.UICBannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so every test finds the server already
        // listening.
        Host.startServer();
    }

    private static Intent home() {
        // A bare intent from the application context; a test adds extras such as show only when it
        // needs them.
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
    }

    @Test
    public void homeFeedShowsTheServersListsAndTheTabsSwitchPages() throws Exception {
        Host.signIn("13920000001", "secret2");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home()).setup();
        HomeActivity home = controller.get();
        // Gives the feed's server requests time to answer and fill the lists before anything is
        // read.
        Host.waitFor(1500);
        // With no audio reported as playing, the play icon stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.iv_audio_play).getVisibility());
        List<String> texts = Host.texts(home);
        // The whole text list is the failure message, so a failing run shows what the feed did
        // show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("小树苗的一年（音频）", "四季好书单", "星空下的约定", "数学王国历险记")));

        ViewPager pager = home.findViewById(R.id.vp_content);
        RadioGroup bar = home.findViewById(R.id.layout_bottom_tab);
        String[] tabs = {"首页", "书架", "任务", "社区", "我的"};
        // Walks from the last tab down to the first. The screen starts on page 0, so going
        // backwards makes every click change the page, and each step checks both the pager index
        // and the checked label.
        for (int i = tabs.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(tabs[i], ((RadioButton) home.findViewById(bar.getCheckedRadioButtonId())).getText());
        }
        // Leaves the bar on page 3, so the reset to page 0 by the new intent below can be seen.
        bar.getChildAt(3).performClick();
        // A web page's "back to home" opens this screen again with show 0.
        controller.newIntent(home().putExtra("show", 0));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_bottom_home_page)).isChecked());

        // The first back press only warns; a second one within two seconds would end the app.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // A closed home screen no longer hears the player.
        controller.pause().stop().destroy();
        // A fresh service announces playing; if the destroyed screen were still listening, its
        // icon would become visible.
        Robolectric.buildService(AudioService.class).create().get().notifyPlayStatus(true);
        assertEquals(View.GONE, home.findViewById(R.id.iv_audio_play).getVisibility());
    }

    @Test
    public void aBannerOfOneImageShowsItOnTheVisiblePage() throws Exception {
        Host.signIn("13920000004", "secret2");
        Activity home = Host.start(home());
        Host.waitFor(1500);
        UICBannerView banner = home.findViewById(R.id.uic_banner_view);
        ImageView only = banner.getCustomImageView();
        // Rebuilds the banner with exactly one image, the banner's own custom view, to reach the
        // single-image case.
        new UICBannerView.Builder(banner).setData(Collections.singletonList(only)).create();
        Host.waitFor(100);
        ViewPager pager = (ViewPager) only.getParent();
        assertTrue(only.getWidth() > 0);
        // The image's left edge equals the pager's scroll offset, so it sits in the visible page
        // and not in a neighbouring one.
        assertEquals(pager.getScrollX(), only.getLeft());
    }

    @Test
    public void feedItemsOpenThePlayerTheBookPageTheListPageAndSearch() throws Exception {
        Host.signIn("13920000002", "secret2");
        Activity home = Host.start(home());
        Host.waitFor(1500);

        Host.click(home, "小树苗的一年（音频）");
        // getNextStartedActivity returns started intents in order and removes each one, so every
        // click is paired with its own intent.
        Intent audio = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("a1", audio.getStringExtra("audio_book_id"));

        Host.click(home, "星空下的约定");
        Intent book = shadowOf(home).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), book.getComponent().getClassName());
        // The expected URL comes from WebUrlManager itself, so the test follows whatever form that
        // URL takes.
        assertEquals(WebUrlManager.getBookDetailUrl("b2"), book.getStringExtra("url"));

        Host.click(home, "四季好书单");
        assertEquals(WebUrlManager.getHomepageBookListInfo("l1"), shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        home.findViewById(R.id.ll_search_layout).performClick();
        Host.waitFor(100);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The default of -1 tells a missing type extra apart from the expected 0.
        assertEquals(0, search.getIntExtra("type", -1));
    }

    @Test
    public void offlineFeedOffersReloadWhichFillsItOnceOnline() throws Exception {
        Host.signIn("13920000003", "secret2");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself offline before the screen starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity home = Host.start(home());
        Host.waitFor(500);
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(home).contains("星空下的约定"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The reload entry in the empty feed is clicked once the network is back; the wait lets
        // the refill finish.
        Host.click(home, "重新加载");
        Host.waitFor(1500);
        assertTrue(Host.texts(home).contains("星空下的约定"));
    }
}
