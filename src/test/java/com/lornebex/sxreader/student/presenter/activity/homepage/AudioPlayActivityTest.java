/*
 * Tests the audio player screen with AudioService and a media session built by hand in place of
 * the system's. bindService creates the service, points its MediaSession and every MediaController
 * at two reflection proxies, and registers the service for bindService, so the screen's media
 * browser connects to it. SessionController makes controllers read their state through those
 * proxies. ShadowMediaPlayer plays chapters whose lengths decoder reads from the server's WAV
 * files, and listen advances the main looper clock so playback time passes. Progress and shelf
 * state are read back from LitePal and from the server over HTTP, and close tears down the screens
 * and the service after each test.
 */
package com.lornebex.sxreader.student.presenter.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.net.ConnectivityManager;
import android.media.session.ISession;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.data.db.DBAudioProgress;
import com.lornebex.sxreader.student.net.response.ResponseBookShelfList;
import com.lornebex.sxreader.student.player.audio.AudioService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.InputStream;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPlayActivityTest.SessionController.class)
public class AudioPlayActivityTest {

    /**
     * Created by the first open in a test and reused by every later screen in that test.
     */
    private AudioService service;
    /**
     * Every player screen the test opens, kept so that close can tear each one down.
     */
    private final List<ActivityController<AudioPlayActivity>> screens = new ArrayList<>();

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** The system ends the service after each test, as it would when the app goes away. */
    @After
    public void close() {
        // Screens are torn down before the service.
        for (ActivityController<AudioPlayActivity> screen : screens) screen.pause().stop().destroy();
        // Null when the test never opened a playing screen, as in the offline test.
        if (service != null) service.onDestroy();
    }

