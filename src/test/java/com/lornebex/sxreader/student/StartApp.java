package com.lornebex.sxreader.student;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the server stand-in on loopback, then the app from its launcher; prints the screen it lands on. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() {
        System.out.println("server stand-in on 127.0.0.1:" + Host.startServer());
    }

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        Host.answerPermissions(splash, true);
        Host.waitFor(1500);
        Activity screen = Host.next(splash);
        Host.waitFor(500);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) System.out.println("  " + text);
    }
}
