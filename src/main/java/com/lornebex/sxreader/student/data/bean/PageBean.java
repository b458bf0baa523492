/*
 * Holds paging state: the current index, first-page and last-page flags, a total and the list of
 * page numbers.
 */
package com.lornebex.sxreader.student.data.bean;

import java.util.ArrayList;

public class PageBean {
/*
{
  "indexPage": 0,
  "isFirstPage": true,
  "isLastPage": true,
  "total": 0,
  "pageNums": [
    0
  ]
}
*/

    public int indexPage;
    public boolean isFirstPage;
    public boolean isLastPage;
    public int total;
    /**
     * Starts as an empty list, so it can be iterated before any data arrives without a null check.
     */
    public ArrayList<Integer> pageNums = new ArrayList<>();

    @Override
    public String toString() {
        return "PageBean{" +
                "indexPage=" + indexPage +
                ", isFirstPage=" + isFirstPage +
                ", isLastPage=" + isLastPage +
                ", pageNums=" + pageNums +
                ", total=" + total +
                '}';
    }
}
