/*
 * Tests the mine tab: the page's transToProfileActivity call opens ProfileActivity, and the
 * offline view follows both Wi-Fi broadcasts and the active network. A Wi-Fi disabled broadcast
 * hides the page only when no network is active, an enabling broadcast while offline hides
 * nothing, and retry keeps the page hidden until the network is back, when it shows the page and
 * reloads the web view once.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.WebView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.mine.ProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void minePageOpensTheProfile() throws Exception {
        // Uses the sign-in helper from CommunityFragmentTest to reach this tab.
        MineFragment mine = CommunityFragmentTest.tab("13970000021", MineFragment.class);
        WebView web = Host.web(mine.getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/webapp_hybrid/views/personal/stu_index.html?Authorization="));
        Host.js(web, "transToProfileActivity");
        assertTrue(Host.next(mine.getActivity()) instanceof ProfileActivity);
    }

    @Test
    public void wifiLossShowsTheOfflineViewUntilTheNetworkIsBack() throws Exception {
        MineFragment mine = CommunityFragmentTest.tab("13970000022", MineFragment.class);
        View page = mine.getView().findViewById(R.id.container);
        View retry = mine.getView().findViewById(R.id.state_view).findViewById(R.id.btn_submit);
        ConnectivityManager cm = (ConnectivityManager) mine.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        Intent wifiOff = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

        // With a network still active, Wi-Fi turning off keeps the page shown.
        mine.getActivity().sendBroadcast(wifiOff);
        Host.waitFor(300);
        assertEquals(View.VISIBLE, page.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(null);
        // Wi-Fi enabling while no network is active also keeps the page shown.
        mine.getActivity().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        Host.waitFor(300);
        assertEquals(View.VISIBLE, page.getVisibility());
        // Only Wi-Fi off combined with no active network hides the page and shows the retry
        // button.
        mine.getActivity().sendBroadcast(wifiOff);
        Host.waitFor(300);
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(retry.isShown());
        // Retry while still offline leaves the page hidden.
        retry.performClick();
        assertEquals(View.GONE, page.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once the network is back, retry shows the page and reloads the web view exactly once.
        retry.performClick();
        Host.waitFor(300);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(1, shadowOf(Host.web(mine.getView())).getReloadInvocations());
    }
}
