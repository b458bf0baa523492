/*
 * Lays out a back label, a status line and a RecyclerView. It then fetches every rating of the
 * book page by page through BookRatingManager before showing any. The back label finishes every
 * screen registered with ActivityMananger, this one included.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ratings of the book its intent names; both starters pass the book they resolved, the
 * reader's when they were given none. Back closes every open rating screen.
 */
public class BookRatingListActivity extends Activity {
    /**
     * A page of this size or longer means another page may follow. A shorter page ends the
     * loading.
     */
    private static final int PAGE_SIZE = 50;

    private TextView txt_tips;
    private BookRatingAdapter mAdapter;

    public static void newInstance(Context context, String userId, String bookId) {
        context.startActivity(new Intent(context, BookRatingListActivity.class)
                .putExtra("userId", userId).putExtra("bookId", bookId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMananger.getInstance().addActivity(this);
        String userId = getIntent().getStringExtra("userId");
        String bookId = getIntent().getStringExtra("bookId");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(30, 20, 30, 20);
        TextView menu_back = new TextView(this);
        menu_back.setText("< 书评");
        menu_back.setTextSize(20);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMananger.getInstance().finishAll();
            }
        });
        root.addView(menu_back);
        txt_tips = new TextView(this);
        txt_tips.setText("正在加载书评…");
        root.addView(txt_tips);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BookRatingAdapter(this, bookId, userId);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadComments(userId, bookId, 1, null);
    }

    /**
     * Loads one page and, while pages come back full, calls itself for the next one, carrying the
     * ratings collected so far in loaded. The adapter is filled once, at the end. For example, 120
     * ratings arrive as 50, 50 and 20, so pages 1 to 3 are fetched and "共120条书评" is shown. When
     * the total is an exact multiple, such as 100, one more empty page is fetched before the
     * loading stops.
     */
    private void loadComments(final String userId, final String bookId, final int page, final RatingDataModel loaded) {
        BookRatingManager.getInstance(this).getComments(userId, bookId, page, PAGE_SIZE, new BookRatingManager.CallBack() {
            @Override
            public void onBack(BackResult result) {
                if (result == null || !result.state || result.object == null) {
                    // A failure after earlier pages still shows those pages, while the status line
                    // reports the failure.
                    if (loaded != null) {
                        mAdapter.setDatasAndRefresh(loaded.data.list);
                    }
                    txt_tips.setText("书评加载失败");
                    return;
                }
                RatingDataModel data = (RatingDataModel) result.object;
                // Measured on the page just received, before it is merged into the earlier ones.
                boolean more = data.data.list.size() >= PAGE_SIZE;
                if (loaded != null) {
                    loaded.data.list.addAll(data.data.list);
                    data = loaded;
                }
                if (more) {
                    loadComments(userId, bookId, page + 1, data);
                    return;
                }
                mAdapter.setDatasAndRefresh(data.data.list);
                txt_tips.setText(data.data.list.isEmpty() ? "还没有书评" : "共" + data.data.list.size() + "条书评");
            }
        });
    }
}
