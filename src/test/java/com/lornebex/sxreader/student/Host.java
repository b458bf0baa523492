package com.lornebex.sxreader.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.presenter.activity.login.LoginActivity;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.zallenex.record.LogWriter;
import com.zallenex.record.save.imp.SaverImpl;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;

/** What the tests and the start share: the server stand-in, the launcher, the user's answers and eyes. */
public final class Host {

    /** Starts the server stand-in on a free loopback port and points the app's sxreader.server setting at it; call first. */
    public static int startServer() {
        // Keeps the crash reporter from reaching its own servers during a run.
        CrashReport.enableBugly(false);
        try {
            return AppServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a student on the server stand-in with the SMS code it sent, as a person with the phone would. */
    public static void register(String phone, String password) throws IOException {
        post("smsVerification?role=ROLE_Student", "{\"mobile\":\"" + phone + "\",\"verType\":\"userRegister\"}");
        post("userRegister", "{\"mobilePhone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"secCode\":\"" + AppServer.smsCode(phone) + "\",\"firstName\":\"小明\"}");
    }

    private static void post(String path, String json) throws IOException {
        new OkHttpClient().newCall(new Request.Builder().url("http://" + System.getProperty("sxreader.server") + "/rest/sxreaderapp/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }

    /** Calls the server stand-in as the signed-in student (json null: no body); returns the answer's body. */
    public static String api(String method, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url("http://" + System.getProperty("sxreader.server") + "/rest/sxreaderapp/" + path)
                .header("Authorization", UserStore.getCurrentUser().token)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    /** Registers, then logs in on the login screen; returns the screen the login opens. */
    public static Activity signIn(String phone, String password) throws Exception {
        register(phone, password);
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_login_name)).setText(phone);
        ((TextView) login.findViewById(R.id.et_login_psd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        answerPermissions(login, true);
        waitFor(1500);
        return next(login);
    }

    /** Signs in, downloads a catalogue book from the server's files and opens it as the shelf does; returns the reader. */
    public static Activity openBook(String phone, String bookId) throws Exception {
        signIn(phone, "secret4");
        BookShelfBean book = new BookShelfBean();
        book.setBasicBookId(bookId);
        book.setBookUrl("http://" + System.getProperty("sxreader.server") + "/files/books/" + bookId + ".epub");
        book.setType(1);
        File file = new File(PathConfig.DOWNLOAD_PATH + bookId + ".epub");
        file.getParentFile().mkdirs();
        if (!file.exists()) {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(book.getBookUrl()).build()).execute()) {
                Files.write(file.toPath(), response.body().bytes());
            }
        }
        OpenBookUtil.init().openBook(book, file.getPath());
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Writes an EPUB where the shelf keeps its books: one spine file and one contents entry per chapter {title, paragraphs...}. */
    public static void writeBook(String bookId, String[]... chapters) throws IOException {
        File file = new File(PathConfig.DOWNLOAD_PATH + bookId + ".epub");
        file.getParentFile().mkdirs();
        StringBuilder items = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int c = 0; c < chapters.length; c++) {
                StringBuilder body = new StringBuilder("<body><h2>" + chapters[c][0] + "</h2>");
                for (int p = 1; p < chapters[c].length; p++) body.append("<p>").append(chapters[c][p]).append("</p>");
                put(zip, "c" + c + ".xhtml", body + "</body>");
                items.append("<item id=\"c").append(c).append("\" href=\"c").append(c).append(".xhtml\"/>");
                spine.append("<itemref idref=\"c").append(c).append("\"/>");
                nav.append("<li><a href=\"c").append(c).append(".xhtml\">").append(chapters[c][0]).append("</a></li>");
            }
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>");
            put(zip, "content.opf", "<package><metadata><dc:title>" + bookId + "</dc:title></metadata><manifest>" + items
                    + "<item id=\"nav\" href=\"nav.xhtml\" properties=\"nav\"/></manifest><spine>" + spine + "</spine></package>");
            put(zip, "nav.xhtml", "<body><nav epub:type=\"toc\"><ol>" + nav + "</ol></nav></body>");
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Selects a text on the reader's page and picks an item of the selection menu; false when no menu comes up. */
    public static boolean select(Activity reader, String text, int item) {
        TextView page = page(reader.getWindow().getDecorView());
        int start = page.getText().toString().indexOf(text);
        Selection.setSelection((Spannable) page.getText(), start, start + text.length());
        ActionMode mode = page.startActionMode(page.getCustomSelectionActionModeCallback());
        if (mode == null) return false;
        page.getCustomSelectionActionModeCallback().onActionItemClicked(mode, mode.getMenu().findItem(item));
        return true;
    }

    /** The reader's page: the selectable text. */
    public static TextView page(View view) {
        if (view instanceof TextView && ((TextView) view).isTextSelectable()) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView page = page(((ViewGroup) view).getChildAt(i));
            if (page != null) return page;
        }
        return null;
    }

    /** Launches the manifest's MAIN/LAUNCHER activity, as the home screen does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name;
        return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the screen's last permission request, if it asked, as a user would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Taps a view of the screen, then lets half a second of screen time pass, as between a user's taps. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Drags the open captcha's slider step by step until the piece fits the gap, as a user would. */
    public static void swipeCaptcha() {
        waitFor(300);
        SeekBar bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dragBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        for (int x = 0; bar.isEnabled(); x += 4) {
            drag.onStartTrackingTouch(bar);
            if (x > bar.getMax()) throw new AssertionError("the captcha never matched");
            bar.setProgress(x);
            drag.onStopTrackingTouch(bar);
        }
    }

    /** The object a web screen hands its page as "android", through which the page calls the app. */
    public static Object page(Activity activity) {
        List<View> views = new ArrayList<>(Arrays.asList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof WebView) return shadowOf((WebView) views.get(i)).getJavascriptInterface("android");
            if (views.get(i) instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " shows no web page");
    }

    /** Lets time pass and network answers arrive on the main thread. */
    public static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Robolectric makes a new application per test in one JVM; the behaviour log's saver is a once-per-process singleton. */
    public static void freshLog() throws Exception {
        Field saver = SaverImpl.class.getDeclaredField("instance");
        saver.setAccessible(true);
        saver.set(null, null);
        LogWriter.getInstance().init(SaverImpl.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Lets network answers arrive on the main thread, without moving the clock, until the condition holds (up to five seconds). */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The next screen the given one opens (waiting up to five seconds for it), started. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                waitFor(100);
            } else if (intent.getComponent() != null) {
                return start(intent);
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
    }

    /** Taps the visible text, or the list row or button holding it, as a finger would. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("\"" + text + "\" is not on " + activity.getClass().getSimpleName());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // ButterKnife turns clicks back on in a posted task; left pending, later tests' clicks would be dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The web page shown under this view (a screen's decor view or a fragment's view). */
    public static WebView web(View root) {
        if (root instanceof WebView) return (WebView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView w = web(((ViewGroup) root).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** Calls a method of the page's "android" bridge as the page's script would; Robolectric's WebView runs no JS. */
    public static Object js(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                Object out = m.invoke(bridge, args);
                waitFor(300);
                return out;
            }
        }
        throw new AssertionError("the bridge has no " + method);
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Signs a new student in and starts the app again, which opens the home screen (HomeActivity). */
    public static Activity home(String phone, String password) throws Exception {
        Activity splash = launch();
        answerPermissions(splash, true);
        waitFor(1500);
        next(splash);
        signIn(phone, password);
        splash = launch();
        answerPermissions(splash, true);
        waitFor(1500);
        return next(splash);
    }

    /** The texts a person sees in a dialog. */
    public static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /** Calls, as the page would, a method of the JS bridge ("android") of the first web view under root. */
    public static Object page(View root, String method, Object... args) throws Exception {
        return js(web(root), method, args);
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
