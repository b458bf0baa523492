/*
 * Lets a user give a book a star rating and an optional comment, then submits both through
 * BookRatingManager. The book and user ids come from the launching intent, or from FBReader's
 * synced book when the intent has no book id. The star index picks the level label and decides
 * whether the publish button is enabled. Publishing disables the button until the callback
 * returns: success closes the screen, and also opens the rating list when launched from
 * BookRatingEnterActivity, while failure re-enables the button and shows a toast.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.util.RatingBar;
import org.geometerplus.zlibrary.ui.android.R;

public class BookRatingPublishActivity extends Activity implements View.OnClickListener,
		RatingBar.OnRatingChangeListener {

	private final static String TAG = "BookRatingPublishActivity";

	private String bookId;
	private String userId;
	/**
	 * Index into mRatingLevelString and the rating sent on publish; 0 means no stars, which keeps
	 * publishing disabled, and a rating of 3 shows mRatingLevelString[3].
	 */
	private int mRatingLevelIndex = 0;
	private String[] mRatingLevelString;
	/**
	 * Only an exact match with BookRatingEnterActivity's simple name makes a successful publish
	 * open BookRatingListActivity.
	 */
	private String mFromActivity = "";

	private EditText txt_rating;
	private LinearLayout menu_back;
	private Button btn_rating_publish;
	private RatingBar bar_rating;
	private TextView txt_level;
	private InputMethodManager mIMM;

	private BookRatingManager mBookRatingManager;

	/**
	 * Passes the marker "transToNext", which never matches that name, so a successful publish here
	 * only finishes the screen.
	 */
	public static void newInstance(Context context, String userid, String bookid) {
		Intent intent = new Intent(context, BookRatingPublishActivity.class);
		intent.putExtra("userId", userid);
		intent.putExtra("bookId", bookid);
		intent.putExtra("FROM_ACTIVITY", "transToNext");
		context.startActivity(intent);
	}

	/**
	 * The caller's fromActivity is kept as given, so passing "BookRatingEnterActivity" sends the
	 * user on to the rating list after publishing.
	 */
	public static void newInstanceByEnter(Context context, String fromActivity, String userid, String bookid) {
		Intent intent = new Intent(context, BookRatingPublishActivity.class);
		intent.putExtra("userId", userid);
		intent.putExtra("bookId", bookid);
		intent.putExtra("FROM_ACTIVITY", fromActivity);
		context.startActivity(intent);
	}

	// 禁止使用选择文本控件
	private ActionMode.Callback mTextSelectionAction = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
			// Returning false cancels the action mode, so the comment field never shows the text
			// selection toolbar.
			return false;
		}

		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			return false;
		}

		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
			return false;
		}

		public void onDestroyActionMode(ActionMode actionMode) {
		}
	};

	protected void onCreate(Bundle savedInstanceState) {

		// Window flags are set before super.onCreate and setContentView so they apply when the
		// window is first laid out.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
				WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		super.onCreate(savedInstanceState);

		ActivityMananger.getInstance().addActivity(this);
		setContentView(R.layout.book_rating_publish_activity);
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
		findViewById(R.id.rl_root_view).getRootView()
				.setBackgroundColor(-1);
		menu_back = (LinearLayout) findViewById(R.id.menu_back);
		btn_rating_publish = (Button) findViewById(R.id.btn_rating_publish);
		bar_rating = (RatingBar) findViewById(R.id.bar_rating);
		txt_level = (TextView) findViewById(R.id.txt_level);
		txt_rating = (EditText) findViewById(R.id.txt_rating);
		menu_back.setOnClickListener(this);
		btn_rating_publish.setOnClickListener(this);
		bar_rating.setOnRatingChangeListener(this);
		txt_rating.setCustomSelectionActionModeCallback(mTextSelectionAction);

		Intent intent = getIntent();
		if (intent != null) {
			bookId = intent.getStringExtra("bookId");
			userId = intent.getStringExtra("userId");
			// getStringExtra gives null when the extra is absent, which the callback's isEmpty
			// check tolerates.
			mFromActivity = intent.getStringExtra("FROM_ACTIVITY");
			// Keeps the default 0 when the intent has no RATING_LEVEL extra; neither launcher
			// above sets it.
			mRatingLevelIndex = intent.getIntExtra("RATING_LEVEL", mRatingLevelIndex);
		}
		// Falls back to the book synced in FBReader when the intent carries no book id.
		if (TextUtils.isEmpty(bookId) && FBReader.mSyncBook != null) {
			bookId = FBReader.mSyncBook.getOriginalBookId();
			userId = FBReader.mSyncBook.getUserId();
		}

		mRatingLevelString = getResources().getStringArray(R.array.book_rating_txt14);
		bar_rating.setStar(mRatingLevelIndex);
		// The index must be a valid position in the string array, including 0 for the unrated
		// label.
		txt_level.setText(mRatingLevelString[mRatingLevelIndex]);
		// Same enable rule as onRatingChange: any star count above zero allows publishing.
		if (mRatingLevelIndex > 0) {
			btn_rating_publish.setEnabled(true);
			btn_rating_publish.setBackgroundResource(R.drawable.button_shape);
		} else {
			btn_rating_publish.setEnabled(false);
			btn_rating_publish.setBackgroundResource(R.drawable.button_shape_dash);
		}

		mBookRatingManager = BookRatingManager.getInstance(this);
	}

	@Override
	public void onRatingChange(float rating) {
		FBLog.d(TAG, "rating: " + rating);
		// The cast truncates, so a rating of 3.5 becomes index 3.
		mRatingLevelIndex = (int) rating;
		txt_level.setText(mRatingLevelString[mRatingLevelIndex]);
		if (mRatingLevelIndex > 0) {
			btn_rating_publish.setEnabled(true);
			btn_rating_publish.setBackgroundResource(R.drawable.button_shape);
		} else {
			btn_rating_publish.setEnabled(false);
			btn_rating_publish.setBackgroundResource(R.drawable.button_shape_dash);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_back) {
			hideSoftInput();
			finish();
		} else if (id == R.id.btn_rating_publish) {
			String comment = txt_rating.getText().toString().trim();
			// Disabled first so repeated taps cannot send duplicate requests while one is pending;
			// only the failure branch of the callback re-enables it.
			btn_rating_publish.setEnabled(false);
			mBookRatingManager.createComment(userId, bookId, mRatingLevelIndex, comment,
					mCreateCommentCallBack);
		}
	}

	private BookRatingManager.CallBack mCreateCommentCallBack = new BookRatingManager.CallBack() {

		@Override
		public void onBack(BackResult res) {
			// A null result counts as a failure.
			if (res != null && res.state) {
				if (!TextUtils.isEmpty(mFromActivity)
						&& mFromActivity.equals(BookRatingEnterActivity.class.getSimpleName()))
					BookRatingListActivity.newInstance(BookRatingPublishActivity.this, userId, bookId);

				// The keyboard is hidden before finishing so it does not stay up over the screen
				// underneath.
				hideSoftInput();
				BookRatingPublishActivity.this.finish();
			} else {
				btn_rating_publish.setEnabled(true);
				Toast.makeText(BookRatingPublishActivity.this,
						R.string.book_rating_publish_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void hideSoftInput() {
		FBLog.e("test", "hideSoftInput");
		// Flags 0 hide the keyboard without any extra hide conditions, using the comment field's
		// window token.
		mIMM.hideSoftInputFromWindow(txt_rating.getWindowToken(), 0);
	}
}
