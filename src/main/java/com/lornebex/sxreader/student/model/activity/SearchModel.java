/*
 * Supplies search data: getSearchList pairs stored history with an empty hot list, and
 * getSearchResult asks DataManager for book-store results. The remaining methods read, save and
 * prune per-user search history in the LitePal table DBSearchHistory. Rows are scoped by the
 * current user's id and a numeric type, and orderNo ranks them, with higher numbers being newer.
 */
package com.lornebex.sxreader.student.model.activity;

import android.util.Log;

import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.SearchBean;
import com.lornebex.sxreader.student.data.db.DBSearchHistory;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.response.ResponseSearchBookStore;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.litepal.LitePal;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchModel extends BaseModel {

  @Inject
  protected DataManager manager;

  public SearchModel() {
    //注解注入
    DaggerModelComponent.create().inject(this);
  }

  /**
   * 获取搜索列表数据
   */
  public void getSearchList(int searchType) {
    // Hot searches are always an empty list here; only the history part is filled.
    SearchBean searchBean = new SearchBean();
    searchBean.mHistorySearchBean = getHistorySearch(searchType);
    searchBean.mHotSearchBeans = new ArrayList<>();
    notifySuccess(searchBean);
  }

  /**
   * 获取搜索结果
   *
   * @param key      关键字
   * @param searchType 搜索类型
   * @param page     页码
   */
  public void getSearchResult(String key, int searchType,int page) {
    if (FilterManger.instance().filter(new NetFilter())) return;
    manager.searchBookStore(key, searchType,page)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<ResponseSearchBookStore>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            notifyError(e);
            Log.e("TAG", "e->" + e.toString());
          }

          @Override
          public void onNext(ResponseSearchBookStore searchBooks) {
            notifySuccess(searchBooks);
          }
        });
  }

  /**
   * 获取数据库保存的搜索记录(最近5条)
   */
  public List<DBSearchHistory> getHistorySearch(int type) {
    // Rows come newest first by orderNo, at most five for this user and type; type is passed as a
    // string because every where argument is a string.
    List<DBSearchHistory> histories =
        LitePal.where("userid=? and type=?", UserStore.getCurrentUser().getUserId(), Integer.toString(type))
            .order("orderNo desc").limit(5).find(DBSearchHistory.class);
    return histories;
  }

  /**
   * 将搜索记录保存至数据库
   */
  public void saveHistory(String key, int type) {
    String userid = UserStore.getCurrentUser().getUserId();
    Number num = LitePal.where("userid=? and type=?", userid, Integer.toString(type))
        .max(DBSearchHistory.class, "orderNo", int.class);
    // The new entry's orderNo is one above the current maximum for this user and type, so a
    // maximum of 7 gives 8.
    int orderNo = num.intValue() + 1;
    DBSearchHistory history = new DBSearchHistory(key, orderNo, userid, type);
    // Matching on user, content and type means that repeating a search updates the old row's
    // orderNo instead of adding a duplicate, which moves it to the top.
    history.saveOrUpdate("userid=? and content=? and type=?",userid, key, Integer.toString(type));
    notifySuccess("saveHistory");
  }

  /**
   * 清除搜索记录,只保留最近的5条,同type类型的
   */
  public void clearHistory(String key,int type) {
    String userid = UserStore.getCurrentUser().getUserId();
    List<DBSearchHistory> historyList =
            LitePal.where("userid=? and type=?", UserStore.getCurrentUser().getUserId(), Integer.toString(type))
                    .order("orderNo desc").limit(5).find(DBSearchHistory.class);
    // With five rows, the threshold is the fifth-newest orderNo: orders 9,8,7,6,5 give 5, so rows
    // below 5 are deleted, along with any row whose content equals key. With fewer rows the
    // threshold stays 0.
    int orderNo = 0;//最多查询出5条
    if(historyList != null
            && historyList.size() == 5){
      DBSearchHistory history = historyList.get(4);
      orderNo = history.getOrderNo();
    }
    // Unlike the other history methods, no listener is notified after this delete.
    LitePal.deleteAll(DBSearchHistory.class,"userid=? and type=? and (content=? or orderNo<? )",userid,Integer.toString(type),key,orderNo+"");
  }
  /**
   * 清除type类型的所有搜索记录
   */
  public void clearAllHistoryByType(int type) {
    LitePal.deleteAll(DBSearchHistory.class, "userid=? and type=?",UserStore.getCurrentUser().getUserId(), Integer.toString(type));
    notifySuccess("clearAllHistoryByType");
  }
}
