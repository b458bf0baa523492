// Stand-in for the e-book engine's ZLTextBaseStyle, with the reader options the dialogs read and write.
package org.geometerplus.zlibrary.text.view.style;

import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;

public final class ZLTextBaseStyle {
    private static final String GROUP = "Style";

    public final int[] FontSizeValues = { 20, 23, 26, 32, 40, 56 };
    public final String[] FontFamilyValues = { "default", "simsun", "simhei" };

    public final ZLIntegerRangeOption FontSizeOption = new ZLIntegerRangeOption(GROUP, "BaseFontSize", 5, 72, 26);
    public final ZLIntegerRangeOption LineSpaceOption = new ZLIntegerRangeOption(GROUP, "LineSpacing", 5, 20 * 5, 15);
    public final ZLStringOption FontFamilyOption = new ZLStringOption(GROUP, "BaseFontFamily", FontFamilyValues[0]);
    public final ZLBooleanOption SelectionEnableOption = new ZLBooleanOption(GROUP, "SelectionEnable", true);
    public final ZLIntegerRangeOption DictionaryTypeOption = new ZLIntegerRangeOption(GROUP, "DictionaryType", 0, 1, 0);
    public final ZLIntegerRangeOption TTSSpeechRateOption = new ZLIntegerRangeOption(GROUP, "TTSSpeechRate", 5, 20, 15);
    public final ZLIntegerRangeOption TTSResourceIdOption = new ZLIntegerRangeOption(GROUP, "TTSResourceId", 0, 10, 0);
}
