/*
 * Maps string keys for title-bar icons to drawable resource IDs; the reward and share keys carry a
 * shared prefix, while the other keys are bare strings.
 */
package com.lornebex.sxreader.student.util.web.title;

import com.lornebex.sxreader.student.R;

/**
 * 标题栏图标
 *
 */
public class TitleImg {

    private static final String PREFIX = "stu_";

    public static final String REWARD = PREFIX + "reward";
    public static final String SHARE = PREFIX + "share";
    public static final String NAV_TASK = "task_nav";
    public static final String NAV_TOPIC = "topic_nav";
    public static final String RETURN = "return";
    public static final String SEARCH = "search";

    /**
     * Returns the drawable for a known key and -1 for any key with no case, such as SHARE; both
     * navigation keys share one icon. A null key throws NullPointerException, as any string switch
     * does.
     */
    public static int getImageResId(String titleImgKey) {
        int titleImgRid = -1;
        switch (titleImgKey) {
            case REWARD:
                titleImgRid = R.drawable.ic_task_award;
                break;
            case NAV_TASK:
            case NAV_TOPIC:
                titleImgRid = R.drawable.ic_title_navigation;
                break;
            case RETURN:
                titleImgRid = R.drawable.ic_back_dark;
                break;
            case SEARCH:
                titleImgRid = R.drawable.ic_search;
                break;
        }

        return titleImgRid;
    }

}
