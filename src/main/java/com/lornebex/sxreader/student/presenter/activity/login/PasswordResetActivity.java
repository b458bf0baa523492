/*
 * Handles the last step of password recovery. The NAME extra is shown in the view. The new
 * password is entered twice and, if the two entries match, sent with the PHONE and CODE extras
 * through updateUserPassword after network permission. On response code 0 it posts MessageEvent
 * 102 carrying the name under "PHONE" and finishes. PasswordFindActivity closes on that event and
 * LoginActivity prefills from it.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.data.bean.ResponseBean;
import com.lornebex.sxreader.student.model.activity.LoginModel;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.InputFilters;
import com.lornebex.sxreader.student.view.activity.PasswordResetView;

import org.greenrobot.eventbus.EventBus;

/**
 * 重置密码
 */

public class PasswordResetActivity extends PermissionActivity<LoginModel, PasswordResetView> {
    /**
     * Kept in a field because onSuccess posts it.
     */
    private String name;

    @Override
    public void inDestroy() {

    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public Class<PasswordResetView> getRootViewClass() {
        return PasswordResetView.class;
    }

    @Override
    public Class<LoginModel> getRootModelClass() {
        return LoginModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("NAME");
        getViewRef().setName(name);
    }

    public void nextStep() {
        final String password = getViewRef().getPassword();
        final String psdConfirm = getViewRef().getPasswordConfirm();

        // Only the first entry goes through the filter; the confirmation is only compared with it.
        if (FilterManger.instance().filter(new InputFilters().passwordFilter(password))) return;

        // A mismatch shows a toast and sends nothing.
        if (password.equals(psdConfirm)) {
            final String phone = getIntent().getStringExtra("PHONE");
            final String code = getIntent().getStringExtra("CODE");

            setNETPermissionCallback(new PermissionCallback() {
                @Override
                public void onAccepted() {
                    // psdConfirm equals password at this point, so either one could be sent.
                    getModelRef().updateUserPassword(phone, code, psdConfirm);
                }

                @Override
                public void onDenied() {
                }
            });
        } else {
            UICToast.instance().showNormalToast("两次输入不一致，请重新输入");
        }
    }

    @Override
    public <T> void onSuccess(T data) {
        if (data instanceof ResponseBean) {
            ResponseBean vo = (ResponseBean) data;
            // Any other code does nothing, and the screen stays open.
            if (vo.code == 0) {
                final MessageEvent event = new MessageEvent<String>();
                event.what = 102;
                // The value stored under "PHONE" is the NAME extra; LoginActivity puts it into the
                // account field.
                event.add("PHONE", name);
                EventBus.getDefault().post(event);
                finish();
            }
        }
    }
}
