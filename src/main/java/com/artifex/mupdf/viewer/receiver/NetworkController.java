/*
 * Shows a Wi-Fi signal icon in one ImageView and keeps it in step with system broadcasts. The
 * constructor reads whether Wi-Fi is enabled, draws once and registers for signal-strength, Wi-Fi
 * state and connectivity broadcasts. Each onReceive updates one of three cached fields (enabled,
 * level, connected) and then calls refreshViews, which picks the icon and visibility from those
 * fields and notifies an optional listener. The owner must call unregisterReceiver to end the
 * registration.
 */
package com.artifex.mupdf.viewer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import com.artifex.mupdf.viewer.R;
import com.artifex.mupdf.viewer.utils.PDFLog;

import java.util.ArrayList;

/**
 * 监听WIFI状态、信号强度与网络连接，并更新WIFI图标
 */
public class NetworkController extends BroadcastReceiver {
	static final String TAG = "NetworkController";
	/**
	 * Indexed by signal level 0 to 4; index 0 also serves as the icon when Wi-Fi is enabled but
	 * not connected.
	 */
	private static final int[] WIFI_SIGNAL_STRENGTH = { 
		R.drawable.ic_wifi_signal_0_light,
		R.drawable.ic_wifi_signal_1_light,
		R.drawable.ic_wifi_signal_2_light,
		R.drawable.ic_wifi_signal_3_light,
		R.drawable.ic_wifi_signal_4_light
	};
	/**
	 * Passing 5 to calculateSignalLevel keeps its result in 0 to 4, always a valid index into the
	 * icon table.
	 */
	private static final int WIFI_LEVEL_COUNT = WIFI_SIGNAL_STRENGTH.length;
	
	private Context mContext;
	
	private ArrayList<ImageView> 	mIconViews 			= new ArrayList<ImageView>();	// 图标View列表
	private int 					mWifiLevel			= 0; 							// WIFI强度
	private boolean 				mWifiEnabled 		= false; 						// 记录wifi是否开启
	/**
	 * Starts false and changes only on a connectivity broadcast, so until one arrives an enabled
	 * Wi-Fi shows the level-0 icon.
	 */
	private boolean 				mConnected 			= false; 						// 记录网络是否连接
	private WifiManager 			mWifiManager;
	private ConnectivityManager 	mConnectivityManager;
	
	public NetworkController(Context context, ImageView wifiIcon) {
		mContext = context;
		mIconViews.add(wifiIcon);
		
		// 获取wifi管理器
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Only the enabled flag is read up front; level and connection wait for their broadcasts.
		mWifiEnabled = mWifiManager.isWifiEnabled();
		refreshViews();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this, filter);
	}
	
	/*
	 * 接收到关于网络的变化Intent时，回调此方法
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PDFLog.d(TAG, "action: " + action);
		
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {	// WIFI状态发生变化
			mWifiEnabled = mWifiManager.isWifiEnabled();
		} else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {// Rssi信号强度发生变化，获取到变化值，并进行转化，等级0~4
			// The extra holds an RSSI value; when it is missing, -200 is used, which
			// calculateSignalLevel maps to level 0.
			final int iconId = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
			mWifiLevel = WifiManager.calculateSignalLevel(iconId, WIFI_LEVEL_COUNT);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {	// 网络连接状态发生变化
			mConnected = isConnect();
		}
		
		// Runs for every action, so any of the three broadcasts redraws the icon and notifies the
		// listener.
		refreshViews();
	}
	
	/**
	 * 判断网络连接是否存在
	 * @return
	 */
	private boolean isConnect() {
		// Reports no connection when the connectivity service could not be obtained.
		if (mConnectivityManager == null) {
			return false;
		}
		
		// Only a connected Wi-Fi network counts.
		NetworkInfo[] info = mConnectivityManager.getAllNetworkInfo();
		if (info != null) {
			// Returns at the first Wi-Fi entry in CONNECTED state; null entries and entries of
			// other types or states are skipped.
			for (int i = 0; i < info.length; i++) {
				if (info[i] != null) {
					if (info[i].getType() == ConnectivityManager.TYPE_WIFI
							&& info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 根据所给的信息更新图标
	 */
	public void refreshViews() {
		// Disabled Wi-Fi hides the icon (GONE); enabled but not connected shows level 0; enabled
		// and connected shows the level from the last RSSI broadcast, e.g. level 3 selects
		// ic_wifi_signal_3_light.
		int iconId = WIFI_SIGNAL_STRENGTH[0];
		boolean isVisible = false;
		if (mWifiEnabled) {
			isVisible = true;
			if (mConnected) {
				iconId = WIFI_SIGNAL_STRENGTH[mWifiLevel];
			}
		}
		
		int N = mIconViews.size();
		for (int i = 0; i < N; i++) {
			final ImageView v = mIconViews.get(i);
			v.setImageResource(iconId);
			v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
		
		// Also reached from the constructor, before any listener can have been set.
		if (mOnWiFiChanged != null) {
			mOnWiFiChanged.UpdateWiFiInfo();
		}
	}
	
	public interface OnWiFiChangedListener {
		/**
		 * wifi更新部分
		 */
		public void UpdateWiFiInfo();
	};
	public OnWiFiChangedListener mOnWiFiChanged = null;
	public void setOnWiFiChangedListener(OnWiFiChangedListener onWiFiChanged) {
		mOnWiFiChanged = onWiFiChanged;
	}
	
	public void unregisterReceiver(){
		mContext.unregisterReceiver(this);
	}
}
