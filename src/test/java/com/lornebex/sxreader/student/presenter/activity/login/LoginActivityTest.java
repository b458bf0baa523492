/*
 * Robolectric tests that drive the login screen against a server started once per class. They
 * cover refusal of a wrong password, where a correct login leads, the forced return to login from
 * a web page, and the input checks on the login, register and password screens. The private login
 * helper opens a new LoginActivity on each call, fills both fields, taps the button and grants any
 * permission prompt. Accounts are created with Host.register before they are used, and each test
 * uses its own phone numbers so accounts made in one test do not clash with another's.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import static com.lornebex.sxreader.student.presenter.activity.login.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.web.js.BaseJsMethodClass;
import com.system.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, because every test here registers or signs in.
        Host.startServer();
    }

    /**
     * Returns the login screen itself, not the screen it leads to, so callers can check its toast
     * or finishing state or pass it to Host.next. The permission answer is given after the tap
     * because a valid login may raise a prompt, and granting it lets the login go on.
     */
    private static Activity login(String id, String password) throws Exception {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_login_name, id);
        type(login, R.id.et_login_psd, password);
        Host.tap(login, R.id.btn_login);
        Host.answerPermissions(login, true);
        Host.waitFor(1000);
        return login;
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheWebIndexFirstThenHome() throws Exception {
        Host.register("13910000011", "secret1");
        Activity login = login("13910000011", "secret2");
        // With the wrong password the refusal toast is shown, the screen stays open and the
        // logged-in flag stays false.
        assertEquals("账号或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || SharedPreferencesUtil.isLogin());

        // The first correct login for an account opens the web index, EasyWebActivity, and stores
        // both the current user and the logged-in flag.
        assertTrue(Host.next(login("13910000011", "secret1")) instanceof EasyWebActivity);
        assertEquals("13910000011", UserStore.getCurrentUser().getUsername());
        assertTrue(SharedPreferencesUtil.isLogin());
        // A second login with the same account goes straight to HomeActivity, so the web index
        // appears only on the first login. Only the class name of the started intent is compared,
        // because that screen is never built here.
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login("13910000011", "secret1")).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageRefusingTheTokenSendsTheStudentBackToLogin() throws Exception {
        // Host.signIn returns the first screen after login. Its page object is cast to
        // BaseJsMethodClass so that reLogin can be called on it directly.
        Activity web = Host.signIn("13910000012", "secret1");
        ((BaseJsMethodClass) Host.page(web)).reLogin();
        Host.waitFor(300);
        assertEquals("您的账号已经退出，请重新登录", ShadowToast.getTextOfLatestToast());
        // The started intent is resolved through the package manager to find the screen that
        // handles it. It is then made explicit so that Host.start can build that screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity login = Host.start(intent.setClassName(RuntimeEnvironment.getApplication(), screen));
        assertTrue(login instanceof LoginActivity);
        assertFalse(SharedPreferencesUtil.isLogin());
        // After the forced logout the flag is cleared, but the phone number is kept and filled
        // into the name field.
        assertEquals("13910000012", ((TextView) login.findViewById(R.id.et_login_name)).getText().toString());
    }

    @Test
    public void inputRulesStopBadEntriesWithTheirTips() throws Exception {
        // Each row holds an account, a password and the expected toast: empty account, empty
        // password, and a five-character password that is refused as wrong credentials.
        String[][] logins = {{"", "secret1", "请输入账号"}, {"13910000013", "", "请输入密码"}, {"13910000013", "12345", "账号或密码错误，请重新输入"}};
        for (String[] l : logins) {
            Activity login = login(l[0], l[1]);
            assertEquals(l[2], ShadowToast.getTextOfLatestToast());
            // None of these bad entries reaches a permission request, so the checks run before any
            // prompt.
            assertNull(shadowOf(login).getLastRequestedPermission());
        }
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Host.tap(login, R.id.tv_login_phone_register);
        Activity register = Host.next(login);
        // Register rows: a ten-digit phone, an empty code, and a code containing a letter, each
        // with its own tip.
        String[][] registers = {{"1391000001", "123456", "请输入合法的手机号"}, {"13910000013", "", "请输入验证码"}, {"13910000013", "12a", "请输入正确的验证码"}};
        for (String[] r : registers) {
            type(register, R.id.et_register_phone, r[0]);
            type(register, R.id.et_code, r[1]);
            Host.tap(register, R.id.btn_next_step);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // This phone has eleven digits but starts with 2 and is still refused, so the phone check
        // is more than a length test.
        type(register, R.id.et_register_phone, "23910000013");
        Host.tap(register, R.id.tv_get_code);
        assertEquals("请输入合法的手机号", ShadowToast.getTextOfLatestToast());
        // PasswordActivity is started directly with PHONE and CODE extras so its length rule can
        // be reached without a real code. The 17-character password typed next is over the 16
        // allowed.
        Activity password = Host.start(new Intent(register, PasswordActivity.class).putExtra("PHONE", "13910000013").putExtra("CODE", "123456"));
        type(password, R.id.et_password_psd, "12345678901234567");
        Host.tap(password, R.id.btn_confirm);
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        // Neither screen asked for permissions, so validation fails before any prompt.
        assertNull(shadowOf(register).getLastRequestedPermission());
        assertNull(shadowOf(password).getLastRequestedPermission());
    }
}
