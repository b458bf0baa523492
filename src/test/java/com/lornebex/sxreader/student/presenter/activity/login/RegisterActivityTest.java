/*
 * Drives registration of a new phone. It asks for an SMS code, tries a wrong code, enters the
 * right one, sets a password and lands on HomeActivity, then shows that asking for a code again
 * for the same phone is refused. The type helper sets text on a TextView found by id and is shared
 * with the other login tests. askCode goes from a login screen to the register screen, requests a
 * code and returns the register screen.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.system.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Sets the text directly, without key events. The id must name a TextView or a subclass, or
     * the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** From the login screen to the register screen, where the phone is typed and a code asked for. */
    private static Activity askCode(Activity login, String phone) throws Exception {
        // Tapping the register link on the login screen opens the register screen, which Host.next
        // returns.
        Host.tap(login, R.id.tv_login_phone_register);
        Activity register = Host.next(login);
        type(register, R.id.et_register_phone, phone);
        Host.tap(register, R.id.tv_get_code);
        // A code request passes a swipe captcha and a permission grant before the pause.
        Host.swipeCaptcha();
        Host.answerPermissions(register, true);
        Host.waitFor(1000);
        return register;
    }

    @Test
    public void newStudentRegistersWithTheSmsCodeAndSetsAPasswordThenThePhoneCountsAsRegistered() throws Exception {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Activity register = askCode(login, "13910000001");
        String code = AppServer.smsCode("13910000001");
        // Picks a wrong code that is sure to differ from the real one: if the server's code is
        // 123456 it types 654321, otherwise 123456.
        type(register, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        Host.tap(register, R.id.btn_next_step);
        Host.waitFor(1000);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_code, code);
        Host.tap(register, R.id.btn_next_step);
        Activity password = Host.next(register);
        type(password, R.id.et_password_psd, "secret9");
        Host.tap(password, R.id.btn_confirm);
        Host.waitFor(1000);
        // Registration signs the user in and opens HomeActivity directly, not the web index seen
        // on a first login.
        assertTrue(Host.next(password) instanceof HomeActivity);
        assertEquals("13910000001", UserStore.getCurrentUser().getUsername());
        assertTrue(SharedPreferencesUtil.isLogin());

        login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The name field is cleared first, so the later check proves the register screen wrote the
        // phone back into it.
        type(login, R.id.et_login_name, "");
        // For a phone that is already registered, the register screen finishes itself instead of
        // sending a code.
        assertTrue(askCode(login, "13910000001").isFinishing());
        assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
        assertEquals("13910000001", ((TextView) login.findViewById(R.id.et_login_name)).getText().toString());
    }
}
