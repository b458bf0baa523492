// Stand-in for the e-book engine's ZLApplication: the single application object with its actions and popup panels.
package org.geometerplus.zlibrary.core.application;

import java.util.HashMap;
import java.util.Map;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    private final Map<String, ZLAction> myActions = new HashMap<String, ZLAction>();
    private final Map<String, PopupPanel> myPopups = new HashMap<String, PopupPanel>();
    private volatile PopupPanel myActivePopup;

    protected ZLApplication() {
        ourInstance = this;
    }

    public final void addAction(String actionId, ZLAction action) {
        myActions.put(actionId, action);
    }

    public final void runAction(String actionId, Object... params) {
        final ZLAction action = myActions.get(actionId);
        if (action != null) {
            // Runs the action with no check; the engine runs it only when the action is enabled.
            action.run(params);
        }
    }

    public final PopupPanel getPopupById(String id) {
        return myPopups.get(id);
    }

    public final PopupPanel getActivePopup() {
        return myActivePopup;
    }

    public final void showPopup(String id) {
        // Hides and reshows the popup even when it is already active; the engine leaves it as it
        // is.
        hideActivePopup();
        myActivePopup = myPopups.get(id);
        if (myActivePopup != null) {
            myActivePopup.show_();
        }
    }

    public final void hideActivePopup() {
        if (myActivePopup != null) {
            myActivePopup.hide_();
            myActivePopup = null;
        }
    }

    public static abstract class ZLAction {
        protected abstract void run(Object... params);
    }

    public static abstract class PopupPanel {
        protected final ZLApplication Application;

        protected PopupPanel(ZLApplication application) {
            application.myPopups.put(getId(), this);
            Application = application;
        }

        public abstract String getId();

        protected abstract void update();

        protected abstract void show_();

        protected abstract void hide_();

        public boolean isVisible() {
            return Application.myActivePopup == this;
        }
    }
}
