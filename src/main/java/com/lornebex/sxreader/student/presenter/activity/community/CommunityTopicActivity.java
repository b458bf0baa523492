/*
 * Lets a user write a community comment with up to 3 images picked from the album or taken with
 * the camera, then submits it through the model. canSelectNum tracks the remaining image slots: it
 * starts at 3, drops as images are added and rises when an item child click removes an image.
 * Camera capture first obtains the camera permission group, then writes to a timestamped file in
 * the external cache. photoPath and imageUri are kept across recreation through the saved state. A
 * "submit_success" result shows a toast, posts a MessageEvent with what 104, sets result 103 and
 * finishes.
 */
package com.lornebex.sxreader.student.presenter.activity.community;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import cn.prirarel.widget.UICToast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.CommunityTopicBean;
import com.lornebex.sxreader.student.frame.listener.OnItemChildClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.activity.CommunityModel;
import com.lornebex.sxreader.student.net.request.RequestCommunityComment;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.image.GifSizeFilter;
import com.lornebex.sxreader.student.util.image.Glide4Engine;
import com.lornebex.sxreader.student.view.activity.CommunityTopicView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 社区 阅读、心得
 */

public class CommunityTopicActivity extends PermissionActivity<CommunityModel, CommunityTopicView> {
    /**
     * Request code for the album picker; CAMERA below uses 1, and onActivityResult tells them
     * apart.
     */
    private final int ALBUM = 0;
    private final int PHOTO_NUM = 3;
    private static final int CAMERA = 1;
    private String photoPath;

    private Uri imageUri;
    private String communityId;
    /**
     * Remaining image slots, between 0 and PHOTO_NUM.
     */
    private int canSelectNum;
    @Override
    public Class<CommunityTopicView> getRootViewClass() {
        return CommunityTopicView.class;
    }

    @Override
    public Class<CommunityModel> getRootModelClass() {
        return CommunityModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        // Restores the capture target, because the activity can be recreated while the camera app
        // is in front.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        communityId = getIntent().getStringExtra("communityId");
        // Without a communityId the screen closes, and the return skips all view setup.
        if (TextUtils.isEmpty(communityId)) {
            finish();
            return;
        }

        boolean isShow = getIntent().getBooleanExtra("isShowIcon", false);
        getViewRef().notifyIconStatus(isShow);

        // The left title action finishes the activity and the right one submits.
        getViewRef().setTitle(view -> finish(), view -> submit());

        canSelectNum = PHOTO_NUM;
        getViewRef().getReadThoughtsAdapter().addOnItemChildClickListener(new OnItemChildClickListener(){
            @Override
            public void onChildClick(BaseViewHolder holder, int position, View view) {
                super.onChildClick(holder, position, view);
                // Incremented before the check. At 3 free slots a click pushes it to 4, which is
                // reset to 3 and returns without removing anything. With 2 images shown (1 slot),
                // a click makes 2 slots and removes the item at position.
                canSelectNum++;
                if (canSelectNum > PHOTO_NUM) {
                    canSelectNum = PHOTO_NUM;
                    return;
                }

                getViewRef().getReadThoughtsAdapter().removeItem(position);
                getViewRef().notifyTitleClickable();
            }
        });
    }

    /**
     * 打开相册
     */
    public void toAlbum() {

        // No free slots left, so the picker is not opened.
        if (canSelectNum == 0) {
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }

        // maxSelectable is capped at the remaining slots, so with one image already added at most
        // 2 more can be picked.
        Matisse.from(CommunityTopicActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(canSelectNum)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new Glide4Engine())
                .forResult(ALBUM);
    }

    public void toCamera() {

        if (canSelectNum == 0) {
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }

        // The camera opens only from onAccepted, which runs at once if the camera group is already
        // granted.
        setCAMERAPermissionCallback(new PermissionCallback() {
            @Override
            public void onAccepted() {
                openCamera();
            }

            @Override
            public void onDenied() {
                UICToast.instance().showNormalToast("需要开启相机权限");
            }
        });
    }

    /**
     * 自动校验
     */
    private void submit() {

        CommunityTopicBean bean = getViewRef().contentFilter();
        // A null comment from contentFilter ends the submit, and releaseRightClick is called on
        // the title view, as onError also does.
        if (bean.getCommunityComment() == null) {
            getViewRef().getTitleView().releaseRightClick();
            return;
        }
        RequestCommunityComment comment = bean.getCommunityComment();
        // The comment gets this screen's communityId before it goes to the model.
        comment.setCommunityId(communityId);
        bean.setCommunityComment(comment);

        getModelRef().submitComment(bean);
    }

    private void openCamera() {
        //创建intent，动作为打开系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Build.VERSION.SDK_INT >= 24) {
            //如果是7.0以上需要通过FileProvider创建一个content://Uri
            imageUri = FileProvider.getUriForFile(CommunityTopicActivity.this,
                    "com.lornebex.sxreader.student.fileprovider", createImagePathFile());
            //为intent添加临时权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            //如果是7.0以下则正常创建一个file://Uri
            imageUri = createImagePathUri();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        //打开相机并传入请求码，onActivityResult可处理
        startActivityForResult(intent, CAMERA);
    }

    private Uri createImagePathUri() {
        return Uri.fromFile(createImagePathFile());
    }

    /**
     * 生成文件，以时间为名，保存在缓存目录后返回
     */
    private File createImagePathFile() {
        // Besides returning the file, this stores its path in photoPath, which the camera result
        // checks later.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        photoPath = file.getPath();
        return file;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the restore at the top of inCreate can recover the capture target after
        // recreation.
        outState.putString("photoPath", photoPath);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the number of returned URIs is subtracted from the free slots, so 3 slots
        // with 2 picks leaves 1.
        if (requestCode == ALBUM) {
            if (data == null || Matisse.obtainResult(data).isEmpty())
                return;

            List<Uri> uriList = Matisse.obtainResult(data);
            canSelectNum -= uriList.size();
            getViewRef().setImgData(Matisse.obtainResult(data));
            return;
        }

        if (requestCode == CAMERA) {
            // Camera success is judged by whether the target file exists, not by resultCode. Only
            // then is a slot used.
            File imageFile = new File(photoPath);
            if (imageFile.exists()) {
                canSelectNum--;
                getViewRef().addSingleImg(imageUri, photoPath);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // After a failed request, releaseRightClick is called on the title view so submit is
        // available again.
        getViewRef().getTitleView().releaseRightClick();
    }

    @Override
    public <T> void onSuccess(T t) {
        // Only the "submit_success" string is acted on; any other result is ignored.
        if (t instanceof String && "submit_success".equals((String) t)) {
            UICToast.instance().showNormalToast("提交成功");
            MessageEvent messageEvent = new MessageEvent();
            // Event 104 is posted on the default EventBus and result code 103 goes back to the
            // caller, so both sides must use these numbers.
            messageEvent.what = 104;
            EventBus.getDefault().post(messageEvent);
            setResult(103);
            finish();
        }
    }


    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public void inDestroy() {

    }

}
