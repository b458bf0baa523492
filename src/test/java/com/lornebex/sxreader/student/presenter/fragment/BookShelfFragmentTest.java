/*
 * Tests the shelf tab on home against the running server: the list and reading time, downloading
 * and opening a book in the reader, the order after reading, deletion here and on the server,
 * refresh by sync number, and the offline view. call makes REST calls as the current user, home
 * reaches HomeActivity through a second launch and keeps its controller so tests can stop and
 * restart it, and shelve puts books on the server shelf. shelfTab, names, open, leave and pull
 * drive the screen; shelfOnServer and tap read the server shelf and press a dialog button.
 */
package com.lornebex.sxreader.student.presenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.DBLocalUsn;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Calls the server stand-in as the signed-in student (as another device of theirs would). */
    public static String call(String method, String path, String json) throws Exception {
        // The userId query parameter comes from the signed-in user, so this must run after
        // sign-in.
        Request.Builder b = new Request.Builder().url("http://" + System.getProperty("sxreader.server") + "/rest/sxreaderapp/"
                + path + "?userId=" + UserStore.getCurrentUser().userId);
        // A body is attached only when json is given; with null json the builder keeps its default
        // GET, whatever method is passed.
        if (json != null) b.method(method, RequestBody.create(MediaType.get("application/json"), json));
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return r.body().string();
        }
    }

    /** Signs a new student in and opens home through the launcher, as on the second start. */
    public static ActivityController<HomeActivity> home(String phone) throws Exception {
        // The first launch goes through the launcher and its next screen before signing in; only
        // the second launch is expected to start HomeActivity.
        Activity first = Host.launch();
        Host.answerPermissions(first, true);
        Host.waitFor(1500);
        Host.next(first);
        Host.signIn(phone, "secret1");
        Activity splash = Host.launch();
        Host.answerPermissions(splash, true);
        Host.waitFor(1500);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity from the splash screen's intent up to resumed, and the
        // controller lets tests pause, stop and restart it later.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Puts books on the student's shelf on the server: {bookId, orderNo} pairs. */
    public static void shelve(String... idOrder) throws Exception {
        // Arguments are read in pairs: ("b1","1","b2","2") gives
        // [{"bookId":"b1","status":1,"orderNo":1},{"bookId":"b2","status":1,"orderNo":2}]; an odd
        // count throws on idOrder[i + 1], and orderNo is written unquoted, so it must be number
        // text.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < idOrder.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"bookId\":\"").append(idOrder[i]).append("\",\"status\":1,\"orderNo\":").append(idOrder[i + 1]).append("}");
        }
        call("POST", "bookShelf", json.append("]").toString());
    }

    public static RecyclerView shelfTab(Activity home) {
        home.findViewById(R.id.rb_bottom_1).performClick();
        Host.waitFor(2000);
        return home.findViewById(R.id.swipe_target);
    }

    public static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Reads only the rows currently laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_book_name)).getText().toString());
        }
        return out;
    }

    /** Taps a downloaded book on the shelf; returns the reader it opens. */
    public static ActivityController<FBReader> open(ActivityController<HomeActivity> home, RecyclerView list, int position) {
        // Uses the intent started by this tap to build the reader; home is paused and stopped as
        // if the reader covered it.
        list.getChildAt(position).performClick();
        Host.waitFor(200);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        return Robolectric.buildActivity(FBReader.class, intent).setup();
    }

    /** Leaves the reader with the back key and comes back to home. */
    public static void leave(ActivityController<FBReader> reader, ActivityController<HomeActivity> home) {
        // Destroys the reader after back, then restarts home; the long wait gives the shelf time
        // to reload.
        reader.get().onBackPressed();
        reader.pause().stop().destroy();
        home.restart().start().resume();
        Host.waitFor(2500);
    }

    /** Pulls the shelf down to refresh it. */
    public static void pull(Activity home) {
        View layout = home.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y=10, a move to y=400 and up at the same x: a 390-pixel drag down that starts a
        // refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        Host.waitFor(2000);
    }

    @Test
    public void shelfShowsTheBooksTheServerKeepsForTheStudent() throws Exception {
        ActivityController<HomeActivity> home = home("13930000001");
        shelve("b2", "1");
        long now = System.currentTimeMillis();
        // A 95-minute session is shown as 1 hour and 35 minutes (95 = 60 + 35).
        call("POST", "bookReadDuration", "[{\"beginTime\":\"" + (now - 95 * 60000) + "\",\"endTime\":\"" + now + "\"}]");
        RecyclerView list = shelfTab(home.get());
        assertEquals(List.of("星空下的约定"), names(list));
        assertEquals("1", ((TextView) home.get().findViewById(R.id.tv_read_time_hour)).getText().toString());
        assertEquals("35", ((TextView) home.get().findViewById(R.id.tv_read_time_minute)).getText().toString());
        BookShelfBean row = LitePal.where("basicBookId = ?", "b2").findFirst(BookShelfBean.class);
        // The local row is stamped with the signed-in user's id.
        assertEquals(UserStore.getCurrentUser().userId, row.getCreateUserId());
    }

    @Test
    public void tappedBookIsDownloadedThenOpensInTheReaderAndMovesToTheFront() throws Exception {
        ActivityController<HomeActivity> home = home("13930000002");
        shelve("b1", "1", "b2", "2");
        RecyclerView list = shelfTab(home.get());
        // b2 has the higher orderNo (2), so it is listed before b1.
        assertEquals(List.of("星空下的约定", "小树苗的一年"), names(list));

        // The first tap on a book not yet downloaded only downloads it and then hides the download
        // icon.
        list.getChildAt(1).performClick();
        Host.waitFor(1500);
        assertTrue(new File(PathConfig.DOWNLOAD_PATH + "b1.epub").length() > 0);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_bookshelf_download).getVisibility());
        while (shadowOf(home.get()).getNextStartedActivity() != null) ;
        list.getChildAt(1).performClick();
        // open taps the row again; the reader intent it takes is the one from the tap just above.
        ActivityController<FBReader> reader = open(home, list, 1);
        assertNull("a second tap within a second opens nothing", shadowOf(home.get()).getNextStartedActivity());
        assertTrue(Host.texts(reader.get()).contains("小树苗的一年"));

        leave(reader, home);
        // After reading, b1 moves to the front and its server orderNo becomes 3, one above the
        // highest (2).
        assertEquals(List.of("小树苗的一年", "星空下的约定"), names(list));
        assertEquals(3, shelfOnServer().get("b1").get("orderNo").getAsInt());
    }

    @Test
    public void selectedBooksAreDeletedHereAndOnTheServer() throws Exception {
        ActivityController<HomeActivity> home = home("13930000003");
        shelve("b1", "1", "b3", "2");
        RecyclerView list = shelfTab(home.get());
        // b1 is downloaded first so there is a local file for the delete to remove.
        list.getChildAt(1).performClick();
        Host.waitFor(1500);
        // A long press shows the delete bar, the tap selects the row, and the dialog is confirmed.
        list.getChildAt(1).performLongClick();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_bookshelf_delete_bar).getVisibility());
        list.getChildAt(1).performClick();
        home.get().findViewById(R.id.ll_bookshelf_delete).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        Host.waitFor(1500);

        assertEquals(List.of("数学王国历险记"), names(list));
        assertFalse(new File(PathConfig.DOWNLOAD_PATH + "b1.epub").exists());
        // The server keeps b1 with status 0 while b3 stays at 1.
        assertEquals(0, shelfOnServer().get("b1").get("status").getAsInt());
        assertEquals(1, shelfOnServer().get("b3").get("status").getAsInt());
    }

    @Test
    public void refreshTakesTheServerChangesSinceTheLocalUsn() throws Exception {
        ActivityController<HomeActivity> home = home("13930000004");
        shelve("b1", "1", "b2", "2");
        RecyclerView list = shelfTab(home.get());
        assertEquals(List.of("星空下的约定", "小树苗的一年"), names(list));
        // PUT with ids b2 removes b2 on the server, and b3 is added with orderNo 3, so after the
        // pull b3 leads and b2 is gone.
        call("PUT", "bookShelf", "{\"ids\":\"b2\"}");
        shelve("b3", "3");

        pull(home.get());
        assertEquals(List.of("数学王国历险记", "小树苗的一年"), names(list));
        // After the refresh the local sync number equals the server's myBookUsn for this user.
        int serverUsn = new Gson().fromJson(call("GET", "getServerAccountSyncState", null), JsonObject.class)
                .getAsJsonObject("data").get("myBookUsn").getAsInt();
        assertEquals(serverUsn, LitePal.where("userId = ?", UserStore.getCurrentUser().userId).findFirst(DBLocalUsn.class).getMyBookUsn());
    }

    @Test
    public void offlineTheShelfShowsTheNoNetworkViewAndReloadsWhenBackOnline() throws Exception {
        ActivityController<HomeActivity> home = home("13930000005");
        shelve("b2", "1");
        RecyclerView list = shelfTab(home.get());
        ConnectivityManager cm = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        list.getChildAt(0).performClick();
        Host.waitFor(500);
        // Offline, a tap shows the network toast and downloads nothing.
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(PathConfig.DOWNLOAD_PATH + "b2.epub").exists());
        // A Wi-Fi enabling broadcast while still offline leaves the list on screen.
        home.get().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        Host.waitFor(300);
        assertTrue(list.isShown());
        // Deleting while offline still ends with the delete bar hidden.
        list.getChildAt(0).performLongClick();
        list.getChildAt(0).performClick();
        home.get().findViewById(R.id.ll_bookshelf_delete).performClick();
        tap(ShadowDialog.getLatestDialog(), "确定");
        Host.waitFor(500);
        assertEquals(View.GONE, home.get().findViewById(R.id.ll_bookshelf_delete_bar).getVisibility());
        // A pull while offline swaps the list for the state view and its reload button.
        pull(home.get());
        View reload = home.get().findViewById(R.id.state_view).findViewById(R.id.btn_submit);
        assertTrue(reload.isShown());
        assertFalse(list.isShown());

        // Once the network is back, reload shows the list again with b2.
        shadowOf(cm).setActiveNetworkInfo(online);
        reload.performClick();
        Host.waitFor(2000);
        assertTrue(list.isShown());
        assertEquals(List.of("星空下的约定"), names(list));
    }

    public static Map<String, JsonObject> shelfOnServer() throws Exception {
        Map<String, JsonObject> out = new HashMap<>();
        // Keyed by basicBookId from data.event.bookShelfAppEventList; a later entry with the same
        // id replaces an earlier one.
        JsonObject data = new Gson().fromJson(call("GET", "bookShelf", null), JsonObject.class).getAsJsonObject("data");
        for (JsonElement e : data.getAsJsonObject("event").getAsJsonArray("bookShelfAppEventList")) {
            out.put(e.getAsJsonObject().get("basicBookId").getAsString(), e.getAsJsonObject());
        }
        return out;
    }

    public static void tap(Dialog dialog, String text) {
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            // Clicks every touchable TextView whose text matches exactly; none if nothing matches.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        }
    }
}
