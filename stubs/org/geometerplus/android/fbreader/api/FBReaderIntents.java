// Stand-in for the e-book engine's FBReaderIntents: carries a note in an intent.
package org.geometerplus.android.fbreader.api;

import android.content.Intent;

import com.google.gson.Gson;

import org.geometerplus.fbreader.book.BookSyncData;
import org.geometerplus.fbreader.book.Booknote;

public abstract class FBReaderIntents {
    private static final String BOOKNOTE_KEY = "fbreader.booknote";

    public static void putBooknoteExtra(Intent intent, Booknote booknote) {
        intent.putExtra(BOOKNOTE_KEY, new Gson().toJson(booknote.toSyncData(null, null, 0)));
    }

    public static Booknote getBooknoteExtra(Intent intent) {
        final String json = intent.getStringExtra(BOOKNOTE_KEY);
        return json != null ? new Booknote(new Gson().fromJson(json, BookSyncData.class)) : null;
    }
}
