/*
 * Shows the user's profile and lets the user replace the avatar. The profile is reloaded from the
 * model each time the screen resumes and on the state view's reload action. The avatar flow runs
 * through onActivityResult: a camera capture or an album pick is sent to the system crop activity,
 * which is asked for a 1:1, 150 by 150 result, and that crop is uploaded. Camera output, crop
 * output and upload all use one cache file, whose name is held in Image_Head until refreshHeadName
 * stores its path and clears the name. A String success result becomes the new avatar, and both
 * leaving the screen and a new avatar post an EventBus event with what 200.
 */
package com.lornebex.sxreader.student.presenter.activity.mine;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.prirarel.widget.UICToast;

import com.zallenex.record.util.SPHelper;
import com.lornebex.sxreader.student.frame.util.StatusBarTool;
import com.lornebex.sxreader.student.model.activity.PersonInfoModel;
import com.lornebex.sxreader.student.net.response.ResponseUserProfile;
import com.lornebex.sxreader.student.presenter.activity.HomeActivity;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.presenter.dialog.SelectPicDialog;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.view.activity.ProfileView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人资料页
 */
public class ProfileActivity extends PermissionActivity<PersonInfoModel, ProfileView>{

    /**
     * Request codes for capture, album pick and crop, dispatched in onActivityResult.
     */
    private static final int CAMERA = 1;
    private static final int PICK = 2;
    private static final int CROP = 3;
    private Uri imageUri;

    /**
     * Name of the current avatar cache file. When it is empty, the next createImagePathFile call
     * picks a new timestamp name, and every later call reuses that name until refreshHeadName
     * clears it.
     */
    private String Image_Head = "";

    /**
     * Launch source from the "from" extra; "first_login" makes back() open the home screen first.
     */
    private String from;

