/*
 * Reports whether any headset, wired or Bluetooth, is connected, through a single
 * OnConnectedListener callback. Construction registers a receiver for wired-plug and Bluetooth
 * headset connection broadcasts. A plug event is answered at once from the intent's state plus a
 * live Bluetooth query, while a Bluetooth change posts a runnable that after two seconds
 * re-queries wired state from AudioManager and the Bluetooth profiles. getInstance hands out a
 * shared instance, and release unregisters the receiver and clears that shared reference so a
 * later getInstance builds and registers a new one.
 */
package com.artifex.mupdf.viewer.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

/**
 * 监听有线耳机与蓝牙耳机的连接状态
 */
public class Headset {
	private static final String TAG = "Headset";
	
	/**
	 * Shared instance created lazily by getInstance; cleared only by release on that same
	 * instance.
	 */
	private static Headset mHeadsetInstance;
	private AudioManager mAudioManager;
	private BluetoothAdapter mBluetoothAdapter;
	private Context mContext;
	/**
	 * Created in the constructor, so delayed checks run on the looper of the thread that built
	 * this object.
	 */
	private Handler mHandler;
	private OnConnectedListener mOnConnectedListener;	// 连接状态监听接口
	
	public void setOnConnectedListener(OnConnectedListener onConnectedListener) {
		mOnConnectedListener = onConnectedListener;
	}
	
	private BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PDFLog.d(TAG, "[mHeadsetReceiver] action: " + action);
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				int state = intent.getIntExtra("state", 0);
				// The state extra is 1 when plugged and 0 when unplugged; a missing extra counts
				// as unplugged.
				boolean isConnectedForNormal = (state == 1) ? true : false;
				boolean isConnectedForBT = isConnectedForBT();
				PDFLog.d(TAG, "isConnectedForNormal: " + isConnectedForNormal + ", isConnectedForBT: " + isConnectedForBT);
				if (mOnConnectedListener != null) {
					// Either source counts, so unplugging wired earphones still reports connected
					// while a Bluetooth headset stays connected.
					mOnConnectedListener.onConnected(isConnectedForNormal || isConnectedForBT);
				}
			} else if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
				// 延时后再检查连接状态
				mHandler.postDelayed(onHeadsetRunnable, 2000);
			}
		}
	};
	
	/**
	 * Unlike the plug path, this reads wired state from AudioManager, since no plug intent is at
	 * hand.
	 */
	private Runnable onHeadsetRunnable = new Runnable() {
		
		@Override
		public void run() {
			boolean isConnectedForNormal = isConnectedForNormal();
			boolean isConnectedForBT = isConnectedForBT();
			PDFLog.d(TAG, "isConnectedForNormal: " + isConnectedForNormal + ", isConnectedForBT: " + isConnectedForBT);
			if (mOnConnectedListener != null) {
				mOnConnectedListener.onConnected(isConnectedForNormal || isConnectedForBT);
			}
		}
	};
	
	public interface OnConnectedListener {
		/**
		 * 连接状态回调
		 * @param isConnected	是否连接状态
		 */
		public void onConnected(boolean isConnected);
	};
	
	/**
	 * The outer test skips the lock once an instance exists; the inner test stops two threads that
	 * both saw null from each building one. Only the first caller's context is kept.
	 */
	public static Headset getInstance(Context context) {
		if (mHeadsetInstance == null) {
			synchronized (Headset.class) {
				if (mHeadsetInstance == null) {
					mHeadsetInstance = new Headset(context);
				}
			}
		}
		return mHeadsetInstance;
	}
	
	public Headset(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = new Handler();
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		// Each construction registers its own receiver, so every instance needs its own release.
		context.registerReceiver(mHeadsetReceiver, filter);
	}
	
	public void release() {
		try {
			// Unregistering a receiver that is no longer registered throws; swallowing it lets
			// release run more than once.
			mContext.unregisterReceiver(mHeadsetReceiver);
		} catch (Exception e) {}
		synchronized (Headset.class) {
			// Clears the shared reference only if it still points here, leaving a newer instance
			// untouched.
			if (mHeadsetInstance == this) {
				mHeadsetInstance = null;
			}
		}
	}
	
	/**
	 * 普通耳机是否已连接
	 * @return
	 */
	public boolean isConnectedForNormal() {
		return mAudioManager.isWiredHeadsetOn();
	}
	
	/**
	 * 蓝牙耳机是否已连接（A2DP、HEADSET、HEALTH任一已连接）
	 * @return
	 */
	public boolean isConnectedForBT() {
		int state = -1;
		// No adapter on the device, or Bluetooth turned off, leaves state at -1 and the result
		// false.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			int headSet = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			int health = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
			// A2DP is checked first, then HEADSET, then HEALTH; state takes the connected value of
			// the first match, so the result is true when any of the three is connected.
			if (a2dp == BluetoothProfile.STATE_CONNECTED) {
				state = a2dp;
			} else if (headSet == BluetoothProfile.STATE_CONNECTED) {
				state = headSet;
			} else if (health == BluetoothProfile.STATE_CONNECTED) {
				state = health;
			} else {
				state = -1;
			}
		}
		
		return state != -1;
	}
}
