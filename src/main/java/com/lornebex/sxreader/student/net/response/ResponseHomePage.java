/*
 * Home page reply. Data groups the lists the home page shows, each with its own bean type, plus a
 * daily reading setting. The five book and banner lists start empty. greatStudentDynamic and
 * dailyReading start null, so those two must be checked before use. Only the top-level data field
 * has to be present for the lists to be read.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.DailyReadBean;
import com.lornebex.sxreader.student.data.bean.HomePageBannerBean;
import com.lornebex.sxreader.student.data.bean.HomePageBookBean;
import com.lornebex.sxreader.student.data.bean.HomePageGoodBookSBean;
import com.lornebex.sxreader.student.data.bean.WorkBean;

import java.util.ArrayList;
import java.util.List;

public class ResponseHomePage extends BaseResponse {
    /**
     * No initial value, so data stays null until assigned.
     */
    public DATA data;
    public static class DATA{
        /**
         * 全部书籍
         */
        public List<HomePageBookBean> allBookList = new ArrayList<>();
        /**
         * 听书
         */
        public List<HomePageBookBean> audioListenList = new ArrayList<>();
        /**
         * 同学热读
         */
        public List<HomePageBookBean> schoolmateHotBookList = new ArrayList<>();
        /**
         * 轮播
         */
        public List<HomePageBannerBean> bannerList = new ArrayList<>();
        /**
         * 好书推荐/精品推荐
         */
        public List<HomePageGoodBookSBean> brilliantBookListList = new ArrayList<>();

        /**
         * 学霸动态
         */
        public List<WorkBean> greatStudentDynamic;

        /**
         * 每日配置
         */
        public DailyReadBean dailyReading;
    }

}
