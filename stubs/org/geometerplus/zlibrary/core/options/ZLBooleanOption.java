// Stand-in for the e-book engine's ZLBooleanOption (persisted in SharedPreferences).
package org.geometerplus.zlibrary.core.options;

public final class ZLBooleanOption extends ZLOption {
    private final boolean myDefaultValue;

    public ZLBooleanOption(String group, String optionName, boolean defaultValue) {
        super(group, optionName);
        myDefaultValue = defaultValue;
    }

    /**
     * Read from SharedPreferences; the engine uses its own config database.
     */
    public boolean getValue() {
        return prefs().getBoolean(myKey, myDefaultValue);
    }

    public void setValue(boolean value) {
        prefs().edit().putBoolean(myKey, value).apply();
    }
}
