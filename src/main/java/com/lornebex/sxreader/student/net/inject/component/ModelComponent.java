/*
 * Declares the injection entry points for the app's models, tasks and utilities. Each overload
 * takes an object that is already constructed and fills its injectable fields from the listed
 * modules. DaggerModelComponent implements every overload by supplying the single DataManager it
 * holds. All objects injected through the same component instance therefore share one DataManager.
 */
package com.lornebex.sxreader.student.net.inject.component;

import com.lornebex.sxreader.student.model.activity.AudioPlayModel;
import com.lornebex.sxreader.student.model.activity.CommunityModel;
import com.lornebex.sxreader.student.model.activity.CommunityTopicReplyModel;
import com.lornebex.sxreader.student.model.activity.LoginModel;
import com.lornebex.sxreader.student.model.activity.MainModel;
import com.lornebex.sxreader.student.model.activity.PersonInfoModel;
import com.lornebex.sxreader.student.model.activity.SearchModel;
import com.lornebex.sxreader.student.model.activity.TaskModel;
import com.lornebex.sxreader.student.model.activity.UploadImgSModel;
import com.lornebex.sxreader.student.model.activity.WebModel;
import com.lornebex.sxreader.student.model.fragment.BookSelfModel;
import com.lornebex.sxreader.student.model.fragment.HomePageModel;
import com.lornebex.sxreader.student.model.fragment.MineModel;
import com.lornebex.sxreader.student.net.inject.modules.ModelModule;
import com.lornebex.sxreader.student.net.inject.modules.NetModule;
import com.lornebex.sxreader.student.presenter.dialog.task.model.TaskDialogModel;
import com.lornebex.sxreader.student.presenter.service.TaskManager;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioProgressModel;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioTask;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;
import com.lornebex.sxreader.student.util.openbook.OpenNetBookTask;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {ModelModule.class, NetModule.class})
@Singleton
public interface ModelComponent {
    void inject(LoginModel loginModel);

    void inject(MainModel mainModel);

    void inject(SearchModel model);

    void inject(PersonInfoModel model);

    void inject(OpenBookUtil util);

    void inject(OpenNetBookTask bookTask);

    void inject(BookSelfModel model);

    void inject(TaskModel taskModel);

    void inject(MineModel mineModel);

    void inject(WebModel webModel);

    void inject(CommunityModel communityModel);

    void inject(UploadImgSModel model);

    void inject(CommunityTopicReplyModel model);

    void inject(TaskDialogModel model);

    // The overload is chosen by the argument's static type. A subclass passed as its parent type
    // therefore gets only the parent's fields injected.
    void inject(TaskManager svc);
    void inject(HomePageModel model);

    void inject(AudioTask task);
    void inject(AudioPlayModel model);
    void inject(AudioProgressModel model);
}
