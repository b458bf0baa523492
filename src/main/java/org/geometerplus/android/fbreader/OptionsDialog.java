/*
 * Offers three shortcuts that open the contents screen on the notes, digests or bookmarks tab, and
 * a checkbox for the base text style's selection-enable option. The option's value is read in the
 * constructor and applied to the checkbox when onCreate builds the view. Ticking or clearing the
 * box writes the option at once and closes the dialog. While the dialog is up, a screen-off
 * receiver registered in onCreate closes it, and onStop unregisters that receiver.
 */
package org.geometerplus.android.fbreader;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.R;

public class OptionsDialog extends AlertDialog {
    private static final String TAG = "OptionsDialog";

    private final Context myContext;
    private final FBReaderApp myFBReader;
    private final ViewOptions myViewOptions;
    private final ZLTextStyleCollection myStyleCollection;
    private final ZLTextBaseStyle myBaseStyle;
    private final ZLBooleanOption mySelectionEnableOption;

    private TextView option_note;
    private TextView option_digest;
    private TextView option_mark;
    private CheckBox option_selection_enable;

    /**
     * A snapshot of the option taken at construction; it is not updated when the box changes.
     */
    private boolean isSelectionEnable = false;

    public OptionsDialog(final Context context, final FBReaderApp fbreader) {
        super(context, R.style.dialog);
        myContext = context;
        myFBReader = fbreader;
        myViewOptions = myFBReader.ViewOptions;
        myStyleCollection = myViewOptions.getTextStyleCollection();
        myBaseStyle = myStyleCollection.getBaseStyle();
        mySelectionEnableOption = myBaseStyle.SelectionEnableOption;
        isSelectionEnable = mySelectionEnableOption.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.options_dialog);

        option_note = (TextView) this.findViewById(R.id.option_note);
        option_digest = (TextView) this.findViewById(R.id.option_digest);
        option_mark = (TextView) this.findViewById(R.id.option_mark);
        option_selection_enable = (CheckBox) this.findViewById(R.id.option_selection_enable);

        // The box is checked before its listener is attached, so setting the initial state neither
        // writes the option nor closes the dialog.
        option_selection_enable.setChecked(isSelectionEnable);

        option_note.setOnClickListener(buttonOnClick);
        option_digest.setOnClickListener(buttonOnClick);
        option_mark.setOnClickListener(buttonOnClick);

        option_selection_enable.setOnCheckedChangeListener(checkboxOnCheckedChange);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is registered on the context the dialog was built with, and onStop removes
        // it from that same context.
        myContext.registerReceiver(mScreenLockReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        myContext.unregisterReceiver(mScreenLockReceiver);
    }

    private BroadcastReceiver mScreenLockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FBLog.d(TAG, "[mScreenLockReceiver] action: " + action);
            // The filter holds only SCREEN_OFF, so any other action is ignored.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                OptionsDialog.this.dismiss();
            }
        }
    };

    private View.OnClickListener buttonOnClick = new View.OnClickListener() {
        //点击事件
        public void onClick(View view) {
            // Both the dialog and the menu popup are closed before the contents screen opens; the
            // second argument chooses its tab.
            OptionsDialog.this.dismiss();
            myFBReader.hideActivePopup();
            if (view.getId() == R.id.option_note) {
                myFBReader.runAction("toc", "booknotes");
            } else if (view.getId() == R.id.option_digest) {
                myFBReader.runAction("toc", "bookdigests");
            } else if (view.getId() == R.id.option_mark) {
                myFBReader.runAction("toc", "bookmarks");
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkboxOnCheckedChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FBLog.d(TAG, "[onCheckedChanged] value: " + isChecked);
            // The new value is stored at once, with no confirm step, and each change closes the
            // dialog.
            mySelectionEnableOption.setValue(isChecked);
            dismiss();
        }
    };
}
