/*
 * Audio player screen that drives a playback service through the media-session API. Control goes
 * MediaBrowserCompat connect, then MediaControllerCompat, then transport controls for play, pause,
 * seek and chapter jumps. Controller callbacks feed updatePlaybackState and updateDuration, which
 * refresh the view and start or stop a 200 ms poll that extrapolates the position and saves it. At
 * creation it reuses the shared AudioUtil.audioInfo when the requested book matches it, or when no
 * book is given. Otherwise it asks the model, and onSuccess stores the result, connects and
 * auto-plays the stored play ID. Leaving saves progress or offers to add the book to the shelf.
 */
package com.lornebex.sxreader.student.presenter.activity.homepage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import cn.prirarel.widget.UICToast;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.AudioChapterBean;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.frame.listener.OnItemClickListener;
import com.lornebex.sxreader.student.frame.presenter.ActivityPresenter;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.activity.AudioPlayModel;
import com.lornebex.sxreader.student.net.request.RequestAddBook;
import com.lornebex.sxreader.student.net.response.ResponseAudioInfo;
import com.lornebex.sxreader.student.player.audio.AudioSPUtil;
import com.lornebex.sxreader.student.player.audio.AudioService;
import com.lornebex.sxreader.student.player.audio.AudioUtil;
import com.lornebex.sxreader.student.presenter.dialog.AudioAddBookDialog;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioProgressTask;
import com.lornebex.sxreader.student.presenter.service.audiotask.AudioTask;
import com.lornebex.sxreader.student.view.activity.AudioPlayView;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AudioPlayActivity extends ActivityPresenter<AudioPlayModel, AudioPlayView> {

    public static final String EXTRA_CURRENT_MEDIA_DESCRIPTION = "CURRENT_MEDIA_DESCRIPTION";

    private String audioBookId ;
    private BookShelfBean mBookShelfBean ;

    /**
     * Three launch forms: by book id, with no extra (show whatever is currently loaded), or with a
     * shelf bean, whose basic book id takes priority in inCreate.
     */
    public static void newInstance(Activity activity,String bookId){
        Intent intent = new Intent(activity,AudioPlayActivity.class);
        intent.putExtra("audio_book_id",bookId);
        activity.startActivity(intent);
    }

    public static void newInstance(Activity activity){
        activity.startActivity(new Intent(activity,AudioPlayActivity.class));
    }

    public static void newInstance(Activity activity,BookShelfBean bookShelfBean){
        Intent intent = new Intent(activity,AudioPlayActivity.class);
        intent.putExtra("book_shelf_bean",bookShelfBean);
        activity.startActivity(intent);
    }


    private MediaControllerCompat.TransportControls mTransportControls;

    private ResponseAudioInfo mAudioInfo;
    /**
     * True when the screen is showing audio that was already loaded, so the first of
     * onMediaBrowserConnected or autoPlay to see it shows the controller's current state and
     * metadata, then clears it.
     */
    private boolean forPlayingAudio = false;

    /**
     * Latest state from the controller; updateProgress extrapolates from it instead of querying
     * the controller on every tick.
     */
    private PlaybackStateCompat mLastPlaybackState;
    /**
     * Single background thread that only times the progress ticks; the work itself is posted to
     * mHandler, which is created on the main thread with the activity.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mScheduleFuture;
    private static final long PROGRESS_UPDATE_INTERNAL = 200;
    private static final long PROGRESS_UPDATE_INITIAL_INTERVAL = 200;
    private final Handler mHandler = new Handler();
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override public void run() {
            updateProgress();
        }
    };

    /**
     * Returns early until a first state has arrived. While playing, position is last position plus
     * elapsed time times speed, e.g. 10000 ms reported 600 ms ago at speed 1.0 gives 10600 ms.
     * That value is also auto-saved under the current play ID.
     */
    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }
        long currentPosition = mLastPlaybackState.getPosition();
        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            int timeDelta = (int) (SystemClock.elapsedRealtime() -
                    mLastPlaybackState.getLastPositionUpdateTime());
            currentPosition += timeDelta * mLastPlaybackState.getPlaybackSpeed();
            //代码走到这里保证是判定为playing的
            AudioProgressTask.instance().saveProgressAuto(AudioSPUtil.instance().getPlayID(),currentPosition);
        }

        // The tick may still run after the view is gone, so the view is touched only while
        // attached.
        if (isViewAttached()) {
            getViewRef().setCurPosition(currentPosition);
        }
    }

    /**
     * Cancels any running schedule first so repeated play events never stack two polls; the
     * shutdown check avoids scheduling on an executor already shut down in inDestroy, which would
     * be rejected.
     */
    private void scheduleSeekBarUpdate() {
        stopSeekBarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(false) lets a tick already running finish rather than interrupting it.
     */
    private void stopSeekBarUpdate() {
        if (mScheduleFuture != null) {
            mScheduleFuture.cancel(false);
        }
    }


    @Override
    public Class<AudioPlayView> getRootViewClass() {
        return AudioPlayView.class;
    }

    @Override
    public Class<AudioPlayModel> getRootModelClass() {
        return AudioPlayModel.class;
    }


    @Override
    public void inCreate(Bundle savedInstanceState) {
        // A shelf bean, when present, is synced to the server and its basic book id replaces any
        // audio_book_id extra.
        if (getIntent().getSerializableExtra("book_shelf_bean") != null){
            mBookShelfBean = (BookShelfBean) (getIntent().getSerializableExtra("book_shelf_bean"));
        }else{
            mBookShelfBean = null;
        }
        audioBookId = getIntent().getStringExtra("audio_book_id");
        if (mBookShelfBean != null){
            //同步服务器数据
            AudioTask.init().syncToServer(mBookShelfBean);

            audioBookId = mBookShelfBean.getBasicBookId();
        }

        // Reuse the shared info when no id was passed, or when the bean's or the passed id equals
        // its audioListenId; in those cases the view is filled at once and the browser connects
        // with forPlayingAudio set.
        if (TextUtils.isEmpty(audioBookId) && AudioUtil.audioInfo != null){
            //传递过来的audioId无效,查询当前音频信息的结果可用
            mAudioInfo = AudioUtil.audioInfo;
            getViewRef().setInfo(mAudioInfo);

            initBrowser();

            forPlayingAudio = true;
        }else if (mBookShelfBean != null && AudioUtil.audioInfo != null && mBookShelfBean.getBasicBookId().equals(AudioUtil.audioInfo.data.audioListenId)){
            //传递过来的bookShelfBean有效且与当前查询结果的audioListenId相同,则显示查询结果
            mAudioInfo = AudioUtil.audioInfo;
            getViewRef().setInfo(mAudioInfo);

            initBrowser();

            forPlayingAudio = true;
        }else if (!TextUtils.isEmpty(audioBookId) && AudioUtil.audioInfo != null && audioBookId.equals(AudioUtil.audioInfo.data.audioListenId)){
            //传递过来的audioId有效且与当前查询结果的audioListenId相同,则显示查询结果
            mAudioInfo = AudioUtil.audioInfo;
            getViewRef().setInfo(mAudioInfo);

            initBrowser();

            forPlayingAudio = true;
        }else{
            // Any other case fetches the info by id; onSuccess then connects the browser and
            // auto-plays.
            forPlayingAudio = false;
            getModelRef().getAudioInfoById(audioBookId);
        }

        // Routes these five views through the base class's single-click handling to onClick.
        bindSingleTimeClickListener(new int[]{R.id.iv_play,R.id.iv_next,R.id.iv_last,R.id.iv_title_right,R.id.iv_title_back});
        getViewRef().getPlaySeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; programmatic updates from the poll also fire this
                // listener and must not seek back. The progress value is passed straight through
                // as the seek position.
                if (fromUser) {
                    if (mTransportControls != null) {
                        mTransportControls.seekTo(progress);
                    }
                    getViewRef().setCurrentPositionTxtWhenPause(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        getViewRef().getAudioPlayChapterAdapter().addOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(BaseViewHolder holder, int position) {
                super.onClick(holder, position);
                // Tapping a chapter plays its contentId; before the controller exists the tap is
                // ignored.
                AudioChapterBean item = getViewRef().getAudioPlayChapterAdapter().getItem(position);
                //设置新的当前播放的项
                if (mTransportControls != null) {
                    mTransportControls.playFromMediaId(item.contentId,null);
                }
            }
        });
    }

    private MediaBrowserCompat mMediaBrowser;
    /**
     * Builds a browser for AudioService and connects; the session token becomes available only in
     * onConnected.
     */
    private void initBrowser(){
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, AudioService.class),
                mBrowserConnectionCallback,
                null); // optional Bundle

        mMediaBrowser.connect();
    }

    private MediaBrowserCompat.ConnectionCallback mBrowserConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    super.onConnected();

                    onMediaBrowserConnected(mMediaBrowser.getSessionToken());
                }
            };

    /**
     * Transport controls and the callback are set up here, so every control path checks for null
     * until this has run. The constructor declares RemoteException, which is only printed.
     */
    protected void onMediaBrowserConnected(MediaSessionCompat.Token token) {
        try {
            mMediaController = new MediaControllerCompat(AudioPlayActivity.this, token);

            MediaControllerCompat.setMediaController(this, mMediaController);
            mTransportControls = mMediaController.getTransportControls();
            mMediaController.registerCallback(mMediaControllerCallback);
            // Display initial state
            PlaybackStateCompat state = mMediaController.getPlaybackState();
            // Shows the service's current state only for audio that was already loaded, and clears
            // the flag so it is used at most once.
            if (forPlayingAudio){
                //仅为当前播放的资源显示正在播放的状态及数据
                forPlayingAudio = false;
                updatePlaybackState(state);
                updateDuration(mMediaController.getMetadata());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null metadata. Otherwise it stores the media id as the play ID that progress saving
     * and autoPlay read, then updates the duration, chapter title, highlighted item and
     * next/previous icons.
     */
    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata == null) {
            return;
        }

        AudioSPUtil.instance().setPlayID(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        getViewRef().setMaxPosition((int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        getViewRef().setCurChapterName(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        getViewRef().setCurPlayItem(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        getViewRef().notifyNextLastIcon(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }
    private MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    updatePlaybackState(state);
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    updateDuration(metadata);
                }
            };

    /**
     * Caches the state for updateProgress. Playing starts the poll; paused, none, stopped and
     * buffering stop it and show the play icon. Other states leave the UI as it is.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {
        if (state == null) {
            return;
        }
        mLastPlaybackState = state;

        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {

            getViewRef().setPlayPause(true);
            scheduleSeekBarUpdate();
        } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
            stopSeekBarUpdate();
            getViewRef().setPlayPause(false);
        } else if (state.getState() == PlaybackStateCompat.STATE_NONE || state.getState() == PlaybackStateCompat.STATE_STOPPED) {
            stopSeekBarUpdate();
            getViewRef().setPlayPause(false);
        } else if (state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
            stopSeekBarUpdate();
            getViewRef().setPlayPause(false);
        }
    }

    private MediaControllerCompat mMediaController;

    /**
     * Disconnects from the service when the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_play:
                // Playing or buffering toggles to pause, and paused or stopped toggles to play.
                // The icon and poll change right away instead of waiting for the callback; in any
                // other state the tap does nothing.
                if (mMediaController != null && mMediaController.getPlaybackState() != null) {
                    switch (mMediaController.getPlaybackState().getState()) {
                        case PlaybackStateCompat.STATE_PLAYING: // fall through
                        case PlaybackStateCompat.STATE_BUFFERING:
                            mTransportControls.pause();
                            stopSeekBarUpdate();
                            getViewRef().setPlayPause(false);
                            break;
                        case PlaybackStateCompat.STATE_PAUSED:
                        case PlaybackStateCompat.STATE_STOPPED:
                            mTransportControls.play();
                            scheduleSeekBarUpdate();
                            getViewRef().setPlayPause(true);
                            break;
                    }
                }
                break;
            case R.id.iv_last:
                if (mTransportControls != null){
                    mTransportControls.skipToPrevious();
                }
                break;
            case R.id.iv_next:
                if (mTransportControls != null){
                    mTransportControls.skipToNext();
                }
                break;
            case R.id.iv_title_back:
                back();
                break;
            case R.id.iv_title_right:
                addBookShelf();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through the same shelf check as the title back button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For a shelved book, progress is reported with its listen and book ids, and the shared info
     * is cleared unless audio is still playing, so the next entry fetches again. For any other
     * book the add-to-shelf dialog is shown instead of closing.
     */
    private void back(){
        if (getViewRef().isBookAlreadyInShelf()){
            //save
            AudioProgressTask.instance().notifyProgressAuto(mAudioInfo.data.audioListenId,mAudioInfo.data.bookId);

            if (!getViewRef().isPlaying()){
                AudioUtil.audioInfo = null;
            }
            finish();
        }else
            //Dialog
            showAddBookDialog();
    }

    @Override
    protected void inDestroy() {
        super.inDestroy();

        if (!getViewRef().isPlaying()){
            AudioUtil.audioInfo = null;
            AudioService.stopAudioPlayService(this);
        }

        // After shutdown, scheduleSeekBarUpdate no longer schedules anything.
        mExecutorService.shutdown();

        if (mMediaController != null) {
            mTransportControls = null;
            mMediaController.unregisterCallback(mMediaControllerCallback);
            mMediaController = null;
        }
    }

    @Override
    public <T> void onSuccess(T t) {
        // A fetched info replaces the shared one, triggers a cloud progress sync, then connects
        // the browser and waits for the media list before playing.
        if (t instanceof ResponseAudioInfo){
            mAudioInfo = (ResponseAudioInfo)t;
            AudioUtil.audioInfo = mAudioInfo;
            //替换为新的audioInfo需要同步云进度一次
            AudioProgressTask.instance().syncProgressAutoByNew();

            getViewRef().setInfo(mAudioInfo);
            //case:仅通过bookId无法确定当前播放的音频,所以先用audioId初始化一次
            initBrowser();
            //此处autoPlay执行依赖于MediaBrowser
            //且此处使用notifyChanged的方案,是因为一旦为播放状态,每次进页面都会notify,所以采用通知时获取的playId,并且与之前存储的SP playId对比
            autoPlayNewMediaByEnter();
        }else if (t instanceof String){
            // On a shelf add, the cached info is also marked as shelved and the shelf refresh flag
            // is set for other screens to see.
            if ("add_book_shelf_success".equals((String)t)){
                getViewRef().notifyAddBookStatus(true);
                UICToast.instance().show("成功加入书架");
                if (AudioUtil.audioInfo != null){
                    AudioUtil.audioInfo.data.bookshelf = true;
                }
                if (!UserStore.sRefreshBookShelf){
                    UserStore.sRefreshBookShelf = true;
                }
            }
        }
    }

    /**
     * Unsubscribes first so only one subscription to "Audio_Media" is active; playback starts once
     * its children have loaded, since the play ID must be known to the service.
     */
    private void autoPlayNewMediaByEnter(){
        mMediaBrowser.unsubscribe("Audio_Media");
        mMediaBrowser.subscribe("Audio_Media",new MediaBrowserCompat.SubscriptionCallback() {
            @Override public void onChildrenLoaded(@NonNull String parentId,
                    @NonNull List<MediaBrowserCompat.MediaItem> children) {
                super.onChildrenLoaded(parentId, children);

                autoPlay();
            }
        });
    }
    /**
     * Plays the stored play ID and seeks to currentAudioTime when it is positive, resuming across
     * visits. It then shows the current state if forPlayingAudio is still set, and starts the poll
     * if the service reports playing or buffering.
     */
    private void autoPlay(){
        mTransportControls.playFromMediaId(AudioSPUtil.instance().getPlayID(),null);
        if (mAudioInfo.data.currentAudioTime > 0){
            //断点到上一次播放的进度,用于跨进入时使用
            mTransportControls.seekTo(mAudioInfo.data.currentAudioTime);
        }
        if (forPlayingAudio){
            //仅为当前播放的资源显示正在播放的状态及数据
            forPlayingAudio = false;
            if (mMediaController.getMetadata() != null){
                updateDuration(mMediaController.getMetadata());
            }
            if (mMediaController.getPlaybackState() != null){
                updatePlaybackState(mMediaController.getPlaybackState());
            }
        }

        if (mMediaController.getPlaybackState() != null && (mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING || mMediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING)) {
            scheduleSeekBarUpdate();
        }

    }


    /**
     * With no info there is nothing to add, so the screen just closes. Choice 0 leaves, clearing
     * the shared info if nothing is playing; choice 1 adds the book to the shelf.
     */
    private void showAddBookDialog() {
        if (mAudioInfo == null) {
            finish();
            return;
        }
        AudioAddBookDialog.instance().show(this, mAudioInfo.data.bookId, (dialog, which) -> {
            if (which == 0) {
                if (!getViewRef().isPlaying()){
                    AudioUtil.audioInfo = null;
                }
                finish();
            } else if (which == 1) {
                addBookShelf();
            }
        });
    }

    private void addBookShelf() {
        // Sends the add request only when the book is not yet shelved and its info is loaded.
        if (!getViewRef().isBookAlreadyInShelf() && mAudioInfo != null)
            getModelRef().addBookToShelf(new RequestAddBook(mAudioInfo.data.audioListenId, 2,mAudioInfo.data.bookId));

    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }
}
