/*
 * Lets the user rate the book held in FBReader.mSyncBook with stars and a text comment, stored
 * through LitepalBooksDatabase under the book's user id and user-book id. The screen has two
 * layouts. Layout1 holds only ratingBar1. Layout2 holds ratingBar2, the comment field and the
 * publish button. A user tap on ratingBar1 switches to layout2 and saves at once. Publish saves
 * the ratingBar2 value with the text and closes. Back from layout2 returns to layout1 and reloads
 * the stored rating. A screen-off receiver, registered in onCreate and unregistered in onDestroy,
 * closes the activity.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ActionMode.Callback;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

import java.lang.reflect.Method;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.libraryService.BookRating;
import org.geometerplus.android.fbreader.libraryService.LitepalBooksDatabase;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.ui.android.R;

public class BookRatingActivity extends Activity implements OnClickListener,OnRatingBarChangeListener {
	private static final String TAG = "BookRatingActivity";
	private InputMethodManager mIMM;
	private FBReaderApp myFBReaderApp;
	private LinearLayout menu_back;
	private LinearLayout rating_publish_layout1;
	private LinearLayout rating_publish_layout2;		
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private EditText rating_text;
	private Button rating_publish_btn;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Looks up a static method named setEinkUpdateStrategy on View by reflection and calls it
		// with fixed arguments. Any exception, such as the method not existing on the device, is
		// swallowed so creation carries on.
		try{
			Method method = Class.forName("android.view.View").getDeclaredMethod("setEinkUpdateStrategy",
					int.class, int.class, int.class, int.class);
	        method.invoke(null, 3, 132, 132, 132);
		} catch(Exception e) { }
		super.onCreate(savedInstanceState);
		// The full-screen flag is set before setContentView, so the layout is inflated into a
		// window that already has no status bar.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  		
		setContentView(R.layout.book_rating_activity);
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		menu_back = (LinearLayout) findViewById(R.id.menu_back);
		rating_publish_layout1 = (LinearLayout) findViewById(R.id.rating_publish_layout1);
		rating_publish_layout2 = (LinearLayout) findViewById(R.id.rating_publish_layout2);		
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		rating_text = (EditText) findViewById(R.id.rating_text);
		rating_publish_btn = (Button)findViewById(R.id.rating_publish_btn);
		
		menu_back.setOnClickListener(this);
		rating_publish_btn.setOnClickListener(this);
		ratingBar1.setOnRatingBarChangeListener(this);		
		// The callback returns false from onCreateActionMode, so selecting text in the comment
		// field never opens the copy/paste action bar.
		rating_text.setCustomSelectionActionModeCallback(mTextSelectionAction);
		
		// Kept for onKeyDown, which runs the app's "exit" action through it.
		myFBReaderApp = (FBReaderApp) FBReaderApp.Instance();

        // Prefill happens only when a synced book exists and its stored rating is above zero.
        // ratingBar1 is then disabled, so a book that already has a rating opens with its values
        // shown and the first-tap path is blocked.
        if(FBReader.mSyncBook != null) {
        	BookRating bookRating = LitepalBooksDatabase.getBookRating(FBReader.mSyncBook.getUserId(),
    				FBReader.mSyncBook.getUserBookId());		
        	if (bookRating != null && bookRating.Number > 0) {
        		ratingBar1.setRating(bookRating.Number);
        		ratingBar2.setRating(bookRating.Number);
        		rating_text.setText(bookRating.Text);
        		ratingBar1.setEnabled(false);
        	}
        } 
		
		// Must stay paired with unregisterReceiver in onDestroy. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenLockReceiver, intentFilter);		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_back) {
			// The keyboard is hidden first so it does not linger over layout1 or over the screen
			// underneath after finish.
			mIMM.hideSoftInputFromWindow(rating_text.getWindowToken(), 0);
			// Back is two-step: from layout2 it returns to layout1, and only from layout1 does it
			// close the activity.
			if (rating_publish_layout2.getVisibility() == View.VISIBLE) {
				rating_publish_btn.setVisibility(View.GONE);
				rating_publish_layout2.setVisibility(View.GONE);
				rating_publish_layout1.setVisibility(View.VISIBLE);
				
				if(FBReader.mSyncBook != null) {
		        	BookRating bookRating = LitepalBooksDatabase.getBookRating(FBReader.mSyncBook.getUserId(),
		    				FBReader.mSyncBook.getUserBookId());		
		        	// Unlike onCreate, this applies any stored record, including one with Number
		        	// 0, and disables ratingBar1 whenever a record exists.
		        	if (bookRating != null) {
		        		ratingBar1.setRating(bookRating.Number);
		        		ratingBar2.setRating(bookRating.Number);
		        		rating_text.setText(bookRating.Text);
		        		ratingBar1.setEnabled(false);
		        	}
		        }
				
			} else {
				finish();
			}
		} else if (id == R.id.rating_publish_btn) {
			
			if(FBReader.mSyncBook != null) {
				// The (int) cast truncates fractional stars; for example, a bar showing 3.5 is
				// stored as 3.
				LitepalBooksDatabase.saveBookRating(FBReader.mSyncBook.getUserId(),
	    				FBReader.mSyncBook.getUserBookId(), new BookRating((int)ratingBar2.getRating(), rating_text.getText().toString()));
            } 
			
			finish();
		}
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		// Calls to setRating from code also fire this listener with fromUser false. Returning here
		// keeps the prefill in onCreate and onClick from switching layouts or saving.
		if (!fromUser) {
			return;
		}
		
		int id = ratingBar.getId();
		if (id == R.id.ratingBar1) {
			rating_publish_btn.setVisibility(View.VISIBLE);
			rating_publish_layout2.setVisibility(View.VISIBLE);
			rating_publish_layout1.setVisibility(View.GONE);
			// Copies the chosen value to ratingBar2 so layout2 shows the same stars the user just
			// tapped.
			ratingBar2.setRating(rating);
			
			if(FBReader.mSyncBook != null) {
				// Saving here, with whatever comment text is present, means the rating persists
				// even if the user leaves with back instead of publishing.
				LitepalBooksDatabase.saveBookRating(FBReader.mSyncBook.getUserId(),
	    				FBReader.mSyncBook.getUserBookId(), new BookRating((int)rating, rating_text.getText().toString()));
            } 			
		}
	}
	
	/**
	 * Closes this screen whenever the display turns off. The intent filter admits only
	 * ACTION_SCREEN_OFF.
	 */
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
    protected void onDestroy() {  
    	FBLog.d(TAG, "[onDestroy]");  
    	// Balances the registerReceiver call made in onCreate.
    	unregisterReceiver(mScreenLockReceiver);  
        super.onDestroy();  
    }  
	
	/**
	 * Every creation and preparation hook returns false, which aborts the selection action mode
	 * before any menu is shown.
	 */
	private Callback mTextSelectionAction = new Callback() {
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}     
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FBLog.d(TAG, "[onKeyDown] keyCode: " + keyCode);
		// Home hides the keyboard, closes this screen, then asks the reader app to run its "exit"
		// action. The key is still passed on to super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			mIMM.hideSoftInputFromWindow(rating_text.getWindowToken(), 0);
			finish();
			myFBReaderApp.runAction("exit");
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			i.putExtra("reason", "gohome");
			sendBroadcast(i);
		}
		return super.onKeyDown(keyCode, event);
	}	
}
