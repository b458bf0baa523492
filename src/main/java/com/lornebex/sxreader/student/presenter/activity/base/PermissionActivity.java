/*
 * A presenter activity base that adds runtime permission requests through EasyPermissions and sets
 * the status bar mode on create. Three permission groups each have their own request code (200,
 * 201, 202) and their own callback slot. Each setter stores the callback and either calls
 * onAccepted at once when the whole group is already held, or starts a request. The system result
 * is forwarded to EasyPermissions, which calls back into the granted, denied and rationale
 * methods; these dispatch by request code to the stored callback.
 */
package com.lornebex.sxreader.student.presenter.activity.base;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lornebex.sxreader.student.frame.model.IModel;
import com.lornebex.sxreader.student.frame.presenter.ActivityPresenter;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.frame.view.IView;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionActivity<M extends IModel,V extends IView> extends ActivityPresenter<M,V> implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * One callback per request code. A new setter call replaces the previous callback for that
     * group.
     */
    private PermissionCallback mAllPermissionCallback,mNetPermissionCallback,mCameraPermissionCallback,mSystemSettingPermissionCallback;
    private String[] all_perms = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Same permissions as all_perms, but its own request code keeps its callback apart.
     */
    private String[] net_perms = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String[] camera_perms = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarTool.instance().setStatusBarMode(this,true);
    }

    public void setAllPermissionCallback(PermissionCallback callback)
    {
        mAllPermissionCallback = callback;
        // The callback is invoked directly here, so it must not be null.
        if(EasyPermissions.hasPermissions(this,all_perms))
        {
            mAllPermissionCallback.onAccepted();
        }else
        {
            EasyPermissions.requestPermissions(this,"申请权限",200,all_perms);
        }
    }

    public void setNETPermissionCallback(PermissionCallback callback)
    {
        mNetPermissionCallback = callback;
        if(EasyPermissions.hasPermissions(this,net_perms))
        {
            mNetPermissionCallback.onAccepted();
        }else
        {
            EasyPermissions.requestPermissions(this,"申请网络权限",201,net_perms);
        }
    }

    public void setCAMERAPermissionCallback(PermissionCallback callback)
    {
        mCameraPermissionCallback = callback;
        if(EasyPermissions.hasPermissions(this,camera_perms))
        {
            mCameraPermissionCallback.onAccepted();
        }else
        {
            EasyPermissions.requestPermissions(this,"申请相机权限",202,camera_perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode)
        {
            case 200:
                // onAccepted fires only when the granted list covers the whole group. For example,
                // if only the two storage permissions of the three-entry camera group are granted,
                // the size is 2, not 3, so nothing is accepted here.
                if(mAllPermissionCallback != null && perms.size() == all_perms.length)
                mAllPermissionCallback.onAccepted();
                    break;
            case 201:
                if(mNetPermissionCallback != null && perms.size() == net_perms.length)
                mNetPermissionCallback.onAccepted();
                    break;
            case 202:
                if(mCameraPermissionCallback != null && perms.size() == camera_perms.length)
                mCameraPermissionCallback.onAccepted();
                    break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode)
        {
            case 200:
                // Any denial in a group reports onDenied for that group's callback.
                if(mAllPermissionCallback != null)
                mAllPermissionCallback.onDenied();
                    break;
            case 201:
                if(mNetPermissionCallback != null)
                mNetPermissionCallback.onDenied();
                    break;
            case 202:
                if(mCameraPermissionCallback != null)
                mCameraPermissionCallback.onDenied();
                    break;
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        switch (requestCode)
        {
            case 200:
                if(mAllPermissionCallback != null)
                mAllPermissionCallback.onDenied();
                    break;
            case 201:
                if(mNetPermissionCallback != null)
                mNetPermissionCallback.onDenied();
                    break;
            case 202:
                if(mCameraPermissionCallback != null)
                mCameraPermissionCallback.onDenied();
                    break;
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions would never call the granted or denied methods
        // and the callbacks would not fire.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * Implemented by callers. Either method may run immediately inside the setter or later, after
     * the system result arrives.
     */
    public interface PermissionCallback{

        public void onAccepted();

        public void onDenied();
    }
}
