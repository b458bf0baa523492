/*
 * Extends BaseResponse with one untyped Object field and one String field.
 */
package com.lornebex.sxreader.student.data.bean;

import com.lornebex.sxreader.student.net.response.BaseResponse;

public class ResponseBean extends BaseResponse {

    public Object obj1;
    public String s;
}
