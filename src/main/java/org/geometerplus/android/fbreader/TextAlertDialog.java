package org.geometerplus.android.fbreader;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The reader's plain text alert: a title, a message and buttons.
 */
public class TextAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
