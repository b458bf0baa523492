package org.geometerplus.android.fbreader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import org.fbreader.util.FBLog;

/**
 * Shows the headset icon while a wired headset is plugged in. It registers itself in the
 * constructor, so the owner must call unregisterReceiver.
 */
public class HeadsetController extends BroadcastReceiver {
    static final String TAG = "HeadsetController";
    private Context mContext;
    private ImageView mIconView;

    public HeadsetController(Context context, ImageView headsetView) {
        mContext = context;
        mIconView = headsetView;
        // The plug broadcast is sticky, so the current state arrives right after registering.
        refreshViews(false);
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FBLog.d(TAG, "action: " + intent.getAction());
        refreshViews(intent.getIntExtra("state", 0) == 1);
    }

    private void refreshViews(boolean plugged) {
        mIconView.setVisibility(plugged ? View.VISIBLE : View.GONE);
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }
}
