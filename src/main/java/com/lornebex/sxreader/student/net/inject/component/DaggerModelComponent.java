/*
 * Builds the object graph behind ModelComponent: a network interceptor, two service objects that
 * depend on it, and a DataManager that depends on both. Each of these is wrapped in DoubleCheck,
 * so one component instance creates each object at most once and hands the same one to every
 * caller. Each public inject overload passes its target to a private helper. That helper writes
 * the shared DataManager into the target through that type's members injector. Callers obtain an
 * instance through builder() or create(), and nothing in the graph is built until the first inject
 * call asks for the DataManager.
 */
package com.lornebex.sxreader.student.net.inject.component;

import com.lornebex.sxreader.student.model.activity.AudioPlayModel;
import com.lornebex.sxreader.student.model.activity.AudioPlayModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.CommunityModel;
import com.lornebex.sxreader.student.model.activity.CommunityModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.CommunityTopicReplyModel;
import com.lornebex.sxreader.student.model.activity.CommunityTopicReplyModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.LoginModel;
import com.lornebex.sxreader.student.model.activity.LoginModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.MainModel;
import com.lornebex.sxreader.student.model.activity.MainModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.PersonInfoModel;
import com.lornebex.sxreader.student.model.activity.PersonInfoModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.SearchModel;
import com.lornebex.sxreader.student.model.activity.SearchModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.TaskModel;
import com.lornebex.sxreader.student.model.activity.TaskModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.UploadImgSModel;
import com.lornebex.sxreader.student.model.activity.UploadImgSModel_MembersInjector;
import com.lornebex.sxreader.student.model.activity.WebModel;
import com.lornebex.sxreader.student.model.activity.WebModel_MembersInjector;
import com.lornebex.sxreader.student.model.fragment.BookSelfModel;
import com.lornebex.sxreader.student.model.fragment.BookSelfModel_MembersInjector;
import com.lornebex.sxreader.student.model.fragment.HomePageModel;
import com.lornebex.sxreader.student.model.fragment.HomePageModel_MembersInjector;
import com.lornebex.sxreader.student.model.fragment.MineModel;
import com.lornebex.sxreader.student.model.fragment.MineModel_MembersInjector;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.DataManager_Factory;
import com.lornebex.sxreader.student.net.api.BusinessService;
import com.lornebex.sxreader.student.net.api.CommonService;
import com.lornebex.sxreader.student.net.inject.modules.ModelModule;
import com.lornebex.sxreader.student.net.inject.modules.NetModule;
import com.lornebex.sxreader.student.net.inject.modules.NetModule_ProvidesCommonServiceFactory;
import com.lornebex.sxreader.student.net.inject.modules.NetModule_ProvidesInterceptorFactory;
import com.lornebex.sxreader.student.net.inject.modules.NetModule_ProvidesLoginServiceFactory;
import com.lornebex.sxreader.student.presenter.dialog.task.model.TaskDialogModel;
import com.lornebex.sxreader.student.presenter.dialog.task.model.TaskDialogModel_MembersInjector;
import com.lornebex.sxreader.student.presenter.service.TaskManager;
import com.lornebex.sxreader.student.presenter.service.TaskManager_MembersInjector;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioProgressModel;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioProgressModel_MembersInjector;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioTask;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioTask_MembersInjector;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil_MembersInjector;
import com.lornebex.sxreader.student.util.openbook.OpenNetBookTask;
import com.lornebex.sxreader.student.util.openbook.OpenNetBookTask_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

/**
 * Implements every inject overload of ModelComponent. The four provider fields are assigned once,
 * during construction, and only read afterwards, so an instance is fully wired as soon as build()
 * returns.
 */
public final class DaggerModelComponent implements ModelComponent {
  /**
   * Supplies the shared DataManager for every injected object. Its first get() builds the
   * DataManager and, through its factory, the two services and the interceptor.
   */
  private Provider<DataManager> dataManagerProvider;

  /**
   * Supplies the BusinessService produced by NetModule_ProvidesCommonServiceFactory, which is
   * handed the interceptor provider.
   */
  private Provider<BusinessService> providesCommonServiceProvider;

  /**
   * Holds one interceptor that is given to both service factories, so the two services share the
   * same instance.
   */
  private Provider<Interceptor> providesInterceptorProvider;

  /**
   * Supplies the CommonService produced by NetModule_ProvidesLoginServiceFactory.
   */
  private Provider<CommonService> providesLoginServiceProvider;

  /**
   * Private, so instances come only from Builder.build(); initialize does all the wiring.
   */
  private DaggerModelComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The module setters on the returned Builder are optional, and calling them does not change what
   * build() produces.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(). Each call yields a separate component with its own DataManager,
   * interceptor and services, so objects injected by two different components do not share them.
   */
  public static ModelComponent create() {
    return new Builder().build();
  }

  /**
   * Order matters here. The interceptor provider is assigned first because both service factories
   * capture it when created. The DataManager comes last because its factory captures both service
   * providers. Moving any assignment earlier would pass a field that is still null. The builder
   * argument is not read.
   */
  private void initialize(final Builder builder) {

    this.providesInterceptorProvider =
        DoubleCheck.provider(NetModule_ProvidesInterceptorFactory.create());

    this.providesCommonServiceProvider =
        DoubleCheck.provider(
            NetModule_ProvidesCommonServiceFactory.create(providesInterceptorProvider));

    this.providesLoginServiceProvider =
        DoubleCheck.provider(
            NetModule_ProvidesLoginServiceFactory.create(providesInterceptorProvider));

    // DoubleCheck memoizes the first get() result in a thread-safe way, so every object injected
    // below receives the very same DataManager, even when calls run on different threads.
    this.dataManagerProvider =
        DoubleCheck.provider(
            DataManager_Factory.create(
                providesCommonServiceProvider, providesLoginServiceProvider));
  }

