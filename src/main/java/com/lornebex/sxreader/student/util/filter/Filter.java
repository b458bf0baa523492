/*
 * Base for checks that can stop an action before it runs.
 */
package com.lornebex.sxreader.student.util.filter;

public abstract class Filter {

    /**
     * @return true 表示被过滤器拦截
     */
    public abstract boolean filter();
}
