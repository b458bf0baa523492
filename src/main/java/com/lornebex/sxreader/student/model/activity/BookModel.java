/*
 * An empty model that adds nothing to BaseModel and injects no dependencies.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.frame.model.BaseModel;

public class BookModel extends BaseModel {

    public BookModel() {

    }
}
