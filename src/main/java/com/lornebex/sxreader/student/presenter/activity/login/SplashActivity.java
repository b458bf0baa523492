/*
 * Acts as the launch screen. Once the permission request reports back, whether accepted or denied,
 * a one-second timer runs and then an update check is made through the Pgyer update manager. Only
 * when that check finds no update or fails does the screen route the user onward. Routing reads
 * two stored flags: first use leads to the guide after clearing stored user info, and otherwise
 * the login flag picks the home screen or the login screen. When an update exists the screen stays
 * and starts the download, on Android 8 and later first sending the user to the unknown-sources
 * setting if the app may not install packages.
 */
package com.lornebex.sxreader.student.presenter.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import cn.prirarel.util.AndroidWorkaround;
import cn.prirarel.widget.UICToast;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.model.activity.SplashModel;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.view.activity.SplashView;

public class SplashActivity
        extends PermissionActivity<SplashModel, SplashView> {

    /**
     * Handler bound to the thread that runs inCreate; its queue is emptied in inDestroy so the
     * update check cannot start after the screen is gone.
     */
    private Handler mHandler;
    private CountDownTimer mCountDownTimer;
    /**
     * Request code for the unknown-sources settings screen, matched in onActivityResult.
     */
    private final int INSTALL_APK = 1;
    /**
     * Update info kept from onUpdateAvailable so onActivityResult can start the download when the
     * settings screen returns; null until an update is reported.
     */
    private AppBean mAppBean;


    @Override
    public Class<SplashView> getRootViewClass() {
        return SplashView.class;
    }

    @Override
    public Class<SplashModel> getRootModelClass() {
        return SplashModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        // On devices with a navigation bar the content view is handed to
        // AndroidWorkaround.assistActivity before the timer and permission callback are set up.
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }

        mHandler = new Handler();
        // A single one-second countdown, with total and tick interval both 1000 ms, gives a fixed
        // delay; onTick does nothing and only onFinish matters.
        mCountDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Posting to the handler rather than running the task directly lets inDestroy drop
                // it with removeCallbacksAndMessages if the screen is destroyed first.
                mHandler.post(checkVersionTask);
            }
        };
        // Both outcomes start the timer, so a denial only adds a toast and never blocks the update
        // check or routing.
        setAllPermissionCallback(new PermissionCallback() {
            @Override
            public void onAccepted() {
                mCountDownTimer.start();
            }

            @Override
            public void onDenied() {
                UICToast.instance().showNormalToast("需要必须的权限");
                mCountDownTimer.start();
            }
        });

    }

    private Runnable checkVersionTask = new Runnable() {
        @Override
        public void run() {
            // Each of the three listener methods decides what happens next, and only the no-update
            // and failed-check paths call next().
            new PgyUpdateManager.Builder()
                    .setForced(true)                //设置是否强制提示更新
                    .setUpdateManagerListener(new UpdateManagerListener() {
                        @Override
                        public void onNoUpdateAvailable() {
                            //没有更新是回调此方法
                            next();
                        }

                        @Override
                        public void onUpdateAvailable(final AppBean appBean) {
                            //有更新时回调此方法
                            mAppBean = appBean;
                            // From Android 8 the app needs the user's install-unknown-apps
                            // permission before a downloaded APK can be installed, so that is
                            // checked before downloading; earlier versions download straight away.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (getPackageManager().canRequestPackageInstalls()) {
                                    PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                                } else {
                                    // The dialog cannot be dismissed without pressing its button,
                                    // which opens this app's unknown-sources setting with
                                    // INSTALL_APK as request code; the download then resumes in
                                    // onActivityResult.
                                    new AlertDialog.Builder(getContext())
                                            .setCancelable(false)
                                            .setTitle("安装应用需要打开未知来源权限，请去设置中开启权限")
                                            .setPositiveButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Uri packageURI = Uri.parse("package:" +
                                                                    getPackageName());
                                                            Intent intent = new Intent(
                                                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                                                    packageURI);
                                                            getContext().startActivityForResult(
                                                                    intent, INSTALL_APK);
                                                        }
                                                    }
                                            ).show();
                                }
                            } else {
                                PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                            }
                        }

                        @Override
                        public void checkUpdateFailed(Exception e) {
                            //更新检测失败回调
                            next();
                        }

                    })
                    .register();
        }
    };

    /**
     * First use wins over login state, so a first launch always goes to the guide with stored user
     * info cleared even if a login flag is set; otherwise logged-in users go home and the rest go
     * to login.
     */
    private void next() {
        if (SharedPreferencesUtil.isFirstUse()) {
            UserStore.clearUserInfo();
            transToGuideActivity();
        } else {
                if(SharedPreferencesUtil.isLogin()){
                    transToMainActivity();
                }else{
                    transToLoginActivity();
                }
        }
    }

    /**
     * Each trans method finishes the splash after starting its target, so Back from the next
     * screen does not return here.
     */
    private void transToGuideActivity() {
        startActivity(new Intent(getContext(), GuideActivity.class));
        finish();
    }

    private void transToLoginActivity() {
        startActivity(new Intent(getContext(), LoginActivity.class));
        finish();
    }

    private void transToMainActivity() {
        startActivity(new Intent(getContext(), HomeActivity.class));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the INSTALL_APK request, with update info already stored,
        // restarts the download; any other result does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == INSTALL_APK) {
                if (mAppBean != null) {
                    PgyUpdateManager.downLoadApk(mAppBean.getDownloadURL());
                }
            }
        }
    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public void inDestroy() {


        // Pending handler posts are removed before the handler is dropped, and the timer is
        // cancelled so its onFinish cannot post to a null handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    @Override
    public <T> void onSuccess(T result) {

    }
}
