/*
 * Lets the reader pick a font size, line spacing and font family from a dialog and applies each
 * pick immediately. The constructor reads the base text style's values and options and copies
 * their current settings into working fields. onCreate builds the views and highlights the current
 * choices. Three listeners then share one pattern: clear every control in their group, mark the
 * one picked, update the working field, write it to the base style's option and pass the current
 * book to onBookUpdated. The family listener also sets the static FBReader.mFontTypeFace.
 */
package org.geometerplus.android.fbreader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.fbreader.util.FBLog;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.fbreader.options.ViewOptions;
import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;
import org.geometerplus.zlibrary.core.options.ZLStringOption;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.R;

public class FontDialog extends Dialog {

	private static final String TAG = "FontDialog";
	
	/**
	 * Used only to reach the app's assets when a family listener loads a typeface file.
	 */
	private Context myContext;
	private final FBReaderApp myFBReader;
	private final ViewOptions myViewOptions;
	private final ZLTextStyleCollection myStyleCollection;
	private final ZLTextBaseStyle myBaseStyle;
	/**
	 * Indexes 0 to 5 map in order to fontsize_20 through fontsize_56, so at least six entries are
	 * read.
	 */
	private final int[] myFontSizeValues;
	/**
	 * Indexes 0, 1 and 2 map to the def, sun and hei radio buttons, so at least three entries are
	 * read.
	 */
	private final String[] myFontFamilyValues;
	private final ZLIntegerRangeOption myFontSizeOption;
	private final ZLIntegerRangeOption myLineSpaceOption;
	private final ZLStringOption myFontFamilyOption;
	private TextView fontsize_20,
					 fontsize_23,
					 fontsize_26,
					 fontsize_32,
					 fontsize_40,
					 fontsize_56;
	
	private ImageView linespace_10,
					  linespace_20,
					  linespace_30;
	private RadioGroup fonttype_group;
	private RadioButton fonttype_def,
						fonttype_sun,
						fonttype_hei;
	
	/**
	 * Working copies of the selection, seeded in the constructor; each listener overwrites one and
	 * writes it back to its option, and zero means nothing to write.
	 */
	private int myFontSize = 0,
				myLineSpace = 0;
	private String myFontStyle = "";
	
	/**
	 * Option values are read once here, not in onCreate, so the highlights show the settings as
	 * they stood when this dialog was built.
	 */
	public FontDialog(Context context, FBReaderApp fbreader) {
		super(context, R.style.dialog);
		
		myContext     = context;
		myFBReader    = fbreader;
		myViewOptions = myFBReader.ViewOptions;
		
		myStyleCollection = myViewOptions.getTextStyleCollection();
		myBaseStyle       = myStyleCollection.getBaseStyle();

		myFontSizeValues   = myBaseStyle.FontSizeValues;
		myFontSizeOption   = myBaseStyle.FontSizeOption;
		myLineSpaceOption  = myBaseStyle.LineSpaceOption;
		myFontFamilyOption = myBaseStyle.FontFamilyOption;
		myFontFamilyValues = myBaseStyle.FontFamilyValues;
		
		myFontSize   = myFontSizeOption.getValue();
		myLineSpace  = myLineSpaceOption.getValue();
		myFontStyle  = myFontFamilyOption.getValue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.font_dialog);
		fontsize_20     = (TextView)findViewById(R.id.fontsize_20);
		fontsize_23     = (TextView)findViewById(R.id.fontsize_23);
		fontsize_26     = (TextView)findViewById(R.id.fontsize_26);
		fontsize_32     = (TextView)findViewById(R.id.fontsize_32);
		fontsize_40     = (TextView)findViewById(R.id.fontsize_40);
		fontsize_56     = (TextView)findViewById(R.id.fontsize_56);

		linespace_10    = (ImageView)findViewById(R.id.linespace_10);
		linespace_20    = (ImageView)findViewById(R.id.linespace_20);
		linespace_30    = (ImageView)findViewById(R.id.linespace_30);
		fonttype_def    = (RadioButton)findViewById(R.id.fonttype_def);
		fonttype_sun    = (RadioButton)findViewById(R.id.fonttype_sun);
		fonttype_hei    = (RadioButton)findViewById(R.id.fonttype_hei);
		fonttype_group  = (RadioGroup)findViewById(R.id.fonttype_group);
		
