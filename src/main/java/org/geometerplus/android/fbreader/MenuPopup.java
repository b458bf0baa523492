/*
 * Shows the reader's top menu as a popup panel: a status strip with the book title, clock,
 * battery, headset, Bluetooth and Wi-Fi, plus eleven buttons for leaving the book, light,
 * read-aloud, dictionary, search, font, contents, page navigation, options and refresh rate.
 * runMenuDisplay toggles it through the application's popup machinery, which calls show_ and
 * hide_. show_ builds the panel on its first showing for the activity given by setPanelInfo, so
 * setPanelInfo must be called first or nothing appears. The status controllers are created with
 * the panel and unregistered in removeWindow, which detaches the panel so that the next showing
 * inflates it again.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallenex.record.LogWriter;

import java.lang.reflect.Method;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.receiver.BatteryController;
import org.geometerplus.android.fbreader.receiver.BluetoothController;
import org.geometerplus.android.fbreader.receiver.ClockController;
import org.geometerplus.android.fbreader.receiver.HeadsetController;
import org.geometerplus.android.fbreader.receiver.NetworkController;
import org.geometerplus.android.util.OrientationUtil;
import org.geometerplus.fbreader.book.FunctionData;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.text.view.ZLTextWordCursor;
import org.geometerplus.zlibrary.ui.android.R;

final class MenuPopup extends ZLApplication.PopupPanel {
    private static final String TAG = "MenuPopup";
    final static String ID = "MenuPopup";

    /**
     * The inflated panel. It is null until createPanel runs and again after removeWindow, and
     * runMenuDisplay and isVisible read it to tell whether the menu is up.
     */
    private volatile MenuWindow myWindow;

    private volatile FBReader myActivity;
    private volatile RelativeLayout myRoot;
    /**
     * Set only on the first showing, from the text view's start cursor; later showings keep that
     * first value.
     */
    private ZLTextWordCursor myStartPosition;

    private final FBReaderApp myFBReader;
    /**
     * Created together with the panel in createPanel and replaced each time the panel is inflated
     * again; removeWindow unregisters their receivers.
     */
    public HeadsetController mHeadsetController;
    public BluetoothController mBluetoothController;
    public NetworkController mNetworkController;
    public ClockController mClockController;
    private BatteryController mBatteryController;

    MenuPopup(FBReaderApp application) {
        super(application);
        myFBReader = application;
    }

    /**
     * Stores the activity and the layout the panel is inflated into; show_ passes them to
     * createPanel on every showing.
     */
    public void setPanelInfo(FBReader activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    /**
     * Any selection and search highlight is cleared before the toggle. A missing panel, or one
     * whose visibility is GONE, counts as hidden and is shown by ID; a panel in any other state,
     * INVISIBLE included, is hidden.
     */
    public void runMenuDisplay() {
        FBLog.d(TAG, "[runMenuDisplay] myWindow: " + myWindow);
        Application.runAction("selectionClear");
        Application.runAction("clearFindResults");

        if (myWindow == null || myWindow.getVisibility() == View.GONE) {
            // Only the first call records a position, because the field is never reset here.
            if (myStartPosition == null) {
                myStartPosition =
                        new ZLTextWordCursor(myFBReader.getTextView().getStartCursor());
            }
            FBLog.d(TAG, "[runMenuDisplay] menu popup show");
            Application.showPopup(ID);
        } else {
            FBLog.d(TAG, "[runMenuDisplay] menu popup hide");
            Application.hideActivePopup();
        }
    }

    @Override
    protected void show_() {
        // createPanel runs on every showing, but returns early after refreshing the network and
        // clock views when the panel already belongs to this activity.
        if (myActivity != null) {
            createPanel(myActivity, myRoot);
        }

        if (myWindow != null) {
            // 通过反射设置 eink 刷新策略
            try {
                // The method is looked up by name and invoked with a null receiver, which only
                // works for a static method. Where View has no such method the exception is caught
                // and ignored, so the menu is still shown.
                Class<?> aClass = Class.forName("android.view.View");
                Method method = aClass.getDeclaredMethod("setEinkUpdateStrategy", int.class, int.class, int.class, int.class);
                method.invoke(null, 3, 132, 132, 132);
            } catch (Exception e) {
            }

            myWindow.show();
        }
    }

    @Override
    protected void hide_() {
        // The volatile field is read once into a local, so the null check and the call use the
        // same panel.
        final MenuWindow window = myWindow;
        if (window != null) {
            window.hide();
        }
    }

    @Override
    public boolean isVisible() {
        final MenuWindow window = myWindow;
        return window != null && window.isVisible();
    }

    @Override
    public String getId() {
        return ID;
    }

    /**
     * Nothing to do here: the status views are kept current by their controllers and by
     * createPanel on each new showing.
     */
    @Override
    protected void update() {
    }

    /**
     * A panel is reused only if it was inflated for this same activity; for any other activity a
     * new one is inflated into root and the controllers are created again.
     */
    private void createPanel(FBReader activity, RelativeLayout root) {
        if ((myWindow != null) && (activity == myWindow.getContext())) {
            // All is already done
            if (mNetworkController != null) {
                mNetworkController.refreshViews();
            }
            if (mClockController != null) {
                mClockController.updateClock();
            }
            return;
        }

        // Inflating with root as the parent attaches the layout to root, so the panel is then
        // found under root. The view with id menu_panel must be a MenuWindow or the cast fails.
        activity.getLayoutInflater().inflate(R.layout.menu_panel, root);
        myWindow = (MenuWindow) root.findViewById(R.id.menu_panel);

        TextView title = (TextView) myWindow.findViewById(R.id.menu_title);
        TextView time = (TextView) myWindow.findViewById(R.id.menu_time);
        TextView power = (TextView) myWindow.findViewById(R.id.menu_battery_percent);
        ImageView headset = (ImageView) myWindow.findViewById(R.id.menu_headset);
        ImageView bluetooth = (ImageView) myWindow.findViewById(R.id.menu_bt);
        ImageView wifi = (ImageView) myWindow.findViewById(R.id.menu_wifi);
        ImageView battery = (ImageView) myWindow.findViewById(R.id.menu_battery);

        ImageView menu_home = (ImageView) myWindow.findViewById(R.id.menu_home);
        ImageView menu_back = (ImageView) myWindow.findViewById(R.id.menu_back);
        ImageView menu_light = (ImageView) myWindow.findViewById(R.id.menu_light);
        ImageView menu_tts = (ImageView) myWindow.findViewById(R.id.menu_tts);
        ImageView menu_dic = (ImageView) myWindow.findViewById(R.id.menu_dic);
        ImageView menu_search = (ImageView) myWindow.findViewById(R.id.menu_search);

        TextView menu_font = (TextView) myWindow.findViewById(R.id.menu_font);
        TextView menu_catalog = (TextView) myWindow.findViewById(R.id.menu_catalog);
        TextView menu_page = (TextView) myWindow.findViewById(R.id.menu_page);
        TextView menu_options = (TextView) myWindow.findViewById(R.id.menu_options);
        TextView menu_refresh = (TextView) myWindow.findViewById(R.id.menu_refresh);

        // The controllers are given myActivity rather than the activity parameter; they are the
        // same object because show_ passes myActivity in.
        mHeadsetController = new HeadsetController(myActivity, headset);
        mBluetoothController = new BluetoothController(myActivity, bluetooth);
        mNetworkController = new NetworkController(myActivity, wifi);
        mClockController = new ClockController(myActivity, time);
        mBatteryController = new BatteryController(myActivity, battery, power);

        // Without an open book the title keeps whatever text the layout gives it.
        if (myFBReader.getCurrentBook() != null) {
            title.setText(myFBReader.getCurrentBook().getTitle());
        }

        // One listener serves all eleven buttons and tells them apart by comparing the clicked
        // view with the captured views. The status views get no listener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home sends a CLOSE_SYSTEM_DIALOGS broadcast, since setAction replaces
                // ACTION_MAIN, before hiding the menu and running exit. Back does the same without
                // the broadcast.
                if (view == menu_home) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    intent.putExtra("reason", "gohome");
                    myActivity.sendBroadcast(intent);

                    Application.hideActivePopup();
                    myFBReader.runAction("exit");
                } else if (view == menu_back) {
                    Application.hideActivePopup();
                    myFBReader.runAction("exit");
                } else if (view == menu_light) {
                    LightDialog myLightDlg = new LightDialog(myActivity);
                    myLightDlg.show();
                } else if (view == menu_tts) {
                    Application.hideActivePopup();
                    // The button toggles read-aloud: it sends Stop only when the speech service
                    // exists and is playing, and Start otherwise, a null service included.
                    boolean isplay = false;
                    if (myFBReader.myAISpeechService != null && myFBReader.myAISpeechService.ttsIsPlaying()) {
                        isplay = true;
                    }
                    // Asking for read-aloud is recorded before the speech service checks its licence.
                    if (!isplay) {
                        LogWriter.writeLog("BEH-", new Gson().toJson(new FunctionData(myActivity, FunctionData.TTS,
                                FBReader.mReadDetailData.user_id, FunctionData.FunctionTab)));
                    }
                    myFBReader.runAction("ttsBook", isplay ? AISpeechService.TTSEngineAction.Stop : AISpeechService.TTSEngineAction.Start);
                } else if (view == menu_dic) {
                    Application.hideActivePopup();
                    Intent intent = new Intent(myActivity.getApplicationContext(), DicSearchActivity.class);
                    OrientationUtil.startActivity(myActivity, intent);
                } else if (view == menu_search) {
                    Application.hideActivePopup();
                    Intent intent = new Intent(myActivity.getApplicationContext(), BookSearchActivity.class);
                    OrientationUtil.startActivity(myActivity, intent);
                } else if (view == menu_font) {
                    FontDialog myFontDlg = new FontDialog(myActivity, myFBReader);
                    myFontDlg.show();
                } else if (view == menu_catalog) {
                    Application.hideActivePopup();
                    myFBReader.runAction("toc", "toc");
                } else if (view == menu_page) {
                    NavigationDialog myNavDlg = new NavigationDialog(myActivity, myFBReader);
                    myNavDlg.show();
                } else if (view == menu_options) {
                    // Places the options dialog just under the button, in window coordinates.
                    // LEFT|TOP gravity makes x and y offsets from the top-left corner, and the
                    // dialog is 4 px wider than the button and starts 2 px to its left, so it
                    // overhangs 2 px on each side. Example: a button at (100, 50) sized 80x40
                    // gives a dialog at x 98, y 91, width 84.
                    int[] location = new int[2];
                    menu_options.getLocationInWindow(location);
                    FBLog.d(TAG, "getLocationInWindow xy: " + location[0] + ", " + location[1] + ", wh: " + menu_options.getWidth() + ", " + menu_options.getHeight());
                    OptionsDialog myOptionDlg = new OptionsDialog(myActivity, myFBReader);
                    myOptionDlg.show();

                    Window window = myOptionDlg.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.LEFT | Gravity.TOP;
                    lp.width = menu_options.getWidth() + 4;
                    lp.x = location[0] - 2;
                    lp.y = location[1] + menu_options.getHeight() + 1;
                    window.setAttributes(lp);
                } else if (view == menu_refresh) {
                    RefreshFrequencyDialog myRefreshDlg = new RefreshFrequencyDialog(myActivity, myFBReader);
                    myRefreshDlg.show();
                }
            }
        };
        menu_home.setOnClickListener(onClickListener);
        menu_back.setOnClickListener(onClickListener);
        menu_dic.setOnClickListener(onClickListener);
        menu_tts.setOnClickListener(onClickListener);
        menu_light.setOnClickListener(onClickListener);
        menu_search.setOnClickListener(onClickListener);
        menu_font.setOnClickListener(onClickListener);
        menu_catalog.setOnClickListener(onClickListener);
        menu_page.setOnClickListener(onClickListener);
        menu_options.setOnClickListener(onClickListener);
        menu_refresh.setOnClickListener(onClickListener);
    }

    /**
     * Acts only when the panel belongs to the given activity. The field is cleared so that the
     * next show_ inflates a fresh panel, and all five controllers stop receiving broadcasts.
     */
    final void removeWindow(Activity activity) {
        if (myWindow != null && activity == myWindow.getContext()) {
            final ViewGroup parent = (ViewGroup) myWindow.getParent();
            myWindow.hide();
            parent.removeView(myWindow);
            myWindow = null;

            if (mHeadsetController != null) {
                mHeadsetController.unregisterReceiver();
            }
            if (mBluetoothController != null) {
                mBluetoothController.unregisterReceiver();
            }
            if (mNetworkController != null) {
                mNetworkController.unregisterReceiver();
            }
            if (mClockController != null) {
                mClockController.unregisterReceiver();
            }
            if (mBatteryController != null) {
                mBatteryController.unregisterReceiver();
            }
        }
    }

}
