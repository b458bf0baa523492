/*
 * Shows the note's quoted passage above an editable copy of its text, with cancel and save buttons
 * of equal width. The note comes from the intent. The book collection service is bound at the end
 * of onCreate and unbound in onDestroy. Both buttons go through onClick, which saves or deletes
 * the note through that binding and then finishes.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Booknote;

/**
 * Edits the text of a note handed over with FBReaderIntents.putBooknoteExtra. Save stores it
 * through the book collection; a note left without text is deleted, on save and on cancel alike.
 */
public class SelectionBooknoteEditActivity extends Activity implements View.OnClickListener {
    private final BookCollectionShadow myCollection = new BookCollectionShadow();
    private Booknote myBooknote;
    private EditText myEditText;
    private Button mySaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBooknote = FBReaderIntents.getBooknoteExtra(getIntent());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 30, 30, 30);
        TextView original = new TextView(this);
        original.setText(myBooknote.getOriginalText());
        root.addView(original);
        myEditText = new EditText(this);
        myEditText.setHint("写下你的笔记");
        myEditText.setMinLines(5);
        myEditText.setText(myBooknote.getText());
        root.addView(myEditText);
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mySaveButton = new Button(this);
        mySaveButton.setText("保存");
        mySaveButton.setOnClickListener(this);
        buttons.addView(mySaveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        myCollection.bindToService(this, null);
    }

    @Override
    public void onClick(View v) {
        // Only save copies the edited text, trimmed, into the note. Cancel keeps the note's
        // earlier text, so a note that already had no text is deleted on cancel too.
        if (v == mySaveButton) {
            myBooknote.setText(myEditText.getText().toString().trim());
        }
        // Text that is empty after trimming counts as no text. For example, "   " becomes "", so
        // saving blanks deletes the note instead of storing an empty one.
        if (TextUtils.isEmpty(myBooknote.getText())) {
            myCollection.deleteBooknote(myBooknote);
        } else if (v == mySaveButton) {
            myCollection.saveBooknote(myBooknote);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the binding made in onCreate before the activity itself is torn down.
        myCollection.unbind();
        super.onDestroy();
    }
}