		fontsize_20 .setOnClickListener(fontsizeOnClick);
		fontsize_23  .setOnClickListener(fontsizeOnClick);
		fontsize_26  .setOnClickListener(fontsizeOnClick);
		fontsize_32  .setOnClickListener(fontsizeOnClick);
		fontsize_40  .setOnClickListener(fontsizeOnClick);
		fontsize_56  .setOnClickListener(fontsizeOnClick);
		
		linespace_10.setOnClickListener(linespaceOnClick);
		linespace_20.setOnClickListener(linespaceOnClick);
		linespace_30.setOnClickListener(linespaceOnClick);
		
		// The listener is attached before the setChecked calls below, so restoring the saved
		// family also runs fontstyleOnChecked, which loads that typeface and writes the same value
		// back to the option.
		fonttype_group.setOnCheckedChangeListener(fontstyleOnChecked);
		FBLog.d(TAG, "[onCreate] current font style: " +myFontStyle+", font size: "+ myFontSize+", current line space: "+ myLineSpace);
		// A stored family that matches none of the first three values leaves every button
		// unchecked and assigns no typeface.
		if(myFontStyle.equals(myFontFamilyValues[0])) 
			fonttype_def.setChecked(true);
		else if(myFontStyle.equals(myFontFamilyValues[1])) 
			fonttype_sun.setChecked(true);
		else if(myFontStyle.equals(myFontFamilyValues[2])) 
			fonttype_hei.setChecked(true);
		// White text on a black background marks the current size; a size equal to none of the six
		// values leaves every label plain.
		if(myFontSize == myFontSizeValues[0]) {
			fontsize_20 .setTextColor(Color.WHITE);
			fontsize_20  .setBackgroundColor(Color.BLACK);
		} else if(myFontSize == myFontSizeValues[1]) {
			fontsize_23 .setTextColor(Color.WHITE);
			fontsize_23  .setBackgroundColor(Color.BLACK);
		} else if(myFontSize == myFontSizeValues[2]) {
			fontsize_26 .setTextColor(Color.WHITE);
			fontsize_26  .setBackgroundColor(Color.BLACK);
		} else if(myFontSize == myFontSizeValues[3]) {
			fontsize_32 .setTextColor(Color.WHITE);
			fontsize_32  .setBackgroundColor(Color.BLACK);
		} else if(myFontSize == myFontSizeValues[4]) {
			fontsize_40 .setTextColor(Color.WHITE);
			fontsize_40  .setBackgroundColor(Color.BLACK);
		} else if(myFontSize == myFontSizeValues[5]) {
			fontsize_56 .setTextColor(Color.WHITE);
			fontsize_56.setBackgroundColor(Color.BLACK);
		}
		

