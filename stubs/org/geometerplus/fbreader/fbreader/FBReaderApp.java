// Stand-in for the e-book engine's FBReaderApp, written from this app's calls.
package org.geometerplus.fbreader.fbreader;

import android.content.Context;

import java.io.IOException;

import org.geometerplus.android.fbreader.AISpeechService;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.android.fbreader.libraryService.LitepalBooksDatabase;
import org.geometerplus.android.fbreader.libraryService.PositionWithTimestamp;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.Bookdigest;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.Booknote;
import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.options.MiscOptions;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.fbreader.util.TextSnippet;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextView;

// The open book's model and text view, the reader options, the reading position (in LitepalBooksDatabase)
// and the notes, digests and marks made on a text selection.
public final class FBReaderApp extends ZLApplication {
    // The app's sync data numbers the reader's one book 1; the main text has no model id.
    private static final int BOOK_ID = 1;

    public final ViewOptions ViewOptions = new ViewOptions();
    public final MiscOptions MiscOptions = new MiscOptions();
    public final ZLTextView BookTextView = new ZLTextView();
    public volatile BookModel Model;
    public AISpeechService myAISpeechService;

    private final Context myContext;
    private final BookCollectionShadow myCollection;
    private ZLViewWidget myViewWidget;

    public FBReaderApp(Context context, BookCollectionShadow collection) {
        myContext = context;
        myCollection = collection;
    }

    public Context getContext() {
        return myContext;
    }

    /**
     * Builds the model on the calling thread from a path. The engine opens a Book object in the
     * background and takes the stored position from its book collection.
     */
    public void openBook(String path) throws IOException {
        Model = new BookModel(path);
        BookTextView.setModel(Model.Paragraphs);
        if (FBReader.mSyncBook != null) {
            final PositionWithTimestamp position = LitepalBooksDatabase.getStoredPosition(
                    FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId());
            if (position != null) {
                BookTextView.gotoPosition(position.ParagraphIndex, position.ElementIndex, position.CharIndex);
            }
        }
    }

    public Book getCurrentBook() {
        final BookModel model = Model;
        return model != null ? model.Book : null;
    }

    public ZLTextView getTextView() {
        return BookTextView;
    }

    public void setViewWidget(ZLViewWidget widget) {
        myViewWidget = widget;
    }

    public ZLViewWidget getViewWidget() {
        return myViewWidget;
    }

    /** The last entry (in reading order) that starts at or before the current page. */
    public TOCTree getCurrentTOCElement() {
        final BookModel model = Model;
        if (model == null) {
            return null;
        }
        final int paragraph = BookTextView.getStartCursor().ParagraphIndex;
        TOCTree current = null;
        for (int i = 1; i < model.TOCTree.getSize(); ++i) {
            final TOCTree tree = model.TOCTree.getTreeByParagraphNumber(i);
            if (tree.getReference() != null && tree.getReference().ParagraphIndex <= paragraph) {
                current = tree;
            }
        }
        return current;
    }

    /**
     * Stores the page's first paragraph at offset 0 together with char counts, not the exact start
     * cursor that the engine saves to its book collection.
     */
    public void storePosition() {
        if (FBReader.mSyncBook != null && Model != null) {
            final ZLTextView.WordPosition words = BookTextView.getWordPosition();
            LitepalBooksDatabase.storePosition(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(),
                    words.Current, words.Total, BookTextView.getStartCursor());
        }
    }

    /** Keeps the place being left as an invisible mark, before a jump elsewhere. */
    public void addInvisibleBookmark() {
        final String text = BookTextView.getCurrentPageText();
        myCollection.saveBookmark(new Bookmark(BOOK_ID, null, BookTextView.getStartCursor(), BookTextView.getStartCursor(),
                text.substring(0, Math.min(text.length(), 60)), false));
    }

    public void showBookTextView() {
        hideActivePopup();
        onBookUpdated(getCurrentBook());
    }

    /** Redraws the book after a change of its view options. */
    public void onBookUpdated(Book book) {
        // The book argument is ignored and the widget is always reset and redrawn, whereas the
        // engine acts only when the book is the open one.
        if (myViewWidget != null) {
            myViewWidget.reset();
            myViewWidget.repaint();
        }
    }

    /** A new text note on the selection; the note editor saves it. */
    public Booknote addSelectionBooknote() {
        final TextSnippet snippet = BookTextView.getSelectedSnippet("\n");
        if (snippet == null) {
            return null;
        }
        BookTextView.clearSelection();
        return new Booknote(BOOK_ID, null, snippet.getStart(), snippet.getEnd(), snippet.getText(), "", 1,
                Booknote.Type.Text, null, null);
    }

    public Bookdigest addSelectionBookdigest() {
        final TextSnippet snippet = BookTextView.getSelectedSnippet("\n");
        if (snippet == null) {
            return null;
        }
        BookTextView.clearSelection();
        final Bookdigest bookdigest = new Bookdigest(BOOK_ID, null, snippet.getStart(), snippet.getEnd(), snippet.getText(), 1);
        myCollection.saveBookdigest(bookdigest);
        return bookdigest;
    }

    public Bookmark addSelectionBookmark() {
        final TextSnippet snippet = BookTextView.getSelectedSnippet("\n");
        if (snippet == null) {
            return null;
        }
        BookTextView.clearSelection();
        final Bookmark bookmark = new Bookmark(BOOK_ID, null, snippet.getStart(), snippet.getEnd(), snippet.getText(), true);
        myCollection.saveBookmark(bookmark);
        return bookmark;
    }
}
