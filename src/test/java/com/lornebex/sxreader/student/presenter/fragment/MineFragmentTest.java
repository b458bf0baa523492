package com.lornebex.sxreader.student.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lornebex.sxreader.student.Host;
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
        MineFragment mine = CommunityFragmentTest.tab("13970000021", MineFragment.class);
        WebView web = Host.web(mine.getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/webapp_hybrid/views/personal/stu_index.html?Authorization="));
        Host.js(web, "transToProfileActivity");
        assertTrue(Host.next(mine.getActivity()) instanceof ProfileActivity);
    }
}
