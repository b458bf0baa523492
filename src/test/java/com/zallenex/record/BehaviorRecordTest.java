/*
 * Robolectric tests of behaviour logging. Sign-in, logout, page turns, read-aloud and leaving a
 * book each append one JSON line to a "BEH-android-" file in BehaviorRecord's root folder. Once
 * that file reaches the cache size, the app queues UploadLogService, which zips the file and posts
 * it to the test server's "log" store. If the post is refused, the zip stays under
 * AlreadyUploadLog and goes out with the next successful upload. freshLog runs before each test so
 * that the first log file found belongs to that test alone.
 */
package com.zallenex.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.data.behavior.LoginBehaviorBean;
import com.zallenex.record.upload.UploadLogService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BehaviorRecordTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Before
    public void freshProcess() throws Exception {
        Host.freshLog();
    }

    private static List<File> logs() {
        List<File> l = new ArrayList<>();
        // listFiles returns null when the root folder is missing, which is treated as no files.
        // The listing order is not fixed, so callers using get(0) rely on there being one log
        // file.
        File[] all = new File(BehaviorRecord.getInstance().getROOT()).listFiles();
        for (File f : all == null ? new File[0] : all) if (f.getName().startsWith("BEH-android-")) l.add(f);
        return l;
    }

    @Test
    public void loginAndLogoutAreRecordedInTheCacheFolder() throws Exception {
        Activity page = Host.signIn("13970000061", "pass01");
        Host.js(Host.web(page.getWindow().getDecorView()), "exitLogin");
        // Expects exactly two lines: the login (user_state 1, with version 2.2) and then the
        // logout (user_state 2).
        List<String> lines = Files.readAllLines(logs().get(0).toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).contains("\"tab\":\"app_user_state\"") && lines.get(0).contains("\"user_state\":\"1\""));
        assertTrue(lines.get(0).contains("\"version\":\"2.2\""));
        assertTrue(lines.get(1).contains("\"user_state\":\"2\""));
    }

    @Test
    public void pageTurnReadAloudAndLeavingTheBookAreRecorded() throws Exception {
        // Seven paragraphs of ten sentences each make the book long enough to span several pages.
        String paragraph = "小树苗在春雨里醒来。".repeat(10);
        Host.writeBook("turns", new String[] {"第一章", paragraph, paragraph, paragraph, paragraph, paragraph, paragraph, paragraph});
        Activity reader = Host.openBook("13970000064", "turns");
        // Passes a null KeyEvent, so the reader's key handling must act on the key code alone.
        reader.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, null);
        reader.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        reader.findViewById(R.id.menu_tts).performClick();
        reader.onBackPressed();
        // Runs onPause by hand after the back press, so any logging done on pause is written
        // before the file is read.
        new Instrumentation().callActivityOnPause(reader);

        List<String> lines = Files.readAllLines(logs().get(0).toPath());
        // The page turn, the read-aloud start and the leave are expected to be the last three
        // lines, in that order.
        String turn = lines.get(lines.size() - 3), tts = lines.get(lines.size() - 2), leave = lines.get(lines.size() - 1);
        assertTrue(turn, turn.contains("\"tab\":\"read_detail\"") && turn.contains("\"type\":\"1\"") && turn.contains("\"page_type\":\"2\""));
        assertTrue(tts, tts.contains("\"tab\":\"function\"") && tts.contains("\"type\":\"4\""));
        // Leaving after a single page turn still reports 703 current words out of 703 in total.
        assertTrue(leave, leave.contains("\"tab\":\"read_progress\"") && leave.contains("\"book_id\":\"turns\"")
                && leave.contains("\"current_words\":\"703\"") && leave.contains("\"total_words\":\"703\""));
    }

    /** Sends the full log the app handed its upload service, as the system would run the service. */
    private static void runUpload(int storedBefore) {
        // Takes the next service intent the app queued and checks it targets UploadLogService
        // before running it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadLogService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not start services by itself, so the service is built from that intent
        // and given one start command (flags 0, startId 1).
        Robolectric.buildService(UploadLogService.class, started).create().startCommand(0, 1);
        // Polls for up to 50 × 100 ms = 5 s until the server's "log" count changes. A refused
        // upload never changes it and uses the whole wait. The extra 300 ms lets the local cleanup
        // finish.
        for (int i = 0; i < 50 && AppServer.stored("log").size() == storedBefore; i++) Host.waitFor(100);
        Host.waitFor(300);
    }

    @Test
    public void fullLogIsZippedAndStoredByTheServer() throws Exception {
        Host.signIn("13970000062", "pass01");
        int before = AppServer.stored("log").size();
        // Writes login entries until the file reaches the cache size or has already been moved
        // away, which hands the file to the upload service.
        File full = logs().get(0);
        while (full.exists() && full.length() < BehaviorRecord.getInstance().getCacheSize()) LogWriter.writeLog("BEH-", LoginBehaviorBean.getJsonSerial("1"));
        // The size is taken before the upload, because the file is gone afterwards and the
        // unzipped bytes must match this length.
        long size = full.length();
        runUpload(before);

        assertFalse(full.exists());
        // After a successful upload, the archive folder is removed as well.
        assertFalse(new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/").exists());
        List<JsonObject> stored = AppServer.stored("log");
        assertEquals(before + 1, stored.size());
        // Downloads the stored zip from its href. The single entry must carry the log file's name
        // and its exact bytes, starting with the first login line.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(stored.get(before).get("href").getAsString()).build()).execute();
             ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.body().bytes()))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals(full.getName(), entry.getName());
            byte[] text = zip.readAllBytes();
            assertEquals(size, text.length);
            assertTrue(new String(text, StandardCharsets.UTF_8).startsWith("{\"tab\":\"app_user_state\""));
        }
    }

    /**
     * Same fill loop as the previous test. It returns the file handle, which still names the file
     * after it has been moved for upload.
     */
    private static File fill() {
        File log = logs().get(0);
        while (log.exists() && log.length() < BehaviorRecord.getInstance().getCacheSize()) LogWriter.writeLog("BEH-", LoginBehaviorBean.getJsonSerial("1"));
        return log;
    }

    @Test
    public void refusedUploadKeepsItsArchiveForTheNextOne() throws Exception {
        Host.signIn("13970000063", "pass01");
        int before = AppServer.stored("log").size();
        String url = BehaviorRecord.getInstance().getUrl();
        File first = fill();
        try {
            // Points uploads at a path the server refuses. The finally block restores the URL even
            // if runUpload fails, so later tests post to the real one.
            BehaviorRecord.getInstance().setUrl(url + "/refused");
            runUpload(before);
        } finally {
            BehaviorRecord.getInstance().setUrl(url);
        }
        assertFalse(first.exists());
        // The refused file is kept as its own name plus ".zip" under AlreadyUploadLog, and nothing
        // is stored on the server.
        assertTrue(new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/" + first.getName() + ".zip").exists());
        assertEquals(before, AppServer.stored("log").size());

        LogWriter.writeLog("BEH-", LoginBehaviorBean.getJsonSerial("2"));
        // A new write after the move starts a fresh log file under a different name.
        File second = logs().get(0);
        assertFalse(second.getName().equals(first.getName()));
        fill();
        // This run sends both the new file and the kept archive, so the server count rises by two
        // and the archive folder disappears.
        runUpload(before);
        Host.waitFor(500);
        assertEquals(before + 2, AppServer.stored("log").size());
        assertFalse(new File(BehaviorRecord.getInstance().getROOT() + "AlreadyUploadLog/").exists());
    }
}
