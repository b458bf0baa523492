/*
 * Application entry point that sets up shared singletons in order on process start: screen and app
 * info tools, then utilities and preferences, the local database, behavior logging, analytics,
 * crash reporting and network state.
 */
package com.lornebex.sxreader.student.presenter;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.prirarel.util.UICAppTool;
import cn.prirarel.util.UICDisplayTool;

import com.system.JUtils;
import com.system.util.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.zallenex.record.BehaviorRecord;
import com.zallenex.record.util.SDCardUtils;
import com.lornebex.sxreader.student.consts.URLConfig;
import com.lornebex.sxreader.student.frame.util.NetworkTool;
import com.lornebex.sxreader.student.net.inject.modules.NetModule;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;
import org.litepal.LitePal;

/**
 * <p>
 *     描述: app入口
 * </p>
 */

public class StarApplication extends ZLAndroidApplication {

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Done in attachBaseContext so that secondary dex files are loaded before classes outside the
    // main dex are used.
    MultiDex.install(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    //初始化
    UICDisplayTool.instance(this);//屏幕
    UICAppTool.instance(this);//App信息

    JUtils.initialize(this);
    SharedPreferencesUtil.instance(this);//sp

    LitePal.initialize(this);
    /*
    @ 行为数据统计
     */
    BehaviorRecord.getInstance()
        .setUrl(URLConfig.SERVER_BEHAVIOR_URI)
        .initOkhttp(NetModule.getOkHttpClient())
        .init(this, "android", SDCardUtils.getLogCachePath());

    // Analytics and crash reporting start after all local setup; the final false passed to crash
    // reporting turns off its debug mode.
    UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
    CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    
    // The network state tool starts last, after every other service has been set up.
    NetworkTool.initialize(this);

  }

}