    /** Stands in for the device's decoder: the chapter's length read from the WAV the server serves. */
    private static void decoder(String contentId) throws Exception {
        // The server address comes from the sxreader.server system property.
        String url = "http://" + System.getProperty("sxreader.server") + "/files/audio/" + contentId + ".wav";
        try (InputStream in = new URL(url).openStream()) {
            // Reads the 44-byte canonical WAV header in little-endian order. This layout assumes
            // the data chunk follows the format chunk directly.
            ByteBuffer head = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
            // Offset 40 holds the data size in bytes and offset 28 the byte rate, so the length is
            // size times 1000 divided by rate. For example, 32000 data bytes at a rate of 16000
            // give 2000 ms. Multiplying in long keeps size times 1000 from overflowing an int.
            int millis = (int) (head.getInt(40) * 1000L / head.getInt(28));
            // ShadowMediaPlayer plays only data sources registered this way; this one reports the
            // given length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    /** Creates the AudioService for binding; the test stands in for the system's media session service. */
    private void bindService() throws Exception {
        service = Robolectric.buildService(AudioService.class).create().get();
        MediaSession session = (MediaSession) ((MediaSessionCompat) ReflectionHelpers.getField(service, "mMediaSession")).getMediaSession();
        // mCbStub is the session's own callback binder; controller calls not handled below are
        // passed on to it.
        Object callback = ReflectionHelpers.getField(session, "mCbStub");
        // The controller callbacks registered so far; each one is told of new metadata and
        // playback state.
        List<ISessionControllerCallback> controllers = new ArrayList<>();
        // Slot 0 holds the last metadata and slot 1 the last playback state, so a controller that
        // asks gets what the session set last.
        Object[] now = new Object[2];
        Object controller = proxy(ISessionController.class, (p, m, a) -> {
            // registerCallback takes its callback as the second argument, while unregisterCallback
            // takes it as the first.
            if (m.getName().equals("registerCallback")) return controllers.add((ISessionControllerCallback) a[1]);
            if (m.getName().equals("unregisterCallback")) return controllers.remove(a[0]);
            if (m.getName().equals("getMetadata")) return now[0];
            if (m.getName().equals("getPlaybackState")) return now[1];
            // Any other controller call, such as a transport control, goes to the stub method
            // named on plus the call's name, ignoring case, that takes two more parameters.
            for (Method on : callback.getClass().getMethods()) {
                if (on.getName().equalsIgnoreCase("on" + m.getName()) && on.getParameterCount() == m.getParameterCount() + 2) {
                    // The new argument list keeps the first argument, puts two int zeros after it,
                    // then copies the rest. A call with three arguments becomes one with five.
                    Object[] args = new Object[on.getParameterCount()];
                    args[0] = a[0];
                    args[1] = 0;
                    args[2] = 0;
                    System.arraycopy(a, 1, args, 3, a.length - 1);
                    return on.invoke(callback, args);
                }
            }
            // Unmatched calls return null, which proxy turns into a zero for primitive results.
            return null;
        });
        // The session token now carries the controller proxy, so controllers built from the token
        // talk to it.
        ReflectionHelpers.setField(session.getSessionToken(), "mBinder", controller);
        // The notification manager's controller was built before this swap, so its binder field is
        // replaced as well.
        ReflectionHelpers.setField(((MediaControllerCompat) ReflectionHelpers.getField(ReflectionHelpers.getField(service,
                "mMediaNotificationManager"), "mController")).getMediaController(), "mSessionBinder", controller);
        // The session's own binder becomes a proxy that records what the session publishes.
        ReflectionHelpers.setField(session, "mBinder", proxy(ISession.class, (p, m, a) -> {
            if (m.getName().equals("getController")) return controller;
            // Any call that expects an IBinder gets a fresh, empty Binder.
            if (m.getReturnType() == IBinder.class) return new Binder();
            if (m.getName().equals("setMetadata")) {
                now[0] = a[0];
                // Callbacks are notified from a copy of the list, so a callback that unregisters
                // during the call does not disturb the loop.
                for (ISessionControllerCallback c : new ArrayList<>(controllers)) c.onMetadataChanged((MediaMetadata) a[0]);
            } else if (m.getName().equals("setPlaybackState")) {
                now[1] = a[0];
                for (ISessionControllerCallback c : new ArrayList<>(controllers)) c.onPlaybackStateChanged((PlaybackState) a[0]);
            }
            return null;
        }));
        // Any bindService to AudioService now gets the binder that the service returns for the
        // media browser interface.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** Controllers ask their session, as on a device, instead of holding values a test sets. */
    @Implements(MediaController.class)
    public static class SessionController extends ShadowMediaController {
        /**
         * The MediaController this shadow belongs to; the four overrides run its real methods.
         */
        @RealObject
        private MediaController real;

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            // A @Direct call skips the shadow and runs the framework code, which talks to the
            // session binder set in bindService.
            reflector(Real.class, real).registerCallback(callback, handler);
        }

        @Implementation
        protected void unregisterCallback(MediaController.Callback callback) {
            reflector(Real.class, real).unregisterCallback(callback);
        }

        @Implementation
        protected MediaMetadata getMetadata() {
            return reflector(Real.class, real).getMetadata();
        }

        @Implementation
        protected PlaybackState getPlaybackState() {
            return reflector(Real.class, real).getPlaybackState();
        }

        @ForType(MediaController.class)
        interface Real {
            @Direct
            void registerCallback(MediaController.Callback callback, Handler handler);

            @Direct
            void unregisterCallback(MediaController.Callback callback);

            @Direct
            MediaMetadata getMetadata();

            @Direct
            PlaybackState getPlaybackState();
        }
    }

    private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler handler) {
        // Builds a dynamic proxy of a single interface around handler, answering Object's own
        // methods itself.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                // equals compares identity and hashCode gives the identity hash; any other Object
                // method, such as toString, gives the interface's name.
                return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName();
            }
            Object out = handler.invoke(p, m, a);
            Class<?> r = m.getReturnType();
            // A null from the handler passes through for object and void returns. A primitive
            // return type needs a value, because a proxy that returns null there throws.
            if (out != null || !r.isPrimitive() || r == void.class) return out;
            // boolean gets false, long gets 0L and float gets 0f; any other primitive gets the int
            // 0.
            return r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : r == float.class ? (Object) 0f : (Object) 0;
        });
    }

    private Activity player(String phone) throws Exception {
        Host.signIn(phone, "secret5");
        // Opens audio book a1 the way the home page's audio row does.
        return open(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("audio_book_id", "a1"));
    }

    /** Opens the player with the extras its caller puts (the home page's audio row, the home play button), and waits until it plays. */
    private Activity open(Intent intent) throws Exception {
        // Both chapters of a1 are registered before anything plays, since the queue may move on to
        // the second one.
        decoder("a1c1");
        decoder("a1c2");
        // Only the first open in a test binds the service; later screens reuse it.
        if (service == null) bindService();
        screens.add(Robolectric.buildActivity(AudioPlayActivity.class, intent).setup());
        Activity player = screens.get(screens.size() - 1).get();
        // Returns only once the screen's controller reports playing, so callers start from a
        // playing chapter.
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        return player;
    }

    private static int state(Activity player) {
        MediaControllerCompat c = MediaControllerCompat.getMediaController(player);
        // -1 means the screen has no controller or no state yet; waitUntil keeps polling past it.
        return c == null || c.getPlaybackState() == null ? -1 : c.getPlaybackState().getState();
    }

    private static long position(Activity player) {
        return MediaControllerCompat.getMediaController(player).getPlaybackState().getPosition();
    }

    private static String text(Activity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Lets the clock run, then lets the screen's progress ticks show the given time. */
    private static void listen(Activity player, long millis, String shown) {
        // Advancing the main looper clock is what moves the shadow player's position forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Then waits for the screen's time label, which the screen's own ticks update.
        Host.waitUntil(() -> shown.equals(text(player, R.id.tv_play_time)));
    }

    private static void click(View view, String label) {
        // Clicks every text view whose text matches the label exactly, searching the whole view
        // tree depth first.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) click(((ViewGroup) view).getChildAt(i), label);
        }
    }

    private static void back(Activity player) {
        // Calls onKeyDown directly, so the screen's own back handling runs without going through
        // key dispatch.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** What the server keeps for this user's audio book. */
    private static JsonObject serverAudio() throws Exception {
        return server("getAudioListenById/a1");
    }

    private static JsonObject server(String path) throws Exception {
        // A GET on the app's REST path, authorised with the signed-in user's token, so a current
        // user must exist.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://" + System.getProperty("sxreader.server")
                + "/rest/sxreaderapp/" + path).openConnection();
        c.setRequestProperty("Authorization", UserStore.getCurrentUser().token);
        try (InputStream in = c.getInputStream()) {
            // Returns the data member of the JSON reply.
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void openedFromHomePlaysTheFirstChapterAndShowsItsProgress() throws Exception {
        Activity player = player("13950000001");
        // The screen shows both chapter titles, a start time of 00:00, a total of 00:02, and the
        // book title with a count of 2.
        assertTrue(Host.texts(player).containsAll(Arrays.asList("第一章 春天", "00:00", "00:02", "小树苗的一年（音频）(2)", "第二章 秋天")));
        // 1200 ms of clock moves the label to 00:01.
        listen(player, 1200, "00:01");
        assertEquals("00:01", text(player, R.id.tv_play_time));
        // The foreground notification the service posted carries the current chapter's title.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("第一章 春天", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void offlineTheScreenStillClosesOnBack() throws Exception {
        Host.signIn("13950000008", "secret5");
        // Offline before the screen starts. The screen is then built directly, without binding the
        // service or waiting for playback.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screens.add(Robolectric.buildActivity(AudioPlayActivity.class, new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("audio_book_id", "a1")).setup());
        Activity player = screens.get(screens.size() - 1).get();
        back(player);
        // Back closes the screen at once, with no dialog in the way.
        assertTrue(player.isFinishing());
    }

    @Test
    public void controlsPauseResumeAndSkipToTheNextChapter() throws Exception {
        Activity player = player("13950000002");
        // A home screen started after the player, so the test can watch its play icon.
        View nowPlaying = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).findViewById(R.id.iv_audio_play);
        // The icon is hidden at first; it shows only after the pause and resume below.
        assertEquals(View.GONE, nowPlaying.getVisibility());
        listen(player, 500, "00:00");
        player.findViewById(R.id.iv_play).performClick();
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        // The position at the pause; it must not have moved after the 1100 ms wait.
        long paused = position(player);
        Host.waitFor(1100);
        // At least the 500 ms listened above.
        assertTrue(paused >= 500);
        assertEquals(paused, position(player));
        player.findViewById(R.id.iv_play).performClick();
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));
        // The resume reached the home screen, which now shows its play icon.
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());

        player.findViewById(R.id.iv_next).performClick();
        // Waits for both the new title and the playing state before reading the times.
        Host.waitUntil(() -> "第二章 秋天".equals(text(player, R.id.tv_chapter_name)) && state(player) == PlaybackStateCompat.STATE_PLAYING);
        assertEquals("00:03", text(player, R.id.tv_total_time));
        // The second chapter lasts three seconds and starts from 0.
        assertEquals(0, position(player));
    }

    @Test
    public void progressIsKeptLocallyAndUploadedOnceTheDialogAddsTheBook() throws Exception {
        Activity player = player("13950000003");
        listen(player, 1200, "00:01");
        player.findViewById(R.id.iv_play).performClick();
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        // The local progress row is keyed by audio id, book id b1 and user id.
        DBAudioProgress saved = LitePal.where("audiolistenid=? and bookid=? and userid=?", "a1", "b1", UserStore.getCurrentUser().userId).findFirst(DBAudioProgress.class);
        assertEquals("a1c1", saved.getCurrentContentId());
        // About 1200 ms were played, so the saved time is at least 1000.
        assertTrue(saved.getCurrentAudioTime() >= 1000);
        // The book is not on the server's shelf yet.
        assertFalse(serverAudio().get("bookshelf").getAsBoolean());

        back(player);
        // On a book that is off the shelf, back opens a dialog instead of closing.
        assertFalse(player.isFinishing());
        // Choosing the add-to-shelf entry uploads the book together with the saved progress.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入书架");
        Host.waitUntil(() -> "成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject server = serverAudio();
        assertTrue(server.get("bookshelf").getAsBoolean());
        assertEquals("a1c1", server.get("currentContentId").getAsString());
        // The server holds the same chapter and time that were kept locally.
        assertEquals(saved.getCurrentAudioTime(), server.get("currentAudioTime").getAsLong());
    }

    @Test
    public void theQueueAdvancesOnCompletionAndStopsAfterTheLastChapter() throws Exception {
        Activity player = player("13950000004");
        // On the first chapter the previous button is off and next is on.
        assertFalse(player.findViewById(R.id.iv_last).isClickable());
        assertTrue(player.findViewById(R.id.iv_next).isClickable());
        // 2100 ms outlasts the two-second first chapter, so completion moves the queue to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PLAYING);
        assertEquals("第二章 秋天", text(player, R.id.tv_chapter_name));
        assertFalse(player.findViewById(R.id.iv_next).isClickable());
        assertTrue(player.findViewById(R.id.iv_last).isClickable());

        // 3100 ms outlasts the three-second last chapter; with nothing after it, the player stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_STOPPED);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state(player));
        // Once stopped, the play button's Boolean tag is false; other tests read a true tag as
        // playing.
        assertFalse((Boolean) player.findViewById(R.id.iv_play).getTag());
    }

    @Test
    public void offTheShelfTheBookStartsOverAndOnTheShelfItResumesWhereTheListenerLeftIt() throws Exception {
        Activity player = player("13950000005");
        listen(player, 1200, "00:01");
        player.findViewById(R.id.iv_play).performClick();
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        back(player);
        // Declining the dialog closes the screen without adding the book.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不考虑");
        assertTrue(player.isFinishing());

        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("audio_book_id", "a1"));
        assertEquals("第一章 春天", text(again, R.id.tv_chapter_name));
        // Off the shelf, the book starts over on chapter one, below one second.
        assertTrue(position(again) < 1000);
        // The title-bar button adds the book to the shelf.
        again.findViewById(R.id.iv_title_right).performClick();
        Host.waitUntil(() -> "成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        again.findViewById(R.id.iv_next).performClick();
        Host.waitUntil(() -> "第二章 秋天".equals(text(again, R.id.tv_chapter_name)) && state(again) == PlaybackStateCompat.STATE_PLAYING);
        // 1500 ms on chapter two shows 00:01.
        listen(again, 1500, "00:01");
        again.findViewById(R.id.iv_play).performClick();
        Host.waitUntil(() -> state(again) == PlaybackStateCompat.STATE_PAUSED);
        back(again);
        // With the book on the shelf, back closes at once without the dialog.
        assertTrue(again.isFinishing());
        // Chapter two's progress reaches the server after the screen closes, so the test polls; a
        // failed request counts as not yet.
        Host.waitUntil(() -> {
            try {
                return "a1c2".equals(serverAudio().get("currentContentId").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("a1c2", serverAudio().get("currentContentId").getAsString());

        Activity resumed = open(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("audio_book_id", "a1"));
        assertEquals("第二章 秋天", text(resumed, R.id.tv_chapter_name));
        // Reopened with the book on the shelf, playback resumes in chapter two at the saved second
        // or later.
        assertTrue(position(resumed) >= 1000);
    }

    @Test
    public void theHomePlayButtonReopensTheChapterStillPlaying() throws Exception {
        Activity player = player("13950000006");
        player.findViewById(R.id.iv_next).performClick();
        Host.waitUntil(() -> "第二章 秋天".equals(text(player, R.id.tv_chapter_name)) && state(player) == PlaybackStateCompat.STATE_PLAYING);
        back(player);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不考虑");
        assertTrue(player.isFinishing());

        // An intent with no book extra, as the home play button sends, reopens whatever the
        // service is playing.
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class));
        assertEquals("第二章 秋天", text(again, R.id.tv_chapter_name));
        assertEquals("00:03", text(again, R.id.tv_total_time));
        // The tag is true while playing, and next is off on the last chapter.
        assertTrue((Boolean) again.findViewById(R.id.iv_play).getTag());
        assertFalse(again.findViewById(R.id.iv_next).isClickable());
    }

    @Test
    public void openedFromTheShelfPlaysTheBookAndFilesItInShelfOrder() throws Exception {
        Activity player = player("13950000007");
        player.findViewById(R.id.iv_title_right).performClick();
        Host.waitUntil(() -> "成功加入书架".equals(ShadowToast.getTextOfLatestToast()));
        player.findViewById(R.id.iv_play).performClick();
        Host.waitUntil(() -> state(player) == PlaybackStateCompat.STATE_PAUSED);
        back(player);
        assertTrue(player.isFinishing());

        // Fetches the shelf list from the server with usn=0 and parses its first entry into the
        // bean the shelf passes.
        BookShelfBean book = new Gson().fromJson(server("bookShelf?usn=0"), ResponseBookShelfList.Data.class).event.bookShelfAppEventList.get(0);
        // Opens the player with that bean, the way the shelf opens a book.
        Activity shelf = open(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("book_shelf_bean", book));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(shelf));
        String mine = "createUserId = ? and basicBookId = ?";
        // Waits until the local shelf has this user's row for basic book a1.
        Host.waitUntil(() -> LitePal.where(mine, book.getCreateUserId(), "a1").findFirst(BookShelfBean.class) != null);
        // Both the local row and the server's first entry carry order number 1.
        assertEquals(1, LitePal.where(mine, book.getCreateUserId(), "a1").findFirst(BookShelfBean.class).getOrderNo());
        assertEquals(1, server("bookShelf?usn=0").getAsJsonObject("event").getAsJsonArray("bookShelfAppEventList")
                .get(0).getAsJsonObject().get("orderNo").getAsInt());
    }
}
