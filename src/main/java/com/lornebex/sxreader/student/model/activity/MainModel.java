/*
 * Model whose DataManager is filled in by the generated Dagger component during construction, so
 * manager is ready as soon as the constructor returns.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;

import javax.inject.Inject;

public class MainModel extends BaseModel {

    @Inject
    protected DataManager manager;

    public MainModel() {
        DaggerModelComponent.create().inject(this);
    }
}
