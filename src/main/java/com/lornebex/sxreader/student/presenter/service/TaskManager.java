/*
 * Process-wide holder that starts reader sync tasks. getInstance creates one instance with
 * double-checked locking, and the constructor injects DataManager through Dagger before any task
 * is created. addSyncFBReaderTask drops tasks whose isRunning is false and then starts a new
 * SyncFBReaderTask.
 */
package com.lornebex.sxreader.student.presenter.service;

import android.os.AsyncTask;

import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TaskManager {

    @Inject
    protected DataManager dataManager;

    private List<AsyncTask> taskFBCollection;
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private volatile static TaskManager ourInstance = null;

    private TaskManager(){

        //注入数据管理器
        DaggerModelComponent.create().inject(this);
        taskFBCollection = new ArrayList<>();
    }

    public static TaskManager getInstance(){

        if(null == ourInstance){
            synchronized (TaskManager.class){
                if(null ==ourInstance){
                    ourInstance = new TaskManager();
                }
            }
        }
        return ourInstance;
    }



    public void addSyncFBReaderTask(){

        if(null == taskFBCollection) {
            taskFBCollection = new ArrayList<>();
        }

        for(int i = 0; i< taskFBCollection.size(); i ++){
            SyncFBReaderTask task = (SyncFBReaderTask)taskFBCollection.get(i);

            if(!task.isRunning){
                task.cancel(false);
                // Decrementing i re-checks the same index after removal: with [A stopped, B
                // running], A is removed, i returns to 0 and B is checked.
                taskFBCollection.remove(i);
                i--;
            }
        }

        SyncFBReaderTask task = new SyncFBReaderTask(dataManager);
        taskFBCollection.add(task);
        task.execute();
    }


}
