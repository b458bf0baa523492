/*
 * Hosts the main screen: five fragments in a pager that are switched by a bottom radio-group tab
 * bar, which the bookshelf can swap for a select-all/delete/complete bar while it is in edit mode.
 * onCreate builds the fragments first and then the views, and only then registers with EventBus
 * and the audio service; onDestroy releases these registrations. Bus messages carry integer codes
 * that reload single fragments or refresh the task-progress badge, whose image comes from a stored
 * name. The back key leaves bookshelf edit mode or, outside it, exits only on a second press
 * within two seconds.
 */
package com.lornebex.sxreader.student.presenter.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.prirarel.UICScrollViewPager;
import cn.prirarel.floatview.FloatActionController;
import cn.prirarel.floatview.permission.AppOpenState;
import cn.prirarel.floatview.permission.FloatPermissionManager;
import cn.prirarel.util.DisplayUtil;
import cn.prirarel.widget.UICToast;

import com.system.AppManager;
import com.system.util.SharedPreferencesUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.NetworkTool;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.player.audio.AudioPlayStatusCallback;
import com.lornebex.sxreader.student.player.audio.AudioService;
import com.lornebex.sxreader.student.presenter.activity.homepage.AudioPlayActivity;
import com.lornebex.sxreader.student.presenter.adapter.MainVPAdapter;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskDialogManger;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskProgressManger;
import com.lornebex.sxreader.student.presenter.fragment.BookShelfFragment;
import com.lornebex.sxreader.student.presenter.fragment.CommunityFragment;
import com.lornebex.sxreader.student.presenter.fragment.HomePageFragment;
import com.lornebex.sxreader.student.presenter.fragment.MineFragment;
import com.lornebex.sxreader.student.presenter.fragment.TaskFragment;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, AudioPlayStatusCallback{

    /**
     * Pager whose page i is mFragmentList entry i and whose tab is mRadioButtonList entry i.
     */
    private UICScrollViewPager vpContent;
    /**
     * Must match mFragmentList in length and order, because onPageSelected and onNewIntent index
     * it by page position.
     */
    private List<RadioButton> mRadioButtonList;
    private FragmentManager mFragmentManager;
    private List<Fragment> mFragmentList;

    private RadioGroup radioGroup;
    //书架删除按钮相关
    private LinearLayout llBottomBookShelf, llBottomBookShelfSelect, llBottomBookShelfDel, llBottomBookShelfComplete;
    private ImageView ivBottomBookShelfSelect, ivAudioPlay;
    private ImageView ivTaskProgress;

    private BookShelfFragment mBookShelfFragment;
    private HomePageFragment mHomePageFragment;
    private TaskFragment mTaskFragment;
    private CommunityFragment mCommunityFragment;
    private MineFragment mMineFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always gets the toast.
     */
    private long exitTime;
    /**
     * True only while the bookshelf delete bar replaces the tab bar; onKeyDown reads it to decide
     * what back does.
     */
    private boolean isShowingBookShelfDelBar;
    /**
     * Mirrors whether ivTaskProgress is visible, so showProgressGenius changes visibility only on
     * a real transition.
     */
    private boolean isShowGenius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mFragmentManager = getSupportFragmentManager();
        //初始化控件
        setContentView(R.layout.activity_home);
        // WebView debugging exists from API 19 and is enabled here only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // set status bar
        StatusBarTool.instance().translucentStatusBar(this);
        StatusBarTool.instance().setStatusBarMode(this, true);
        //初始化Fragment
        initFragments();
        initView();
        EventBus.getDefault().register(this);
        exitTime = 0;
        // A limit of size minus one (4 for five pages) keeps every page within reach of the
        // current one, so all five fragments stay retained while tabs switch.
        vpContent.setOffscreenPageLimit(mFragmentList.size() - 1);
        vpContent.enableScroll(false);
        // 个人任务进度
        TaskDialogManger.instance().create(getSupportFragmentManager());
        //音频监听器注册
        AudioService.registerPlayStatusCallback(this);
    }

    /**
     * Because of the short-circuit, applyFloatWindow is always asked first; the float view server
     * starts when it returns true, or on API below 24 whatever it returns.
     */
    public void showAudioFloatWindow(){
        // 悬浮窗 SDK>23时 动态权限申请
        if(FloatPermissionManager.getInstance().applyFloatWindow(this) || Build.VERSION.SDK_INT < 24) {
            FloatActionController actionController = FloatActionController.getInstance();
            actionController.startFloatViewServer(this);
        }
    }

    public void hideAudioFloatWindow(){
        FloatActionController actionController = FloatActionController.getInstance();
        actionController.stopFloatViewServer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared flag is true only between onResume and onPause of this activity.
        AppOpenState.isShow = true;
        // Re-reads the stored name on every resume so the badge follows any change made elsewhere.
        showProgressGenius(); // 徽章控制
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppOpenState.isShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaskDialogManger.instance().release();
        EventBus.getDefault().unregister(this);
        AudioService.registerPlayStatusCallback(null);
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        // The add order below fixes the page indices: 0 home, 1 bookshelf, 2 task, 3 community, 4
        // mine; case 201 in onMessageEvent relies on task being 2.
        mHomePageFragment = new HomePageFragment();
        mBookShelfFragment = new BookShelfFragment();
        mTaskFragment = new TaskFragment();
        mCommunityFragment = new CommunityFragment();
        mMineFragment = new MineFragment();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(mHomePageFragment);
        mFragmentList.add(mBookShelfFragment);
        mFragmentList.add(mTaskFragment);
        mFragmentList.add(mCommunityFragment);
        mFragmentList.add(mMineFragment);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        vpContent = findViewById(R.id.vp_content);

        // These five buttons become tabs 0 to 4 in the order they are added to mRadioButtonList.
        RadioButton btn2 = findViewById(R.id.rb_bottom_home_page);
        RadioButton btn3 = findViewById(R.id.rb_bottom_1);
        RadioButton btn4 = findViewById(R.id.rb_bottom_2);
        RadioButton btn5 = findViewById(R.id.rb_bottom_3);
        RadioButton btn6 = findViewById(R.id.rb_bottom_4);
        radioGroup = findViewById(R.id.layout_bottom_tab);
        radioGroup.setVisibility(View.VISIBLE);
        llBottomBookShelf = findViewById(R.id.ll_bookshelf_delete_bar);
        llBottomBookShelfSelect = findViewById(R.id.ll_bookshelf_select_all);
        ivBottomBookShelfSelect = findViewById(R.id.iv_bookshelf_select_all);
        llBottomBookShelfDel = findViewById(R.id.ll_bookshelf_delete);
        llBottomBookShelfComplete = findViewById(R.id.ll_bookshelf_complete);

        // The edit bar starts hidden and the flag is set to match.
        llBottomBookShelf.setVisibility(View.GONE);
        isShowingBookShelfDelBar = false;
        ivTaskProgress = findViewById(R.id.iv_genius_task_progress);
        ivAudioPlay = (ImageView) findViewById(R.id.iv_audio_play);
        ivAudioPlay.setOnClickListener(v -> {
            AudioPlayActivity.newInstance(HomeActivity.this);
        });
        isShowGenius = false;
        // The badge stays hidden until showProgressGenius finds a known name.
        ivTaskProgress.setVisibility(View.GONE);
        ivTaskProgress.setOnClickListener(v -> {
            // The progress dialog opens only with a network connection; otherwise a toast asks the
            // user to connect.
            if(NetworkTool.isNetworkAvaliable()){
                TaskProgressManger.instance().showTaskProgressDialog(HomeActivity.this.getSupportFragmentManager());
            }else {
                UICToast.instance().showNormalToast("请连接网络...");
            }

        });
        //5.0以上（含5.0）用elevation代替底部分割线
        View line = findViewById(R.id.line_bottom_tab);
        // From API 21 a 4dp elevation on both bottom bars replaces the divider line; older
        // versions keep the line visible.
        if (Build.VERSION.SDK_INT >= 21) {
            line.setVisibility(View.GONE);
            radioGroup.setElevation(DisplayUtil.dp2px(this, 4));
            llBottomBookShelf.setElevation(DisplayUtil.dp2px(this, 4));
        } else {
            line.setVisibility(View.VISIBLE);
        }

        mRadioButtonList = new ArrayList<>();
        mRadioButtonList.add(btn2);
        mRadioButtonList.add(btn3);
        mRadioButtonList.add(btn4);
        mRadioButtonList.add(btn5);
        mRadioButtonList.add(btn6);
        for (int i = 0; i < mRadioButtonList.size(); i++) {
            // A per-iteration copy so each lambda captures its own tab index.
            final int finalI = i;
            // A tap checks its button and jumps to the matching page with smooth scrolling off.
            mRadioButtonList.get(i).setOnClickListener(v -> {
                ((RadioButton) v).setChecked(true);
                vpContent.setCurrentItem(finalI, false);
            });
        }
        //配置适配器
        vpContent.setAdapter(new MainVPAdapter(mFragmentManager, mFragmentList));
        vpContent.addOnPageChangeListener(this);
        // Starts on the home tab and page.
        mRadioButtonList.get(0).setChecked(true);
        vpContent.setCurrentItem(0);
        setBookShelfDeleteTabClickListener();
    }

    //设置书架删除
    private void setBookShelfDeleteTabClickListener() {
        llBottomBookShelfSelect.setOnClickListener(v -> {
            // bottomTabSelect's result picks the icon: true shows the all-selected image, false
            // the plain one.
            notifyAllSelectStatus(mBookShelfFragment.bottomTabSelect());
        });
        llBottomBookShelfDel.setOnClickListener(v -> {
            mBookShelfFragment.bottomTabDel();
        });
        llBottomBookShelfComplete.setOnClickListener(v -> {
            mBookShelfFragment.bottomTabComplete();
        });
    }

    public void notifyAllSelectStatus(boolean isAll) {
        if (isAll) {
            ivBottomBookShelfSelect.setImageResource(R.drawable.ic_bookshelf_all_selected);
        } else {
            ivBottomBookShelfSelect.setImageResource(R.drawable.ic_bookshelf_all_select);
        }
    }

    /**
     * Showing the edit bar hides the tabs and resets the select-all icon to the not-all-selected
     * image; hiding it restores the tabs and leaves the icon as it was.
     */
    public void setBookShelfDelState(boolean isShow) {
        if (isShow) {
            radioGroup.setVisibility(View.GONE);
            llBottomBookShelf.setVisibility(View.VISIBLE);
            isShowingBookShelfDelBar = true;
            ivBottomBookShelfSelect.setImageResource(R.drawable.ic_bookshelf_all_select);
        } else {
            radioGroup.setVisibility(View.VISIBLE);
            llBottomBookShelf.setVisibility(View.GONE);
            isShowingBookShelfDelBar = false;
        }
    }

    /**
     * Maps the four known names to badge drawables; any other name gives -1, which
     * showProgressGenius treats as "hide the badge".
     */
    private int getProgressGenius(String tag) {
        switch(tag) {
            case "星星":
                return R.drawable.ic_genius_progress_x;
            case "球球":
                return R.drawable.ic_genius_progress_q;
            case "悦悦":
                return R.drawable.ic_genius_progress_y;
            case "嘟嘟":
                return R.drawable.ic_genius_progress_d;
            default:
                return -1;
        }
    }

    private void showProgressGenius() {
        // For example, a stored name of "球球" gives ic_genius_progress_q and shows the badge, while
        // an unmatched name gives -1 and hides it.
        final int resId = getProgressGenius(SharedPreferencesUtil.getGeniusName());
        if(resId != -1) {
            // isShowGenius mirrors the badge visibility, so repeated calls from onResume and event
            // 108 only refresh the image unless the visibility actually changes.
            ivTaskProgress.setImageResource(resId);
            if(isShowGenius) return;
            isShowGenius = true;
            ivTaskProgress.setVisibility(View.VISIBLE);
        } else {
            if(!isShowGenius) return;
            isShowGenius = false;
            ivTaskProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The "show" extra defaults to 0, so an intent without it selects the home tab; the value
        // indexes mRadioButtonList and must lie in 0 to 4.
        if (intent != null) {
            isShowingBookShelfDelBar = false;
            int showTab = intent.getIntExtra("show", 0);
            vpContent.setCurrentItem(showTab);
            mRadioButtonList.get(showTab).setChecked(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.e("test", "[onPageSelected] " + position);
        // Keeps the checked tab in step when the page changes from code, such as event 201 or
        // onNewIntent.
        mRadioButtonList.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeats from a held key; returning true consumes the
        // press, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按返回键，退出编辑模式
            if(isShowingBookShelfDelBar) {
                // In edit mode, back restores the normal bookshelf layout through the fragment's
                // view reference instead of exiting.
                mBookShelfFragment.getViewRef().resetNormalBookShelfLayout();
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 双击退出
     */
    private void exit() {
        // Example: a press at t=10000 with exitTime 0 gives 10000 > 2000, so it toasts and stores
        // 10000; a press at 11500 gives 1500, so it finishes and ends the process; a press at
        // 13000 instead would toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            UICToast.instance().showNormalToast("再按一次退出应用");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
    /**
     * MAIN thread mode delivers events on the UI thread, so the fragment and view calls below are
     * made there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.what) {
            case 103:
                mTaskFragment.reload();
                break;
            case 201:
                // Acts only when the payload is a String; it switches to the task page (index 2)
                // without animation unless it is already showing, then loads the named tab.
                if (event.obj instanceof String) {
                    if (vpContent.getCurrentItem() != 2) vpContent.setCurrentItem(2, false);
                    mTaskFragment.loadTab((String) event.obj);
                }
                break;
            // Codes 104 and 105 both reload the community page.
            case 104:
            case 105:
                mCommunityFragment.reload();
                break;
            case 200:
                mMineFragment.reload();
                break;
            case 108:
                showProgressGenius();
                break;
            case 107: // 更新书架
                mBookShelfFragment.refreshBookshelfBooks();
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }

    @Override
    public void onPlay(boolean isPlaying) {
        // The play button is visible while audio plays and gone otherwise, once the view is bound.
        if(ivAudioPlay != null) {
            if(isPlaying) {
                ivAudioPlay.setVisibility(View.VISIBLE);
            } else {
                ivAudioPlay.setVisibility(View.GONE);
            }

        }
    }
}
