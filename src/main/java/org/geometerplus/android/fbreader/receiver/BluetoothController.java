package org.geometerplus.android.fbreader.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import org.fbreader.util.FBLog;

/**
 * Shows the Bluetooth icon while Bluetooth is on. It registers itself in the constructor, so the
 * owner must call unregisterReceiver.
 */
public class BluetoothController extends BroadcastReceiver {
    static final String TAG = "BluetoothController";
    private Context mContext;
    private ImageView mIconView;

    public BluetoothController(Context context, ImageView bluetoothView) {
        mContext = context;
        mIconView = bluetoothView;
        // A device without Bluetooth has no adapter and never shows the icon.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        refreshViews(adapter != null && adapter.isEnabled());
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        FBLog.d(TAG, "state: " + state);
        refreshViews(state == BluetoothAdapter.STATE_ON);
    }

    private void refreshViews(boolean on) {
        mIconView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }
}
