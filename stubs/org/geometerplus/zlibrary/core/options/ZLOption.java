// Stand-in for the e-book engine's option base: a named value kept in the app's SharedPreferences.
package org.geometerplus.zlibrary.core.options;

import android.content.SharedPreferences;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public abstract class ZLOption {
    protected final String myKey;

    protected ZLOption(String group, String optionName) {
        myKey = group + ":" + optionName;
    }

    protected static SharedPreferences prefs() {
        return ZLAndroidApplication.Instance().getSharedPreferences("fbreader_options", 0);
    }
}
