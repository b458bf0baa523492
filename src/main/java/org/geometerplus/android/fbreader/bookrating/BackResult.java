package org.geometerplus.android.fbreader.bookrating;

/**
 * Outcome of one BookRatingManager request: whether it succeeded, and the parsed answer (or the
 * raw JSON text for posts).
 */
public class BackResult {
    public boolean state;
    public Object object;
}
