/*
 * Shows one note in a white dialog that closes on an outside touch. A text note shows its own
 * text; any other note shows the passage it marks. A tap dismisses the dialog and, for a text note
 * only, runs the reader's selectionBooknote action with the note. After the first layout pass the
 * view's height goes to the DialogHeightChange listener.
 */
package org.geometerplus.android.fbreader;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import org.geometerplus.fbreader.book.Booknote;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;

/**
 * Shows a note tapped in the text. A tap on a text note opens it in the editor. The height is
 * reported once laid out, so the caller can place the dialog beside the tapped line.
 */
public class SelectionBooknoteShowDialog extends Dialog {
    private final FBReaderApp myFBReader;
    private final Booknote myBooknote;
    private DialogHeightChange myDialogHeightChange;

    public SelectionBooknoteShowDialog(FBReaderApp fbreader, Booknote booknote) {
        super(fbreader.getContext(), R.style.dialog);
        myFBReader = fbreader;
        myBooknote = booknote;
    }

    /**
     * Must be set before the first layout to be told. The layout listener removes itself, so a
     * listener set later is never called.
     */
    public void setDialogHeightChange(DialogHeightChange dialogHeightChange) {
        myDialogHeightChange = dialogHeightChange;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView view = new TextView(getContext());
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor(0xFFFFFFFF);
        view.setTextColor(0xFF000000);
        view.setText(myBooknote.getType() == Booknote.Type.Text ? myBooknote.getText() : myBooknote.getOriginalText());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (myBooknote.getType() == Booknote.Type.Text) {
                    myFBReader.runAction("selectionBooknote", myBooknote);
                }
            }
        });
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the height is reported a single time, not on every later
                // layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (myDialogHeightChange != null) {
                    myDialogHeightChange.onHeightChange(view.getHeight());
                }
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }
}
