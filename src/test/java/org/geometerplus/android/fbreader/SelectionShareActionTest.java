/*
 * Tests sharing selected text. With Wi-Fi up, a selection leads to a popup whose QR code holds a
 * link to a server page containing the quote and 数学王国历险记. With Wi-Fi down, an alert says the
 * network is unavailable and no popup appears. The network state is faked through Robolectric's
 * ConnectivityManager shadow before each selection.
 */
package org.geometerplus.android.fbreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lornebex.sxreader.student.Host;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.geometerplus.zlibrary.ui.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SelectionShareActionTest {

    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Replaces the Wi-Fi entry in the connectivity shadow. The one flag sets both the detailed
     * state and the state so that the two agree; the network is always marked available.
     */
    private static void wifi(Context context, boolean connected) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void sharedSelectionReachesTheServerAndItsCodeIsShown() throws Exception {
        Activity reader = Host.openBook("13940000091", "b3");
        wifi(reader, true);
        assertTrue(Host.select(reader, "站在了一的后面", 4));
        // The share goes through the server, so the popup is read only after this wait.
        Host.waitFor(1500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView qr = popup.getContentView().findViewById(R.id.img_qr);
        assertEquals(View.VISIBLE, qr.getVisibility());
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row after row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing decodes the QR code into its link text, and the link is then fetched directly so
        // the test sees what the server serves for it.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The fetched page is also the failure message, so a failed check shows what the server
        // returned.
        assertTrue(page, page.contains("数学王国历险记") && page.contains("站在了一的后面"));
    }

    @Test
    public void withoutWifiTheUserIsToldAndNothingIsSent() throws Exception {
        Activity reader = Host.openBook("13940000092", "b3");
        wifi(reader, false);
        assertTrue(Host.select(reader, "分数桥", 4));
        Host.waitFor(300);
        // The alert text must match exactly, and no popup may have been shown.
        assertEquals("网络不可用，请检查网络连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
