package com.lornebex.sxreader.student.util.filter;

/**
 * Runs filters in order and stops at the first one that blocks.
 */
public class FilterManger {
    private static final FilterManger INSTANCE = new FilterManger();

    public static FilterManger instance() {
        return INSTANCE;
    }

    /**
     * @return true 表示被某个过滤器拦截
     */
    public boolean filter(Filter... filters) {
        for (Filter filter : filters) {
            if (filter.filter()) return true;
        }
        return false;
    }
}
