/*
 * Shows the details of a single rating, builds its reply thread, and lets the user mark the
 * rating, reply to it, or delete replies. The rating's own values come from Intent extras. Book
 * info and the reply list are fetched through BookRatingManager, and each callback fills the
 * views. mDialogId and mDialogUserId hold the reply target. onReply sets them; a successful
 * submit, the soft keyboard closing, or a DPAD left or right key clears them. After a successful
 * reply or delete, the list is requested again, so the screen shows the latest state.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.fbreader.util.FBLog;
import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.android.util.NetImageView;
import org.geometerplus.android.util.RatingBar;
import org.geometerplus.zlibrary.ui.android.R;

public class BookRatingDialogListActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "BookRatingDialogListActivity";
    private LinearLayout menu_back;
    private NetImageView img_user_photo;
    private TextView txt_user_info;
    private RatingBar bar_rating;
    private LinearLayout layout_marker;
    private ImageView img_marker;
    private TextView txt_marker;
    private TextView txt_rating;
    private TextView txt_date;
    private NetImageView img_book_conver;
    private TextView txt_book_name;
    private TextView txt_book_author;
    private LinearLayout layout_tips;
    private LinearLayout layout_result;
    private TextView txt_rating_tips;
    private ListView lst_rating_dialog;
    private BookRatingDialogAdapter mBookRatingDialogAdapter;
    private EditText txt_dialog_comment;
    private Button btn_dialog_submit;

    /**
     * Empty or null means no rating is known; marking and the reply list load are then skipped.
     */
    private String mRatingId = "";
    private String mUserId;
    private String mBookId;
    private LinearLayout ll_book_info_layout;
    /**
     * Start values come from the RATING_MARKER and RATING_MARKER_COUNT extras. mIsMarker blocks
     * more mark requests once it is true.
     */
    private boolean mIsMarker = false;
    private int mMarkerCount = 0;
    /**
     * Both stay empty while no particular reply is targeted, and they are sent as they are with
     * each submit.
     */
    private String mDialogId = "";
    private String mDialogUserId = "";
    /**
     * Handles reply and delete actions from rows of the reply list.
     */
    private BookRatingDialogAdapter.OnOperationListener mOnOperationListener = new BookRatingDialogAdapter.OnOperationListener() {
        @Override
        public void onReply(String dialogId, String dialogUserId, String dialogUserName) {
            FBLog.d(TAG, "[onReply] dialogId: " + dialogId + ", dialogUserId: " + dialogUserId +
                    ", dialogUserName: " + dialogUserName);
            String hint = getString(R.string.book_rating_txt12) + " " + dialogUserName;
            txt_dialog_comment.setHint(hint);
            txt_dialog_comment.requestFocus();
            // The field is focused before the keyboard is asked to open, so the keyboard opens for
            // it.
            mIMM.showSoftInput(txt_dialog_comment, 0);

            // Kept until the next submit, so that submit is sent as a reply to this entry.
            mDialogId = dialogId;
            mDialogUserId = dialogUserId;
        }

        @Override
        public void onDelete(String dialogId) {
            FBLog.d(TAG, "[onDelete] dialogId: " + dialogId);
            // The list is refreshed only in deleteDialogCallBack after a success; on failure it
            // stays as it was.
            mBookRatingManager.deleteDialog(dialogId, deleteDialogCallBack);
        }
    };
    private BookRatingManager mBookRatingManager;
    private BookRatingManager.CallBack mGetReadInfoCallBack = new BookRatingManager.CallBack() {
        @Override
        public void onBack(BackResult result) {
            // Nothing changes on failure, so the book fields keep their layout defaults.
            if (result != null && result.state && result.object != null) {
                BookDataModel bookDataModel = (BookDataModel) result.object;
                txt_book_name.setText(bookDataModel.data.bookName);
                txt_book_author.setText(bookDataModel.data.author);
                img_book_conver.setImageURL(bookDataModel.data.coverUrl);
            }
        }
    };
    private BookRatingManager.CallBack getCommentDialogsCallBack = new BookRatingManager.CallBack() {
        @Override
        public void onBack(BackResult result) {
            if (result != null && result.state) {
                if (result.object != null) {
                    RatingDialogDataModel data = (RatingDialogDataModel) result.object;
                    // A non-null result.object is taken to hold a non-null data.list.
                    if (data.data.list.size() > 0) {
                        layout_tips.setVisibility(View.GONE);
                        layout_result.setVisibility(View.VISIBLE);
                        // The adapter is attached again on every non-empty load, so the ListView
                        // takes the new rows.
                        mBookRatingDialogAdapter.setDataSource(data.data.list);
                        lst_rating_dialog.setAdapter(mBookRatingDialogAdapter);
                    } else {
                        layout_tips.setVisibility(View.VISIBLE);
                        layout_result.setVisibility(View.GONE);
                        // A success with no entries shows the empty message, while a failure shows
                        // the failed message below. A success with a null object changes nothing.
                        txt_rating_tips.setText(R.string.book_rating_get_dialog_empty);
                    }
                }
            } else {
                layout_tips.setVisibility(View.VISIBLE);
                layout_result.setVisibility(View.GONE);
                txt_rating_tips.setText(R.string.book_rating_get_dialog_failed);
            }
        }
    };
    private BookRatingManager.CallBack emojiCommentOrDialogCallBack = new BookRatingManager.CallBack() {
        @Override
        public void onBack(BackResult result) {
            if (result != null && result.state) {
                mIsMarker = true;
                img_marker.setImageResource(R.drawable.ic_marker_on);
                // mMarkerCount itself is not raised. Because mIsMarker is now true, onClick sends
                // no further request, so the value shown is one more than the count received,
                // shown only once.
                txt_marker.setText(String.valueOf(mMarkerCount + 1));
            } else {
                Toast.makeText(BookRatingDialogListActivity.this, R.string.book_rating_marker_failed,
                        Toast.LENGTH_SHORT).show();
            }
            // Re-enabled after either result; the mIsMarker check in onClick still blocks a second
            // request after a success.
            layout_marker.setEnabled(true);
        }
    };
    private BookRatingManager.CallBack createDialogCallBack = new BookRatingManager.CallBack() {
        @Override
        public void onBack(BackResult result) {
            if (result != null && result.state) {
                // The reply target and input are reset only on success, so after a failure the
                // user can send the same text again.
                mDialogId = "";
                mDialogUserId = "";
                txt_dialog_comment.setText("");
                txt_dialog_comment.setHint(R.string.book_rating_txt11);
                mIMM.hideSoftInputFromWindow(txt_dialog_comment.getWindowToken(), 0);
                mBookRatingManager.getCommentDialogs(mUserId, mRatingId, getCommentDialogsCallBack);
            } else {
                Toast.makeText(BookRatingDialogListActivity.this, R.string.book_rating_dialog_failed,
                        Toast.LENGTH_SHORT).show();
            }
            // Undoes the disable from onClick whether the request succeeded or failed, so the
            // button does not stay locked.
            btn_dialog_submit.setEnabled(true);
        }
    };
    private BookRatingManager.CallBack deleteDialogCallBack = new BookRatingManager.CallBack() {
        @Override
        public void onBack(BackResult result) {
            if (result != null && result.state) {
                mBookRatingManager.getCommentDialogs(mUserId, mRatingId, getCommentDialogsCallBack);
            } else {
                Toast.makeText(BookRatingDialogListActivity.this, R.string.book_rating_dialog_del_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    private InputMethodManager mIMM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMananger.getInstance().addActivity(this);
        setContentView(R.layout.book_rating_dialog_list_activity);

        // Used to show the keyboard in onReply and to hide it after a submit or a DPAD key.
        mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        menu_back = (LinearLayout) findViewById(R.id.menu_back);
        img_user_photo = (NetImageView) findViewById(R.id.img_user_photo);
        txt_user_info = (TextView) findViewById(R.id.txt_user_info);
        bar_rating = (RatingBar) findViewById(R.id.bar_rating);
        layout_marker = (LinearLayout) findViewById(R.id.layout_marker);
        img_marker = (ImageView) findViewById(R.id.img_marker);
        txt_marker = (TextView) findViewById(R.id.txt_marker);
        txt_rating = (TextView) findViewById(R.id.txt_rating);
        txt_date = (TextView) findViewById(R.id.txt_date);
        img_book_conver = (NetImageView) findViewById(R.id.img_book_conver);
        txt_book_name = (TextView) findViewById(R.id.txt_book_name);
        txt_book_author = (TextView) findViewById(R.id.txt_book_author);
        layout_tips = (LinearLayout) findViewById(R.id.layout_tips);
        layout_result = (LinearLayout) findViewById(R.id.layout_result);
        txt_rating_tips = (TextView) findViewById(R.id.txt_rating_tips);
        lst_rating_dialog = (ListView) findViewById(R.id.lst_rating_dialog);
        lst_rating_dialog.addFooterView(new ViewStub(this));
        txt_dialog_comment = (EditText) findViewById(R.id.txt_dialog_comment);
        btn_dialog_submit = (Button) findViewById(R.id.btn_dialog_submit);
        ll_book_info_layout = (LinearLayout) findViewById(R.id.ll_book_info_layout);

        menu_back.setOnClickListener(this);
        layout_marker.setOnClickListener(this);
        btn_dialog_submit.setOnClickListener(this);
        ll_book_info_layout.setOnClickListener(this);

        // Missing extras give null strings, false, or 0, and the screen shows those as they are.
        Intent intent = getIntent();
        if (intent != null) {
            mUserId = intent.getStringExtra("USER_ID");
            mBookId = intent.getStringExtra("BOOK_ID");
            mRatingId = intent.getStringExtra("RATING_ID");
            mIsMarker = intent.getBooleanExtra("RATING_MARKER", false);
            mMarkerCount = intent.getIntExtra("RATING_MARKER_COUNT", 0);

            img_user_photo.setImageURL(intent.getStringExtra("USER_URL"));
            txt_user_info.setText(intent.getStringExtra("USER_INFO"));
            bar_rating.setStar(intent.getIntExtra("RATING_LEVEL", 0));
            img_marker.setImageResource(mIsMarker ?
                    R.drawable.ic_marker_on : R.drawable.ic_marker_off);
            txt_marker.setText(String.valueOf(mMarkerCount));
            txt_rating.setText(intent.getStringExtra("RATING_TEXT"));
            txt_date.setText(String.format(getString(R.string.book_rating_txt10),
                    intent.getStringExtra("RATING_DATE")));
        }

        // With no BOOK_ID extra, the current synced book supplies the book and user ids if one
        // exists; this replaces the user id read from USER_ID.
        if (TextUtils.isEmpty(mBookId)) {
            if (FBReader.mSyncBook != null) {
                mUserId = FBReader.mSyncBook.getUserId();
                mBookId = FBReader.mSyncBook.getOriginalBookId();
            }
        }

        // Built before any load is requested, so getCommentDialogsCallBack always finds it ready.
        mBookRatingDialogAdapter = new BookRatingDialogAdapter(this, mUserId);
        mBookRatingDialogAdapter.setOnOperationListener(mOnOperationListener);

        mBookRatingManager = BookRatingManager.getInstance(this);
        // Runs even when both ids are still null; the result is shown only when the callback
        // reports success with an object.
        mBookRatingManager.getReadInfo(mUserId, mBookId, mGetReadInfoCallBack);

        if (!TextUtils.isEmpty(mRatingId)) {
            mBookRatingManager.getCommentDialogs(mUserId, mRatingId, getCommentDialogsCallBack);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_back) {
            finish();
        } else if (id == R.id.layout_marker) {
            // Sends only when a rating id exists and it is not yet marked. The area stays disabled
            // until emojiCommentOrDialogCallBack runs.
            if (!TextUtils.isEmpty(mRatingId) && !mIsMarker) {
                layout_marker.setEnabled(false);
                mBookRatingManager.emojiCommentOrDialog(mUserId, mRatingId, emojiCommentOrDialogCallBack);
            }
        } else if (id == R.id.btn_dialog_submit) {
            // Text that is empty after trimming is not sent.
            String content = txt_dialog_comment.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // Disabled until createDialogCallBack runs, so repeated taps cannot send the same
                // reply twice.
                btn_dialog_submit.setEnabled(false);
                mBookRatingManager.createDialog(mUserId, mRatingId, mDialogUserId,
                        mDialogId, content, createDialogCallBack);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FBLog.d(TAG, "onResume");
        // A listener is added on every resume, so each return to the screen adds one more.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Skips layouts where either the old or the new bottom is 0, where no height can
                // be compared.
                if (bottom != 0 && oldBottom != 0) {
                    // The height covered below the visible frame is taken as the keyboard. For
                    // example, a bottom of 1920 with a visible bottom of 1200 gives 720, so the
                    // keyboard is open; equal values give 0.
                    int softInputHeight = bottom - r.bottom;
                    // soft keyboard hidden: drop the pending reply target
                    if (softInputHeight <= 0) {
                        mDialogId = "";
                        mDialogUserId = "";
                        txt_dialog_comment.setText("");
                        txt_dialog_comment.setHint(R.string.book_rating_txt11);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("test","Activity:"+keyCode+",event:"+event.getAction());
        // DPAD left and right clear the reply target and close the keyboard, the same way a
        // successful submit does.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                mDialogId = "";
                mDialogUserId = "";
                txt_dialog_comment.setText("");
                txt_dialog_comment.setHint(R.string.book_rating_txt11);
                mIMM.hideSoftInputFromWindow(txt_dialog_comment.getWindowToken(), 0);
            }
        }
        // The key is always passed on to the default handling, so Back and other keys keep
        // working.
        return super.onKeyDown(keyCode, event);
    }
}
