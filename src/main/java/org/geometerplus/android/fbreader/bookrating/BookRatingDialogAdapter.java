/*
 * Draws each reply as one TextView. setDataSource copies the given list and redraws it. getView
 * rebuilds the text and both click listeners each time it binds a position, and forwards taps to
 * the single OnOperationListener with the reply's ids.
 */
package org.geometerplus.android.fbreader.bookrating;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to one rating, one line each: "name 回复 name：text". A tap answers the reply; a long
 * tap on one of the user's own replies deletes it.
 */
public class BookRatingDialogAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The viewing user's id. Only replies whose createUserId equals it can be deleted with a long
     * tap.
     */
    private final String mUserId;
    private final List<RatingDialogDataModel.DataBean.ListBean> mData = new ArrayList<>();
    private OnOperationListener mOnOperationListener;

    public interface OnOperationListener {
        void onReply(String dialogId, String dialogUserId, String dialogUserName);

        void onDelete(String dialogId);
    }

    public BookRatingDialogAdapter(Context context, String userId) {
        mContext = context;
        mUserId = userId;
    }

    public void setOnOperationListener(OnOperationListener listener) {
        mOnOperationListener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show until the next call.
     */
    public void setDataSource(List<RatingDialogDataModel.DataBean.ListBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public RatingDialogDataModel.DataBean.ListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Its listeners are replaced below, so they always act
        // on the reply now shown.
        TextView view = convertView != null ? (TextView) convertView : new TextView(mContext);
        view.setPadding(0, 12, 0, 12);
        final RatingDialogDataModel.DataBean.ListBean item = getItem(position);
        // With no dialogUserName the reply answers the rating itself, shown as "A：text". Otherwise
        // it reads "A 回复 B：text".
        String who = TextUtils.isEmpty(item.dialogUserName) ? item.createUserName
                : item.createUserName + " 回复 " + item.dialogUserName;
        view.setText(who + "：" + item.content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOperationListener != null) {
                    // The new reply is addressed to this reply's author, not to the user that
                    // reply answered.
                    mOnOperationListener.onReply(item.id, item.createUserId, item.createUserName);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnOperationListener == null || !TextUtils.equals(mUserId, item.createUserId)) {
                    // Returning false leaves the long tap unconsumed when the reply is someone
                    // else's or no listener is set.
                    return false;
                }
                mOnOperationListener.onDelete(item.id);
                return true;
            }
        });
        return view;
    }
}
