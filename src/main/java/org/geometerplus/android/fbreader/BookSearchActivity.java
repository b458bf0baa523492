/*
 * Collects a search phrase and hands it to the reader app's "search" action, closing once the
 * search has been dispatched. A TextWatcher shows the clear button only while the field has text.
 * The keyboard is hidden on pause. A screen-off receiver registered in onCreate and unregistered
 * in onDestroy closes the activity.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.ui.android.R;

public class BookSearchActivity extends Activity implements OnClickListener {
	private static final String TAG = "BookSearchActivity";
	private FBReaderApp fbreader;	
	private InputMethodManager mIMM;
	private LinearLayout menu_back;
	private EditText search_key;
	private ImageView btn_clear;
	private Button search_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reflective call to View.setEinkUpdateStrategy. Any failure, including the method being
		// absent, is ignored.
		try{
			Method method = Class.forName("android.view.View").getDeclaredMethod("setEinkUpdateStrategy",
					int.class, int.class, int.class, int.class);
	        method.invoke(null, 3, 132, 132, 132);
		} catch(Exception e) { }
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.book_search);
		// Can be null if no application instance exists; the search branch in onClick checks for
		// that before use.
		fbreader = (FBReaderApp) ZLApplication.Instance();
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		menu_back = (LinearLayout) findViewById(R.id.menu_back);
		search_key = (EditText) findViewById(R.id.search_key);
		btn_clear = (ImageView) findViewById(R.id.btn_clear);
		search_button = (Button) findViewById(R.id.search_button);
		
		// The watcher keeps btn_clear's visibility in step with the field's contents.
		search_key.addTextChangedListener(mSearchKeyTextWatcher);
		
		menu_back.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		search_button.setOnClickListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenLockReceiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_back) {
			finish();
		} else if (id == R.id.btn_clear) {
			// Clearing the text fires the TextWatcher, which hides btn_clear again.
			search_key.getText().clear();
		} else if (id == R.id.search_button) {
			String input_key = search_key.getText().toString();
			// Whitespace-only input such as "   " is ignored and the activity stays open.
			// Otherwise the untrimmed string is passed to the search action.
			if (!input_key.trim().isEmpty() && fbreader != null) {
				fbreader.runAction("search", input_key);
				finish();
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard before the activity loses focus, so it is not left showing over the
		// reader.
		mIMM.hideSoftInputFromWindow(search_key.getWindowToken(), 0);
		super.onPause();
	}
	
	/**
	 * Finishes the activity when the screen turns off. Only ACTION_SCREEN_OFF is registered for
	 * it.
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
    	// Matches the registerReceiver call in onCreate.
    	unregisterReceiver(mScreenLockReceiver);  
        super.onDestroy();  
    }
    
	private TextWatcher mSearchKeyTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field itself rather than s. The result is the same, since the watcher is
			// attached only to search_key. An empty field, for example after btn_clear, hides the
			// clear button.
			if (search_key.getText().length() > 0) {
				btn_clear.setVisibility(View.VISIBLE);
			} else {
				btn_clear.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	};
}
