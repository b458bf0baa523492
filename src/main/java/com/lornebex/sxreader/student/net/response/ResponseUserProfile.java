/*
 * User profile reply. Data carries school, class, user id, management, gender, phone, avatar URL
 * and full name strings, plus the fullNameModify flag.
 */
package com.lornebex.sxreader.student.net.response;

/**
 * 用户信息
 */

public class ResponseUserProfile  extends BaseResponse {

    public Data data;
    public static class Data {

        public String schoolName;
        public String userId;
        public String userManagement;
        public String className;
        public String gender;
        public String avatarUrl;
        public String phone;
        /**
         * 真实姓名
         */
        public String fullName;
        /**
         * 本人是否修改过真实姓名 true:修改过 false:没修改过
         */
        public boolean fullNameModify;
    }
}
