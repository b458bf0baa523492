/*
 * Takes the book and user from the intent, falling back to the book synced in the reader when no
 * book id came. It builds a column of text and buttons, then asks BookRatingManager for the book's
 * details and the user's collection state; callbacks fill in the views. The collect button toggles
 * adding and removing the book, and each toggle ends by reloading the state from the server. The
 * other buttons open the rating editor, the rating list and the reader's own rating screen.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.geometerplus.android.fbreader.BookRatingActivity;
import org.geometerplus.android.fbreader.FBReader;

/**
 * Entry to a book's ratings: the book with its rating summary, adding it to or removing it from
 * the user's collection, writing a rating and reading the others, and the reader's own stars and
 * comment.
 */
public class BookRatingEnterActivity extends Activity implements View.OnClickListener {
    private String userId;
    private String bookId;
    /**
     * Empty means the book is not collected. Otherwise it holds the server's collection record id,
     * which removing the book needs.
     */
    private String mCollectBookId = "";
    private BookRatingManager mBookRatingManager;

    private TextView txt_book_info;
    private Button btn_collect;
    private Button btn_publish;
    private Button btn_list;
    private Button btn_rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that the back label on the list screen can finish this screen too.
        ActivityMananger.getInstance().addActivity(this);
        userId = getIntent().getStringExtra("userId");
        bookId = getIntent().getStringExtra("bookId");
        // Both ids then come from the synced book, so a userId in the intent is dropped when the
        // book id is missing.
        if (TextUtils.isEmpty(bookId) && FBReader.mSyncBook != null) {
            bookId = FBReader.mSyncBook.getOriginalBookId();
            userId = FBReader.mSyncBook.getUserId();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 30, 30, 30);
        txt_book_info = new TextView(this);
        root.addView(txt_book_info);
        btn_collect = addButton(root, "收藏");
        // Disabled until the collection state is known, so a tap cannot add a book that is already
        // collected.
        btn_collect.setEnabled(false);
        btn_publish = addButton(root, "写书评");
        btn_list = addButton(root, "看书评");
        btn_rating = addButton(root, "评分");
        setContentView(root);

        mBookRatingManager = BookRatingManager.getInstance(this);
        mBookRatingManager.getBookInfo(userId, bookId, new BookRatingManager.CallBack() {
            @Override
            public void onBack(BackResult result) {
                // A failed request leaves the info text empty and shows no error.
                if (result != null && result.state && result.object != null) {
                    BookInfoModel.DataBean book = ((BookInfoModel) result.object).data;
                    txt_book_info.setText(book.bookName + "\n" + book.author + "\n评分 " + book.score
                            + "（" + book.commentNum + "条书评）");
                }
            }
        });
        loadCollectState();
    }

    private Button addButton(LinearLayout root, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(this);
        root.addView(button);
        return button;
    }

    private void loadCollectState() {
        mBookRatingManager.getBookDetailsAction(userId, bookId, new BookRatingManager.CallBack() {
            @Override
            public void onBack(BackResult result) {
                if (result != null && result.state && result.object != null) {
                    String collectBookId = ((BookInfoActionModel) result.object).data.collectBookId;
                    mCollectBookId = collectBookId == null ? "" : collectBookId;
                    btn_collect.setText(mCollectBookId.isEmpty() ? "收藏" : "取消收藏");
                }
                // Enabled even after a failed request, using the last known state, so the user can
                // try again.
                btn_collect.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_publish) {
            BookRatingPublishActivity.newInstanceByEnter(this, BookRatingEnterActivity.class.getSimpleName(), userId, bookId);
        } else if (v == btn_list) {
            BookRatingListActivity.newInstance(this, userId, bookId);
        } else if (v == btn_rating) {
            startActivity(new Intent(this, BookRatingActivity.class));
        } else if (v == btn_collect) {
            // Disabled while the request runs so a second tap cannot send a duplicate.
            // loadCollectState enables it again.
            btn_collect.setEnabled(false);
            BookRatingManager.CallBack callBack = new BookRatingManager.CallBack() {
                @Override
                public void onBack(BackResult result) {
                    if (result == null || !result.state) {
                        Toast.makeText(BookRatingEnterActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                    // Reloaded after success and failure alike, so the label follows the server.
                    // For example, "收藏" becomes "取消收藏" after a successful add.
                    loadCollectState();
                }
            };
            if (mCollectBookId.isEmpty()) {
                mBookRatingManager.createCollectBook(userId, bookId, callBack);
            } else {
                mBookRatingManager.deleteBookCollections(mCollectBookId, callBack);
            }
        }
    }
}
