/*
 * Connects a ProfileView to its inflated layout. The constructor finds each required view in
 * source, casts it into the matching field of target, and wires clickable views to ProfileView's
 * @OnClick methods through DebouncingOnClickListener. Seven clicked views are kept in the
 * view-prefixed fields so unbind can detach their listeners. unbind is meant to be called once
 * after construction: it nulls every bound field and listener, and a second call throws
 * IllegalStateException.
 */
package com.lornebex.sxreader.student.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.widget.StateView;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileView_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the bound fields; unbind sets it to null, which is how a repeated
     * unbind is detected.
     */
    private ProfileView target;

    /**
     * Each of these fields holds a view that got a click listener and is kept only so unbind can
     * remove it. The avatar, name and school views are also fields of target. The back, gender,
     * phone and likes views are clicked but not stored on target.
     */
    private View view2131296672;
    private View view2131297010;
    private View view2131297016;
    private View view2131297003;
    private View view2131297011;
    private View view2131297008;
    private View view2131296673;

    @UiThread
    public ProfileView_ViewBinding(final ProfileView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'editAvatar'");
        // castView throws if the found view is not of the expected class, for example if the
        // layout's avatar is not a CircleImageView.
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
        view2131296672 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick runs, so a quick
        // double tap does not call editAvatar twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editAvatar();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_name, "field 'rlName' and method 'editName'");
        target.rlName = Utils.castView(view, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
        view2131297010 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editName();
            }
        });
        // Display-only views are found and cast in one step and get no listener.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNameTemp = Utils.findRequiredViewAsType(source, R.id.tv_name_temp, "field 'tvNameTemp'", TextView.class);
        target.ivArrowName = Utils.findRequiredViewAsType(source, R.id.iv_arrow_name, "field 'ivArrowName'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_school, "field 'rlSchool' and method 'editSchool'");
        target.rlSchool = Utils.castView(view, R.id.rl_school, "field 'rlSchool'", RelativeLayout.class);
        view2131297016 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editSchool();
            }
        });
        target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
        target.tvSchoolTemp = Utils.findRequiredViewAsType(source, R.id.tv_school_temp, "field 'tvSchoolTemp'", TextView.class);
        target.ivArrowSchool = Utils.findRequiredViewAsType(source, R.id.iv_arrow_school, "field 'ivArrowSchool'", ImageView.class);
        target.rlGradeClass = Utils.findRequiredViewAsType(source, R.id.rl_grade_class, "field 'rlGradeClass'", RelativeLayout.class);
        target.tvGradeClass = Utils.findRequiredViewAsType(source, R.id.tv_grade_class, "field 'tvGradeClass'", TextView.class);
        target.tvGradeClassTemp = Utils.findRequiredViewAsType(source, R.id.tv_grade_class_temp, "field 'tvGradeClassTemp'", TextView.class);
        target.ivArrowGradeClass = Utils.findRequiredViewAsType(source, R.id.iv_arrow_grade_class, "field 'ivArrowGradeClass'", ImageView.class);
        target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.stateView = Utils.findRequiredViewAsType(source, R.id.state_view, "field 'stateView'", StateView.class);
        // ProfileView has no field for this view or for the gender, phone and likes rows, so only
        // the listener is wired and the view is kept here for unbind.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
        view2131296673 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_gender, "method 'editGender'");
        view2131297003 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editGender();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_phone, "method 'editPhone'");
        view2131297011 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_likes, "method 'editLikes'");
        view2131297008 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editLikes();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is read and cleared before any work, so a second unbind fails fast with the
        // exception instead of touching fields again.
        ProfileView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, any ProfileView method that uses a bound view, such as
        // loadProfile or editPhone, throws NullPointerException.
        target.ivAvatar = null;
        target.rlName = null;
        target.tvName = null;
        target.tvNameTemp = null;
        target.ivArrowName = null;
        target.rlSchool = null;
        target.tvSchool = null;
        target.tvSchoolTemp = null;
        target.ivArrowSchool = null;
        target.rlGradeClass = null;
        target.tvGradeClass = null;
        target.tvGradeClassTemp = null;
        target.ivArrowGradeClass = null;
        target.tvGender = null;
        target.tvPhone = null;
        target.llContent = null;
        target.stateView = null;

        // Removing the listeners drops the anonymous listener objects, each of which refers to
        // target.
        view2131296672.setOnClickListener(null);
        view2131296672 = null;
        view2131297010.setOnClickListener(null);
        view2131297010 = null;
        view2131297016.setOnClickListener(null);
        view2131297016 = null;
        view2131296673.setOnClickListener(null);
        view2131296673 = null;
        view2131297003.setOnClickListener(null);
        view2131297003 = null;
        view2131297011.setOnClickListener(null);
        view2131297011 = null;
        view2131297008.setOnClickListener(null);
        view2131297008 = null;
    }
}
