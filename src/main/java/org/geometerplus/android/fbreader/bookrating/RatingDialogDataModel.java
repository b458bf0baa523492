package org.geometerplus.android.fbreader.bookrating;

import java.util.List;

/**
 * Answer of getCommentDialogs: the replies to one rating, each one to the rating itself or to
 * another reply (dialogUserName set).
 */
public class RatingDialogDataModel {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String id;
            public String content;
            public String createTime;
            public String createUserId;
            public String createUserName;
            public String dialogUserName;
        }
    }
}
