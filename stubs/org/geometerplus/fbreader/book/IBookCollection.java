// Stand-in for the e-book engine's IBookCollection: only the listener types the app implements.
package org.geometerplus.fbreader.book;

public interface IBookCollection<B> {
    enum Status {
        NotStarted, Started, Succeeded, Failed
    }

    interface Listener<B> {
        void onBookEvent(BookEvent event, B book);

        void onBuildEvent(Status status);
    }
}
