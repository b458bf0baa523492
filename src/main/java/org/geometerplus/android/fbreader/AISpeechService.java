/*
 * Reads book text aloud through a local speech engine, with an auth engine that must authorize it
 * first, and reports every state change to one status listener. onCreate prepares the headset
 * watcher, the auth engine, the handlers and the saved screen-off timeout. onInit must come next,
 * because building the speech engine reads the reader's text style options, and it also starts
 * watching Wi-Fi so auth can be retried. startSpeak checks readiness, speaks up to the last
 * punctuation mark and keeps the rest for the next call. When an utterance ends, the engine's
 * listener turns the page and restarts reading after a delay. The screen stays on while speaking
 * and gets its saved timeout back on stop, error, end of book or destroy.
 */
package org.geometerplus.android.fbreader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.system.util.SystemUtil;

import com.aispeech.AIError;
import com.aispeech.common.AIConstant;
import com.aispeech.common.Util;
import com.aispeech.export.engines.AILocalTTSEngine;
import com.aispeech.export.listeners.AIAuthListener;
import com.aispeech.export.listeners.AITTSListener;
import com.aispeech.speech.AIAuthEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.fbreader.util.FBLog;
import com.artifex.mupdf.viewer.utils.Headset;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.zlibrary.core.view.ZLViewEnums;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;

public class AISpeechService extends Service {
    private static final String TAG = "AISpeechService";

    /**
     * Only one listener is held, and a new one replaces the old. Every callback site checks for
     * null, so with no listener set, events are dropped.
     */
    private TTSStatusListener mTTSStatusListener;

    interface TTSStatusListener {
        void onNetworkDisconnect();
        void onHeadsetDisconnect();
        void onInitSucceed(boolean isManualInit);
        void onInitFailed(boolean isManualInit);
        void onIniting();
        void onAuthFailed();

        void onPlaying();
        void onSpeakError();
    }

    /**
     * Passed to the reader's "ttsBook" action. Only Start and Stop are sent from here.
     */
    public enum TTSEngineAction {
        None,
        Init,
        Start,
        Stop,
        Pause,
        Resume,
    }

    /**
     * None before any init. Init once initAILocalTTSEngine begins. Succeed or Failed once the
     * engine's onInit reports back. An early return for no Wi-Fi or failed auth leaves the status
     * at Init, so ttsCheckReady then reports onIniting.
     */
    private enum TTSInitStatus {
        None,
        Init,
        Succeed,
        Failed,
    }

    private final String mPattern = "，。！：；、|、？--……，。！：；＼｜、？－－……,.!:;\\|?/--，．！：；＼｜／？－－";
    /**
     * Text after the last punctuation mark of the previous startSpeak call, put in front of the
     * next text. It is cleared by stopSpeak and onStartCommand.
     */
    private String mTTSNextTimeString = "";

    private Headset mHeadset;
    private FBReaderApp mFBReaderApp;

    private SystemUtil mSysUtil;
    /**
     * KEEP_SCRENN_ON is static, so it is already -1 when this instance field is set. onCreate then
     * replaces this with the system's current timeout, which is restored whenever reading stops.
     */
    private int mScreenOffTimeout = KEEP_SCRENN_ON;
    private static int KEEP_SCRENN_ON = -1;

    private AISpeechBinder mAISpeechBinder;

    private TTSInitStatus mTTSInitStatus = TTSInitStatus.None;

    /**
     * Set true only in onReady. Cleared by stopSpeak, onError and by onCompletion on the last
     * page. It stays true across page turns.
     */
    private boolean mTTSIsPlaying;
    /**
     * Echoed back to the listener in onInitSucceed and onInitFailed, so it can tell an init it
     * asked for from an automatic one.
     */
    private boolean mTTSIsManualInit;

    private AIAuthEngine mAIAuthEngine;
    private Handler mAIAuthEngineHandler;
    private AILocalTTSEngine mAILocalTTSEngine;

