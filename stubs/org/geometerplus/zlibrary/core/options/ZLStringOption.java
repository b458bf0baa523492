// Stand-in for the e-book engine's ZLStringOption (persisted in SharedPreferences).
package org.geometerplus.zlibrary.core.options;

public final class ZLStringOption extends ZLOption {
    private final String myDefaultValue;

    public ZLStringOption(String group, String optionName, String defaultValue) {
        super(group, optionName);
        myDefaultValue = defaultValue;
    }

    /**
     * Kept in SharedPreferences, unlike the engine's config database.
     */
    public String getValue() {
        return prefs().getString(myKey, myDefaultValue);
    }

    public void setValue(String value) {
        prefs().edit().putString(myKey, value).apply();
    }
}
