// Stand-in for the e-book engine's reading activity FBReader, with the maker's additions the app calls.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zallenex.record.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.geometerplus.android.fbreader.bookrating.BookRatingEnterActivity;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookOpenParameters;
import org.geometerplus.fbreader.book.BookReadDuration;
import org.geometerplus.fbreader.book.BookSyncData;
import org.geometerplus.fbreader.book.BookSyncTask;
import org.geometerplus.fbreader.book.BookSyncUSNListener;
import org.geometerplus.fbreader.book.BookSyncUSNTask;
import org.geometerplus.fbreader.book.Bookdigest;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.Booknote;
import org.geometerplus.fbreader.book.BooknoteQuery;
import org.geometerplus.fbreader.book.ReadDetailData;
import org.geometerplus.fbreader.book.ReadProgressData;
import org.geometerplus.fbreader.book.SyncBook;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.text.view.ZLTextFixedPosition;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.ui.android.R;

// It opens the book file it is handed and shows the title and one page of plain text (no page layout or rendering
// engine): taps on the left/right third turn pages, a tap in the middle opens the project's MenuPopup, a text
// selection offers note, digest, mark and share, turning on from the last page opens the book's ratings, and the
// speech service's refusals show as messages. On leaving it hands the reader's changes back through the
// BookSyncListener.
public final class FBReader extends Activity implements ZLViewWidget {
    private static final String BOOK_PATH_KEY = "fbreader.book.path";

    public static SyncBook mSyncBook;
    public static BookOpenParameters mBookOpenParameters;
    public static ReadDetailData mReadDetailData = new ReadDetailData();
    public static Typeface mFontTypeFace;

    public interface BookSyncedListener {
        void onSynced();
    }

