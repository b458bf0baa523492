/*
 * Stores the current user's profile in the local DBUserInfo table and fetches profile,
 * personal-centre and avatar data through DataManager, reporting results to listeners. getUserInfo
 * saves what the cached UserStore user already holds, then getPersonalCenterInfo adds score, level
 * and medals to the same row, keyed by userid. Changing the avatar takes two requests in order:
 * uploadAvatar sends the file, then synAvatar registers the returned link, updates the database
 * and the UserStore user, and reports the new URL. Network calls are skipped when the NetFilter
 * check returns true.
 */
package com.lornebex.sxreader.student.model.activity;

import com.system.JUtils;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.db.DBUser;
import com.lornebex.sxreader.student.data.db.DBUserInfo;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestUploadAvatar;
import com.lornebex.sxreader.student.net.response.BaseResponse;
import com.lornebex.sxreader.student.net.response.PersonalCenterInfoResponse;
import com.lornebex.sxreader.student.net.response.ResponseUserProfile;
import com.lornebex.sxreader.student.net.response.UploadFileResponse;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonInfoModel extends BaseModel {

    /**
     * Set by the Dagger component in the constructor and used by every network method below.
     */
    @Inject
    protected DataManager manager;

    public PersonInfoModel(){
        DaggerModelComponent.create().inject(this);
    }

    /**
     * UserStore must hold a current user, because its fields are read without a null check on the
     * user.
     */
    public void getUserInfo() {
        //保存用户信息
        DBUser currentUser = UserStore.getCurrentUser();
        // The first group's name becomes the class, so groups [A, B] give A; a null or empty list
        // gives 无, and so does a blank school name below.
        String className = currentUser.groups != null
                && currentUser.groups.size() > 0
                ? currentUser.groups.get(0).groupName : "无";
        String schoolName = !JUtils.isEmpty(currentUser.schoolName) ? currentUser.schoolName : "无";
        String avatarUrl = UserStore.getCurrentUser().avatarUrl;
        // A null avatar or name becomes an empty string, so neither is saved as null.
        String photoUrl = avatarUrl == null ? "" : avatarUrl;
        String fullname = UserStore.getCurrentUser().fullname;
        String name = fullname == null ? "" : fullname;
        DBUserInfo dbUserInfo = new DBUserInfo(UserStore.getCurrentUser().getUserId(),photoUrl,className,schoolName,name);
        // LitePal updates the row that matches this userid, or inserts one when none matches, so
        // repeated calls reuse the existing row.
        dbUserInfo.saveOrUpdate("userid = ?",UserStore.getCurrentUser().getUserId());
        // The local row is written first, so it exists even when the network check stops the
        // fetch.
        getPersonalCenterInfo();
    }


    private void getPersonalCenterInfo() {
        if (FilterManger.instance().filter(new NetFilter())) return;
        // doOnNext sits after observeOn, so this database write runs on the main thread before
        // onNext.
        manager.getPersonalCenterInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnNext(personalCenterInfoResponse -> {
                    //保存用户信息
                    if(personalCenterInfoResponse!= null && personalCenterInfoResponse.data != null){
                        // Score and level stay 0 without a rewardEvent; for example, scion 30 and
                        // grade 2 save score 30 and level 2.
                        int level = 0;
                        int score = 0;
                        if(personalCenterInfoResponse.data.rewardEvent != null){
                            score = personalCenterInfoResponse.data.rewardEvent.scion;
                            level = personalCenterInfoResponse.data.rewardEvent.grade;
                        }
                        DBUserInfo dbUserInfo = new DBUserInfo(UserStore.getCurrentUser().getUserId(), score, level);
                        // Medals are written only when exactly four arrive, mapping entries 0 to 3
                        // onto slots 1 to 4.
                        if(personalCenterInfoResponse.data.medalList.size() == 4){
                            dbUserInfo.setMedal1(personalCenterInfoResponse.data.medalList.get(0).medalName, personalCenterInfoResponse.data.medalList.get(0).attachId);
                            dbUserInfo.setMedal2(personalCenterInfoResponse.data.medalList.get(1).medalName, personalCenterInfoResponse.data.medalList.get(1).attachId);
                            dbUserInfo.setMedal3(personalCenterInfoResponse.data.medalList.get(2).medalName, personalCenterInfoResponse.data.medalList.get(2).attachId);
                            dbUserInfo.setMedal4(personalCenterInfoResponse.data.medalList.get(3).medalName, personalCenterInfoResponse.data.medalList.get(3).attachId);
                        }
                        dbUserInfo.saveOrUpdate("userid = ?",UserStore.getCurrentUser().getUserId());
                    }
                }).subscribe(new BaseSubscriber<PersonalCenterInfoResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed fetch is still reported through notifySuccess, with the Integer 1 in
                // place of a response, so listeners must check the type they receive.
                notifySuccess(1);
            }

            @Override
            public void onNext(PersonalCenterInfoResponse personalCenterInfoResponse) {
                notifySuccess(personalCenterInfoResponse);
            }
        });
    }

    /**
     * 获取个人信息(年级，余额...)
     */
    public void getUserProfile() {
        // Unlike the other methods, a blocked network check reaches listeners as an error with the
        // message no_net.
        if (FilterManger.instance().filter(new NetFilter())) {//无网络
            notifyError(new Exception("no_net"));
            return;
        }
        manager.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseUserProfile>() {
                    @Override
                    public void onNext(ResponseUserProfile responseUserProfile) {
                        // Only non-null data reaches listeners; a null reply or a failed request
                        // produces no callback.
                        if(responseUserProfile != null && responseUserProfile.data != null){
                            notifySuccess(responseUserProfile.data);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }



    public void uploadAvatar(File output) {
        if (FilterManger.instance().filter(new NetFilter())) return;
        String os = output.getName();
        // The extension keeps its dot, so crop.jpg gives .jpg and a form name like 42_avatar.jpg.
        // The file name must contain a dot, because lastIndexOf returns -1 otherwise.
        String ext = os.substring(os.lastIndexOf("."),os.length());
        List<MultipartBody.Part> parts = new ArrayList<>(1);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), output);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", UserStore.getCurrentUser().userId+"_avatar" + ext, body);
        parts.add(part);
        manager.uploadFile(UserStore.getCurrentUser().userId, parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<UploadFileResponse.DATA>>() {
                    @Override
                    public void onNext(List<UploadFileResponse.DATA> response) {
                        // Only the first returned entry is used, and an empty list ends the flow
                        // with no callback.
                        if (!response.isEmpty()) {
                            synAvatar(response.get(0).href, response.get(0).rel);
                        }
                    }

                });
    }

    private void synAvatar(String href, String rel) {
        if (FilterManger.instance().filter(new NetFilter())) return;
        manager.uploadAvatar(new RequestUploadAvatar(rel))
                .doOnNext(baseResponse -> {//写入到数据库
                    if (baseResponse == null || baseResponse.code != 200) return;
                    DBUserInfo dbUserInfo = new DBUserInfo(UserStore.getCurrentUser().getUserId(),href);
                    dbUserInfo.saveOrUpdate("userid = ?",UserStore.getCurrentUser().getUserId());
                    DBUser user = UserStore.getCurrentUser();
                    user.avatarUrl = href;
                    UserStore.setCurrentUser(user);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        if(response.code == 200){
                            // Listeners receive the new href only after the local copies have been
                            // updated.
                            notifySuccess(href);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
