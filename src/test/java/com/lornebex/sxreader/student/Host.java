package com.lornebex.sxreader.student;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornebex.sxreader.student.presenter.activity.login.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/** What the tests and the start share: the server stand-in, the launcher, the user's answers and eyes. */
public final class Host {

    /** Starts the server stand-in (once per sandbox) on the port that the build's sxreader.server setting names. */
    public static int startServer() {
        // Keeps the crash reporter from reaching its own servers during a run.
        CrashReport.enableBugly(false);
        try {
            return AppServer.start(Integer.parseInt(System.getProperty("sxreader.server").split(":")[1]));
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
