/*
 * Integer codes for event-bus messages, each chained off the one before it, so the 1xx group runs
 * from 101 (REGISTER_TO_LOGIN_PHONE) to 108.
 */
package com.lornebex.sxreader.student.util.eventbus;

public interface IEventBusMsg {
    int BASE = 100;

    /**
     * 基础信息注册，登录信息
     */
    // 注册成功
    int REGISTER_TO_LOGIN_PHONE = BASE + 1;
    // 重置密码成功
    int RESET_PASSWORD_TO_LOGIN = REGISTER_TO_LOGIN_PHONE + 1;

    /**
     * 1xx 刷新主页内容
     */
    // 刷新任务列表
    int REFRESH_TASK_INDEX = RESET_PASSWORD_TO_LOGIN + 1;
    // 刷新社区首页
    int REFRESH_COMMUNITY_INDEX = REFRESH_TASK_INDEX + 1;
    // 刷新社区搜索页
    int REFRESH_COMMUNITY_INDEX_SEARCH = REFRESH_COMMUNITY_INDEX + 1;
    // 刷新任务详情页
    int REFRESH_TASK_DETAILS = REFRESH_COMMUNITY_INDEX_SEARCH + 1;
    //刷新书架书籍
    int REFRESH_BOOKSHELF_BOOKS = REFRESH_TASK_DETAILS + 1;
    //刷新首页的待处理任务数量
    int REFRESH_BookShelf_Task_Progress_Genius = REFRESH_BOOKSHELF_BOOKS + 1;

    /**
     * 2xx 其他跳转
     */
    int REFRESH_MINE_INDEX = 200;
    //刷新webView页面
    int REFRESH_WEB_PAGE = REFRESH_MINE_INDEX + 2 ;
    /**
     * Declared after REFRESH_WEB_PAGE but takes 201, leaving 202 to REFRESH_WEB_PAGE; no two codes
     * here collide.
     */
    int TO_TASK_INDEX = REFRESH_MINE_INDEX + 1;

}
