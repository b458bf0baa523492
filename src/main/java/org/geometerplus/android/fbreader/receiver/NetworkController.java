/*
 * Shows a wifi icon whose image and visibility follow the wifi state, the connection and the
 * signal strength, updated from system broadcasts. The constructor reads whether wifi is enabled,
 * draws the icon, then registers for signal, wifi-state and connectivity changes. onReceive
 * updates only the field that the broadcast concerns: the enabled flag, the level or the connected
 * flag. It then always calls refreshViews, which picks the drawable and notifies the optional
 * listener. unregisterReceiver must be called to stop receiving.
 */
package org.geometerplus.android.fbreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fbreader.util.FBLog;
import org.geometerplus.zlibrary.ui.android.R;

public class NetworkController extends BroadcastReceiver {
    static final String TAG = "NetworkController";
    //wifi
    private ArrayList<ImageView> mIconViews = new ArrayList<ImageView>();
    private WifiManager mWifiManager;

    private ConnectivityManager mConnectivityManager;

    private Context mContext;

    /**
     * Signal level from 0 to WIFI_LEVEL_COUNT minus 1, used directly as an index into
     * WIFI_SIGNAL_STRENGTH.
     */
    private int mWifiLevel = 0;
    private boolean mWifiEnabled = false;
    /**
     * Starts false and changes only on a connectivity broadcast, so until one arrives the level-0
     * icon is shown.
     */
    private boolean mConnected = false;

    // choose level_list
    private static final int[] WIFI_SIGNAL_STRENGTH = {
            R.drawable.ic_wifi_signal_0_light,
            R.drawable.ic_wifi_signal_1_light,
            R.drawable.ic_wifi_signal_2_light,
            R.drawable.ic_wifi_signal_3_light,
            R.drawable.ic_wifi_signal_4_light
    };
    private static final int WIFI_LEVEL_COUNT = WIFI_SIGNAL_STRENGTH.length;
    public NetworkController(Context context, ImageView signalView) {
        mContext = context;

        mIconViews.add(signalView);

        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        mWifiEnabled = mWifiManager.isWifiEnabled();

        refreshViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(this, filter);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FBLog.d(TAG, "action: " + action);

        if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            mWifiEnabled = mWifiManager.isWifiEnabled();
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // A missing RSSI extra defaults to -200, which is below the weakest signal and maps to
            // level 0; other readings are spread over the five icons.
            mWifiLevel = WifiManager.calculateSignalLevel(
                    intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200), WIFI_LEVEL_COUNT);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            mConnected = isConnect();
        }
        refreshViews();
    }

    /**
     * True when a wifi network is connected.
     */
    private boolean isConnect() {
        // Scans every network and returns true only for a wifi network in the CONNECTED state; a
        // missing manager or list gives false.
        if (mConnectivityManager == null) return false;
        NetworkInfo[] networkInfos = mConnectivityManager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i] != null) {
                    if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI
                            && networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void refreshViews() {
        // With wifi off, the icon is hidden. With wifi on but not connected, the level-0 image
        // shows; when connected, the image for the current level shows. For example, enabled,
        // connected and level 3 shows ic_wifi_signal_3_light.
        int iconId = WIFI_SIGNAL_STRENGTH[0];
        boolean iconVisibility = false;
        if(mWifiEnabled){
            if(mConnected){
                iconId = WIFI_SIGNAL_STRENGTH[mWifiLevel];
            }
            iconVisibility = true;
        }

        int N = mIconViews.size();
        for (int i = 0; i < N ; i++) {
            ImageView imageView = mIconViews.get(i);
            imageView.setImageResource(iconId);
            imageView.setVisibility(iconVisibility ? View.VISIBLE : View.GONE);
        }
        if (mOnWiFiChanged != null){
            mOnWiFiChanged.UpdateWiFiInfo();
        }
    }
    public interface OnWiFiChangedListener {
        void UpdateWiFiInfo();
    }

    public OnWiFiChangedListener mOnWiFiChanged = null;

    /**
     * The constructor's first refresh runs before any listener can be set, so a listener is
     * notified only from later refreshes.
     */
    public void setOnWiFiChangedListener(OnWiFiChangedListener l) {
        mOnWiFiChanged = l;
    }

    public void unregisterReceiver(){
        mContext.unregisterReceiver(this);
    }
}
