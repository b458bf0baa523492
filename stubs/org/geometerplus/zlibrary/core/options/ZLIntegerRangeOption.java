// Stand-in for the e-book engine's ZLIntegerRangeOption: an int kept within [MinValue, MaxValue] in SharedPreferences.
package org.geometerplus.zlibrary.core.options;

public final class ZLIntegerRangeOption extends ZLOption {
    public final int MinValue;
    public final int MaxValue;
    private final int myDefaultValue;

    public ZLIntegerRangeOption(String group, String optionName, int minValue, int maxValue, int defaultValue) {
        super(group, optionName);
        MinValue = minValue;
        MaxValue = maxValue;
        myDefaultValue = Math.max(minValue, Math.min(maxValue, defaultValue));
    }

    /**
     * Reads SharedPreferences here, not the engine's config database.
     */
    public int getValue() {
        return prefs().getInt(myKey, myDefaultValue);
    }

    public void setValue(int value) {
        prefs().edit().putInt(myKey, Math.max(MinValue, Math.min(MaxValue, value))).apply();
    }
}
