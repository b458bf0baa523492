/*
 * Chains input checks and keeps only the first failed check's message; filter() shows that message
 * as a toast and blocks.
 */
package com.lornebex.sxreader.student.util.filter;

import android.text.TextUtils;

import cn.prirarel.widget.UICToast;

/**
 * 输入校验：可链式添加，filter时提示第一个不合格项
 */
public class InputFilters extends Filter {
    private String mTip;

    public InputFilters idFilter(String id) {
        return check(!TextUtils.isEmpty(id), "请输入账号");
    }

    public InputFilters passwordFilter(String password) {
        return passwordFilter(password, new String[]{"请输入密码", "请输入6-16位密码"});
    }

    /**
     * @param tips 0 为空时的提示，1 长度不在6-16位时的提示
     */
    public InputFilters passwordFilter(String password, String[] tips) {
        // An empty password reports tips[0] and skips the length check, so tips needs at least two
        // entries.
        if (TextUtils.isEmpty(password)) return check(false, tips[0]);
        return check(password.length() >= 6 && password.length() <= 16, tips[1]);
    }

    public InputFilters phoneFilter(String phone) {
        if (TextUtils.isEmpty(phone)) return check(false, "请输入手机号");
        // Passes only 11 digits that begin with 1.
        return check(phone.matches("1\\d{10}"), "请输入合法的手机号");
    }

    public InputFilters verifyCodeFilter(String code) {
        if (TextUtils.isEmpty(code)) return check(false, "请输入验证码");
        // Passes 4 to 6 digits only.
        return check(code.matches("\\d{4,6}"), "请输入正确的验证码");
    }

    private InputFilters check(boolean pass, String tip) {
        // Later failures do not replace the first: idFilter("") then passwordFilter("123") keeps
        // the account message.
        if (!pass && mTip == null) mTip = tip;
        return this;
    }

    @Override
    public boolean filter() {
        // Returns true, meaning blocked, only when some check failed.
        if (mTip != null) UICToast.instance().showNormalToast(mTip);
        return mTip != null;
    }
}
