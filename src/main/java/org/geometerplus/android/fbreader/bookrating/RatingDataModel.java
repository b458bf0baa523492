package org.geometerplus.android.fbreader.bookrating;

import java.util.List;

/**
 * Answer of getComments: one page of a book's ratings.
 */
public class RatingDataModel {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String id;
            public int score;
            public String content;
            // yyyy.MM.dd
            public String createTime;
            public UserBean user;
            public StatisticalEventBean statisticalEvent;

            public static class UserBean {
                public String name;
                public String schoolName;
                public String url;
            }

            public static class StatisticalEventBean {
                public int emojiNum;
                // not 0 once the asking user has marked the rating
                public int emojiComplete;
                public int commentNum;
            }
        }
    }
}
