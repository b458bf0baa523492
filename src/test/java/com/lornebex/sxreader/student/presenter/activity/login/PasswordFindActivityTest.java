/*
 * One end-to-end test of the forgotten-password path. It registers an account, goes from the login
 * screen to the find screen, asks for an SMS code and reads that code back from AppServer, then
 * moves on to the reset screen. It then checks that mismatched entries are refused, that a
 * matching reset closes both screens and fills in the login name, and that the new password signs
 * in.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import static com.lornebex.sxreader.student.presenter.activity.login.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lornebex.sxreader.student.Host;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordFindActivityTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneWorks() throws Exception {
        Host.register("13910000021", "secret1");
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Host.tap(login, R.id.tv_login_forget_psd);
        Activity find = Host.next(login);
        type(find, R.id.et_phone, "13910000021");
        // Asking for a code goes through a swipe captcha and a permission grant. The code is read
        // from AppServer only after these steps and the pause.
        Host.tap(find, R.id.tv_get_code);
        Host.swipeCaptcha();
        Host.answerPermissions(find, true);
        Host.waitFor(1000);
        type(find, R.id.et_code, AppServer.smsCode("13910000021"));
        Host.tap(find, R.id.btn_next_step);
        Activity reset = Host.next(find);

        // When the two entries differ, the reset screen stays open with the mismatch toast.
        // Correcting only the confirmation is then enough to proceed.
        type(reset, R.id.et_psd, "secret2");
        type(reset, R.id.et_psd_confirm, "secret3");
        Host.tap(reset, R.id.btn_next_step);
        assertEquals("两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_psd_confirm, "secret2");
        Host.tap(reset, R.id.btn_next_step);
        Host.waitFor(1000);
        // Both the reset and find screens finish, leaving the original login screen, which now
        // holds the phone number.
        assertTrue(reset.isFinishing());
        assertTrue(find.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13910000021", ((TextView) login.findViewById(R.id.et_login_name)).getText().toString());

        // Only the password is typed, relying on the name already filled in. As the first login
        // for this account, it opens the web index.
        type(login, R.id.et_login_psd, "secret2");
        Host.tap(login, R.id.btn_login);
        Host.waitFor(1000);
        assertTrue(Host.next(login) instanceof EasyWebActivity);
    }
}
