/*
 * Manages the search bar popup: runSearchDisplay toggles it through the application's popup
 * registry under ID, and the registry calls back into show_ and hide_. show_ builds or reuses the
 * search_panel view for the activity given to setPanelInfo, and building it runs the text search
 * for the stored key, so setPanelInfo and the key must be set before the popup is shown. hide_
 * clears the text view's find results, and removeWindow detaches the panel when its activity goes
 * away.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.ui.android.R;

final public class SearchPopup extends ZLApplication.PopupPanel {
	final static String ID = "SearchPopup";
	private static final String TAG = "SearchPopup";

	private final FBReaderApp myFBReader;

	private volatile FBReader myActivity;
	private volatile RelativeLayout myRoot;

	/**
	 * Pattern from the last runSearchDisplay call; while it is the empty string, createPanel runs
	 * no search.
	 */
	private String mySearchKey = "";
	
	/**
	 * Captured only while still null, so later searches keep the position recorded when the popup
	 * was first opened.
	 */
	private ZLTextWordCursor myStartPosition;

	SearchPopup(FBReaderApp fbreader) {
		super(fbreader);
		
		myFBReader = fbreader;
	}	
	
	public void setPanelInfo(FBReader activity, RelativeLayout root) {
		myActivity = activity;
		myRoot = root;
	}
	
	public void runSearchDisplay(String pattern) 
	{
		FBLog.d(TAG, "[runSearchDisplay] myWindow: " + myWindow + ", search key: " + pattern);
		mySearchKey = pattern;
		// A window that was never created or is GONE counts as closed, so this call opens the
		// popup; otherwise the same call closes it, which makes the method a toggle.
		if (myWindow == null || myWindow.getVisibility() == View.GONE) {
			if (myStartPosition == null) {
				myStartPosition = new ZLTextWordCursor(myFBReader.getTextView().getStartCursor());
			}
			FBLog.d(TAG, "[runSearchDisplay] search popup show");
			Application.showPopup(ID);
		} else {
			FBLog.d(TAG, "[runSearchDisplay] search popup hide");
			Application.hideActivePopup();
		}
	}
	
	public boolean isVisible() {
		return myWindow != null && myWindow.isVisible();
	}

	/**
	 * Shows nothing until setPanelInfo has supplied an activity or a window already exists.
	 */
	protected void show_() {
		FBLog.d(TAG, "[show_]");
		if (myActivity != null) {
			FBLog.d(TAG, "[show_] createPanel");
			createPanel(myActivity, myRoot);
		}
		if (myWindow != null) {
			FBLog.d(TAG, "[show_] show");
			myWindow.show();
		}
	}

	protected void hide_() {
		myFBReader.getTextView().clearFindResults();
		if (myWindow != null) {
			myWindow.hide();
		}
	}
	
	protected void update() {
	}

	private volatile MenuWindow myWindow;
	private void createPanel(FBReader activity, RelativeLayout root) {
		// Reuses the panel only when it was inflated for this same activity; any other activity
		// gets a fresh inflation into root.
		if (myWindow != null && activity == myWindow.getContext()) {
			FBLog.d(TAG, "[createPanel] myWindow already");
		} else {
			activity.getLayoutInflater().inflate(R.layout.search_panel, root);
			myWindow = (MenuWindow)root.findViewById(R.id.search_panel);
		}
		
		final TextView view = (TextView) myWindow.findViewById(R.id.search_key);
		
		final ImageView closeButton = (ImageView) myWindow.findViewById(R.id.search_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == closeButton) {
					Application.hideActivePopup();
					
					Application.runAction("selectionClear");
					Application.runAction("clearFindResults");
				}
			}
		});
		
		// This runs on every show, so reopening the popup with the same key searches again.
		if (!"".equals(mySearchKey)) {
			view.setText(mySearchKey);

			Application.runAction("selectionClear");
			
			// The pattern is saved to the reader's search option as well as searched for.
			myFBReader.MiscOptions.TextSearchPattern.setValue(mySearchKey);
			final int found = myFBReader.getTextView().search(mySearchKey, true, false, false, false);
			FBLog.d(TAG, "[createPanel] search count: " + found);
			
			// With no match, control passes to the findResultsIsNull action with findCurrent as
			// its argument.
			if (0 == found) {
				Application.runAction("findResultsIsNull", "findCurrent");
			}		
		}
	}
	
	/**
	 * Acts only on a window owned by the given activity, so a call from an older activity leaves a
	 * newer panel in place; clearing the field makes the next createPanel inflate again.
	 */
	final void removeWindow(Activity activity) {
		if (myWindow != null && activity == myWindow.getContext()) {
			final ViewGroup parent = (ViewGroup)myWindow.getParent();
			myWindow.hide();
			parent.removeView(myWindow);
			myWindow = null;
		}
	}	

	public String getId() {
		return ID;
	}
}
