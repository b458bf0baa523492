package org.geometerplus.android.fbreader;

/**
 * Told when the book collection service is bound and when the work on it is over.
 */
public interface ServiceConnectedListener {
    void onConnected();

    void onDisconnected();
}