		// 15, 18 and 21 are the values linespaceOnClick stores for the three icons; the current
		// one gets a 3-pixel black frame, made from padding plus background. Any other value
		// leaves all icons plain.
		switch(myLineSpace) {
		case 15 :
			linespace_10.setPadding(3,3,3,3);
			linespace_10.setBackgroundColor(Color.BLACK);
			break;
		case 18 :
			linespace_20.setPadding(3,3,3,3);
			linespace_20.setBackgroundColor(Color.BLACK);
			break;
		case 21 :
			linespace_30.setPadding(3,3, 3, 3);
			linespace_30.setBackgroundColor(Color.BLACK);
			break;
		}
	}
	
	/**
	 * Resets all six labels first, so exactly one is marked afterwards. For example, tapping
	 * fontsize_32 stores myFontSizeValues[3], turns that label white on black and writes the value
	 * to the size option.
	 */
	private View.OnClickListener fontsizeOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			fontsize_20.setTextColor(Color.BLACK);
			fontsize_23.setTextColor(Color.BLACK);
			fontsize_26.setTextColor(Color.BLACK);
			fontsize_32.setTextColor(Color.BLACK);
			fontsize_40.setTextColor(Color.BLACK);
			fontsize_56    .setTextColor(Color.BLACK);

			fontsize_20 .setBackgroundColor(Color.TRANSPARENT);
			fontsize_23  .setBackgroundColor(Color.TRANSPARENT);
			fontsize_26  .setBackgroundColor(Color.TRANSPARENT);
			fontsize_32  .setBackgroundColor(Color.TRANSPARENT);
			fontsize_40  .setBackgroundColor(Color.TRANSPARENT);
			fontsize_56.setBackgroundColor(Color.TRANSPARENT);
			if(v.getId() == R.id.fontsize_20){
				myFontSize = myFontSizeValues[0];
				fontsize_20 .setTextColor(Color.WHITE);
				fontsize_20  .setBackgroundColor(Color.BLACK);
			} else if(v.getId() == R.id.fontsize_23){
				myFontSize = myFontSizeValues[1];
				fontsize_23.setTextColor(Color.WHITE);
				fontsize_23  .setBackgroundColor(Color.BLACK);
			} else if(v.getId() == R.id.fontsize_26){
				myFontSize = myFontSizeValues[2];
				fontsize_26.setTextColor(Color.WHITE);
				fontsize_26  .setBackgroundColor(Color.BLACK);
			} else if(v.getId() == R.id.fontsize_32){
				myFontSize = myFontSizeValues[3];
				fontsize_32.setTextColor(Color.WHITE);
				fontsize_32  .setBackgroundColor(Color.BLACK);
			}else if(v.getId() == R.id.fontsize_40){
				myFontSize = myFontSizeValues[4];
				fontsize_40.setTextColor(Color.WHITE);
				fontsize_40  .setBackgroundColor(Color.BLACK);
			}else if(v.getId() == R.id.fontsize_56){
				myFontSize = myFontSizeValues[5];
				fontsize_56.setTextColor(Color.WHITE);
				fontsize_56.setBackgroundColor(Color.BLACK);
			}
			
			// A click from an unlisted view leaves myFontSize as it was, so the held size is
			// written again.
			if(myFontSizeOption != null && myFontSize != 0) {
				myFontSizeOption.setValue(myFontSize);
				myFBReader.onBookUpdated(myFBReader.getCurrentBook());
			}	
		}
		
	};
	
	/**
	 * Sets the static FBReader.mFontTypeFace for each choice: null for the default family,
	 * otherwise a Typeface built again from an asset file on every check change.
	 */
	private RadioGroup.OnCheckedChangeListener fontstyleOnChecked = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId == R.id.fonttype_def) {
				myFontStyle = myFontFamilyValues[0];
				FBReader.mFontTypeFace = null;
			} else if(checkedId == R.id.fonttype_sun) {
				myFontStyle = myFontFamilyValues[1];
				FBReader.mFontTypeFace = Typeface.createFromAsset(myContext.getAssets(), "fonts/simsun.ttf");
			} else if(checkedId == R.id.fonttype_hei) {
				myFontStyle = myFontFamilyValues[2];
				FBReader.mFontTypeFace = Typeface.createFromAsset(myContext.getAssets(), "fonts/simhei.ttf");
			}
			// Saves the family and notifies the app with the current book, like the size handler.
			if(myFontFamilyOption != null && myFontStyle != "") {
				myFontFamilyOption.setValue(myFontStyle);
				myFBReader.onBookUpdated(myFBReader.getCurrentBook());
			}
		}
	};
	
	/**
	 * Clears padding and background on all three icons, then frames the one clicked and maps it to
	 * 15, 18 or 21.
	 */
	private View.OnClickListener linespaceOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			linespace_10.setPadding(0,0,0,0);
			linespace_20.setPadding(0,0,0,0);
			linespace_30.setPadding(0,0,0,0);
			linespace_10.setBackgroundColor(Color.TRANSPARENT);
			linespace_20.setBackgroundColor(Color.TRANSPARENT);
			linespace_30.setBackgroundColor(Color.TRANSPARENT);
			int id = v.getId();
			if(id == R.id.linespace_10) {
				myLineSpace = 15;
				linespace_10.setPadding(3, 3, 3, 3);
				linespace_10.setBackgroundColor(Color.BLACK);
			} else if(id == R.id.linespace_20) {
				myLineSpace = 18;
				linespace_20.setPadding(3, 3, 3, 3);
				linespace_20.setBackgroundColor(Color.BLACK);
			} else if(id == R.id.linespace_30) {
				myLineSpace = 21;
				linespace_30.setPadding(3, 3, 3, 3);
				linespace_30.setBackgroundColor(Color.BLACK);
			}
			
			// Writes the spacing and calls onBookUpdated only when the option exists and a nonzero
			// value is held.
			if(myLineSpaceOption != null && myLineSpace != 0) {
				myLineSpaceOption.setValue(myLineSpace);
				myFBReader.onBookUpdated(myFBReader.getCurrentBook());
			}
			
		}
	};

}
