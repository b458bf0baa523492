package org.geometerplus.android.fbreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the battery charge as a percentage and as the icon's level (0..100, for a level-list
 * drawable). It registers itself in the constructor, so the owner must call unregisterReceiver.
 */
public class BatteryController extends BroadcastReceiver {
    static final String TAG = "BatteryController";
    private Context mContext;
    private ImageView mIconView;
    private TextView mPercentView;

    public BatteryController(Context context, ImageView batteryView, TextView percentView) {
        mContext = context;
        mIconView = batteryView;
        mPercentView = percentView;
        // The battery broadcast is sticky, so the current charge arrives right after registering.
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = scale > 0 ? level * 100 / scale : 0;
        mIconView.setImageLevel(percent);
        mPercentView.setText(percent + "%");
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }
}
