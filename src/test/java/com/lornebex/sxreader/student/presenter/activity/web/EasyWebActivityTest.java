package com.lornebex.sxreader.student.presenter.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EasyWebActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void firstLoginPageSkipsToHome() throws Exception {
        Activity web = Host.signIn("13970000001", "pass01");
        System.out.println("URL " + shadowOf(Host.web(web.getWindow().getDecorView())).getLastLoadedUrl());
        Host.js(Host.web(web.getWindow().getDecorView()), "toast", "欢迎");
        assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
        Host.js(Host.web(web.getWindow().getDecorView()), "skip");
        assertTrue(web.isFinishing());
        Activity home = Host.next(web);
        assertTrue(home instanceof HomeActivity);
        Host.waitFor(1000);
        System.out.println(Host.texts(home));
    }
}
