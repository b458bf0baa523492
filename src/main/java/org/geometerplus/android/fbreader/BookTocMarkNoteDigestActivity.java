/*
 * Shows the current book's table of contents, notes, digests and bookmarks in one full-screen list
 * with four tabs and its own paging. PAGE_INDEX and MAX_COUNT pick the slice each adapter shows,
 * and checkTurnPage turns the active tab's total into a page count, clamps the index and refreshes
 * the pager. The contents tab is built at once from the reader's TOC tree. The other three are
 * filled by background threads that page through the collection service until an empty result,
 * then hand each result to an adapter that merges it in sorted order on the UI thread. Collection
 * events rerun a per-type diff keyed by Uid, and tapping an entry closes this screen and moves the
 * reader there.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.fbreader.util.FBLog;
import org.fbreader.util.Recorder;
import org.geometerplus.android.fbreader.libraryService.BookCollectionShadow;
import org.geometerplus.fbreader.book.Book;
import org.geometerplus.fbreader.book.BookEvent;
import org.geometerplus.fbreader.book.Bookdigest;
import org.geometerplus.fbreader.book.BookdigestQuery;
import org.geometerplus.fbreader.book.Bookmark;
import org.geometerplus.fbreader.book.BookmarkQuery;
import org.geometerplus.fbreader.book.Booknote;
import org.geometerplus.fbreader.book.BooknoteQuery;
import org.geometerplus.fbreader.book.IBookCollection;
import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.tree.ZLTree;
import org.geometerplus.zlibrary.ui.android.R;

/**
 * As an IBookCollection.Listener it receives the collection's update and style events in
 * onBookEvent. It is also the click handler for the tab bar and the list rows.
 */
public class BookTocMarkNoteDigestActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, IBookCollection.Listener<Book> {

	private static final String TAG = "BookTocMarkNoteDigestActivity";
	
	private FBReaderApp myFBReader;
	/** 虚拟化的BookCollectionService，主要功能是进行Book model的监听*/
	private BookCollectionShadow myCollection;
	/** 当前书 */
	private volatile Book myBook;
	/**
	 * Each lock serializes the load and update threads of one entry type, so a full load and a
	 * diff for the same list never page through the service at the same time.
	 */
	private final Object myBooknotesLock = new Object();	
	private final Object myBookdigestsLock = new Object();
	private final Object myBookmarksLock = new Object();
	
	private LinearLayout menu_back;	
	private TextView menu_catalog;
	private TextView menu_note;
	private TextView menu_digest;
	private TextView menu_mark;
	private TextView content_empty;
	private ListView list_control;	
	
	private TextView turnpage_prev;
	private TextView turnpage_next;
	private TextView turnpage_count;
	
	private LinearLayout layout_bottom;
	
	/**宏定义不同的类型的适配器*/
	private enum AdapterType {
		TocAdapter, NoteAdapter, DigestAdapter, MarkAdapter
	}
	/** 当前使用的适配器类型 */
	private AdapterType myAdapterType;
	
	/** 当前页显示数据的最大条数(Toc:9条, Note/Digest/Mark:7条) */
	private int MAX_COUNT = 7;
	/** 当前页索引 */
	private int PAGE_INDEX = 0;
	
	/** 目录的总条数 */
	private int myTocTotalCount = 0;
	/**批注的总条数 */
	private int myNoteTotalCount = 0;
	/**划线的总条数 */
	private int myDigestTotalCount = 0;
	/**书签的总条数 */
	private int myMarkTotalCount = 0;
	
	private TocAdapter myTocAdapter;
	private NoteAdapter myNoteAdapter;
	private DigestAdapter myDigestAdapter;
	private MarkAdapter myMarkAdapter;
	
	/**录音的model*/
	private Recorder myRecorder;
	
	/**锁屏时关闭界面的广播接收器*/
	private BroadcastReceiver mScreenLockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			FBLog.d(TAG, "[mScreenLockReceiver] action: " + action);
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置墨水屏刷新策略
		try {
            // Looks up an e-ink refresh hook on View by reflection. On devices without it the
            // lookup throws, and the empty catch lets creation continue.
            Class cls = Class.forName("android.view.View");
            Method m = cls.getDeclaredMethod("setEinkUpdateStrategy", int.class, int.class, int.class, int.class);
            m.invoke(null, 3, 132, 132, 132);
        }
        catch (Exception e) {
        }
		// The full-screen flag is set before super.onCreate and setContentView, so the window is
		// set up without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_toc_mark_note_digest);

		menu_back = (LinearLayout) findViewById(R.id.menu_back);
		menu_catalog = (TextView) findViewById(R.id.menu_catalog);
		menu_note = (TextView) findViewById(R.id.menu_note);
		menu_digest = (TextView) findViewById(R.id.menu_digest);
		menu_mark = (TextView) findViewById(R.id.menu_mark);
		content_empty = (TextView) findViewById(R.id.content_empty);
		
		list_control = (ListView) findViewById(R.id.list_control);
		// 设置底部翻页条
		turnpage_prev = (TextView) findViewById(R.id.turnpage_prev);
		turnpage_next = (TextView) findViewById(R.id.turnpage_next);		
		turnpage_count = (TextView) findViewById(R.id.turnpage_count);
		
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		// 设置事件监听
		turnpage_prev.setOnClickListener(onTurnPageClickListener);
		turnpage_next.setOnClickListener(onTurnPageClickListener);

		menu_back.setOnClickListener(this);
		menu_catalog.setOnClickListener(this);
		menu_note.setOnClickListener(this);
		menu_digest.setOnClickListener(this);
		menu_mark.setOnClickListener(this);
		list_control.setOnItemClickListener(this);
		// The footer is added before any setAdapter call, so the list wraps every adapter in a
		// HeaderViewListAdapter, which onItemClick depends on.
		list_control.addFooterView(new ViewStub(this));

		myFBReader = (FBReaderApp) ZLApplication.Instance();
		// 初始化目录
		final TOCTree root = myFBReader.Model.TOCTree;	
		final ZLTree<?> selectedItem = myFBReader.getCurrentTOCElement();
		// Building the TocAdapter also sets myTocTotalCount, which the checkTurnPage call further
		// down reads.
		myTocAdapter = new TocAdapter(this, root, selectedItem);

		myNoteAdapter = new NoteAdapter(this);
		myDigestAdapter = new DigestAdapter(this);
		myMarkAdapter = new MarkAdapter(this);
		
