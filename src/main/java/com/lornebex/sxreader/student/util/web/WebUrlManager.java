/*
 * Builds complete web page addresses by appending query parameters to the bases in WebUrl. Each
 * call reads the current user from UserStore afresh, so the token and user id come from whoever is
 * signed in at that moment. With no current user, the dereference throws NullPointerException.
 * Parameter values are concatenated exactly as passed, with no encoding.
 */
package com.lornebex.sxreader.student.util.web;

import com.lornebex.sxreader.student.consts.UserStore;

public class WebUrlManager {

    //个人
    public static String getPersonalIndex(){
        return WebUrl.Personal_Index+"Authorization="+ UserStore.getCurrentUser().token;
    }
    public static String getPersonalName(){
        // The name, school, gender and reading-preference pages all take the same pair: the
        // session token as Authorization, then userId.
        return WebUrl.Personal_Name+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId;
    }
    public static String getPersonalSchool(){
        return WebUrl.Personal_School+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId;
    }
    
    public static String getPersonalGender(){
        return WebUrl.Personal_Gender+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId;
    }

    /**
     * opt is forwarded unchanged as the opt query parameter, and no userId is added.
     */
    public static String getPersonalPhoneUpdate(String opt){
        return WebUrl.Personal_Phone_Update+"Authorization="+ UserStore.getCurrentUser().token+"&opt="+opt;
    }

    public static String getPersonalPhoneBind(){
        // The bind page gets pre=personal before the token and role=stu after it, with no userId.
        return WebUrl.Personal_Phone_Bind+"pre=personal&Authorization="+ UserStore.getCurrentUser().token+"&role=stu";
    }

    public static String getPersonalReadPrefer(){
        return WebUrl.Personal_ReadPrefer+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId;
    }
    
    public static String getPersonalInstall(){
        return WebUrl.Personal_Install+"&Authorization="+UserStore.getCurrentUser().token+"&role=stu";
    }


    //任务相关
    public static String getTaskIndex(){
        // The task list gets the token and user id. getTaskIndexByTab adds a status on top of
        // these.
        return WebUrl.Task_Index+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId;
    }

    public static String getTaskIndexByTab(String type){
        // Example: type "1" gives
        // .../assignment/stu_index.html?Authorization=<token>&userId=<id>&status=1.
        return WebUrl.Task_Index+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId+"&status="+type;
    }

    public static String getTaskDetail(String taskId,String bookInfoId,String ifExpired){
        // Parameter order in the result is Authorization, taskId, bookInfoId, userId, ifExpired.
        // ifExpired is forwarded as the string given.
        return WebUrl.Task_Detail+"Authorization="+ UserStore.getCurrentUser().token
                +"&taskId="+taskId+"&bookInfoId="+bookInfoId
                +"&userId="+UserStore.getCurrentUser().userId
                +"&ifExpired="+ifExpired;
    }

    public static String getTaskProgress(){
        // Reads the user id through getUserId(), where the other builders read the userId field
        // directly.
        return WebUrl.Task_Progress+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().getUserId();
    }

    //首次登录页面
    public static String getFirstLoginIndex(){
        return WebUrl.FirstLogin_Index+"Authorization="+ UserStore.getCurrentUser().token;
    }

    //书城URL
    public static String getBookDetailUrl(String bookId) {
        // The base has no ?, so bookId comes first, then the token. fromPage=1 and identity=stu
        // are fixed.
        return WebUrl.BOOKSTORE_BOOK_DETAIL_URL + "?bookId=" + bookId + "&Authorization=" + UserStore.getCurrentUser().token+"&fromPage=1&identity=stu";
    }

    //社区
    public static String getCommunityIndexUrl() {
        return WebUrl.Community_Index+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+ UserStore.getCurrentUser().userId+"&role=stu";
    }

    //社区 按类型跳转
   public static String getCommunityIndexByTab(String type){
       // Like getCommunityIndexUrl, but with status=type inserted before role=stu.
       return WebUrl.Community_Index+"Authorization="+ UserStore.getCurrentUser().token+"&userId="+UserStore.getCurrentUser().userId+"&status="+type+"&role=stu";
   }



    //书城
    public static String getHomepageDailyRead(){
        return WebUrl.Homepage_Daily_Read+"Authorization="+ UserStore.getCurrentUser().token;
    }

    public static String getHomepageAllBooks(){
        // Only the all-books and good-works lists add identity=stu. The other homepage pages get
        // the token alone, or the token with one id.
        return WebUrl.Homepage_All_Books+"Authorization="+ UserStore.getCurrentUser().token+"&identity=stu";
    }

    public static String getHomepageAudioBooks(){
        return WebUrl.Homepage_Audio_Books+"Authorization="+ UserStore.getCurrentUser().token;
    }

    public static String getHomepageBookLists(){
        return WebUrl.Homepage_Book_Lists+"Authorization="+ UserStore.getCurrentUser().token;
    }

    public static String getHomepageBookListInfo(String bookListId){
        return WebUrl.Homepage_Book_Info+"Authorization="+ UserStore.getCurrentUser().token+"&bookListId="+bookListId;
    }

    public static String getHomepageGoodWorks(){
        return WebUrl.Homepage_Good_Works+"Authorization="+ UserStore.getCurrentUser().token+"&identity=stu";
    }

    public static String getHomepageGoodWorkInfo(String dynamicId){
        return WebUrl.Homepage_Good_Work_Info+"Authorization="+ UserStore.getCurrentUser().token+"&dynamicId="+dynamicId;
    }

}
