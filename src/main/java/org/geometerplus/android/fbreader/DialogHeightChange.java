package org.geometerplus.android.fbreader;

/**
 * Told the dialog's height once it is laid out, so the caller can place it.
 */
public interface DialogHeightChange {
    void onHeightChange(int height);
}
