/*
 * Response shape for login. The user record sits two levels down, in data.event, so a caller must
 * handle either level being null before reading a field.
 */
package com.lornebex.sxreader.student.net.response;

import java.util.ArrayList;

/**
 * 登录结果：用户信息在 data.event 中，字段同 DBUser
 */
public class ResponseUser extends BaseResponse {
    public DATA data;

    public static class DATA {
        public EVENT event;
    }

    public static class EVENT {
        public String avatarUrl;
        public long currentDate;
        public String enterTime;
        public boolean firstLanding;
        public String fullname;
        public int gender;
        public String groupId;
        public ArrayList<GROUP> groups;
        public int isValid;
        public String schoolId;
        public String schoolLogoUrl;
        public String schoolName;
        public String subject;
        public String token;
        public String userId;
        public int userManagement;
        public String username;
        /**
         * Unlike groups, this starts as an empty list rather than null; a response that contains
         * the field replaces the list.
         */
        public ArrayList<String> webAuthorities = new ArrayList<>();
        public int xd;
    }

    /**
     * 用户所在班级
     */
    public static class GROUP {
        public String groupName;
    }
}
