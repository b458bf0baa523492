/*
 * Adds nothing to BaseModel: no fields, no injection, no methods.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.frame.model.BaseModel;

public class SplashModel extends BaseModel{
    public SplashModel(){
    }

}
