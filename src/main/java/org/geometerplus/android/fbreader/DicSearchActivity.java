/*
 * Shows which dictionary is currently selected, read from DictionaryTypeOption in the reader's
 * base text style. It launches DicTypeActivity to change that choice and refreshes the label when
 * control returns. During onCreate it also pull-parses the bundled XML resource R.xml.dic into a
 * local list of HeadWord entries and writes each entry to the log. A screen-off receiver,
 * registered in onCreate and released in onDestroy, closes the activity.
 */
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.fbreader.util.FBLog;
import org.fbreader.util.HeadWord;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DicSearchActivity extends Activity implements OnClickListener {
	private static final String TAG = "DicSearchActivity";
	/**
	 * Request code passed when DicTypeActivity is started for a result.
	 */
	private static final int REQUEST_CODE_ACTIVITY = 1;
	private FBReaderApp fbreader;
	private LinearLayout menu_back;
	private EditText search_key;
	private ImageView search_button;
	private ViewOptions myViewOptions;
	private ZLTextStyleCollection myStyleCollection;
	private ZLTextBaseStyle myBaseStyle;
	private ZLIntegerRangeOption myDictionaryTypeOption;
	private TextView dictionary_type;
	private Button dictionary_switch;
	/**
	 * Local copy of the option value. 0 selects the xinhua label and any other value selects the
	 * chinese label.
	 */
	private int myDictionaryType = 0;
	private TextView test_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			Method method = Class.forName("android.view.View").getDeclaredMethod("setEinkUpdateStrategy",
					int.class, int.class, int.class, int.class);
	        method.invoke(null, 3, 132, 132, 132);
		} catch(Exception e) { }
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.dic_search);
		fbreader = (FBReaderApp) ZLApplication.Instance();		
		// The chain walks to the shared option object. DicTypeActivity reaches the same object by
		// the same path, so a value it writes can be re-read here in onActivityResult.
		myViewOptions = fbreader.ViewOptions;
		myStyleCollection = myViewOptions.getTextStyleCollection();
		myBaseStyle = myStyleCollection.getBaseStyle();
		myDictionaryTypeOption = myBaseStyle.DictionaryTypeOption;
		myDictionaryType = myDictionaryTypeOption.getValue();
		menu_back = (LinearLayout)findViewById(R.id.menu_back);
		search_key = (EditText)findViewById(R.id.search_key);
		search_button = (ImageView)findViewById(R.id.search_button);
		dictionary_type = (TextView)findViewById(R.id.dictionary_type);
		dictionary_switch = (Button)findViewById(R.id.dictionary_switch);
		test_txt = (TextView)findViewById(R.id.test_txt);
		
		// Sets the label from the stored type at startup. onActivityResult repeats the same
		// mapping after a change.
		if (myDictionaryType == 0) {
			dictionary_type.setText(R.string.dictionary_xinhua);
		} else {
			dictionary_type.setText(R.string.dictionary_chinese);
		}
		
		menu_back.setOnClickListener(this);
		search_button.setOnClickListener(this);
		dictionary_switch.setOnClickListener(this);
		
		// A parser over the compiled XML resource. It is closed in the finally block whichever way
		// parsing ends.
		XmlResourceParser movie = getResources().getXml(R.xml.dic); 
        
        ArrayList<HeadWord>words=null;
        HeadWord word=null;
        String currentNodeText = "";
        // name of the most recent start or end tag; text events are assigned by it
        String nodeName = "";
        try {
        // Standard pull loop: handle the current event, then advance with next() until
        // END_DOCUMENT.
        int eventType = movie.getEventType();
        
        //declare text container
        words=new ArrayList<HeadWord>();
        while(eventType!=XmlPullParser.END_DOCUMENT){
            switch(eventType){
            case XmlPullParser.START_DOCUMENT:
				FBLog.d(TAG, "Start Parser XML");
            	break;
            case XmlPullParser.START_TAG:
            	nodeName = movie.getName();
				FBLog.d(TAG, "START Node Name: " + nodeName);
                // A new HeadWord is started at each headword start tag. The text events that
                // follow are filled into it.
                if("headword".equals(nodeName)){
                    word=new HeadWord();
                }
                break;
            case XmlPullParser.TEXT:
              currentNodeText = movie.getText();
              FBLog.d(TAG, "Current Node Text: " + currentNodeText);
              // Text is routed by the most recent tag name. The text and pinyin tags set single
              // fields, while each definition tag appends, so several definitions in one headword
              // are kept in document order.
              if ("text".equals(nodeName)) {
            	  word.setText(currentNodeText);
              } else if ("pinyin".equals(nodeName)) {
            	  word.setPinyin(currentNodeText);
              } else if ("definition".equals(nodeName)) {
            	  word.addDefinition(currentNodeText);
              }
              break;
            case XmlPullParser.END_TAG:
            	nodeName = movie.getName();
				FBLog.d(TAG, "END Node Name: " + nodeName);
                // The finished entry is added on the headword end tag. The null check skips an end
                // tag that had no matching start.
                if("headword".equals(nodeName) && word != null){
                    words.add(word);
                }
                break;
            default:
                break;
            }
            // Advancing at the bottom of the loop means the first event, read by getEventType
            // above, is handled before any call to next().
            eventType=movie.next();
	}
	FBLog.d(TAG, "HeadWord count: " + words.size());

	// Dumps every parsed entry, with its text, pinyin and each definition, to the debug log.
	for (HeadWord hw : words) {
		FBLog.d(TAG, "==========================================");
		String text = hw.getText();
		String pinyin = hw.getPinyin();
		FBLog.d(TAG, "text: " + text);
		FBLog.d(TAG, "pingyin: " + pinyin);
		
		ArrayList<String> definitions = hw.getDefinitions();
		for (String d : definitions) {
			FBLog.d(TAG, "definition: " + d);
		}
		FBLog.d(TAG, "==========================================");
	}
        } catch (XmlPullParserException e) {
        	// Parse and I/O errors are only printed. onCreate still goes on to register the
        	// screen-off receiver.
        	e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			movie.close();
		}
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenLockReceiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_back) {
			finish();
		} else if (v.getId() == R.id.search_button) {
			
		} else if (v.getId() == R.id.dictionary_switch) {
			// Started for a result so that onActivityResult runs on return and refreshes the
			// dictionary label.
			Intent intent = new Intent(this, DicTypeActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
		}
	}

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
    	// Releases the receiver registered at the end of onCreate.
    	unregisterReceiver(mScreenLockReceiver);  
        super.onDestroy();  
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-reads the option whatever the result code, so the label shows the stored value even
		// when DicTypeActivity was left with back.
		myDictionaryType = myDictionaryTypeOption.getValue();
		if (myDictionaryType == 0) {
			dictionary_type.setText(R.string.dictionary_xinhua);
		} else {
			dictionary_type.setText(R.string.dictionary_chinese);
		}
	}
	
}
