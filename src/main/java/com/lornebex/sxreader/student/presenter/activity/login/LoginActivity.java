/*
 * Acts as the presenter of the login screen. LoginView supplies the typed input, LoginModel makes
 * the requests, and results arrive in onSuccess. inCreate stops audio, clears the login flags,
 * registers on EventBus and finishes every other activity. The forgotten-password and register
 * actions open their own screens. Those screens later post MessageEvent 101 or 102, which this
 * class handles to prefill the account field. On success the user is stored and routed either to a
 * first-login web page or to the home screen.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.prirarel.widget.UICToast;

import com.system.AppManager;
import com.system.JUtils;
import com.system.util.SharedPreferencesUtil;
import com.zallenex.record.LogWriter;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.behavior.LoginBehaviorBean;
import com.lornebex.sxreader.student.data.behavior.LoginFunctionBean;
import com.lornebex.sxreader.student.data.db.DBUser;
import com.lornebex.sxreader.student.model.activity.LoginModel;
import com.lornebex.sxreader.student.player.audio.AudioService;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.InputFilters;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.view.activity.LoginView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录的主Activity
 */
public class LoginActivity extends PermissionActivity<LoginModel, LoginView> {

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public Class<LoginView> getRootViewClass() {
        return LoginView.class;
    }

    @Override
    public Class<LoginModel> getRootModelClass() {
        return LoginModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        // Playback is stopped whenever the login screen opens.
        AudioService.stopAudioPlayService(this);

        // is_login stays false until onSuccess sets it to true. apply writes asynchronously here,
        // while onSuccess uses commit.
        SharedPreferencesUtil.edit().putBoolean("is_login", false).apply();
        SharedPreferencesUtil.setGeniusName("");

        // Paired with unregister in inDestroy. This registration is needed to receive 101 from
        // RegisterActivity and 102 from PasswordResetActivity.
        EventBus.getDefault().register(this);
        // Leaves this activity as the one remaining, so Back cannot reach a screen from the
        // previous session.
        AppManager.getAppManager().finishAllOtherActivity();
    }

    //忘记密码
    public void forgetPassword() {
        JUtils.closeInputMethod(this);
        // "2" marks the forgotten-password action and "1" marks register; both are logged under
        // the "FUN-" prefix.
        LogWriter.writeLog("FUN-", LoginFunctionBean.getJsonSerial("2"));
        startActivity(new Intent(this, PasswordFindActivity.class));
    }

    //注册
    public void register() {
        JUtils.closeInputMethod(this);
        LogWriter.writeLog("FUN-", LoginFunctionBean.getJsonSerial("1"));
        startActivity(new Intent(this, RegisterActivity.class));
    }

    //登录
    public void login() {
        JUtils.closeInputMethod(this);

        // These messages are handed to passwordFilter for its failure cases.
        String[] ss = {"请输入密码", "账号或密码错误，请重新输入"};
        String userName = getViewRef().getId();
        String psd = getViewRef().getPassword();

        InputFilters filters = new InputFilters();
        filters.idFilter(userName).passwordFilter(psd, ss);
        // A true result stops the login before any permission check or request.
        if (FilterManger.instance().filter(filters)) return;

        // The model call is made only once network permission is accepted. A denial does nothing
        // and shows no message.
        setNETPermissionCallback(new PermissionCallback() {
            @Override
            public void onAccepted() {
                getModelRef().login(userName, psd);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.what) {
            // 101 comes from RegisterActivity when the phone is already registered. 102 comes from
            // PasswordResetActivity after a reset. Both fill the account field from "PHONE",
            // falling back to an empty string. For 102, that value is the NAME extra the reset
            // screen received.
            case 101:
                UICToast.instance().showNormalToast("手机号已注册");
                getViewRef().setId(event.getString("PHONE", ""));
                break;
            case 102:
                UICToast.instance().showNormalToast("密码重置成功");
                getViewRef().setId(event.getString("PHONE", ""));
                break;
            default:
                break;
        }
    }

    @Override
    public void inDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public <T> void onSuccess(T data) {
        // Results of any other type are ignored.
        if (data instanceof DBUser) {
            DBUser dbUser = (DBUser) data;
            UserStore.setCurrentUser(dbUser);
            // commit writes synchronously, so the flag is stored before the next screen starts.
            SharedPreferencesUtil.edit().putBoolean("is_login", true).commit();
            LogWriter.writeLog("BEH-", LoginBehaviorBean.getJsonSerial("1"));

            // firstLanding true opens EasyWebActivity at the first-login URL; otherwise
            // HomeActivity opens. Both branches finish this screen.
            if (dbUser.firstLanding) {
                Intent intent = new Intent(LoginActivity.this, EasyWebActivity.class);
                intent.putExtra("url", WebUrlManager.getFirstLoginIndex());
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }
    }
}