    private Handler mHandler;

    public void setTTSStatusListener(TTSStatusListener listener) {
        mTTSStatusListener = listener;
    }

    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            FBLog.d(TAG, "[mNetworkReceiver] action: " + action);

            // Wi-Fi on and off events are only logged. Only a CONNECTED network state triggers any
            // work.
            if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);

                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    FBLog.d(TAG, "[mNetworkReceiver] wifi disabled");
                }
                else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    FBLog.d(TAG, "[mNetworkReceiver] wifi enabled");
                }
            }
            else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    FBLog.d(TAG, "[mNetworkReceiver] wifi disconnected");
                }
                else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // While speech is playing, a reconnect does not schedule an auth check.
                    if (mTTSIsPlaying)
                        return;

                    FBLog.d(TAG, "[mNetworkReceiver] wifi connected");
                    // Each reconnect posts another check after 2000 ms. The runnable re-tests
                    // isAuthed, so extra runs after success only log.
                    mAIAuthEngineHandler.postDelayed(onAIAuthRunnable, 2000);
                }
            }
        }
    };

    private Runnable onAIAuthRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAIAuthEngine != null) {
                if (mAIAuthEngine.isAuthed()) {
                    FBLog.d(TAG, "[onAIAuthRunnable] AI engine already authed");
                }
                else {
                    FBLog.d(TAG, "[onAIAuthRunnable] AI engine unauthorized");
                    doAIAuth();
                }
            }
        }
    };

    /**
     * Returns the auth engine's immediate result. In initAILocalTTSEngine, a false result stops
     * the speech engine from being built.
     */
    private boolean doAIAuth() {
        boolean authRet = mAIAuthEngine.doAuth();
        FBLog.d(TAG, "[doAIAuth] authRet: " + authRet);
        return authRet;
    }

    private AIAuthListener onAIAuthListener = new AIAuthListener() {

        @Override
        public void onAuthSuccess() {
            FBLog.d(TAG, "[onAIAuthListener] AI engine auth success");
            // Rebuilds the speech engine after auth, flagged as automatic, so the listener gets
            // isManualInit false.
            initAILocalTTSEngine(false);
        }

        @Override
        public void onAuthFailed(String s) {
            FBLog.d(TAG, "[onAIAuthListener] AI engine auth failed: " + s);
        }
    };

    /**
     * Needs onInit to have set mFBReaderApp, since the style options are read from it. The result
     * arrives later through AILocalTTSListenerImpl.onInit, which sets the status to Succeed or
     * Failed.
     */
    public void initAILocalTTSEngine(boolean isManualInit) {
        FBLog.d(TAG, "[initAILocalTTSEngine] isManualInit: " + isManualInit);

        mTTSIsManualInit = isManualInit;

        mTTSInitStatus = TTSInitStatus.Init;

        // Auth is only tried when Wi-Fi is connected. Without it the listener hears
        // onNetworkDisconnect and no engine is built.
        if (mAIAuthEngine != null && !mAIAuthEngine.isAuthed()) {
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!networkInfo.isConnected()) {
                if (mTTSStatusListener != null) {
                    mTTSStatusListener.onNetworkDisconnect();
                }
                return;
            }

            if (!doAIAuth()) {
                FBLog.d(TAG,"[initAILocalTTSEngine] engine auth failed");
                return;
            }
        }

        // Any previous engine is stopped and destroyed, so a re-init picks up changed resource and
        // rate options.
        if (mAILocalTTSEngine != null) {
            mAILocalTTSEngine.stop();
            mAILocalTTSEngine.destroy();
            mAILocalTTSEngine = null;
        }

        ZLTextBaseStyle baseStyle = mFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle();

        // Example: an option value of 10 gives a rate of 1.0f. startSpeak later overrides the rate
        // with its own formula before each utterance.
        float speechRate = (float)(baseStyle.TTSSpeechRateOption.getValue()) / 10.0f;
        String resource = AISpeechConstants.get_res(baseStyle.TTSResourceIdOption.getValue());

        Log.e("resource", "[initAILocalTTSEngine] speechRate: " + speechRate + ", resource: " + resource);

        AIConstant.openLog();
        mAILocalTTSEngine = AILocalTTSEngine.createInstance();
        mAILocalTTSEngine.setResource(resource);
        mAILocalTTSEngine.setDictDbName(AISpeechConstants.tts_dict);
        mAILocalTTSEngine.init(this, new AILocalTTSListenerImpl(), AISpeechConstants.app_key,
                AISpeechConstants.app_secretkey);
        mAILocalTTSEngine.setSpeechRate(speechRate);
        mAILocalTTSEngine.setLeftMargin(0);
        mAILocalTTSEngine.setRightMargin(0);
        mAILocalTTSEngine.setDeviceId(Util.getIMEI(this));
    }

    private Runnable onStartTTSRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the reader to run its ttsBook action with Start for the page now shown.
            mFBReaderApp.runAction("ttsBook", TTSEngineAction.Start);
        }
    };

    private Headset.OnConnectedListener mOnConnectedListener = new Headset.OnConnectedListener() {
        @Override
        public void onConnected(boolean connected) {
            // Unplugging while idle is ignored. During playback the reader's Stop action runs
            // first, then the listener is told.
            if (mTTSIsPlaying && !connected) {
                mFBReaderApp.runAction("ttsBook", TTSEngineAction.Stop);

                if (mTTSStatusListener != null) {
                    mTTSStatusListener.onHeadsetDisconnect();
                }
            }
        }
    };

    private class AILocalTTSListenerImpl implements AITTSListener {
        private boolean isTurnPageEnable = true;

        @Override
        public void onInit(int status) {
            // A status of 0 means success. Any other value is logged as the failure code.
            if (status == 0) {
                FBLog.d(TAG, "[AILocalTTSListenerImpl->onInit] Init success");
                mTTSInitStatus = TTSInitStatus.Succeed;

                if (mTTSStatusListener != null) {
                    mTTSStatusListener.onInitSucceed(mTTSIsManualInit);
                }
            }
            else {
                FBLog.d(TAG, "[AILocalTTSListenerImpl->onInit] Init failed: " + status);
                mTTSInitStatus = TTSInitStatus.Failed;

                if (mTTSStatusListener != null) {
                    mTTSStatusListener.onInitFailed(mTTSIsManualInit);
                }
            }
        }

        @Override
        public void onReady(String s) {
            FBLog.d(TAG, "[AILocalTTSListenerImpl->onReady]");

            isTurnPageEnable = true;
            mTTSIsPlaying = true;

            if (mTTSStatusListener != null) {
                mTTSStatusListener.onPlaying();
            }

            // Passing -1 keeps the screen on for as long as speech plays.
            mSysUtil.setScreenOffTime(KEEP_SCRENN_ON);
        }

        @Override
        public void onCompletion(String s) {
            FBLog.d(TAG, "[AILocalTTSListenerImpl->onCompletion]");

            // If there is a next page, it is turned and reading restarts 1000 ms later. On the
            // last page, playing ends and the saved timeout comes back.
            if (mFBReaderApp.getTextView().canScroll(ZLViewEnums.PageIndex.next)) {
                mFBReaderApp.runAction("nextPage");
                mHandler.postDelayed(onStartTTSRunnable, 1000);
            }
            else {
                mTTSIsPlaying = false;
                mSysUtil.setScreenOffTime(mScreenOffTimeout);
            }
        }

        @Override
        public void onError(String s, AIError aiError) {
            FBLog.d(TAG, "[AILocalTTSListenerImpl->onError]: " + aiError.toString());

            mTTSIsPlaying = false;
            // Stops the engine so no queued speech continues after the error.
            mAILocalTTSEngine.stop();

            if (mTTSStatusListener != null) {
                mTTSStatusListener.onSpeakError();
            }

            mSysUtil.setScreenOffTime(mScreenOffTimeout);
        }

        @Override
        public void onProgress(int i, int i1, boolean b) {
        }
    }

    public boolean ttsIsPlaying() {
        return mTTSIsPlaying;
    }

    /**
     * Checks in a fixed order: headset (wired or Bluetooth), then auth, then init status. The
     * first failing check fires exactly one listener callback and returns false. Success also
     * fires onInitSucceed on every call.
     */
    public boolean ttsCheckReady() {
        if (!mHeadset.isConnectedForNormal() && !mHeadset.isConnectedForBT()) {
            FBLog.d(TAG,"[ttsCheckReady] headset not connected");

            if (mTTSStatusListener != null) {
                mTTSStatusListener.onHeadsetDisconnect();
            }
            return false;
        }

        if (mAIAuthEngine != null && !mAIAuthEngine.isAuthed()) {
            FBLog.d(TAG,"[ttsCheckReady] tts not authed");

            if (mTTSStatusListener != null) {
                mTTSStatusListener.onAuthFailed();
            }
            return false;
        }

        if (mTTSInitStatus != TTSInitStatus.Succeed) {
            if (mTTSInitStatus == TTSInitStatus.Init) {
                FBLog.d(TAG,"[ttsCheckReady] tts initing");

                if (mTTSStatusListener != null) {
                    mTTSStatusListener.onIniting();
                }
            }
            else {
                FBLog.d(TAG,"[ttsCheckReady] tts init failed");

                if (mTTSStatusListener != null) {
                    mTTSStatusListener.onInitFailed(mTTSIsManualInit);
                }
            }

            return false;
        }

        FBLog.d(TAG,"[ttsCheckReady] tts init succeed");

        if (mTTSStatusListener != null) {
            mTTSStatusListener.onInitSucceed(mTTSIsManualInit);
        }

        return true;
    }

    public void startSpeak(String text) {
        if (!ttsCheckReady()) {
            return;
        }

        // Empty or null text means a page with nothing to read: it turns to the next page and
        // restarts after 1000 ms, or just returns on the last page.
        if (TextUtils.isEmpty(text)) {
            if (mFBReaderApp.getTextView().canScroll(ZLViewEnums.PageIndex.next)) {
                mFBReaderApp.runAction("nextPage");
                mHandler.postDelayed(onStartTTSRunnable, 1000);
            }

            return;
        }

        FBLog.d(TAG,"[startSpeak] speak start");

        // newText already holds the carried tail, so trimming below counts only from the end of
        // text.
        String newText = mTTSNextTimeString + text;
        int len = text.length();
        mTTSNextTimeString = "";

        // Speak up to the last punctuation mark; the remainder is prepended next time
        for(int i = len; i > 0 ; i--) {
            String debug = text.substring(i-1,i);
            String mPattern = "，。！：；、|、？--……，。！：；＼｜、？－－……,.!:;\\|?/--，．！：；＼｜／？－－";

            if(mPattern.indexOf(debug) != -1)
            {
                FBLog.d(TAG, "[startSpeak] Text length: " + len + ", Punctuation index: " + (i - 1));
                newText = newText.substring(0, newText.length() - (len - i));
                // When the last character is itself punctuation, i equals len and nothing is
                // carried.
                mTTSNextTimeString = i < len ? text.substring(i,len) : "";
                break;
            }
        }

        // The mapping is inverted here: an option of 10 gives 1.5f and 20 gives 0.5f. This rate
        // overwrites the one set at init.
        float speechRate = (float)(25 - mFBReaderApp.ViewOptions.getTextStyleCollection().getBaseStyle().TTSSpeechRateOption.getValue()) / 10.f;

        if (mAILocalTTSEngine != null) {
            mAILocalTTSEngine.setSpeechRate(speechRate);
            mAILocalTTSEngine.speak(newText, "1024");
        }
    }

    /**
     * Overwrites the file with str and a line separator. A missing or unwritable path only prints
     * the stack trace.
     */
    public void WriteStringToFile(String filePath, String str){
        PrintStream printStream;
        try {
            File f = new File(filePath);
            printStream = new PrintStream(new FileOutputStream(f));
            printStream.println(str);
            printStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void stopSpeak() {
        FBLog.d(TAG,"[stopSpeak] speak stop");

        // Clearing the carry keeps a stale tail from being read in front of the next start.
        mTTSNextTimeString = "";
        mTTSIsPlaying = false;

        if (mAILocalTTSEngine != null) {
            mAILocalTTSEngine.stop();
        }

        mSysUtil.setScreenOffTime(mScreenOffTimeout);
    }

    /**
     * Neither pause nor resume changes mTTSIsPlaying, so the headset listener still treats a
     * paused session as playing.
     */
    public void pauseSpeak() {
        FBLog.d(TAG,"[pauseSpeak] speak pause");

        if (mAILocalTTSEngine != null) {
            mAILocalTTSEngine.pause();
        }
    }

    public void resumeSpeak() {
        FBLog.d(TAG,"[resumeSpeak] speak resume");

        if (mAILocalTTSEngine != null) {
            mAILocalTTSEngine.resume();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FBLog.d(TAG,"[onCreate]");

        mHeadset = Headset.getInstance(getApplicationContext());
        mHeadset.setOnConnectedListener(mOnConnectedListener);

        mAISpeechBinder = new AISpeechBinder();

        mTTSIsPlaying = false;
        mTTSIsManualInit = false;
        mTTSInitStatus = TTSInitStatus.None;

        mAIAuthEngine = AIAuthEngine.getInstance(getApplicationContext());
        mAIAuthEngine.setOnAuthListener(onAIAuthListener);
        mAIAuthEngineHandler = new Handler();

        // A FileNotFoundException from auth init is only printed. Startup goes on, and auth can be
        // retried later.
        try {
            mAIAuthEngine.init(AISpeechConstants.app_key, AISpeechConstants.app_secretkey, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        mHandler = new Handler();

        mSysUtil = new SystemUtil(AISpeechService.this);
        // Saved before any speech sets -1, so this is the user's own timeout, restored later.
        mScreenOffTimeout = mSysUtil.getScreenOffTime();

        FBLog.d(TAG,"[onCreate] mScreenOffTimeout: " + mScreenOffTimeout);
    }

    /**
     * Must run once after binding and before any speaking. The receiver registered here is
     * unregistered unconditionally in onDestroy, so skipping this call makes destroy fail.
     */
    public void onInit(FBReaderApp fbReaderApp) {
        FBLog.d(TAG,"[onInit]");
        mFBReaderApp = fbReaderApp;

        initAILocalTTSEngine(false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        registerReceiver(mNetworkReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FBLog.d(TAG,"[onStartCommand]");

        // A fresh start command drops any tail carried from earlier text.
        mTTSNextTimeString = "";
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        FBLog.d(TAG,"[onBind]");
        return mAISpeechBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FBLog.d(TAG,"[onDestroy]");

        // Releasing the receiver and both engines here stops any callbacks into this service after
        // destroy. The screen timeout is restored last.
        unregisterReceiver(mNetworkReceiver);

        if (mAILocalTTSEngine != null) {
            mAILocalTTSEngine.stop();
            mAILocalTTSEngine.destroy();
            mAILocalTTSEngine = null;
        }

        if (mAIAuthEngine != null) {
            mAIAuthEngine.destroy();
            mAIAuthEngine = null;
        }

        mSysUtil.setScreenOffTime(mScreenOffTimeout);
    }

    /**
     * Lets a local client reach this service instance directly, for setTTSStatusListener, onInit
     * and the speak controls.
     */
    class AISpeechBinder extends Binder {
        public AISpeechService getService() {
            return AISpeechService.this;
        }
    }
}