  /**
   * Each inject overload only forwards to its private helper. Java picks the overload by the
   * argument's static type.
   */
  @Override
  public void inject(LoginModel loginModel) {
    injectLoginModel(loginModel);
  }

  @Override
  public void inject(MainModel mainModel) {
    injectMainModel(mainModel);
  }

  @Override
  public void inject(SearchModel model) {
    injectSearchModel(model);
  }

  @Override
  public void inject(PersonInfoModel model) {
    injectPersonInfoModel(model);
  }

  @Override
  public void inject(OpenBookUtil util) {
    injectOpenBookUtil(util);
  }

  @Override
  public void inject(OpenNetBookTask bookTask) {
    injectOpenNetBookTask(bookTask);
  }

  @Override
  public void inject(BookSelfModel model) {
    injectBookSelfModel(model);
  }

  @Override
  public void inject(TaskModel taskModel) {
    injectTaskModel(taskModel);
  }

  @Override
  public void inject(MineModel mineModel) {
    injectMineModel(mineModel);
  }

  @Override
  public void inject(WebModel webModel) {
    injectWebModel(webModel);
  }

  @Override
  public void inject(CommunityModel communityModel) {
    injectCommunityModel(communityModel);
  }

  @Override
  public void inject(UploadImgSModel model) {
    injectUploadImgSModel(model);
  }

  @Override
  public void inject(CommunityTopicReplyModel model) {
    injectCommunityTopicReplyModel(model);
  }

  @Override
  public void inject(TaskDialogModel model) {
    injectTaskDialogModel(model);
  }

  @Override
  public void inject(TaskManager service) {
    injectTaskManager(service);
  }

  @Override
  public void inject(HomePageModel model) {
    injectHomePageModel(model);
  }

  @Override
  public void inject(AudioTask task) {
    injectAudioTask(task);
  }

  @Override
  public void inject(AudioPlayModel data) {
    injectAudioPlayModel(data);
  }

  @Override
  public void inject(AudioProgressModel data) {
    injectAudioProgressModel(data);
  }

  /**
   * Writes the shared DataManager into the target's field via its members injector and returns the
   * same object. The public inject methods ignore that return value.
   */
  private LoginModel injectLoginModel(LoginModel instance) {
    LoginModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private MainModel injectMainModel(MainModel instance) {
    MainModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private SearchModel injectSearchModel(SearchModel instance) {
    SearchModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private PersonInfoModel injectPersonInfoModel(PersonInfoModel instance) {
    PersonInfoModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private OpenBookUtil injectOpenBookUtil(OpenBookUtil instance) {
    OpenBookUtil_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private OpenNetBookTask injectOpenNetBookTask(OpenNetBookTask instance) {
    OpenNetBookTask_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private BookSelfModel injectBookSelfModel(BookSelfModel instance) {
    BookSelfModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private TaskModel injectTaskModel(TaskModel instance) {
    TaskModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private MineModel injectMineModel(MineModel instance) {
    MineModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private WebModel injectWebModel(WebModel instance) {
    WebModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private CommunityModel injectCommunityModel(CommunityModel instance) {
    CommunityModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private UploadImgSModel injectUploadImgSModel(UploadImgSModel instance) {
    UploadImgSModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private CommunityTopicReplyModel injectCommunityTopicReplyModel(
      CommunityTopicReplyModel instance) {
    CommunityTopicReplyModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private TaskDialogModel injectTaskDialogModel(TaskDialogModel instance) {
    TaskDialogModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * TaskManager's members injector exposes injectDataManager rather than injectManager, but it
   * receives the same shared DataManager as every other target.
   */
  private TaskManager injectTaskManager(TaskManager instance) {
    TaskManager_MembersInjector.injectDataManager(instance, dataManagerProvider.get());
    return instance;
  }

  private HomePageModel injectHomePageModel(HomePageModel instance) {
    HomePageModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private AudioTask injectAudioTask(AudioTask instance) {
    AudioTask_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private AudioPlayModel injectAudioPlayModel(AudioPlayModel instance) {
    AudioPlayModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  private AudioProgressModel injectAudioProgressModel(AudioProgressModel instance) {
    AudioProgressModel_MembersInjector.injectManager(instance, dataManagerProvider.get());
    return instance;
  }

  /**
   * Holds no state, so build() always constructs a fresh component regardless of which setters
   * were called.
   */
  public static final class Builder {
    private Builder() {}

    public ModelComponent build() {
      return new DaggerModelComponent(this);
    }

    /**
     * Accepts a ModelModule only to reject null with a NullPointerException. The module is not
     * stored, so build() produces the same graph whether or not this is called.
     */
    @Deprecated
    public Builder modelModule(ModelModule modelModule) {
      Preconditions.checkNotNull(modelModule);
      return this;
    }

    /**
     * Like modelModule, the NetModule argument is null-checked and then dropped. The NetModule
     * factories used in initialize are created without any module instance.
     */
    @Deprecated
    public Builder netModule(NetModule netModule) {
      Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
