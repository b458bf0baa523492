/*
 * Lets the user choose between two dictionaries by writing 1 (chinese) or 0 (xinhua) into the
 * shared DictionaryTypeOption, then returns to the caller. A marker view beside each choice shows
 * the current selection when the screen opens. Any click handled here finishes the activity, but
 * only a choice sets RESULT_OK. A screen-off receiver, registered in onCreate and unregistered in
 * onDestroy, also closes it.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.R;

public class DicTypeActivity extends Activity implements OnClickListener {
	private static final String TAG = "DicTypeActivity";
	private FBReaderApp fbreader;
	private ViewOptions myViewOptions;
	private ZLTextStyleCollection myStyleCollection;
	private ZLTextBaseStyle myBaseStyle;
	private ZLIntegerRangeOption myDictionaryTypeOption;
	private int myDictionaryType = 0;
	private LinearLayout  menu_back;
	private View view_chinese;
	private View view_xinhua;
	private TextView text_chinese;
	private TextView text_xinhua;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reflective call to View.setEinkUpdateStrategy. Exceptions, such as the method being
		// missing, are discarded.
		try{
			Method method = Class.forName("android.view.View").getDeclaredMethod("setEinkUpdateStrategy",
					int.class, int.class, int.class, int.class);
	        method.invoke(null, 3, 132, 132, 132);
		} catch(Exception e) { }
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.dic_type);
		fbreader = (FBReaderApp) ZLApplication.Instance();		
		// Walks to the same DictionaryTypeOption object that DicSearchActivity reads, so a value
		// set here is what the caller sees after re-reading.
		myViewOptions = fbreader.ViewOptions;
		myStyleCollection = myViewOptions.getTextStyleCollection();
		myBaseStyle = myStyleCollection.getBaseStyle();
		myDictionaryTypeOption = myBaseStyle.DictionaryTypeOption;
		myDictionaryType = myDictionaryTypeOption.getValue();
		menu_back = (LinearLayout)findViewById(R.id.menu_back);
		view_chinese = findViewById(R.id.view_chinese);
		view_xinhua = findViewById(R.id.view_xinhua);
		text_chinese = (TextView)findViewById(R.id.text_chinese);
		text_xinhua = (TextView)findViewById(R.id.text_xinhua);
		
		// The marker for the active type is shown and the other is set to INVISIBLE rather than
		// GONE, so both rows keep their layout space. Type 0 marks xinhua; any other value marks
		// chinese.
		if (myDictionaryType == 0) {
			view_chinese.setVisibility(View.INVISIBLE);
			view_xinhua.setVisibility(View.VISIBLE);
		} else {
			view_chinese.setVisibility(View.VISIBLE);
			view_xinhua.setVisibility(View.INVISIBLE);	
		}
		
		menu_back.setOnClickListener(this);
		text_chinese.setOnClickListener(this);
		text_xinhua.setOnClickListener(this);
		
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenLockReceiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.text_chinese) {
			// Written straight to the option, so the change takes effect even though the result
			// intent carries no data.
			myDictionaryTypeOption.setValue(1);
			setResult(RESULT_OK, new Intent());
		} else if (id == R.id.text_xinhua) {
			myDictionaryTypeOption.setValue(0);
			setResult(RESULT_OK, new Intent());
		}
		// Reached for every click, including menu_back. In that case no result is set, and the
		// caller receives Activity's default RESULT_CANCELED.
		finish();
	}

    /**
     * Ends this screen when the display switches off. It is registered only for ACTION_SCREEN_OFF.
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
    	// Pairs with the registration at the end of onCreate.
    	unregisterReceiver(mScreenLockReceiver);  
        super.onDestroy();  
    }
			
}
