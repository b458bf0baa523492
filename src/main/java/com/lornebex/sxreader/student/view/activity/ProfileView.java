/*
 * Renders the student's profile screen and forwards every row tap to the hosting ProfileActivity,
 * which getPresenter gets by casting mActivity. initView pushes the back icon and title below a
 * translucent status bar and shows the content layout. loadProfile fills each row from a
 * ResponseUserProfile.Data and locks or unlocks rows. Each lockable row has two text views: a
 * normal one shown beside an arrow when the row is editable, and a "_temp" one shown alone when it
 * is locked. showDataLayout and showNoNetLayout switch between the content layout and the state
 * view's network view.
 */
package com.lornebex.sxreader.student.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.system.util.UIUtil;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.BaseView;
import com.lornebex.sxreader.student.net.inject.modules.GlideApp;
import com.lornebex.sxreader.student.net.response.ResponseUserProfile;
import com.lornebex.sxreader.student.presenter.activity.mine.ProfileActivity;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.widget.StateView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileView extends BaseView {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;               //头像

    @BindView(R.id.rl_name)
    RelativeLayout rlName;                 //名字
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_temp)
    TextView tvNameTemp;
    @BindView(R.id.iv_arrow_name)
    ImageView ivArrowName;

    @BindView(R.id.rl_school)
    RelativeLayout rlSchool;                 //学校
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_school_temp)
    TextView tvSchoolTemp;
    @BindView(R.id.iv_arrow_school)
    ImageView ivArrowSchool;


    @BindView(R.id.rl_grade_class)
    RelativeLayout rlGradeClass;                 //年级班级
    @BindView(R.id.tv_grade_class)
    TextView tvGradeClass;
    @BindView(R.id.tv_grade_class_temp)
    TextView tvGradeClassTemp;
    @BindView(R.id.iv_arrow_grade_class)
    ImageView ivArrowGradeClass;


    @BindView(R.id.tv_gender)
    TextView tvGender;                 //性别
    @BindView(R.id.tv_phone)
    TextView tvPhone;                 //手机号
    
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.state_view)
    StateView stateView;

    @Override
    public void initView() {

        StatusBarTool.instance().translucentStatusBar(mActivity);
        // This local holds the back icon (R.id.iv_back) and hides the avatar field inside this
        // method; both it and the title get a top margin equal to the status bar height so they
        // are not drawn under the translucent bar.
        ImageView ivAvatar = bindView(R.id.iv_back);
        TextView tvtitle = bindView(R.id.tv_title);

        UIUtil.setMargins(ivAvatar, 0, StatusBarTool.instance().getStatusBarHeight(mActivity), 0, 0);
        UIUtil.setMargins(tvtitle, 0, StatusBarTool.instance().getStatusBarHeight(mActivity), 0, 0);

        // The network view is added but kept hidden so showNoNetLayout can reveal it later.
        stateView.addNetView().hideStatusView();
        showDataLayout();

    }

    /**
     * Casts the hosting activity, so it throws ClassCastException if this view is used in any
     * activity other than ProfileActivity.
     */
    public ProfileActivity getPresenter() {
        return (ProfileActivity) mActivity;
    }

    @OnClick(R.id.iv_back)
    void back() {
        getPresenter().back();
    }

    @OnClick(R.id.rl_name)
    void editName() {
        // The second argument is 1 for the name, gender, phone and likes rows but 0 for the school
        // row; its meaning lives in ProfileActivity.
        getPresenter().transToWebActivity(WebUrlManager.getPersonalName(), 1);
    }

    @OnClick(R.id.rl_school)
    void editSchool() {
        getPresenter().transToWebActivity(WebUrlManager.getPersonalSchool(), 0);
    }

    @OnClick(R.id.rl_gender)
    void editGender() {
        getPresenter().transToWebActivity(WebUrlManager.getPersonalGender(), 1);
    }

    @OnClick(R.id.rl_phone)
    void editPhone() {
        // The choice rests on the number currently displayed: if loadProfile has not set one, or
        // the profile had none, the bind page opens; otherwise the trimmed number goes into the
        // update URL.
        String phone = tvPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {       // 如果手机号为空 走绑定手机号操作
            getPresenter().transToWebActivity(WebUrlManager.getPersonalPhoneBind(), 1);
        } else {          //  如果手机号不为空 走更换手机号操作
            getPresenter().transToWebActivity(WebUrlManager.getPersonalPhoneUpdate(phone), 1);
        }
    }

    @OnClick(R.id.rl_likes)
    void editLikes() {
        getPresenter().transToWebActivity(WebUrlManager.getPersonalReadPrefer(), 1);
    }

    @OnClick(R.id.iv_avatar)
    void editAvatar() {
        getPresenter().editAvatar();
    }

    public final StateView getStateView() {
        return stateView;
    }

    /**
     * Empty fields in data leave the matching views with whatever text they already show, so a
     * reload with a missing value does not blank out an earlier one.
     */
    public void loadProfile(ResponseUserProfile.Data data) {
        showDataLayout();
        GlideApp.with(mActivity)
                .load(data.avatarUrl)
                .error(R.drawable.ic_default_avatar)
                .circleCrop()
                .into(ivAvatar);

        if (!TextUtils.isEmpty(data.fullName)) {
            tvName.setText(data.fullName);
            tvNameTemp.setText(data.fullName);
        }
        // true locks the name row: it is not clickable, the arrow and editable text are hidden,
        // and the copy in tvNameTemp is shown; false restores the editable state.
        if (data.fullNameModify) {
            rlName.setClickable(false);
            ivArrowName.setVisibility(View.GONE);
            tvName.setVisibility(View.GONE);
            tvNameTemp.setVisibility(View.VISIBLE);
        } else {
            rlName.setClickable(true);
            ivArrowName.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvNameTemp.setVisibility(View.GONE);
        }
        // The school name is written to both views before the user-type branch, so whichever view
        // that branch shows already holds it.
        rlSchool.setVisibility(View.VISIBLE);
        //	学校
        if (!TextUtils.isEmpty(data.schoolName)) {
            tvSchool.setText(data.schoolName);
            tvSchoolTemp.setText(data.schoolName);
        }

        // Only these two userManagement values are handled, and comparing against the literal lets
        // a null value fall through both tests. For any other value, the school and grade-class
        // rows keep their state from the layout or from an earlier call.
        if ("C端用户".equals(data.userManagement)) {
            //	C端
            rlGradeClass.setVisibility(View.GONE);
            rlSchool.setClickable(true);
            ivArrowSchool.setVisibility(View.VISIBLE);
            tvSchool.setVisibility(View.VISIBLE);
            tvSchoolTemp.setVisibility(View.GONE);
        } else if ("B端用户".equals(data.userManagement)) {
            //	B端
            //	学校不可编辑
            rlSchool.setClickable(false);
            ivArrowSchool.setVisibility(View.GONE);
            tvSchool.setVisibility(View.GONE);
            tvSchoolTemp.setVisibility(View.VISIBLE);

            // For these users the grade-class row appears only when className is non-empty, and it
            // is then always read-only.
            if (!TextUtils.isEmpty(data.className)) {
                rlGradeClass.setVisibility(View.VISIBLE);
                tvGradeClass.setText(data.className);
                tvGradeClassTemp.setText(data.className);
                //	年级班级不可编辑
                ivArrowGradeClass.setVisibility(View.GONE);
                tvGradeClass.setVisibility(View.GONE);
                tvGradeClassTemp.setVisibility(View.VISIBLE);
            } else {
                rlGradeClass.setVisibility(View.GONE);
            }
        }

        //	性别
        if (!TextUtils.isEmpty(data.gender)) {
            tvGender.setText(data.gender);
        }

        //	手机号
        if (!TextUtils.isEmpty(data.phone)) {
            tvPhone.setText(data.phone);
        }

    }

    /**
     * On load failure this shows ic_default_avatar, as loadProfile does.
     */
    public void setAvatar(String imgUrl) {
        GlideApp.with(mActivity)
                .load(imgUrl)
                .error(R.drawable.ic_default_avatar)
                .circleCrop()
                .into(ivAvatar);

    }

    /**
     * Called from initView and at the start of every loadProfile, so a successful load always
     * replaces the no-network view.
     */
    private void showDataLayout() {
        llContent.setVisibility(View.VISIBLE);
        stateView.hideStatusView();
    }

    /**
     * Other status views are hidden first, so only the network view shows while the content is
     * gone.
     */
    public void showNoNetLayout() {
        stateView.hideStatusView();
        stateView.showNetView();
        llContent.setVisibility(View.GONE);
    }

    @Override
    public int getRootViewId() {
        // This layout must contain every id used by @BindView and @OnClick here, because the
        // binding class looks each one up with findRequiredView.
        return R.layout.activity_profile;
    }
}
