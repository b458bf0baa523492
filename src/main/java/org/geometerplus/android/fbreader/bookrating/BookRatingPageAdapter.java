/*
 * Shows one page of book comments in a RecyclerView and lets the reader like a comment or open its
 * reply thread. The adapter keeps its own copy of the list given to setData, and each view holder
 * fills its row from one ListBean and wires two kinds of click handling. Tapping the marker sends
 * emojiCommentOrDialog through the shared BookRatingManager and, on success, updates the bean in
 * place, so later binds and the details screen see the new count. Tapping the date line or the
 * comment text starts BookRatingDialogListActivity with the row's values as extras.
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

public class BookRatingPageAdapter extends RecyclerView.Adapter<BookRatingPageAdapter.BookRatingViewHolder> {
    /**
     * Parses createTime in year.month.day form; a string that does not match makes the row omit
     * its date.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat mDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Display pattern for the row's date, with year, month and day markers after each number.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat mDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日");;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<RatingDataModel.DataBean.ListBean> mDataList;
    private BookRatingManager mBookRatingManager;
    private String mUserId;
    private String mBookId;

    /**
     * An empty list is ignored, so rows already shown stay; otherwise the items are copied into
     * mDataList and every row is rebound. A null list throws on isEmpty.
     */
    public void setData(List<RatingDataModel.DataBean.ListBean> data) {
        if(data.isEmpty()){
            return;
        }
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public BookRatingPageAdapter(Context context, String userId, String bookId){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mDataList = new ArrayList<RatingDataModel.DataBean.ListBean>();
        mBookRatingManager = BookRatingManager.getInstance(context);
        mUserId = userId;
        mBookId = bookId;
    }

    public class BookRatingViewHolder extends RecyclerView.ViewHolder{
        TextView txt_from;
        LinearLayout layout_marker;
        ImageView img_marker;
        TextView txt_marker;
        RatingBar bar_rating;
        TextView txt_date_and_comment_num;
        TextView txt_rating;

        public BookRatingViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_from = itemView.findViewById(R.id.txt_from);
            layout_marker = itemView.findViewById(R.id.layout_marker);
            img_marker = itemView.findViewById(R.id.img_marker);
            txt_marker = itemView.findViewById(R.id.txt_marker);
            bar_rating = itemView.findViewById(R.id.bar_rating);
            txt_date_and_comment_num = itemView.findViewById(R.id.txt_date_and_comment_num);
            txt_rating = itemView.findViewById(R.id.txt_rating);
        }

        /**
         * A null item returns early, leaving whatever a previous bind put in this holder's views.
         */
        public void setData(final RatingDataModel.DataBean.ListBean item) {
            if(item == null) {
                return;
            }
            //获取个人信息
            final String userUrl = item.user.url;
            // Name and school joined by one space; the same text is reused as the USER_INFO extra.
            final String userInfo = item.user.name+" "+item.user.schoolName;
            txt_from.setText(String.format(mContext.getString(R.string.book_rating_txt8), userInfo));
            //评论点赞
            String markerNum = String.valueOf(item.statisticalEvent.emojiNum);
            // Any nonzero emojiComplete shows the comment as liked, with the on icon and black
            // count.
            boolean isMarker = item.statisticalEvent.emojiComplete == 0 ? false : true;
            txt_marker.setText(markerNum);
            if(isMarker) {
                img_marker.setImageResource(R.drawable.ic_marker_on);
                txt_marker.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                img_marker.setImageResource(R.drawable.ic_marker_off);
                txt_marker.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
            }
            //评星
            bar_rating.setStar(item.score);
            //日期和评论数
            String ratingDate = null;
            String date_num = "";
            try {
                // Converts createTime from the input pattern to the display pattern; on
                // ParseException the date becomes empty.
                ratingDate = mDateFormat2.format(mDateFormat1.parse(item.createTime));
            } catch (ParseException e) {
                ratingDate = "";
            }
            if(!TextUtils.isEmpty(ratingDate)){
                date_num += ratingDate+" | ";
            }
            // With a parsed date D and commentNum 4 this gives "D | 4"; when the date is empty,
            // just "4".
            date_num += String.valueOf(item.statisticalEvent.commentNum);
            final String ratingDateFinal = ratingDate;
            txt_date_and_comment_num.setText(String.format(mContext.getString(R.string.book_rating_txt9),date_num));
            //评论内容
            final String ratingText = !TextUtils.isEmpty(item.content) ? item.content : mContext.getString(R.string.book_rating_get_comments_null);
            txt_rating.setText(ratingText);

            // Re-enabled on every bind, because a recycled holder may still be disabled from a
            // like sent for another item.
            layout_marker.setEnabled(true);
            layout_marker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Read again at click time, since a successful like changes the bean after the
                    // row was bound.
                    boolean isMarker = item.statisticalEvent.emojiComplete == 0 ? false : true;
                    if(!isMarker) {
                        // Disabled while the request is in flight so repeated taps cannot send
                        // several likes; it stays disabled after success and is re-enabled only on
                        // failure or the next bind.
                        v.setEnabled(false);
                        mBookRatingManager.emojiCommentOrDialog(mUserId, item.id, new BookRatingManager.CallBack() {
                            @Override
                            public void onBack(BackResult result) {
                                if(result != null && result.state){
                                    item.statisticalEvent.emojiNum++;
                                    item.statisticalEvent.emojiComplete = 1;
                                    // The holder may have been recycled for another row before the
                                    // reply arrives, so the views change only if it still shows
                                    // this same bean object, while the bean itself is updated
                                    // either way.
                                    int pos = getAdapterPosition();
                                    if (pos != RecyclerView.NO_POSITION && mDataList.get(pos) == item) {
                                        txt_marker.setText(String.valueOf(item.statisticalEvent.emojiNum));
                                        img_marker.setImageResource(R.drawable.ic_marker_on);
                                        txt_marker.setTextColor(mContext.getResources().getColor(R.color.black));
                                    }
                                } else {
                                    v.setEnabled(true);
                                    Toast.makeText(mContext, R.string.book_rating_marker_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            });

            // Shared by the date line and the comment text; it reads the like state when tapped,
            // so the details screen sees a like made after binding. RATING_DATE is an empty string
            // when the date did not parse.
            View.OnClickListener detailsClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BookRatingDialogListActivity.class);
                    intent.putExtra("USER_ID", mUserId);
                    intent.putExtra("BOOK_ID", mBookId);
                    intent.putExtra("USER_URL", userUrl);
                    intent.putExtra("USER_INFO", userInfo);
                    intent.putExtra("RATING_ID", item.id);
                    intent.putExtra("RATING_LEVEL", item.score);
                    intent.putExtra("RATING_MARKER", item.statisticalEvent.emojiComplete == 0 ? false : true);
                    intent.putExtra("RATING_MARKER_COUNT", item.statisticalEvent.emojiNum);
                    intent.putExtra("RATING_TEXT", ratingText);
                    intent.putExtra("RATING_DATE", ratingDateFinal);
                    mContext.startActivity(intent);
                }
            };
            txt_date_and_comment_num.setOnClickListener(detailsClickListener);
            txt_rating.setOnClickListener(detailsClickListener);
        }
    }

    @Override
    @NonNull
    public BookRatingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BookRatingViewHolder(mLayoutInflater.inflate(R.layout.book_rating_list_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull BookRatingViewHolder bookRatingViewHolder, int i) {
        // Binding is left entirely to the holder's setData, which also replaces the row's click
        // listeners.
        bookRatingViewHolder.setData(mDataList.get(i));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