    RelativeLayout myRootView;
    private FBReaderApp myFBReaderApp;
    private final BookCollectionShadow myCollection = new BookCollectionShadow();
    private TextView myTitleView;
    private TextView myTextView;
    private MenuPopup myMenuPopup;
    private SearchPopup mySearchPopup;
    private ProgressPopup myProgressPopup;
    private String myBeginTime;
    private boolean myTTSBound;

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static void openBook(BookOpenParameters parameters) {
        mBookOpenParameters = parameters;
        mSyncBook = new SyncBook(parameters.userId, parameters.bookId, parameters.originalBookId);
        if (parameters.syncUSN != null) {
            mSyncBook.setSyncBookUSN(parameters.syncUSN);
        }
        mReadDetailData = new ReadDetailData();
        mReadDetailData.user_id = parameters.userId;
        mReadDetailData.book_id = parameters.bookId;
        mReadDetailData.source = parameters.getBookSource();
        mReadDetailData.eink_version = parameters.einkVersion;
        parameters.context.startActivity(new Intent(parameters.context, FBReader.class)
                .putExtra(BOOK_PATH_KEY, parameters.bookPath).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Brings the reader back to the front at the given note, digest, mark or position (whichever is not null). */
    public static void openBookActivity(Context context, Book book, Booknote booknote, Bookdigest bookdigest,
                                        Bookmark bookmark, ZLTextPosition position) {
        final ZLTextPosition target = booknote != null ? booknote : bookdigest != null ? bookdigest
                : bookmark != null ? (ZLTextPosition) bookmark : position;
        final FBReaderApp fbreader = (FBReaderApp) ZLApplication.Instance();
        if (target != null && fbreader != null) {
            fbreader.BookTextView.gotoPosition(target.getParagraphIndex(), target.getElementIndex(), target.getCharIndex());
            fbreader.storePosition();
        }
        context.startActivity(new Intent(context, FBReader.class).putExtra(BOOK_PATH_KEY, book.getPath())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Reports the highest USN of each kind of sync data the reader holds for the book. */
    public static void requestBookSyncUSN(Context context, SyncBook syncBook, BookSyncUSNListener listener) {
        final BookSyncUSNTask task = new BookSyncUSNTask(context, syncBook);
        task.setBookSyncUSNListener(listener);
        task.setServiceConnectedListener(new ServiceConnectedListener() {
            public void onConnected() {
                task.execute();
            }

            public void onDisconnected() {
            }
        });
    }

    /** Takes the app's sync data into the reader; the listener hears when it is stored. */
    public static void setBookSyncListener(Context context, SyncBook syncBook, final BookSyncedListener listener) {
        final BookSyncTask task = new BookSyncTask(context, syncBook);
        task.setServiceConnectedListener(new ServiceConnectedListener() {
            public void onConnected() {
                task.execute();
            }

            public void onDisconnected() {
                listener.onSynced();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myCollection.bindToService(this, null);
        myFBReaderApp = new FBReaderApp(this, myCollection);
        myFBReaderApp.setViewWidget(this);
        myRootView = new RelativeLayout(this);
        myRootView.setBackgroundColor(Color.WHITE);
        final LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(32, 16, 32, 48);
        myTitleView = new TextView(this);
        myTitleView.setGravity(Gravity.CENTER);
        myTitleView.setTextColor(Color.BLACK);
        myTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(myTitleView);
        myTextView = new TextView(this);
        myTextView.setTextColor(Color.BLACK);
        myTextView.setTextIsSelectable(true);
        column.addView(myTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        myRootView.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(myRootView);

        myMenuPopup = new MenuPopup(myFBReaderApp);
        myMenuPopup.setPanelInfo(this, myRootView);
        mySearchPopup = new SearchPopup(myFBReaderApp);
        mySearchPopup.setPanelInfo(this, myRootView);
        myProgressPopup = new ProgressPopup(myFBReaderApp);
        myProgressPopup.setPanelInfo(this, myRootView);
        myFBReaderApp.addAction("selectionBooknote", new SelectionBooknoteAction(this, myFBReaderApp));
        myFBReaderApp.addAction("selectionShare", new SelectionShareAction(this, myFBReaderApp));
        for (String id : new String[] { "toc", "search", "clearFindResults", "findResultsIsNull", "selectionClear",
                "nextPage", "previousPage", "ttsBook", "exit" }) {
            myFBReaderApp.addAction(id, new ReaderAction(id));
        }

        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the text of a stored note shows that note beside the tap instead.
                final Booknote booknote = booknoteAt(myTextView.getOffsetForPosition(e.getX(), e.getY()));
                if (booknote != null) {
                    myFBReaderApp.getTextView().setContextHeight(myRootView.getHeight());
                    myFBReaderApp.runAction("selectionBooknote", booknote, myTextView.getTop() + (int) e.getY());
                } else if (e.getX() < myTextView.getWidth() / 3) {
                    myFBReaderApp.runAction("previousPage");
                } else if (e.getX() > myTextView.getWidth() * 2 / 3) {
                    myFBReaderApp.runAction("nextPage");
                } else {
                    myMenuPopup.runMenuDisplay();
                }
                return true;
            }
        });
        myTextView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
        myTextView.setCustomSelectionActionModeCallback(mySelectionCallback);

        myTTSBound = bindService(new Intent(this, AISpeechService.class), myTTSConnection, BIND_AUTO_CREATE);
        myBeginTime = now();
        mReadDetailData.begin_time = myBeginTime;
        try {
            myFBReaderApp.openBook(getIntent().getStringExtra(BOOK_PATH_KEY));
        } catch (Exception e) {
            Toast.makeText(this, "无法打开图书", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        myTitleView.setText(myFBReaderApp.getCurrentBook().getTitle());
        reset();
        repaint();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the page is redrawn and the book path in the intent is not read, unlike FBReader,
        // which opens the book that a new viewing intent names; openBookActivity therefore moves
        // the position before it starts this activity.
        repaint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        repaint();
    }

    @Override
    protected void onPause() {
        myFBReaderApp.storePosition();
        if (isFinishing()) {
            final ZLTextView.WordPosition words = myFBReaderApp.getTextView().getWordPosition();
            LogWriter.writeLog("BEH-", new Gson().toJson(new ReadProgressData(mReadDetailData.user_id, mReadDetailData.book_id,
                    String.valueOf(words.Current), String.valueOf(words.Total), now(), mReadDetailData.source,
                    mReadDetailData.eink_version)));
            handSyncDataBack();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        myMenuPopup.removeWindow(this);
        mySearchPopup.removeWindow(this);
        myProgressPopup.removeWindow(this);
        if (myTTSBound) {
            unbindService(myTTSConnection);
        }
        myCollection.unbind();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (myFBReaderApp.getActivePopup() != null) {
            myFBReaderApp.hideActivePopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and page keys always turn pages here, unlike FBReader, where volume-key scrolling
        // is a setting that can be turned off or inverted.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                myFBReaderApp.runAction("nextPage");
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_PAGE_UP:
                myFBReaderApp.runAction("previousPage");
                return true;
            case KeyEvent.KEYCODE_MENU:
                myMenuPopup.runMenuDisplay();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void handSyncDataBack() {
        if (mSyncBook == null || mBookOpenParameters == null || mBookOpenParameters.syncListener == null) {
            return;
        }
        final String userId = mSyncBook.getUserId();
        final String userBookId = mSyncBook.getUserBookId();
        final SyncBook book = new SyncBook(userId, userBookId, mSyncBook.getOriginalBookId());
        book.setSyncBookUSN(mSyncBook.getSyncBookUSN());
        book.addBooknotes(BookCollectionShadow.takeChanged(BookSyncData.DataTypes.Note, userId, userBookId));
        book.addBookdigests(BookCollectionShadow.takeChanged(BookSyncData.DataTypes.Digest, userId, userBookId));
        book.addBookmarks(BookCollectionShadow.takeChanged(BookSyncData.DataTypes.Mark, userId, userBookId));
        book.setBookReadDuration(new BookReadDuration(userId, userBookId, myBeginTime, now()));
        mBookOpenParameters.syncListener.onSyncBookStartToServer(book, mBookOpenParameters.userName);
    }

    /** Applies the font options. */
    public void reset() {
        final ZLTextBaseStyle style = myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle();
        myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.FontSizeOption.getValue());
        myTextView.setLineSpacing(0, style.LineSpaceOption.getValue() / 10f);
        myTextView.setTypeface(mFontTypeFace);
    }

    /** Shows the current page, with search results and the selection marked. */
    public void repaint() {
        final ZLTextView view = myFBReaderApp.getTextView();
        final String text = view.getCurrentPageText();
        final SpannableString page = new SpannableString(text);
        for (ZLTextFixedPosition found : view.getFindResults()) {
            final int start = offset(found);
            if (start >= 0 && start < text.length()) {
                page.setSpan(new BackgroundColorSpan(Color.LTGRAY), start,
                        Math.min(text.length(), start + myFBReaderApp.MiscOptions.TextSearchPattern.getValue().length()),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (view.getSelectionStart() != null) {
            final int start = Math.max(0, offset(view.getSelectionStart()));
            final int end = Math.min(text.length(), offset(view.getSelectionEnd()));
            if (start < end) {
                page.setSpan(new BackgroundColorSpan(Color.GRAY), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        myTextView.setText(page);
        myProgressPopup.updateProgressDisplay();
    }

    // Offset of a text position in the page text (paragraphs joined by line breaks), -1 before the page.
    private int offset(ZLTextPosition position) {
        final int first = myFBReaderApp.getTextView().getStartCursor().ParagraphIndex;
        if (position.getParagraphIndex() < first) {
            return -1;
        }
        int offset = 0;
        for (int p = first; p < position.getParagraphIndex() && p < myFBReaderApp.getTextView().getParagraphs().size(); ++p) {
            offset += myFBReaderApp.getTextView().getParagraphs().get(p).length() + 1;
        }
        // Here the element index counts characters within the paragraph, unlike FBReader, where it
        // counts the paragraph's words and other elements and the char index counts characters
        // within one of them.
        return offset + position.getElementIndex();
    }

    private ZLTextPosition position(int offset) {
        final ZLTextView view = myFBReaderApp.getTextView();
        int p = view.getStartCursor().ParagraphIndex;
        while (p + 1 < view.getParagraphs().size() && offset > view.getParagraphs().get(p).length()) {
            offset -= view.getParagraphs().get(p).length() + 1;
            ++p;
        }
        // The remainder inside the paragraph becomes the element index and the char index stays 0,
        // matching how offset() reads positions.
        return new ZLTextFixedPosition(p, offset, 0);
    }

    // The stored note whose text holds the given offset of the page text, or null.
    private Booknote booknoteAt(int offset) {
        if (mSyncBook == null) {
            return null;
        }
        for (Booknote booknote : myCollection.booknotes(new BooknoteQuery(mSyncBook.getUserId(), mSyncBook.getUserBookId(),
                myFBReaderApp.getCurrentBook(), Integer.MAX_VALUE))) {
            if (offset(booknote) <= offset && offset < offset(booknote.End)) {
                return booknote;
            }
        }
        return null;
    }

    /**
     * Selection here uses the platform's action mode, unlike FBReader, which draws its own
     * selection handles and popup panel.
     */
    private final ActionMode.Callback mySelectionCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            menu.add(0, 1, 0, "笔记");
            menu.add(0, 2, 0, "标注");
            menu.add(0, 3, 0, "书签");
            menu.add(0, 4, 0, "分享");
            return myFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().SelectionEnableOption.getValue();
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final ZLTextView view = myFBReaderApp.getTextView();
            final int end = myTextView.getSelectionEnd();
            view.setSelection(position(myTextView.getSelectionStart()), position(end));
            final Layout layout = myTextView.getLayout();
            view.setSelectionEndY(myTextView.getTop() + (layout != null ? layout.getLineBottom(layout.getLineForOffset(end)) : 0));
            view.setContextHeight(myRootView.getHeight());
            mode.finish();
            switch (item.getItemId()) {
                case 1:
                    myFBReaderApp.runAction("selectionBooknote");
                    break;
                case 2:
                    myFBReaderApp.addSelectionBookdigest();
                    break;
                case 3:
                    myFBReaderApp.addSelectionBookmark();
                    break;
                default:
                    myFBReaderApp.runAction("selectionShare");
                    break;
            }
            repaint();
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    private final ServiceConnection myTTSConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof AISpeechService.AISpeechBinder) {
                myFBReaderApp.myAISpeechService = ((AISpeechService.AISpeechBinder) binder).getService();
                myFBReaderApp.myAISpeechService.onInit(myFBReaderApp);
                myFBReaderApp.myAISpeechService.setTTSStatusListener(myTTSStatusListener);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            myFBReaderApp.myAISpeechService = null;
        }
    };

    // What the speech service reports reaches the reader as a short message.
    private final AISpeechService.TTSStatusListener myTTSStatusListener = new AISpeechService.TTSStatusListener() {
        public void onNetworkDisconnect() {
            show(getString(R.string.alert_message_network));
        }

        public void onHeadsetDisconnect() {
            show(getString(R.string.tts_no_headset_alert_message));
        }

        public void onInitSucceed(boolean isManualInit) {
        }

        public void onInitFailed(boolean isManualInit) {
            if (isManualInit) {
                show("语音朗读初始化失败");
            }
        }

        public void onIniting() {
            show("语音朗读正在初始化，请稍候");
        }

        public void onAuthFailed() {
            show("语音朗读未获授权");
        }

        public void onPlaying() {
        }

        public void onSpeakError() {
            show("语音朗读出错");
        }

        private void show(String message) {
            Toast.makeText(FBReader.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    private final class ReaderAction extends ZLApplication.ZLAction {
        private final String myId;

        ReaderAction(String id) {
            myId = id;
        }

        @Override
        protected void run(Object... params) {
            final ZLTextView view = myFBReaderApp.getTextView();
            switch (myId) {
                case "toc":
                    startActivity(new Intent(FBReader.this, BookTocMarkNoteDigestActivity.class).putExtra("WHAT", (String) params[0]));
                    return;
                case "search":
                    mySearchPopup.runSearchDisplay((String) params[0]);
                    break;
                case "clearFindResults":
                    view.clearFindResults();
                    break;
                case "findResultsIsNull":
                    Toast.makeText(FBReader.this, "未找到相关内容", Toast.LENGTH_SHORT).show();
                    return;
                case "selectionClear":
                    view.clearSelection();
                    break;
                case "nextPage":
                    // Turning on from the last page leads to the book's ratings.
                    if (!view.canScroll(ZLViewEnums.PageIndex.next)) {
                        startActivity(new Intent(FBReader.this, BookRatingEnterActivity.class));
                        return;
                    }
                case "previousPage":
                    final int page = view.pagePosition().Current;
                    view.turnPage("nextPage".equals(myId));
                    if (view.pagePosition().Current != page) {
                        NavigationDialog.writeReadDetailRecord(myFBReaderApp, ReadDetailData.TurnPage);
                    }
                    break;
                case "ttsBook":
                    final AISpeechService speech = myFBReaderApp.myAISpeechService;
                    if (speech != null) {
                        if (params[0] == AISpeechService.TTSEngineAction.Start) {
                            speech.startSpeak(view.getCurrentPageText());
                        } else if (params[0] == AISpeechService.TTSEngineAction.Stop) {
                            speech.stopSpeak();
                        }
                    }
                    return;
                case "exit":
                    finish();
                    return;
            }
            repaint();
        }
    }
}
