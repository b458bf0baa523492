/*
 * Shows a book's ratings as a RecyclerView list: each row shows the rater, star score, marker
 * count and state, the date plus reply count, and the rating text. Rows come from
 * setDatasAndRefresh, and each holder fills its views from the ListBean at its position. Tapping
 * the marker area sends a mark request through the shared BookRatingManager and updates the row in
 * place when the request succeeds. Tapping the date or text opens BookRatingDialogListActivity,
 * passing the row's values as Intent extras that the activity reads back under the same keys.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.util.RatingBar;
import org.geometerplus.zlibrary.ui.android.R;

public class BookRatingAdapter extends RecyclerView.Adapter<BookRatingAdapter.BookRatingViewHolder> {
    /**
     * Stays null until the first setDatasAndRefresh call; getItemCount reports 0 in that state, so
     * no holder is bound before data arrives.
     */
    private List<RatingDataModel.DataBean.ListBean> mData;
    private Context mContext;
    private BookRatingManager mBookRatingManager;
    @SuppressLint("SimpleDateFormat")
    private DateFormat mDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
    @SuppressLint("SimpleDateFormat")
    private DateFormat mDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日");
    private String mUserId;
    private String mBookId;

    public BookRatingAdapter(@NonNull Context context, final String bookId, final String userId) {
        mContext = context;
        mBookRatingManager = BookRatingManager.getInstance(context);
        mBookId = bookId;
        mUserId = userId;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show up. datas must not be null, because addAll throws NullPointerException on a null
     * argument.
     */
    public void setDatasAndRefresh(List<RatingDataModel.DataBean.ListBean> datas) {
        if (mData != null) {
            mData.clear();
            mData.addAll(datas);
        } else {
            mData = new ArrayList<>();
            mData.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public BookRatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout's root layout parameters are not
        // applied against the RecyclerView.
        return new BookRatingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_book_comment_list_fbreader, null));
    }

    @Override
    public void onBindViewHolder(@NonNull BookRatingViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class BookRatingViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private View lineView;
        TextView txt_from;
        LinearLayout layout_marker;
        ImageView img_marker;
        TextView txt_marker;
        RatingBar bar_rating;
        TextView txt_date_and_comment_num;
        TextView txt_rating;

        public BookRatingViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            initView();
        }

        protected void initView() {
            lineView = contentView.findViewById(R.id.line_view);
            txt_from = contentView.findViewById(R.id.txt_from);
            layout_marker = contentView.findViewById(R.id.layout_marker);
            img_marker = contentView.findViewById(R.id.img_marker);
            txt_marker = contentView.findViewById(R.id.txt_marker);
            bar_rating = contentView.findViewById(R.id.bar_rating);
            txt_date_and_comment_num = contentView.findViewById(R.id.txt_date_and_comment_num);
            txt_rating = contentView.findViewById(R.id.txt_rating);
        }

        public void setData(int position) {
            // The divider is hidden only on the first row, so lines appear between rows but not
            // above the list.
            if (position == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            // position must be a valid index into mData; RecyclerView passes only positions below
            // getItemCount.
            setData(mData.get(position));
        }

        /**
         * Holders are reused, so every view and listener is set again on each bind; nothing is
         * left from the item shown before. A null item leaves the views unchanged.
         */
        public void setData(final RatingDataModel.DataBean.ListBean item) {
            if (item != null) {
                String userUrl = item.user.url;
                final String userInfo = item.user.name + " " + item.user.schoolName;
                txt_from.setText(String.format(mContext.getString(R.string.book_rating_txt8), userInfo));
                String markerCount = String.valueOf(item.statisticalEvent.emojiNum);
                // Any nonzero emojiComplete counts as marked, and the icon and colour below follow
                // from it.
                final boolean isMarker = item.statisticalEvent.emojiComplete != 0 ? true : false;
                txt_marker.setText(markerCount);
                if (isMarker) {
                    img_marker.setImageResource(R.drawable.ic_marker_on);
                    txt_marker.setTextColor(mContext.getResources().getColor(R.color.black));
                } else {
                    img_marker.setImageResource(R.drawable.ic_marker_off);
                    txt_marker.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                }
                bar_rating.setStar(item.score);
                // If createTime does not match mDateFormat1, date stays empty, and the date is
                // left out of both the row and the RATING_DATE extra.
                String date = "";
                try {
                    date = mDateFormat2.format(mDateFormat1.parse(item.createTime));
                } catch (ParseException e) {
                    // an unparsable date is simply left out
                }
                // The separator is added only when a date exists. With 3 replies, an empty date
                // gives "3" and a date D gives "D | 3".
                String commentNum = !TextUtils.isEmpty(date) ? (date + " | ") : (date);
                commentNum += String.valueOf(item.statisticalEvent.commentNum);
                txt_date_and_comment_num.setText(String.format(mContext.getString(R.string.book_rating_txt9), commentNum));
                // Empty content is shown with a placeholder string instead, and the detail screen
                // receives that placeholder too.
                final String ratingText = !TextUtils.isEmpty(item.content) ? item.content :
                        mContext.getString(R.string.book_rating_get_comments_null);
                txt_rating.setText(ratingText);

                // Undoes any setEnabled(false) left by a marker request made while this holder
                // showed another item.
                layout_marker.setEnabled(true);
                layout_marker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The request is sent only while the item is unmarked. The view stays
                        // disabled until the callback runs, so repeated taps cannot send duplicate
                        // requests. It is re-enabled on failure or when the holder is bound again.
                        if (item.statisticalEvent.emojiComplete == 0) {
                            v.setEnabled(false);
                            mBookRatingManager.emojiCommentOrDialog(mUserId, item.id, new BookRatingManager.CallBack() {
                                @Override
                                public void onBack(BackResult result) {
                                    if (result != null && result.state) {
                                        // The ListBean is changed in place, so the new count and
                                        // state last across rebinds and go into the extras of the
                                        // detail screen.
                                        item.statisticalEvent.emojiNum++;
                                        item.statisticalEvent.emojiComplete = 1;
                                        // The views change only if this holder is still bound to
                                        // the same item; a recycled holder showing another row
                                        // keeps its own values.
                                        int pos = getAdapterPosition();
                                        if (pos != RecyclerView.NO_POSITION && mData.get(pos) == item) {
                                            txt_marker.setText(String.valueOf(item.statisticalEvent.emojiNum));
                                            img_marker.setImageResource(R.drawable.ic_marker_on);
                                            txt_marker.setTextColor(mContext.getResources().getColor(R.color.black));
                                        }
                                    } else {
                                        v.setEnabled(true);
                                        Toast.makeText(mContext, R.string.book_rating_marker_failed,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
                // A final copy of date, so the listener below can capture it.
                final String ratingDate = date;
                // One listener serves both the date line and the rating text. The extra keys must
                // match the names read in BookRatingDialogListActivity.onCreate.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BookRatingDialogListActivity.class);
                        intent.putExtra("USER_ID", mUserId);
                        intent.putExtra("BOOK_ID", mBookId);
                        intent.putExtra("USER_URL", userUrl);
                        intent.putExtra("USER_INFO", userInfo);
                        intent.putExtra("RATING_ID", item.id);
                        intent.putExtra("RATING_LEVEL", item.score);
                        // Passed as a boolean worked out at tap time, so a mark made after binding
                        // is carried over.
                        intent.putExtra("RATING_MARKER", (item.statisticalEvent.emojiComplete != 0));
                        intent.putExtra("RATING_MARKER_COUNT", item.statisticalEvent.emojiNum);
                        intent.putExtra("RATING_TEXT", ratingText);
                        intent.putExtra("RATING_DATE", ratingDate);
                        mContext.startActivity(intent);
                    }
                };
                txt_date_and_comment_num.setOnClickListener(listener);
                txt_rating.setOnClickListener(listener);
            }
        }
    }
}
