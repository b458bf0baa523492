/*
 * Holds the fixed addresses of the hybrid web pages the app opens, each made by joining the server
 * address from URLConfig with a page path. Shared path prefixes stay private and only the full
 * page addresses are public. WebUrlManager appends the query strings to them. As static finals,
 * the values are computed once, when the class is initialized.
 */
package com.lornebex.sxreader.student.util.web;

import com.lornebex.sxreader.student.consts.URLConfig;

public class WebUrl {



    private static final String Personal=URLConfig.SERVER_IP +"/webapp_hybrid/views/personal/";
    /**
     * Most page addresses end in ? so that callers can append the first parameter directly, for
     * example Personal_Index + "Authorization=" + token.
     */
    public static final String Personal_Index=Personal+"stu_index.html?";
    public static final String Personal_Name=Personal+"name.html?";
    public static final String Personal_School=Personal+"school.html?";
    public static final String Personal_Gender=Personal+"gender.html?";
    public static final String Personal_Phone_Update=Personal+"upTel.html?";
    public static final String Personal_Phone_Bind=Personal+"bindTel.html?";
    public static final String Personal_ReadPrefer=Personal+"readPreference.html?";
    public static final String Personal_Install=Personal+"install.html?";


    private static final String Task=URLConfig.SERVER_IP +"/webapp_hybrid/views/assignment/";
    public static final String Task_Index=Task+"stu_index.html?";
    public static final String Task_Detail=Task+"stu_detail.html?";

    /**
     * Task progress and first login sit directly under the views folder instead of in a subfolder
     * of their own.
     */
    public static final String Task_Progress =URLConfig.SERVER_IP +"/webapp_hybrid/views/taskProgress.html?";
    private static final String FirstLogin=URLConfig.SERVER_IP +"/webapp_hybrid/views/";
    public static final String FirstLogin_Index=FirstLogin+"firstLogin.html?";

    private static final String Community=URLConfig.SERVER_IP +"/webapp_hybrid/views/community/";
    public static final String Community_Index=Community+"index.html?";
    /**
     * Unlike the others, this address has no trailing ?, so getBookDetailUrl adds ?bookId= itself.
     */
    public static final String BOOKSTORE_BOOK_DETAIL_URL = URLConfig.SERVER_IP+"/sxAppBookDetail/index.html";

    private static final String Homepage=URLConfig.SERVER_IP +"/webapp_hybrid/views/homepage/";
    public static final String Homepage_Daily_Read=Homepage+"everyDateReading.html?";
    public static final String Homepage_Good_Works=Homepage+"worksOfExcellenceList.html?";
    public static final String Homepage_Good_Work_Info=Homepage+"worksOfExcellenceLDetail.html?";

    public static final String Homepage_All_Books=Homepage+"allBooks.html?";
    public static final String Homepage_Book_Info=Homepage+"bookList_detail.html?";
    public static final String Homepage_Book_Lists=Homepage+"bookList_tabulation.html?";
    public static final String Homepage_Audio_Books=Homepage+"audiobook_list.html?";
}