    /**
     * Used for the Back key. On a first-login entry the home screen is started before this one
     * finishes, and the refresh event is posted in every case.
     */
    public void back() {
        if ("first_login".equals(from)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        refreshMineIndex();
        finish();
    }

    @Override
    public Class<ProfileView> getRootViewClass() {
        return ProfileView.class;
    }

    @Override
    public Class<PersonInfoModel> getRootModelClass() {
        return PersonInfoModel.class;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the camera, picker, crop or web screens,
        // so the profile is fetched again after each of them.
        getModelRef().getUserProfile();
        StatusBarTool.instance().setStatusBarMode(this, false);
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        from = getIntent().getStringExtra("from");
        getViewRef().getStateView().setNetReloadListener(view -> getModelRef().getUserProfile());
    }

    public void transToWebActivity(String url, int type) {
        Intent intent = new Intent(this, EasyWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public void editAvatar() {
        // The camera permission is requested even for the album choice, so a denial blocks both
        // sources and only acceptance shows the picture-source dialog.
        setCAMERAPermissionCallback(new PermissionCallback() {
            @Override
            public void onAccepted() {
                SelectPicDialog.Builder builder = new SelectPicDialog.Builder(ProfileActivity.this)//创建builder对象
                        .setClickListener((dialog, which) -> {
                            //0 拍照，1 相册
                            switch (which) {
                                case 0:
                                    openCamera();
                                    break;
                                case 1:
                                    selectPicFromAlbum();
                                    break;
                            }
                        });
                builder.create();
            }
    
            @Override
            public void onDenied() {
                UICToast.instance().showNormalToast("需要开启相机权限");
            }
        });
    }

    public void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // From Android 7 a file Uri may not be passed to the camera app, so a FileProvider Uri
        // with a read grant is used. The camera writes into the current Image_Head file, which
        // cropImageFromCamera then reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.lornebex.sxreader.student.fileprovider", createImagePathFile());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            imageUri = createImagePathUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, CAMERA);
    }

    public void selectPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK over external image media; the chosen item's Uri comes back as
        // data.getData() under PICK.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK);
    }

    public Uri createImagePathUri() {
        return Uri.fromFile(createImagePathFile());
    }

    /**
     * 创建file对象，用于存储拍照后的照片
     * 避免文件名出现重名的情况
     * 应用关联缓存目录：指SD卡中专门用于存放当前应用缓存数据的位置
     */
    public File createImagePathFile() {
        // Example: the first call after a reset sets a name of the form millis.jpg, and the
        // camera, crop and upload steps then all see that same file until refreshHeadName empties
        // the name.
        if (TextUtils.isEmpty(Image_Head)) {
            Image_Head = System.currentTimeMillis() + ".jpg";
        }
        return new File(getExternalCacheDir(), Image_Head);
    }

    public void refreshHeadName() {
        //跟新文件名字
        String name = createImagePathFile().getPath();
        SPHelper.getInstance(this).setParam("user_avatar_name", name);
        Image_Head = "";
    }

    protected void cropImageFromAlbum(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Output defaults to a file Uri for the shared cache file. From Android 7 it is swapped
        // for a FileProvider Uri with read and write grants, and the ClipData carries that Uri so
        // the grants cover it.
        Uri outputUri = createImagePathUri();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            outputUri = FileProvider.getUriForFile(this, "com.lornebex.sxreader.student.fileprovider", createImagePathFile());
            intent.setClipData(ClipData.newRawUri("", outputUri));
        }
        intent.setDataAndType(uri, "image/*");// 裁剪图片的地址
        intent.putExtra("crop", "true");// Crop=true:表示对资源进行剪切处理
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);// 是否返回bitmap
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop writes into the same cache file the camera uses, which is what the CROP branch
        // later uploads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, CROP);
    }

    private void cropImageFromCamera() {
        File file = createImagePathFile();
        // A missing file means the camera wrote nothing, as after a cancelled capture, so no crop
        // is started.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outputUri = createImagePathUri();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            outputUri = FileProvider.getUriForFile(this, "com.lornebex.sxreader.student.fileprovider", file);
            intent.setClipData(ClipData.newRawUri("", outputUri));
        }
        // The input is the imageUri set by openCamera and the output is the same file, so the crop
        // overwrites the photo in place; unlike the album path, no return-data extra is set.
        intent.setDataAndType(imageUri, "image/*");// 裁剪图片的地址
        intent.putExtra("crop", "true");// Crop=true:表示对资源进行剪切处理
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No branch reads resultCode; the data and file checks decide whether each step goes on.
        switch (requestCode) {
            // Every CAMERA result goes to cropImageFromCamera, which returns by itself when no
            // photo file exists.
            case CAMERA:
                //裁剪拍摄的照片
                cropImageFromCamera();
                break;
            case PICK:
                if (data != null) {
                    cropImageFromAlbum(data.getData());
                }
                break;
            case CROP:
                // The upload needs a non-null result intent and an existing cache file.
                // refreshHeadName runs after the upload call so the next capture gets a new file
                // name.
                if (data != null) {
                    File file = createImagePathFile();
                    if (!file.exists()) {
                        return;
                    }
                    getModelRef().uploadAvatar(file);
                    refreshHeadName();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back goes through back() so the first-login and refresh handling also apply to the
            // hardware key.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Any model error switches the view to its no-network layout, whose reload listener set in
        // inCreate fetches the profile again.
        getViewRef().showNoNetLayout();
    }

    @Override
    public <T> void onSuccess(T data) {
        // Results are told apart by type. Profile data fills the view, and a String is taken as
        // the new avatar URL and also triggers the refresh event.
        if (data instanceof ResponseUserProfile.Data) {
            ResponseUserProfile.Data profile = (ResponseUserProfile.Data) data;
            getViewRef().loadProfile(profile);
        } else if (data instanceof String) {
            String avatar = (String) data;
            getViewRef().setAvatar(avatar);
            refreshMineIndex();
        }
    }

    private void refreshMineIndex() {
        // The event carries only what = 200 and no payload, and is posted on the default EventBus
        // for subscribers that handle that code.
        MessageEvent messageEvent = new MessageEvent<>();
        messageEvent.what = 200;
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public void inDestroy() {

    }
}
