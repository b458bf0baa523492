/*
 * Handles the last step of registration. The password comes from the view, and the phone and
 * verification code come from the intent extras that RegisterActivity sets. A student account is
 * registered through LoginModel once network permission is accepted. On a DBUser result it sets
 * the current user, opens the home screen and stores both is_login and is_first_login as true.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.db.DBUser;
import com.lornebex.sxreader.student.model.activity.LoginModel;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.InputFilters;
import com.lornebex.sxreader.student.view.activity.PasswordView;

/**
 * 注册密码设置
 *
 */

public class PasswordActivity extends PermissionActivity<LoginModel, PasswordView> {
    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public Class<PasswordView> getRootViewClass() {
        return PasswordView.class;
    }

    @Override
    public Class<LoginModel> getRootModelClass() {
        return LoginModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
    }

    public void confirm() {
        final String password = getViewRef().getPassword();
        // The password is checked alone first, so a bad entry is reported before the extras are
        // considered.
        if (FilterManger.instance().filter(new InputFilters().passwordFilter(password))) return;

        final String phone = getIntent().getStringExtra("PHONE");
        final String code = getIntent().getStringExtra("CODE");

        // Re-checks the password together with the phone and code extras, so a missing or invalid
        // extra also stops the request.
        if (FilterManger.instance().filter(new InputFilters().phoneFilter(phone).passwordFilter(password).verifyCodeFilter(code))){
            return;
        }

        setNETPermissionCallback(new PermissionCallback() {
            @Override
            public void onAccepted() {
                // The role string is fixed, so this screen only ever registers students.
                getModelRef().register("ROLE_Student",phone,password,code);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void inDestroy() {

    }

    @Override
    public <T> void onSuccess(T data) {
        if (data instanceof DBUser) {
            UserStore.setCurrentUser((DBUser) data);
            startActivity(new Intent(this,HomeActivity.class));
            // finish does not end this method, so the preference write below still runs, and
            // commit stores it synchronously.
            finish();
            // 登录状态和第一次登录状态的更新
            SharedPreferencesUtil.edit().putBoolean("is_login",true).putBoolean("is_first_login",true).commit();
        }
    }
}
