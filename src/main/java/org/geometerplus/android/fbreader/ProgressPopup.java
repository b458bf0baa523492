/*
 * Shows the current and total page numbers in a text view at the bottom of the given root layout.
 * setPanelInfo must supply the activity and root before show_ can build the view. A view whose
 * context is not the current activity is replaced by a new one. update and show_ refresh the text
 * from the text view's page position.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextView;

/**
 * Page progress ("12/240") at the bottom of the reading screen. The view is built on first show
 * in the activity's root layout and kept until removeWindow.
 */
final class ProgressPopup extends ZLApplication.PopupPanel {
    final static String ID = "ProgressPopup";

    private final FBReaderApp myFBReader;
    private volatile FBReader myActivity;
    private volatile RelativeLayout myRoot;
    private volatile TextView myWindow;

    ProgressPopup(FBReaderApp application) {
        super(application);
        myFBReader = application;
    }

    public void setPanelInfo(FBReader activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void update() {
        updateProgressDisplay();
    }

    @Override
    protected void show_() {
        // A view made for an earlier activity is not reused; a new one is added to the current
        // root.
        if (myActivity != null && (myWindow == null || myWindow.getContext() != myActivity)) {
            myWindow = new TextView(myActivity);
            myWindow.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            myRoot.addView(myWindow, lp);
        }
        if (myWindow != null) {
            myWindow.setVisibility(View.VISIBLE);
            updateProgressDisplay();
        }
    }

    @Override
    protected void hide_() {
        if (myWindow != null) {
            myWindow.setVisibility(View.GONE);
        }
    }

    public void updateProgressDisplay() {
        // Read once into a local because removeWindow may clear the volatile field in the
        // meantime.
        final TextView window = myWindow;
        if (window != null) {
            final ZLTextView textView = myFBReader.getTextView();
            window.setText(textView.pagePosition().Current + "/" + textView.pagePosition().Total);
        }
    }

    final void removeWindow(Activity activity) {
        // Only the activity that owns the view can remove it, so a late call from an older
        // activity leaves a newer view alone.
        if (myWindow != null && activity == myWindow.getContext()) {
            ((RelativeLayout) myWindow.getParent()).removeView(myWindow);
            myWindow = null;
        }
    }
}
