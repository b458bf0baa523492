/*
 * Builds a white radio list of the intervals in FREQUENCIES, with the button for the stored value
 * checked. Picking a button writes its interval straight to RefreshFrequencyOption, closes the
 * reader's active popup and dismisses the dialog, with no confirm step.
 */
package org.geometerplus.android.fbreader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.ui.android.R;

/**
 * Picks how many page turns pass between two full e-ink refreshes. The choice is written to the
 * option at once and the dialog closes.
 */
public class RefreshFrequencyDialog extends Dialog {
    /**
     * Each value is also its button's view id, so the listener can store checkedId directly. All
     * of them lie inside the option's range of 1 to 10.
     */
    private static final int[] FREQUENCIES = {1, 3, 5, 10};
    /**
     * The range is 1 to 10 and the default is 5. A stored value not in FREQUENCIES leaves no
     * button checked.
     */
    public static final ZLIntegerRangeOption RefreshFrequencyOption =
            new ZLIntegerRangeOption("Options", "RefreshFrequency", 1, 10, 5);

    private final FBReaderApp myFBReader;

    public RefreshFrequencyDialog(Context context, FBReaderApp fbreader) {
        super(context, R.style.dialog);
        myFBReader = fbreader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RadioGroup group = new RadioGroup(getContext());
        group.setPadding(30, 20, 30, 20);
        group.setBackgroundColor(0xFFFFFFFF);
        int current = RefreshFrequencyOption.getValue();
        for (int frequency : FREQUENCIES) {
            RadioButton button = new RadioButton(getContext());
            button.setId(frequency);
            button.setText(frequency == 1 ? "每页全刷" : "每" + frequency + "页全刷");
            button.setTextColor(Color.BLACK);
            group.addView(button);
            button.setChecked(frequency == current);
        }
        // Set after the loop so that the setChecked calls marking the current value do not trigger
        // a save and close.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RefreshFrequencyOption.setValue(checkedId);
                myFBReader.hideActivePopup();
                dismiss();
            }
        });
        setContentView(group);
    }
}
