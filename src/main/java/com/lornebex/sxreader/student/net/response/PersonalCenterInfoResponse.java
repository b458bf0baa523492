/*
 * Personal center reply. Beside BaseResponse's code and message, data holds a reward event and a
 * list of medals. The reward event carries xp, xpProgress, scion and grade numbers with an id, and
 * each medal carries its order number, ids, name and grade text.
 */
package com.lornebex.sxreader.student.net.response;

import java.util.List;

public class PersonalCenterInfoResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public RewardEventBean rewardEvent;
        /**
         * No initial list is set, so this stays null until assigned; check it before iterating.
         */
        public List<MedalListBean> medalList;

        public static class RewardEventBean {

            public int xp;
            public int xpProgress;
            public int scion;
            public String id;
            public int grade;
        }

        public static class MedalListBean {

            public int orderNo;
            public String medalId;
            public String medalName;
            public String attachId;
            public String medalGradeDescr;
            public String id;
        }
    }
}
