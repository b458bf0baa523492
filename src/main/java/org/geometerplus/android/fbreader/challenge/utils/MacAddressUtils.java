package org.geometerplus.android.fbreader.challenge.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class MacAddressUtils {
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    /**
     * The hardware address of the Wi-Fi interface as "aa:bb:cc:dd:ee:ff", or 02:00:00:00:00:00
     * (what Android reports when the address is hidden) when there is none.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return mac.toString();
            }
        } catch (SocketException e) {
        }
        return DEFAULT_MAC;
    }
}
