/*
 * Sends login, registration, verification-code and password-reset requests to the injected
 * DataManager and turns each reply into a notifySuccess or notifyError call for the model's
 * listeners. Every public method first asks FilterManger whether to stop, and returns at once when
 * the answer is true. Otherwise the request runs on the io scheduler and its callbacks run on the
 * Android main thread. Server rejections usually show a toast as well as producing a callback.
 * Login and registration hand listeners a DBUser, while the verification and password flows hand
 * them a ResponseBean whose numeric code tells the outcome.
 */
package com.lornebex.sxreader.student.model.activity;

import android.text.TextUtils;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.data.bean.ResponseBean;
import com.lornebex.sxreader.student.data.db.DBUser;
import com.lornebex.sxreader.student.frame.model.BaseModel;
import com.lornebex.sxreader.student.net.DataManager;
import com.lornebex.sxreader.student.net.inject.component.DaggerModelComponent;
import com.lornebex.sxreader.student.net.request.RequestCheckVerifyCode;
import com.lornebex.sxreader.student.net.request.RequestLogin;
import com.lornebex.sxreader.student.net.request.RequestRegister;
import com.lornebex.sxreader.student.net.request.RequestUpdateUserPassword;
import com.lornebex.sxreader.student.net.request.RequestVerifyCode;
import com.lornebex.sxreader.student.net.response.ResponseCheckVerifyCode;
import com.lornebex.sxreader.student.net.response.ResponseRegister;
import com.lornebex.sxreader.student.net.response.ResponseUpdateUserPassword;
import com.lornebex.sxreader.student.net.response.ResponseUser;
import com.lornebex.sxreader.student.net.response.ResponseVerifyCode;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.filter.Filter;
import com.lornebex.sxreader.student.util.filter.FilterManger;
import com.lornebex.sxreader.student.util.filter.InputFilters;
import com.lornebex.sxreader.student.util.filter.NetFilter;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginModel extends BaseModel {

  /**
   * Set by the Dagger component in the constructor, and every request method below uses it, so it
   * must be filled before any of them runs.
   */
  @Inject
  protected DataManager manager;

  /**
   * Injection happens here, so manager is ready as soon as the constructor returns; each model
   * builds its own component.
   */
  public LoginModel(){
    DaggerModelComponent.create().inject(this);
  }

  /**
   * 登录
   * @param username
   * @param password
   */
  public void login(String username,String password) {
    // A true result means the request must not be sent, and the method returns without calling
    // notifyError.
    if (FilterManger.instance().filter(new NetFilter())) return;
    RequestLogin requestLogin = new RequestLogin("","",password,username);
    // subscribeOn moves the network call onto the io scheduler wherever it sits in the chain,
    // while observeOn delivers onNext and onError on the main thread, so the toasts and listener
    // calls below run on the UI thread.
    manager.login(requestLogin).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<ResponseUser>() {
          @Override
          public void onError(Throwable e) {
            // BaseSubscriber's own error handling runs first, and then the throwable is passed
            // unchanged to listeners.
            super.onError(e);
            notifyError(e);
          }

          @Override
          public void onNext(ResponseUser responseUser) {
            // Only code 200 carries a user; 417 and any other code go to the error branches below.
            if (responseUser.code == 200) {
              // Only the first authority decides the role, so a list starting with ROLE_Student
              // logs in as a student whatever follows it.
              ResponseUser.EVENT event = responseUser.data.event;
              // An empty authority list is reported with the same wrong-credentials message.
              if(!event.webAuthorities.isEmpty()){

                  //判断是否为教师
                 if("ROLE_Student".equals(event.webAuthorities.get(0))) {
                     //构建用户信息
                     DBUser dbUser = new DBUser(
                             event.avatarUrl,
                             event.currentDate,
                             event.enterTime,
                             event.firstLanding,
                             event.fullname,
                             event.gender,
                             event.groupId,
                             event.groups,
                             event.isValid,
                             event.schoolId,
                             event.schoolLogoUrl,
                             event.schoolName,
                             event.subject,
                             event.token,
                             event.userId,
                             event.userManagement,
                             event.username,
                             event.webAuthorities,
                             event.xd);

                     // The DBUser copies every event field and is only handed to listeners;
                     // nothing here stores it.
                     notifySuccess(dbUser);
                 }else if("ROLE_Teacher".equals(event.webAuthorities.get(0))){
                     // ROLE_Teacher, like any first role other than ROLE_Student, gets the same
                     // wrong-credentials toast and error as a bad password.
                     UICToast.instance().showNormalToast("账号或密码错误，请重新输入");
                     notifyError(new Exception("账号或密码错误，请重新输入"));
                 }else {
                     UICToast.instance().showNormalToast("账号或密码错误，请重新输入");
                     notifyError(new Exception("账号或密码错误，请重新输入"));
                 }
                  }else {
                     UICToast.instance().showNormalToast("账号或密码错误，请重新输入");
                     notifyError(new Exception("账号或密码错误，请重新输入"));
                  }

            }else if(responseUser.code == 417){
              // 417 is shown as wrong credentials with a fixed message rather than the server's
              // text.
              UICToast.instance().showNormalToast("账号或密码错误，请重新输入");
              notifyError(new Exception("账号或密码错误，请重新输入"));
            }else {
              // Any other code shows the server's own message and forwards it as the error.
              UICToast.instance().showNormalToast(responseUser.message);
              notifyError(new Exception(responseUser.message));
            }
          }
        });
  }

  /**
   * 注册
   * @param firstName
   * @param mobilePhone
   * @param password
   * @param secCode
   */
  public void register(String firstName,String mobilePhone,String password,String secCode){
    if (FilterManger.instance().filter(new NetFilter())) return;
    RequestRegister requestRegister = new RequestRegister(firstName,mobilePhone,password,secCode);
    manager.register(requestRegister).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<ResponseRegister>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            notifyError(e);
          }

          @Override
          public void onNext(ResponseRegister responseRegister) {
            // On success, listeners get a minimal DBUser holding only the phone number as username
            // and one ROLE_Student authority, the same role value that login checks; other fields
            // keep DBUser's defaults.
            if (responseRegister.code == 200) {
              DBUser user = new DBUser();
              user.setUsername(mobilePhone);
              ArrayList<String> webAuthorities = new ArrayList<>();
              webAuthorities.add("ROLE_Student");
              user.webAuthorities = webAuthorities;
              notifySuccess(user);
            }else{
              UICToast.instance().showNormalToast(responseRegister.message);
              notifyError(new Exception(responseRegister.message));
            }
          }
        });
  }

  /**
   * 获取验证码
   * @param phone
   * @param type
   */
  public void getVerifyCode(String phone,String type) {
    // The phone number is handed to the input filter first, and then both filters are checked in
    // one call; a true result means no code is requested and no callback follows.
    InputFilters inputFilters = new InputFilters();
    inputFilters.phoneFilter(phone);
    if (FilterManger.instance().filter(new Filter[]{inputFilters,new NetFilter()})) return;
    manager.getVerifyCode(new RequestVerifyCode(phone,type)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<ResponseVerifyCode>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            notifyError(e);
          }

          @Override
          public void onNext(ResponseVerifyCode responseVerifyCode) {
            // resp.code starts at -1. A result of 0 means the code was sent, 2 means the number is
            // already registered (with s set to the phone), and -1 covers every other outcome.
            ResponseBean resp = new ResponseBean();
            resp.code = -1;
            // For example, a 417 reply for type userRegister gives code 2; the same 417 for
            // updatePassword leaves -1 and shows the server message only if it is non-empty. type
            // must be non-null on this 417 path because equals is called on it.
            if (responseVerifyCode.code == 200) {
              resp.code = 0;
            }else if(responseVerifyCode.code == 417){
              //手机号已被注册
              if(type.equals("userRegister")){
              resp.code = 2;
              resp.s = phone;
              UICToast.instance().showNormalToast("手机号已注册");

              }else if(type.equals("updatePassword")){
                if(!TextUtils.isEmpty(responseVerifyCode.message)) {
                  UICToast.instance().showNormalToast(responseVerifyCode.message);
                }
              }
            }else if(responseVerifyCode.code == 205401){

              // 205401 gets a fixed invalid-number toast and, like the other non-200 codes, keeps
              // code -1.
              UICToast.instance().showNormalToast("请输入合法的手机号");
            }else{

                UICToast.instance().showNormalToast(responseVerifyCode.message);
            }
            // Every reply ends in notifySuccess whatever its code, and only a failed request
            // reaches notifyError, so listeners must branch on resp.code.
            notifySuccess(resp);
          }
        });
  }

  /**
   * 校验验证码
   * @param phone
   * @param verifyCode
   */
  public void checkVerifyCode(String phone,String verifyCode,String type) {
    if (FilterManger.instance().filter(new NetFilter())) return;
    manager.checkVerifyCode(new RequestCheckVerifyCode(phone,verifyCode,type)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<ResponseCheckVerifyCode>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            notifyError(e);
          }

          @Override
          public void onNext(ResponseCheckVerifyCode responseCheckVerifyCode) {
            // Success is tagged code 1, not the 0 that getVerifyCode and updateUserPassword use,
            // with the phone in s and the server data in obj1.
            if (responseCheckVerifyCode.code == 200) {
              ResponseBean resp = new ResponseBean();
              resp.s = phone;
              resp.code = 1;
              resp.obj1 = responseCheckVerifyCode.data;
              notifySuccess(resp);
            }else if(responseCheckVerifyCode.code == 417){
              // 417 means the code was rejected, and both the toast and the error carry a fixed
              // message.
              UICToast.instance().showNormalToast("请输入正确的验证码");
              notifyError(new Exception("请输入正确的验证码"));
            }else {
              UICToast.instance().showNormalToast(responseCheckVerifyCode.message);
              notifyError(new Exception(responseCheckVerifyCode.message));
            }
          }
        });
  }

  /**
   * 重置密码
   * @param mobilePhone
   * @param secCode
   * @param newPassword
   */
  public void updateUserPassword(String mobilePhone,String secCode,String newPassword) {
    if (FilterManger.instance().filter(new NetFilter())) return;
    manager.updateUserPassword(new RequestUpdateUserPassword(mobilePhone,secCode,newPassword)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
        .subscribe(new BaseSubscriber<ResponseUpdateUserPassword>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            notifyError(e);
          }

          @Override
          public void onNext(ResponseUpdateUserPassword responseUpdateUserPassword) {
            // Success reports code 0 with the phone number in s; any other code shows the server
            // message and forwards it as the error.
            if (responseUpdateUserPassword.code == 200) {
              ResponseBean resp = new ResponseBean();
              resp.code = 0;
              resp.s = mobilePhone;
              notifySuccess(resp);
            }else{
              UICToast.instance().showNormalToast(responseUpdateUserPassword.message);
              notifyError(new Exception(responseUpdateUserPassword.message));
            }
          }
        });
  }

}