		// The WHAT extra picks the starting tab. Any other value, or none, opens the contents tab
		// with 9 rows per page.
		String what = getIntent().getStringExtra("WHAT");
		FBLog.d(TAG, "[onCreate] intent what: " + what);
		if ("booknotes".equals(what)) {
			PAGE_INDEX = 0;
			MAX_COUNT = 7;
			list_control.setAdapter(myNoteAdapter);
			myAdapterType = AdapterType.NoteAdapter;
			menu_note.setTextColor(Color.WHITE);
			menu_note.setBackgroundColor(Color.BLACK);
		} else if ("bookdigests".equals(what)) {
			PAGE_INDEX = 0;
			MAX_COUNT = 7;
			list_control.setAdapter(myDigestAdapter);
			myAdapterType = AdapterType.DigestAdapter;
			menu_digest.setTextColor(Color.WHITE);
			menu_digest.setBackgroundColor(Color.BLACK);
		} else if ("bookmarks".equals(what)) {
			PAGE_INDEX = 0;
			MAX_COUNT = 7;
			list_control.setAdapter(myMarkAdapter);
			myAdapterType = AdapterType.MarkAdapter;
			menu_mark.setTextColor(Color.WHITE);
			menu_mark.setBackgroundColor(Color.BLACK);
		} else {
			PAGE_INDEX = 0;
			MAX_COUNT = 9;
			list_control.setAdapter(myTocAdapter);
			myAdapterType = AdapterType.TocAdapter;
			menu_catalog.setTextColor(Color.WHITE);
			menu_catalog.setBackgroundColor(Color.BLACK);
		}
		// 给虚拟化的BookCollectionService添加监听者
		myCollection = new BookCollectionShadow();
		// Registering this activity routes the collection's Updated and StyleChanged events to
		// onBookEvent.
		myCollection.addListener(this);
		// 获取当前Book的model
		myBook = myFBReader.getCurrentBook();
		FBLog.d(TAG, "[onCreate] myBook: " + myBook);
		// 绑定到虚拟化的BookCollectionService，执行后面的Runnable
		myCollection.bindToService(this, new Runnable() {
			public void run() {
				loadBooknotes();
				loadBookdigests();
				loadBookmarks();
			}
		});
		// 检测是否禁用底部翻页条
		checkTurnPage();
		// 初始化录音
		myRecorder = new Recorder(this);
		// 注册锁屏的广播
		IntentFilter screenLockIntentFilter = new IntentFilter();
		screenLockIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenLockReceiver, screenLockIntentFilter);
	}
			
	@Override
	protected void onDestroy() {
		FBLog.d(TAG, "[onDestroy]");
		myCollection.unbind();
		// 注销锁屏广播
		unregisterReceiver(mScreenLockReceiver);
		super.onDestroy();
	}

	/**
	 * 检测是否禁用底部翻页条
	 */
	private void checkTurnPage() {
		// Picks the total and empty-message string of the active tab, with the contents tab as the
		// default.
		int totalCount = myTocTotalCount;
		int emptyStr = R.string.menu_no_catalog;
		if (myAdapterType == AdapterType.NoteAdapter) {
			totalCount = myNoteTotalCount;
			emptyStr = R.string.option_no_note;
		} else if (myAdapterType == AdapterType.DigestAdapter) {
			totalCount = myDigestTotalCount;
			emptyStr = R.string.option_no_digest;
		} else if (myAdapterType == AdapterType.MarkAdapter) {
			totalCount = myMarkTotalCount;
			emptyStr = R.string.option_no_mark;
		}
		FBLog.d(TAG, "[checkTurnPage] totalCount: " + totalCount + ", pageIndex: " + PAGE_INDEX);
		if (totalCount == 0) {
			content_empty.setText(emptyStr);
			content_empty.setVisibility(View.VISIBLE);	
			list_control.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.GONE);
		} else {
			content_empty.setVisibility(View.GONE);
			list_control.setVisibility(View.VISIBLE);	
			layout_bottom.setVisibility(View.VISIBLE);
		}
		// Page count is the ceiling of totalCount / MAX_COUNT. For 17 entries at 9 per page, 17 %
		// 9 = 8, so 17 / 9 + 1 = 2 pages; 18 entries give exactly 2.
		int pageCount = totalCount % MAX_COUNT == 0 ? totalCount / MAX_COUNT : totalCount / MAX_COUNT + 1;
		// Clamps PAGE_INDEX into 0..pageCount-1, which also undoes a turn past either end. For
		// example, index 2 with 2 pages becomes 1, and -1 becomes 0.
		if (pageCount <= 0 || PAGE_INDEX <= 0) {
			PAGE_INDEX = 0;
		} else if (pageCount > 0 && PAGE_INDEX >= pageCount) {
			PAGE_INDEX = pageCount - 1;
		}
		// Shows the 1-based page over the page count, and 0/0 when there are no entries.
		turnpage_count.setText(String.valueOf(PAGE_INDEX + (pageCount == 0 ? 0 : 1)) + "/" + pageCount);
		// With one page or none, both buttons are off. Otherwise the first page disables only
		// prev. A page whose remaining entries fit in MAX_COUNT (17 - 9 * 1 = 8 <= 9) is the last
		// one and disables only next.
		if (pageCount <= 1) {
			turnpage_prev.setEnabled(false); 
			turnpage_next.setEnabled(false);
			turnpage_prev.setTextColor(Color.GRAY);
			turnpage_next.setTextColor(Color.GRAY);
		} else if (PAGE_INDEX <= 0) {
			turnpage_prev.setEnabled(false); 
			turnpage_next.setEnabled(true);
			turnpage_prev.setTextColor(Color.GRAY);
			turnpage_next.setTextColor(Color.BLACK);
		} else if ((totalCount - (MAX_COUNT * PAGE_INDEX)) <= MAX_COUNT) {
			turnpage_prev.setEnabled(true); 
			turnpage_next.setEnabled(false);
			turnpage_prev.setTextColor(Color.BLACK);
			turnpage_next.setTextColor(Color.GRAY);
		} else {
			turnpage_prev.setEnabled(true); 
			turnpage_next.setEnabled(true);
			turnpage_prev.setTextColor(Color.BLACK);
			turnpage_next.setTextColor(Color.BLACK);
		}
		// The adapters' getCount and getView read PAGE_INDEX directly, so the active one must
		// redraw after any paging change.
		if (myAdapterType == AdapterType.TocAdapter) {
			myTocAdapter.notifyDataSetChanged();
		} else if (myAdapterType == AdapterType.NoteAdapter) {
			myNoteAdapter.notifyDataSetChanged();
		} else if (myAdapterType == AdapterType.DigestAdapter) {
			myDigestAdapter.notifyDataSetChanged();
		} else if (myAdapterType == AdapterType.MarkAdapter) {
			myMarkAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 翻页监听
	 */
	private View.OnClickListener onTurnPageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int viewId = v.getId();
			if (viewId == R.id.turnpage_prev) {
				onTurnPage(false);
			} else if (viewId == R.id.turnpage_next) {
				onTurnPage(true);
			}
		}
	};
	
	/**
	 * 翻页
	 */
	private void onTurnPage(boolean isNext) {
		// Any audio note playback stops when the page changes.
		myRecorder.stopPlayback();
		// The index may step out of range here; checkTurnPage clamps it back before anything is
		// drawn.
		if (isNext == false) {
			PAGE_INDEX--;
		} else {
			PAGE_INDEX++;
		}
		checkTurnPage();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// D-pad left and right page through the list like the on-screen buttons.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			onTurnPage(false);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			onTurnPage(true);
		} else if (keyCode == KeyEvent.KEYCODE_HOME){
			// 通知关闭系统对话框
			Intent i = new Intent(Intent.ACTION_MAIN);
			// ACTION_MAIN is replaced at once by ACTION_CLOSE_SYSTEM_DIALOGS, sent with a reason
			// extra. The key still reaches the default handling below.
			i.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			i.putExtra("reason", "gohome");
			sendBroadcast(i);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Playback stops on every tap of the back button or a tab, before the view is checked.
		myRecorder.stopPlayback();
		final int viewId = v.getId();
		if (viewId == R.id.menu_back) {
			finish();
		} else if (viewId == R.id.menu_catalog) {
			// Switching tabs restarts at the first page and sets the rows per page before
			// checkTurnPage, so the new total is split by the right page size.
			PAGE_INDEX = 0;
			MAX_COUNT = 9;
			list_control.setAdapter(myTocAdapter);
			myAdapterType = AdapterType.TocAdapter;
			checkTurnPage();
			menu_catalog.setTextColor(Color.WHITE);
			menu_catalog.setBackgroundColor(Color.BLACK);
			menu_note.setTextColor(Color.BLACK);
			menu_note.setBackgroundColor(Color.WHITE);
			menu_digest.setTextColor(Color.BLACK);			
			menu_digest.setBackgroundColor(Color.WHITE);
			menu_mark.setTextColor(Color.BLACK);			
			menu_mark.setBackgroundColor(Color.WHITE);
		} else if (viewId == R.id.menu_note) {
			PAGE_INDEX = 0;
			MAX_COUNT = 7;
			list_control.setAdapter(myNoteAdapter);
			myAdapterType = AdapterType.NoteAdapter;
			checkTurnPage();
			menu_catalog.setTextColor(Color.BLACK);
			menu_catalog.setBackgroundColor(Color.WHITE);
			menu_note.setTextColor(Color.WHITE);
			menu_note.setBackgroundColor(Color.BLACK);
			menu_digest.setTextColor(Color.BLACK);			
			menu_digest.setBackgroundColor(Color.WHITE);
			menu_mark.setTextColor(Color.BLACK);			
			menu_mark.setBackgroundColor(Color.WHITE);
		} else if (viewId == R.id.menu_digest) {
			PAGE_INDEX = 0;
			MAX_COUNT = 7;
			list_control.setAdapter(myDigestAdapter);
			myAdapterType = AdapterType.DigestAdapter;
			checkTurnPage();
			menu_catalog.setTextColor(Color.BLACK);
			menu_catalog.setBackgroundColor(Color.WHITE);			
			menu_note.setTextColor(Color.BLACK);	
			menu_note.setBackgroundColor(Color.WHITE);
			menu_digest.setTextColor(Color.WHITE);
			menu_digest.setBackgroundColor(Color.BLACK);
			menu_mark.setTextColor(Color.BLACK);			
			menu_mark.setBackgroundColor(Color.WHITE);
		} else if (viewId == R.id.menu_mark) {
			PAGE_INDEX = 0;
			MAX_COUNT = 7;
			list_control.setAdapter(myMarkAdapter);
			myAdapterType = AdapterType.MarkAdapter;
			checkTurnPage();
			menu_catalog.setTextColor(Color.BLACK);
			menu_catalog.setBackgroundColor(Color.WHITE);			
			menu_note.setTextColor(Color.BLACK);	
			menu_note.setBackgroundColor(Color.WHITE);
			menu_digest.setTextColor(Color.BLACK);
			menu_digest.setBackgroundColor(Color.WHITE);
			menu_mark.setTextColor(Color.WHITE);
			menu_mark.setBackgroundColor(Color.BLACK);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row reports id -1 through the HeaderViewListAdapter wrapper, as does any row
		// whose adapter getItemId returns -1. Neither is an entry to open.
		if (id == -1) {
			return;
		}
		// The list position is relative to the page. Adding the page offset gives the index into
		// the full data: row 2 on page 1 with 7 per page is entry 9.
		position = position + (PAGE_INDEX * MAX_COUNT);
		FBLog.d(TAG, "[onItemClick] position: " + position);
		myRecorder.stopPlayback();
		// Because a footer was added, the list holds the wrapper, and the real adapter is
		// unwrapped to tell which tab was tapped.
		if (parent.getAdapter() instanceof HeaderViewListAdapter) {
			FBLog.d(TAG, "[onItemClick] HeaderViewListAdapter");			
			final ListAdapter adapter = ((HeaderViewListAdapter)parent.getAdapter()).getWrappedAdapter();
			if (adapter instanceof TocAdapter) {
				FBLog.d(TAG, "[onItemClick] TOC");
				final TOCTree treeItem = (TOCTree)myTocAdapter.getItem(position);
				final TOCTree.Reference reference = treeItem.getReference();
				// Chapters without a reference are ignored and the screen stays open.
				if (reference != null) {
					// The screen closes, an invisible bookmark is added, the text view jumps to
					// the start of the chapter's paragraph, and then the book view is shown.
					finish();
					myFBReader.addInvisibleBookmark();
					myFBReader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
					myFBReader.showBookTextView();
				}
			} else if (adapter instanceof NoteAdapter) {
				FBLog.d(TAG, "[onItemClick] Note");
				final Booknote item = myNoteAdapter.getItem(position);
				if (item != null) {
					finish();
					gotoBooknote(item);
				}				
			} else if (adapter instanceof DigestAdapter) {
				FBLog.d(TAG, "[onItemClick] Digest");
				final Bookdigest item = myDigestAdapter.getItem(position);
				if (item != null) {
					finish();
					gotoBookdigest(item);
				}	
			} else if (adapter instanceof MarkAdapter) {
				FBLog.d(TAG, "[onItemClick] Mark");
				final Bookmark item = myMarkAdapter.getItem(position);
				if (item != null) {
					finish();
					gotoBookmark(item);
				}
			} else {
				FBLog.d(TAG, "[onItemClick] " + adapter.getClass().getSimpleName());
			}
		} else {
			FBLog.d(TAG, "[onItemClick] " + parent.getAdapter().getClass().getSimpleName());
		}
	}

	private void gotoBooknote(Booknote item) {
		// Marks the note as accessed, then reopens the current book through FBReader with the note
		// in the first of the four target slots. Digests and marks use the second and third slots.
		item.markAsAccessed();
		final Book book = myFBReader.getCurrentBook();
		if (book != null) {
			FBReader.openBookActivity(this, book, item, null, null, null);
		} else {
			FBLog.d(TAG, "[gotoBooknote] Can not open book");  
		}
	}

	/**
	 * Runs on a new thread holding myBooknotesLock, and loads nothing when FBReader.mSyncBook is
	 * null. Each pass fetches one page of notes for myBook, merges it through addAll and moves on
	 * with query.next(), stopping at the first empty result.
	 */
	private void loadBooknotes() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (myBooknotesLock) {
					if (FBReader.mSyncBook != null){  
						BooknoteQuery query = new BooknoteQuery(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), myBook, 50);
						List<Booknote> booknoteList;
						for (;;) {
							FBLog.d(TAG, "[loadBooknotes] book: " + query.Book);
							booknoteList = myCollection.booknotes(query);
							if (booknoteList.isEmpty()) {
								break;
							}
							myNoteAdapter.addAll(booknoteList);
							query = query.next();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Re-syncs the note list with the service after an update event, on a background thread under
	 * the same lock as loadBooknotes.
	 */
	private void updateBooknotes(final Book book) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (myBooknotesLock) {
					// Snapshot of the notes now shown, keyed by Uid. It is copied while holding
					// the list's own lock, so the UI thread cannot change the list in the middle
					// of iteration.
					final Map<String,Booknote> noteIds = new HashMap<String,Booknote>();
					synchronized (myNoteAdapter.myBooknotesList) {
						for (Booknote note : myNoteAdapter.booknotes()) {
							noteIds.put(note.Uid, note);
						}
					}
					if (FBReader.mSyncBook != null){
						final BooknoteQuery emptyQuery = new BooknoteQuery(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), book, 50);
						List<Booknote> loaded;
						for (BooknoteQuery query = emptyQuery; ; query = query.next()) {
							loaded = myCollection.booknotes(query);
							if (loaded.isEmpty()) {
								break;
							}
							for (Booknote note : loaded) {
								// Removing the Uid from the map marks the note as still present.
								// current is null for a note not shown before, and replace then
								// just inserts it.
								final Booknote current = noteIds.remove(note.Uid);
								myNoteAdapter.replace(current, note);
							}
						}
					}
					// Whatever is left in the map was not returned by the service and is removed.
					// Without mSyncBook no query runs, so every shown note is removed.
					myNoteAdapter.removeAll(noteIds.values());
				}
			}
		}).start();
	}
	
	/**
	 * Same as gotoBooknote, but the digest goes in the second target slot.
	 */
	private void gotoBookdigest(Bookdigest item) {
		item.markAsAccessed();
		final Book book = myFBReader.getCurrentBook();
		if (book != null) {
			FBReader.openBookActivity(this, book, null, item, null, null);
		} else {
			FBLog.d(TAG, "[gotoBookdigest] Can not open book"); 
		}		
	}
	
	/**
	 * Same paging load as loadBooknotes, for digests under myBookdigestsLock.
	 */
	private void loadBookdigests() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (myBookdigestsLock) {
					if (FBReader.mSyncBook != null){  
						BookdigestQuery query = new BookdigestQuery(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), myBook, 50);
						List<Bookdigest> bookdigestList;
						for (;;) {
							bookdigestList = myCollection.bookdigests(query);
							if (bookdigestList.isEmpty()) {
								break;
							}
							myDigestAdapter.addAll(bookdigestList);
							query = query.next();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Same Uid diff as updateBooknotes, applied to the digest list.
	 */
	private void updateBookdigests(final Book book) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (myBookdigestsLock) {
					final Map<String,Bookdigest> digestIds = new HashMap<String,Bookdigest>();
					synchronized (myDigestAdapter.myBookdigestsList) {
						for (Bookdigest digest : myDigestAdapter.bookdigests()) {
							digestIds.put(digest.Uid, digest);
						}
					}
					if (FBReader.mSyncBook != null){
						final BookdigestQuery emptyQuery = new BookdigestQuery(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), book, 50);
						List<Bookdigest> loaded;
						for (BookdigestQuery query = emptyQuery; ; query = query.next()) {
							loaded = myCollection.bookdigests(query);
							if (loaded.isEmpty()) {
								break;
							}
							for (Bookdigest bookdigest : loaded) {
								final Bookdigest current = digestIds.remove(bookdigest.Uid);
								myDigestAdapter.replace(current, bookdigest);
							}
						}
					}
					myDigestAdapter.removeAll(digestIds.values());
				}
			}
		}).start();
	}
	
	/**
	 * Same as gotoBooknote, but the bookmark goes in the third target slot.
	 */
	private void gotoBookmark(Bookmark item) {
		item.markAsAccessed();
		final Book book = myFBReader.getCurrentBook();
		if (book != null) {
			FBReader.openBookActivity(this, book, null, null, item, null);
		} else {
			FBLog.d(TAG, "[gotoBookmark] Can not open book"); 
		}
	}
	
	/**
	 * Same paging load as loadBooknotes, for bookmarks under myBookmarksLock.
	 */
	private void loadBookmarks() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (myBookmarksLock) {
					if (FBReader.mSyncBook != null){  
						BookmarkQuery query = new BookmarkQuery(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), myBook, 50);
						List<Bookmark> bookmarkList;
						for (;;) {
							bookmarkList = myCollection.bookmarks(query);
							if (bookmarkList.isEmpty()) {
								break;
							}
							myMarkAdapter.addAll(bookmarkList);
							query = query.next();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Same Uid diff as updateBooknotes, applied to the bookmark list.
	 */
	private void updateBookmarks(final Book book) {
		new Thread(new Runnable() {
			public void run() {
				synchronized (myBookmarksLock) {
					final Map<String,Bookmark> markIds = new HashMap<String,Bookmark>();
					synchronized (myMarkAdapter.myBookmarksList) {
						for (Bookmark mark : myMarkAdapter.bookmarks()) {
							markIds.put(mark.Uid, mark);
						}
					}
					if (FBReader.mSyncBook != null){
						final BookmarkQuery emptyQuery = new BookmarkQuery(FBReader.mSyncBook.getUserId(), FBReader.mSyncBook.getUserBookId(), book, 50);
						List<Bookmark> loaded;
						for (BookmarkQuery query = emptyQuery; ; query = query.next()) {
							loaded = myCollection.bookmarks(query);
							if (loaded.isEmpty()) {
								break;
							}
							for (Bookmark bookmark : loaded) {
								final Bookmark current = markIds.remove(bookmark.Uid);
								myMarkAdapter.replace(current, bookmark);
							}
						}
					}
					myMarkAdapter.removeAll(markIds.values());
				}
			}
		}).start();
	}
	
	/**
	 * Build status events are not used by this screen.
	 */
	@Override
	public void onBuildEvent(IBookCollection.Status status) {
	}
	
	/**
	 * Updated events rerun the diff for that type on a background thread. Style changes only
	 * redraw, and are posted to the UI thread because adapters must be notified there.
	 */
	@Override
	public void onBookEvent(BookEvent event, final Book book) {
		switch (event) {
			case BooknotesUpdated:
				FBLog.d(TAG, "[onBookEvent] BooknotesUpdated");
				updateBooknotes(book);
				break;
			case BooknoteStyleChanged:
				runOnUiThread(new Runnable() {
					public void run() {
						myNoteAdapter.notifyDataSetChanged();
					}
				});
				break;
			case BookdigestsUpdated:
				FBLog.d(TAG, "[onBookEvent] BookdigestsUpdated");
				updateBookdigests(book);
				break;
			case BookdigestStyleChanged:
				runOnUiThread(new Runnable() {
					public void run() {
						myDigestAdapter.notifyDataSetChanged();
					}
				});
				break;
			case BookmarksUpdated:
				FBLog.d(TAG, "[onBookEvent] BookmarksUpdated");
				updateBookmarks(book);
				break;
			case BookmarkStyleChanged:
				runOnUiThread(new Runnable() {
					public void run() {
						myMarkAdapter.notifyDataSetChanged();
					}
				});
				break;
		}
	}
	
	/**
	 * 目录的Adapter
	 */
	public class TocAdapter extends BaseAdapter {
		
		private Context context;
		
		/** 目录树的根节点，全局唯一 */
		private final ZLTree<?> Root;
		/** 当前选中的目录 */
		private final ZLTree<?> mySelectedItem;
		/** 按索引缓存的目录条目 */
		private ZLTree<?>[] myItems;
		/** 存放已展开的节点 */
		private final HashSet<ZLTree<?>> myOpenItems = new HashSet<ZLTree<?>>();
		
		/**
		 * Adapter构造函数
		 * @param context
		 * @param root
		 * @param selected
		 */
		public TocAdapter(Context context, TOCTree root, ZLTree<?> selected) {
			// Only the root is ever put in myOpenItems, so only the root's direct children are
			// visible, and myTocTotalCount equals their number.
			this.context = context;
			Root = root;
			// 当前选中的目录
			mySelectedItem = selected;
			// 存放条目实例的数组，大小为【目录树节点数 - 1(除去Root)】
			myItems = new ZLTree<?>[root.getSize() - 1];
			// 把根节点加入到展开条目的集合
			myOpenItems.add(root);
			// 可见的目录条目总数(除去Root)
			myTocTotalCount = getCount(Root) - 1;
			FBLog.d(TAG, "[TocAdapter=>TocAdapter] myTocTotalCount: " + myTocTotalCount);
		}
		
		/**
		 * 求这个节点及其已展开的子节点中可见节点的数量
		 */
		private final int getCount(ZLTree<?> tree) {
			// Counts the node plus the visible nodes under it; a closed node counts 1 however many
			// descendants it has. With only the root open, a root with 3 children gives 1 + 1 + 1
			// + 1 = 4.
			if (isOpen(tree)) {
				int size = 1;
				for (ZLTree<?> subTree : tree.subtrees()) {
					size += getCount(subTree);
				}
				return size;
			} else {
				return 1;
			}
		}

		/**
		 * 搜索目录树是否展开这个节点
		 * @param tree
		 * @return
		 */
		private final boolean isOpen(ZLTree<?> tree) {
			return myOpenItems.contains(tree);
		}
		
		/**
		 * 这个地方主要是求【当前页的目录的条目数量】
		 * 【当前页的数据不够一页】，例如：总数17，每页9个，最后一页只有8个
		 * 【每页的数据一页】，例如：总数18，每页9个，最后一页有9个
		 */
		@Override
		public int getCount() {
			// offset is the index of this page's first entry in the whole contents list.
			int count = MAX_COUNT;
			int offset = MAX_COUNT * PAGE_INDEX;
			if ((myTocTotalCount - offset) < MAX_COUNT) {
				count = myTocTotalCount - offset;
			}
			FBLog.d(TAG, "[TocAdapter=>getCount] count: " + count);
			return count;
		}
		
		@Override
		public ZLTree<?> getItem(int position) {
			FBLog.d(TAG, "[TocAdapter=>getItem] position: " + position);
			// Takes an absolute position. The +1 skips the root for indexByPosition, and the -1
			// maps the tree index to a myItems slot, which leaves the root out.
			final int index = indexByPosition(position + 1, Root) - 1;
			ZLTree<?> item = myItems[index];
			// Nodes are looked up by tree index once and cached; after that the array slot is
			// reused.
			if (item == null) {
				item = Root.getTreeByParagraphNumber(index + 1);
				myItems[index] = item;
			}
			return item;
		}
		
		/**
		 * 把可见列表中的位置换算成目录树中的索引(跳过被收缩的元素)
		 */
		private final int indexByPosition(int position, ZLTree<?> tree) {
			// Maps a visible position (0 is tree itself) to a tree index by skipping whole
			// subtrees. Root children A (size 3, closed) and B: position 2 gives remains 1, A
			// counts 1 so index 1 + 3 = 4, then B returns 4 + 0 = 4.
			if (position <= 0) {
				return 0;
			}
			int remains = position - 1;
			int index = 1;
			for (ZLTree<?> subTree : tree.subtrees()) {
				int count = getCount(subTree);
				if (count <= remains) {
					remains -= count;
					index += subTree.getSize();
				} else {
					return index + indexByPosition(remains, subTree);
				}
			}
			// Reached only when position is past the last visible node under tree.
			throw new RuntimeException("That's impossible!!!");
		}
		
		@Override
		public long getItemId(int position) {
			// Adds the page offset and returns the node's tree index. The index is never -1, so
			// contents rows always pass the check in onItemClick.
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[TocAdapter=>getItemId] position: " + posTemp);
			return indexByPosition(posTemp + 1, Root);
		}		
		
		/**
		 * Adapter的自定义刷新
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// getView receives a page-relative position, while getItem expects an absolute one, so
			// the offset is added here.
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[TocAdapter=>getView] position: " + posTemp);			
			final ViewHolder holder;					
			if (contentView != null) {
				holder= (ViewHolder) contentView.getTag();
			} else {
				contentView = View.inflate(context, R.layout.book_toc_item, null);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.toc_tag = contentView.findViewById(R.id.toc_tag);
				holder.book_toc = (TextView) contentView.findViewById(R.id.book_toc);
			}
			final TOCTree item = (TOCTree)getItem(posTemp);

			// The identity check marks the reader's current TOC element with the tag view. Other
			// rows hide the tag but keep its space.
			if (item == mySelectedItem) {
				holder.toc_tag.setVisibility(View.VISIBLE);
			} else {
				holder.toc_tag.setVisibility(View.INVISIBLE);
			}		
			
			holder.book_toc.setText(item.getText());
			return contentView;
		}

		class ViewHolder {
			View toc_tag;
			TextView book_toc;
		}	
	}
	
	/**
	 * 批注的Adapter
	 */
	public class NoteAdapter extends BaseAdapter {
		private Context context;
		/**按时间排序的比较器  */
		private final Comparator<Booknote> myComparator = new Booknote.ByTimeComparator();
		/**当前保存的批注的总数据  */
		private final List<Booknote> myBooknotesList = 
				Collections.synchronizedList(new LinkedList<Booknote>());
		/**
		 * Play button of the row whose note started playing last, so that starting another row can
		 * reset this one to the play icon.
		 */
		private ImageView myLastPlayView = null;
		
		public NoteAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * 对外提供批注的数据
		 * @return
		 */
		public List<Booknote> booknotes() {
			// Gives a read-only view of the live list. Iterating it needs the lock on
			// myBooknotesList, as updateBooknotes holds.
			return Collections.unmodifiableList(myBooknotesList);
		}

		/**
		 * May be called from any thread; the merge runs on the UI thread. Each note goes in at the
		 * insertion point binarySearch reports (-3 means index 2), keeping time order. A note the
		 * comparator finds equal to a stored one is skipped.
		 */
		public void addAll(final List<Booknote> notes) {
			FBLog.d(TAG, "[NoteAdapter addAll]");			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (myBooknotesList) {						
						// 二分查找，按顺序插入
						for (Booknote note : notes) {
							int position = Collections.binarySearch(
									myBooknotesList, note, myComparator);
							if (position < 0) {
								myBooknotesList.add(-position - 1, note);
							}
						}
					}
					// The total is refreshed after the merge, and checkTurnPage redraws the pager
					// with it.
					myNoteTotalCount = myBooknotesList.size();
					FBLog.d(TAG, "[NoteAdapter=>addAll] myNoteTotalCount: " + myNoteTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * Compares only what a row displays: style id, text and latest timestamp.
		 */
		private boolean areEqualsForView(Booknote note1, Booknote note2) {
			return 
				note1.getStyleId() == note2.getStyleId() &&
				note1.getText().equals(note2.getText()) &&
				note1.getTimestamp(Booknote.DateType.Latest).equals(note2.getTimestamp(Booknote.DateType.Latest));
		}

		/**
		 * Does nothing when the stored entry would look the same. Otherwise it removes the old
		 * object and inserts the new one at its sorted place, or just inserts it when old is null.
		 */
		public void replace(final Booknote old, final Booknote note) {
			if (old != null && areEqualsForView(old, note)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (myBooknotesList) {
						if (old != null) {
							myBooknotesList.remove(old);
						}
						// 二分查找，按顺序插入
						int position = Collections.binarySearch(myBooknotesList, note, myComparator);
						if (position < 0) {
							myBooknotesList.add(-position - 1, note);
						}
					}
					myNoteTotalCount = myBooknotesList.size();
					FBLog.d(TAG, "[NoteAdapter=>replace] myNoteTotalCount: " + myNoteTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * An empty collection returns at once, so no UI work is posted.
		 */
		public void removeAll(final Collection<Booknote> notes) {
			if (notes.isEmpty()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myBooknotesList.removeAll(notes);
					myNoteTotalCount = myBooknotesList.size();
					FBLog.d(TAG, "[NoteAdapter=>removeAll] myNoteTotalCount: " + myNoteTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * 当前页批注的条目数
		 */
		@Override
		public final int getCount() {
			// A full page holds MAX_COUNT rows unless fewer entries remain after the offset.
			int count = MAX_COUNT;
			int offset = MAX_COUNT * PAGE_INDEX;
			if ((myNoteTotalCount - offset) < MAX_COUNT) {
				count = myNoteTotalCount - offset;
			}
			FBLog.d(TAG, "[NoteAdapter=>getCount] count: " + count);
			return count;
		}

		@Override
		public final Booknote getItem(int position) {
			FBLog.d(TAG, "[NoteAdapter=>getItem] position: " + position);
			// Takes an absolute index; a negative one gives null.
			return position >= 0 ? myBooknotesList.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			// Adds the page offset and returns the note's id, or -1 when there is no note.
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[NoteAdapter=>getItemId] position: " + posTemp);
			final Booknote item = getItem(posTemp);
			return item != null ? item.getId() : -1;
		}	
		
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[NoteAdapter=>getView] position: " + posTemp);
			final ViewHolder holder;					
			if (contentView != null) {
				holder= (ViewHolder) contentView.getTag();
			} else {
				contentView = View.inflate(context, R.layout.book_note_item, null);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.book_note = (TextView) contentView.findViewById(R.id.book_note);
				holder.note_download = (TextView) contentView.findViewById(R.id.note_download);
				holder.note_del = (ImageView) contentView.findViewById(R.id.note_del);
				holder.note_edit = (ImageView) contentView.findViewById(R.id.note_edit);
			}
			
			final Booknote booknote = getItem(posTemp);
			if (booknote != null) {
				final String text;
				if (booknote.getType() == Booknote.Type.Text) {
					text = booknote.getText();
				} else {
					text = booknote.getOriginalText();
				}		
				// The bracketed number is the entry's 1-based place in the whole list, not in the
				// page, so page 2 at 7 per page starts at [8].
				holder.book_note.setText(Html.fromHtml("<b>[" +(posTemp + 1)+"]</b> " + text));
				// The action icon is edit for text notes and play for audio notes.
				holder.note_edit.setImageResource(booknote.getType() == Booknote.Type.Text ? R.drawable.ic_edit : R.drawable.ic_player);
				// Deletion goes through the collection service. For audio notes, playback also
				// stops and the local recording file is deleted.
				holder.note_del.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						myCollection.deleteBooknote(booknote);
						if (booknote.getType() == Booknote.Type.Audio) {
							myRecorder.stopPlayback();
							myRecorder.delete(booknote.getVoiceLocalPath());
						}
					}});
				// mState keeps the last recorder state this listener received, so a second tap on
				// the same row can decide between stopping and starting.
				holder.note_edit.setOnClickListener(new View.OnClickListener() {
					// 0: 空闲状态
					private int mState = 0;
					@Override
					public void onClick(View v) {
						// Text notes run the selection action for the note; audio notes play, stop
						// or download.
						if (booknote.getType() == Booknote.Type.Text) {
							myFBReader.runAction("selectionBooknote", booknote);
						} else {
							// Each tap sets a fresh listener on the shared recorder, so only the
							// row tapped last receives state changes.
							myRecorder.setOnStateChangedListener(new Recorder.OnStateChangedListener() {
								@Override
								public void onStateChanged(int state) {
									FBLog.d(TAG, "mState: " + mState + ", state: " + state);
									mState = state;
									// 2: 正在播放
									if (state == 2) {
										// When another row starts playing, the row that played
										// before goes back to the play icon.
										if (myLastPlayView != null && !myLastPlayView.equals(holder.note_edit)) {
											myLastPlayView.setImageResource(R.drawable.ic_player);
										}
										myLastPlayView = holder.note_edit;
										holder.note_edit.setImageResource(R.drawable.ic_suspend);
									} else {
										holder.note_edit.setImageResource(R.drawable.ic_player);
									}
								}
								
								@Override
								public void onError(int error) {
									mState = 0;
									holder.note_edit.setImageResource(R.drawable.ic_player);
									String message = null;
									// 1: 播放出错，7: 未插耳机
									if (error == 1) {
										message = context.getResources().getString(R.string.booknote_audio_play_error);
									} else if (error == 7) {
										message = context.getResources().getString(R.string.tts_no_headset_alert_message);
									}
									if (message != null) {
										TextAlertDialog.Builder builder = new TextAlertDialog.Builder(context);
										builder.setTitle(R.string.booknote_audio_error_title);
										builder.setMessage(message);
										builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}});
										builder.create().show();
									}
								}
							});
							// Stops when this listener has seen a non-idle state and no other row
							// played since. Otherwise the tap starts playback, even if this row's
							// state is stale.
							if (mState != 0 && (myLastPlayView == null || myLastPlayView.equals(holder.note_edit))) {
								myRecorder.stopPlayback();
							} else {
								// A local file plays directly. Otherwise, if a download URL is
								// set, the file is fetched to the local path first; with neither,
								// nothing happens.
								if(new File(booknote.getVoiceLocalPath()).exists()){
									myRecorder.startPlayback(booknote.getVoiceLocalPath());
								}else{
									FBLog.d(TAG, "file: " + booknote.getVoiceLocalPath() + " not exist, now download: " + booknote.getVoiceEinkUrl());
									if(!TextUtils.isEmpty(booknote.getVoiceEinkUrl())){
										DownloadAutioBooknoteAsyncTask mDownloadTaskCore = new DownloadAutioBooknoteAsyncTask(holder.note_edit, holder.note_download, booknote.getVoiceLocalPath(), booknote.getVoiceEinkUrl());
										mDownloadTaskCore.execute();
									}
								}
							}
						}
					}
				});
			}
			return contentView;
		}

		class ViewHolder {
			ImageView note_edit;
			TextView book_note;
			TextView note_download;
			ImageView note_del;
		}	
	}
	
	/**
	 * 划线的Adapter
	 */
	public class DigestAdapter extends BaseAdapter {
		private Context context;		
		/**按时间排序的比较器  */
		private final Comparator<Bookdigest> myComparator = new Bookdigest.ByTimeComparator();
		/**当前保存的划线的总数据  */
		private final List<Bookdigest> myBookdigestsList = 
				Collections.synchronizedList(new LinkedList<Bookdigest>());
		
		public DigestAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * 对外提供划线的数据
		 * @return
		 */
		public List<Bookdigest> bookdigests() {
			return Collections.unmodifiableList(myBookdigestsList);
		}

		/**
		 * Same sorted merge as NoteAdapter.addAll, for digests, updating myDigestTotalCount.
		 */
		public void addAll(final List<Bookdigest> digests) {
			FBLog.d(TAG, "[DigestAdapter addAll]");	
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (myBookdigestsList) {
						// 二分查找，按顺序插入
						for (Bookdigest digest : digests) {
							int position = Collections.binarySearch(
									myBookdigestsList, digest, myComparator);
							if (position < 0) {
								myBookdigestsList.add(-position - 1, digest);
							}
						}
					}
					myDigestTotalCount = myBookdigestsList.size();
					FBLog.d(TAG, "[DigestAdapter=>addAll] myDigestTotalCount: " + myDigestTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * Compares only what a digest row displays: style id, text and latest timestamp.
		 */
		private boolean areEqualsForView(Bookdigest digest1, Bookdigest digest2) {
			return 
				digest1.getStyleId() == digest2.getStyleId() &&
				digest1.getText().equals(digest2.getText()) &&
				digest1.getTimestamp(Bookdigest.DateType.Latest).equals(digest2.getTimestamp(Bookdigest.DateType.Latest));
		}

		/**
		 * Same skip-or-reinsert rule as NoteAdapter.replace, for digests.
		 */
		public void replace(final Bookdigest old, final Bookdigest digest) {
			if (old != null && areEqualsForView(old, digest)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (myBookdigestsList) {
						if (old != null) {
							myBookdigestsList.remove(old);
						}
						// 二分查找，按顺序插入
						int position = Collections.binarySearch(myBookdigestsList, digest, myComparator);
						if (position < 0) {
							myBookdigestsList.add(-position - 1, digest);
						}
					}
					myDigestTotalCount = myBookdigestsList.size();
					FBLog.d(TAG, "[DigestAdapter=>replace] myDigestTotalCount: " + myDigestTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * Same as NoteAdapter.removeAll, updating myDigestTotalCount.
		 */
		public void removeAll(final Collection<Bookdigest> digests) {
			if (digests.isEmpty()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myBookdigestsList.removeAll(digests);
					myDigestTotalCount = myBookdigestsList.size();
					FBLog.d(TAG, "[DigestAdapter=>removeAll] myDigestTotalCount: " + myDigestTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * 当前页划线的条目数
		 */
		@Override
		public int getCount() {
			int count = MAX_COUNT;
			int offset = MAX_COUNT * PAGE_INDEX;
			if ((myDigestTotalCount - offset) < MAX_COUNT) {
				count = myDigestTotalCount - offset;
			}
			FBLog.d(TAG, "[DigestAdapter=>getCount] count: " + count);
			return count;
		}

		@Override
		public final Bookdigest getItem(int position) {
			FBLog.d(TAG, "[DigestAdapter=>getItem] position: " + position);
			return position >= 0 ? myBookdigestsList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[DigestAdapter=>getItemId] position: " + posTemp);
			final Bookdigest item = getItem(posTemp);
			return item != null ? item.getId() : -1;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[DigestAdapter=>getView] position: " + posTemp);
			final ViewHolder holder;					
			if (contentView != null) {
				holder= (ViewHolder) contentView.getTag();
			} else {
				contentView = View.inflate(context, R.layout.book_digest_item, null);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.book_digest = (TextView) contentView.findViewById(R.id.book_digest);
				holder.digest_del = (ImageView) contentView.findViewById(R.id.digest_del);
			}
			final Bookdigest bookdigest = getItem(posTemp);
			if (bookdigest != null) {
				// Shows the digest text after its 1-based place in the whole list.
				holder.book_digest.setText(Html.fromHtml("<b>[" +(posTemp + 1)+"]</b> " + bookdigest.getText()));
			}			
			// Tapping delete asks the collection service to delete the digest bound to this row.
			holder.digest_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					myCollection.deleteBookdigest(bookdigest);
				}
			});
			return contentView;
		}

		class ViewHolder {
			TextView book_digest;
			ImageView digest_del;
		}
	}
	
	/**
	 * 书签的Adapter
	 */
	public class MarkAdapter extends BaseAdapter {
		private Context context;
		/**按时间排序的比较器  */
		private final Comparator<Bookmark> myComparator = new Bookmark.ByTimeComparator();
		/**当前保存的书签的总数据  */
		private final List<Bookmark> myBookmarksList = 
				Collections.synchronizedList(new LinkedList<Bookmark>());
		
		public MarkAdapter(Context context) {
			this.context = context;
		}
		
		/**
		 * 对外提供书签的数据
		 * @return
		 */
		public List<Bookmark> bookmarks() {
			return Collections.unmodifiableList(myBookmarksList);
		}

		/**
		 * Same sorted merge as NoteAdapter.addAll, for bookmarks, updating myMarkTotalCount.
		 */
		public void addAll(final List<Bookmark> digests) {
			FBLog.d(TAG, "[MarkAdapter addAll]");	
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (myBookmarksList) {
						// 二分查找，按顺序插入
						for (Bookmark digest : digests) {
							int position = Collections.binarySearch(
									myBookmarksList, digest, myComparator);
							if (position < 0) {
								myBookmarksList.add(-position - 1, digest);
							}
						}
					}
					myMarkTotalCount = myBookmarksList.size();
					FBLog.d(TAG, "[MarkAdapter=>addAll] myMarkTotalCount: " + myMarkTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}
		
		private boolean areEqualsForView(Bookmark mark1, Bookmark mark2) {
			return 
				mark1.getStyleId() == mark2.getStyleId() &&
				mark1.getText().equals(mark2.getText()) &&
				mark1.getTimestamp(Bookmark.DateType.Latest).equals(mark2.getTimestamp(Bookmark.DateType.Latest));
		}

		/**
		 * Same skip-or-reinsert rule as NoteAdapter.replace, for bookmarks.
		 */
		public void replace(final Bookmark old, final Bookmark mark) {
			if (old != null && areEqualsForView(old, mark)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (myBookmarksList) {
						if (old != null) {
							myBookmarksList.remove(old);
						}
						// 二分查找，按顺序插入
						int position = Collections.binarySearch(myBookmarksList, mark, myComparator);
						if (position < 0) {
							myBookmarksList.add(-position - 1, mark);
						}
					}
					myMarkTotalCount = myBookmarksList.size();
					FBLog.d(TAG, "[MarkAdapter=>replace] myMarkTotalCount: " + myMarkTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}
		
		/**
		 * Same as NoteAdapter.removeAll, updating myMarkTotalCount.
		 */
		public void removeAll(final Collection<Bookmark> digests) {
			if (digests.isEmpty()) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myBookmarksList.removeAll(digests);
					myMarkTotalCount = myBookmarksList.size();
					FBLog.d(TAG, "[MarkAdapter=>removeAll] myMarkTotalCount: " + myMarkTotalCount);
					checkTurnPage();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * 当前页书签的条目数
		 */
		@Override
		public int getCount() {
			int count = MAX_COUNT;
			int offset = MAX_COUNT * PAGE_INDEX;
			if ((myMarkTotalCount - offset) < MAX_COUNT) {
				count = myMarkTotalCount - offset;
			}
			FBLog.d(TAG, "[MarkAdapter=>getCount] count: " + count);
			return count;
		}

		@Override
		public final Bookmark getItem(int position) {
			FBLog.d(TAG, "[MarkAdapter=>getItem] position: " + position);
			return position >= 0 ? myBookmarksList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[MarkAdapter=>getItemId] position: " + posTemp);
			final Bookmark item = getItem(posTemp);
			return item != null ? item.getId() : -1;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			int posTemp = position + (PAGE_INDEX * MAX_COUNT);
			FBLog.d(TAG, "[MarkAdapter=>getView] position: " + posTemp);
			final ViewHolder holder;					
			if (contentView != null) {
				holder= (ViewHolder) contentView.getTag();
			} else {
				// Bookmark rows have only a text view, with no delete or play button.
				contentView = View.inflate(context, R.layout.book_mark_item, null);
				holder = new ViewHolder();
				contentView.setTag(holder);
				holder.book_mark = (TextView) contentView.findViewById(R.id.book_mark);
			}
			final Bookmark bookmark = getItem(posTemp);
			if (bookmark != null) {
				holder.book_mark.setText(Html.fromHtml("<b>[" +(posTemp + 1)+"]</b> " + bookmark.getText()));
			}
			return contentView;
		}

		class ViewHolder {
			TextView book_mark;
		}
	}
	
	/**
	 * Fetches an audio note's file over HTTP on a background thread, swapping the row's play
	 * button for a download label while it runs.
	 */
	public class DownloadAutioBooknoteAsyncTask extends AsyncTask<Void, Void, Void> {
		private ImageView mImage;
		private TextView mTextView;
		private String mPath;
		private String mUrl;
		
		public DownloadAutioBooknoteAsyncTask(ImageView image, TextView textView, String path, String url) {
			mImage = image;    
			mTextView = textView;   
			mPath = path;
			mUrl = url;
		}   
		
		@Override     
		protected void onPreExecute() {     
			super.onPreExecute();     
			// Runs on the UI thread before the download starts.
			mImage.setVisibility(View.GONE); 
			mTextView.setVisibility(View.VISIBLE);
		}   
		
		@Override     
		protected Void doInBackground(Void... params) {
			try {
				URL sourceUrl = new URL(mUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) sourceUrl.openConnection();
				// Connecting may take 5 seconds and each read 10 seconds before they throw, which
				// ends the download in the catch blocks.
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setReadTimeout(10 * 1000);
				urlConnection.connect();
				
				File file = new File(mPath);
				InputStream urlInput = null;
				FileOutputStream urlOutput = null;
				try {
					urlInput = urlConnection.getInputStream();
					if (urlInput != null) {
						// Opened with append false, so a leftover file at the path is overwritten.
						urlOutput = new FileOutputStream(file, false);
						byte[] data = new byte[4096];
						int read = -1;
						while ((read = urlInput.read(data)) != -1) {
							urlOutput.write(data, 0, read);
						}
						urlOutput.close();
						urlInput.close(); 
					} else {
						FBLog.d(TAG, "[DownloadAutioBooknoteAsyncTask->doInBackground]: InputStream is null");  
					}
				} catch (Exception ioe) {
					// A failure partway through deletes the partial file, so the next tap finds no
					// file and downloads again instead of playing a truncated one.
					if (file.exists())
						file.delete();
					FBLog.d(TAG, "[DownloadAutioBooknoteAsyncTask->doInBackground]: " + ioe.toString());  
				} finally {
					// On success the streams are already closed; closing them again here covers
					// the failure paths and ignores any error.
					try {
						if (urlOutput != null) {
							urlOutput.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if (urlInput != null) {
							urlInput.close();
						}
					} catch (Exception ignored) {
					}
					urlConnection.disconnect();
				}
			} catch (Exception e) {
				// Failures before the stream opens, such as a bad URL or a connect timeout, are
				// only logged.
				FBLog.d(TAG, "[DownloadAutioBooknoteAsyncTask->doInBackground]: " + e.toString());
			}
			return null;     
		}   
		
		@Override     
		protected void onPostExecute(Void result) {     
			super.onPostExecute(result);     
			// Restores the play button whether or not the download worked; playback is not started
			// here.
			mImage.setVisibility(View.VISIBLE); 
			mTextView.setVisibility(View.GONE);
		}
	}	
}
