/*
 * Shows an existing booknote in a dialog placed near a tap, or opens the edit screen for a
 * booknote. params[0], when given, is the booknote, and a second param is the tap's y position,
 * which selects the dialog path. With no params a booknote is made from the current selection, and
 * if that gives null nothing opens.
 */
package org.geometerplus.android.fbreader;

import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.api.FBReaderIntents;
import org.geometerplus.fbreader.book.Booknote;
import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class SelectionBooknoteAction extends FBAndroidAction {

	SelectionBooknoteAction(FBReader reader, FBReaderApp baseActivity) {
		super(reader, baseActivity);
	}
	private static final String TAG = "SelectionBooknoteAction";
	@Override
	protected void run(final Object... params) {
		FBLog.d(TAG, "[run] params.length: " + params.length);
		
		Booknote booknote = null;
		if (params.length > 0) {
			booknote = (Booknote)params[0];
			
			// with a second parameter (click point y), show the booknote in a dialog
			if (params.length > 1) {
				
				final SelectionBooknoteShowDialog dialog = new SelectionBooknoteShowDialog(Reader, booknote);
				dialog.setDialogHeightChange(new DialogHeightChange(){
					public void onHeightChange(int height) {
						// params[1] is read through toString and must parse as an int, or parseInt
						// throws.
						int  clickPointY = Integer.parseInt(params[1].toString());
						int hc = Reader.getTextView().getContextHeight();
						FBLog.d(TAG, "[run] context height: " + hc + ", dialog height: " + height + ", click point y: " + clickPointY);
						Window window = dialog.getWindow();
						WindowManager.LayoutParams lp = window.getAttributes();
						// show above the click point if the dialog does not fit below it
						window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						// Example: a context height of 1000 and a dialog height of 300 give a
						// limit of 700; a tap at 800 sets y to 480, above the tap, while a tap at
						// 400 sets y to 420, a gap of 20 below it.
						if (clickPointY >= hc - height) {
							// show on top
							lp.y = clickPointY - height - 20;
						} else {
							//show on down
							lp.y = clickPointY + 20;
						}
						window.setAttributes(lp);						
					}
				});
				dialog.show();
				// Returning here means the dialog path never starts SelectionBooknoteEditActivity.
				return;
			}
		}
		else {
			//没有笔记，先创建一个笔记
			booknote = Reader.addSelectionBooknote();
		}
		
		FBLog.d(TAG, "[run] booknote: " + booknote);

		
		// Reached when params[0] is null or addSelectionBooknote returns null; either way no
		// screen opens.
		if (booknote == null) {
			return;
		}
		//有笔记
		FBLog.d(TAG, "[run] booknote Text: " + booknote.getText() + ", booknote OriginalText: " +  booknote.getOriginalText());
		
		final Intent intent = new Intent(Reader.getContext(), SelectionBooknoteEditActivity.class);
		
		// The booknote travels to the edit activity as an intent extra.
		FBReaderIntents.putBooknoteExtra(intent, booknote);
		Reader.getContext().startActivity(intent);		
	}
}
