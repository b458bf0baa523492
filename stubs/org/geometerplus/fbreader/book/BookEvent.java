// Stand-in for the e-book engine's BookEvent, with the note and digest events the app listens to.
package org.geometerplus.fbreader.book;

public enum BookEvent {
    BooknotesUpdated,
    BooknoteStyleChanged,
    BookdigestsUpdated,
    BookdigestStyleChanged,
    BookmarksUpdated,
    BookmarkStyleChanged
}
