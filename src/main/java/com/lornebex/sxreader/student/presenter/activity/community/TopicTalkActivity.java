/*
 * Screen for writing a comment, with up to three images, on the item whose id arrives as the
 * "beCommentedId" extra. It closes at once if that id is empty. Images come from the Matisse album
 * picker or the camera. canSelectNum tracks how many slots are still free: picks and photos lower
 * it, and deleting an image from the adapter raises it again. On submit, the view builds a bean
 * from its content and the id is added to the bean's request. The model then sends it, and
 * onSuccess or onError decides whether the screen closes or the submit button is enabled again.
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
import com.zhihu.matisse.filter.Filter;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.CommunityTopicTalkBean;
import com.lornebex.sxreader.student.frame.listener.OnItemChildClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.activity.CommunityModel;
import com.lornebex.sxreader.student.net.request.RequestCommunityTopicTalk;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.util.image.GifSizeFilter;
import com.lornebex.sxreader.student.util.image.Glide4Engine;
import com.lornebex.sxreader.student.view.activity.TopicTalkView;

import java.io.File;
import java.util.List;

/**
 * 话题里的读后感 评论
 * 首要是靠 beCommentedId 构建起来,如果id为空则视为非法
 */
public class TopicTalkActivity extends PermissionActivity<CommunityModel,TopicTalkView> {
    /**
     * Remaining image slots, from 3 down to 0. For example, 3 at start, picking 2 from the album
     * leaves 1, and a photo leaves 0, after which both entry points only show a toast.
     */
    private int canSelectNum;
    private final int ALBUM = 0;
    private final int PHOTO_NUM = 3;
    private static final int CAMERA = 1;
    /**
     * Path and Uri of the file the camera writes to; both are saved in onSaveInstanceState so they
     * survive the activity being recreated while the camera app is in front.
     */
    private String photoPath;
    private Uri imageUri;

    /**
     * Id of the item being commented on; submit copies it into every outgoing request.
     */
    private String mBeCommentedId;

    @Override
    public Class<TopicTalkView> getRootViewClass() {
        return TopicTalkView.class;
    }

    @Override
    public Class<CommunityModel> getRootModelClass() {
        return CommunityModel.class;
    }

    @Override
    public void inDestroy() {
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        // Restores the pending camera target first, so a result delivered after recreation can
        // still find the file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        mBeCommentedId = getIntent().getStringExtra("beCommentedId");
        // Without a target id nothing can be submitted, so the screen closes and the rest of setup
        // is skipped.
        if (TextUtils.isEmpty(mBeCommentedId)){
            finish();
            return;
        }

        // The first listener closes the screen and the second triggers submit.
        getViewRef().setTitle(v->TopicTalkActivity.this.finish(),v->submit());
        canSelectNum = PHOTO_NUM;

        getViewRef().getReadThoughtsAdapter().addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onChildClick(BaseViewHolder holder, int position, View view) {
                super.onChildClick(holder, position, view);
                // A child click frees a slot and removes that image. If the count would pass 3, it
                // is clamped back to 3 and nothing is removed, so the count never goes above the
                // limit.
                canSelectNum++;
                if (canSelectNum > 3){
                    canSelectNum = 3;
                }else{
                    getViewRef().getReadThoughtsAdapter().removeItem(position);
                    getViewRef().notifyTitleClickable();
                }
            }
        });
    }

    public void toAlbum() {
        // Zero free slots means three images are already attached.
        if (canSelectNum == 0){
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }

        // The picker is capped at the remaining slot count, so album picks can never push the
        // total past three.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(canSelectNum)
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula)
                .imageEngine(new Glide4Engine())
                .forResult(ALBUM);
    }

    public void toCamera() {
        if (canSelectNum == 0){
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }

        // The camera opens only from the accepted branch of the permission callback; a denial just
        // shows a toast.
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

    private void submit() {
        CommunityTopicTalkBean communityTopicTalkBeanList = getViewRef().contentFilter();
        // A null bean means the view rejected the content; the title's right button is released so
        // the user can tap submit again.
        if (communityTopicTalkBeanList == null){
            getViewRef().getTitleView().releaseRightClick();
            return;
        }

        RequestCommunityTopicTalk request = communityTopicTalkBeanList.getRequestCommunityTopicTalk();
        // Stamps the target id onto the request and stores it back in the bean before the model
        // sends it.
        request.setBeCommentedId(mBeCommentedId);
        communityTopicTalkBeanList.setRequestCommunityTopicTalk(request);

        getModelRef().submitCommentTalk(communityTopicTalkBeanList);
    }


    private void openCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//打开相机的Intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.lornebex.sxreader.student.fileprovider", createImagePathFile());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//赋予临时权限
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//将拍取的照片保存到指定URI
        } else {
            imageUri = createImagePathUri();//获取图片的路径
            //指定照片保存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, CAMERA);
    }

    private Uri createImagePathUri(){
        return Uri.fromFile(createImagePathFile());
    }

    private File createImagePathFile(){
        // Names the file after the current time in milliseconds under the external cache dir, and
        // records photoPath as a side effect for onActivityResult.
        File outputImage = new File(getExternalCacheDir(),System.currentTimeMillis()+".jpg");
        photoPath = outputImage.getPath();
        return outputImage;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM){
            // An empty or cancelled album result changes nothing.
            if (data == null || Matisse.obtainResult(data).isEmpty()){

            }else{
                List<Uri> uriList = Matisse.obtainResult(data);
                // Consumes one slot per returned Uri; for example, 3 free and 2 picked leaves 1.
                canSelectNum = canSelectNum - uriList.size();
                getViewRef().setImgData(Matisse.obtainResult(data));
            }
        }else if (requestCode == CAMERA){
            // Success is judged by whether the file now exists at photoPath, not by resultCode;
            // only then is a slot used and the image added.
            if (new File(photoPath).exists()){
                canSelectNum--;
                getViewRef().addSingleImg(imageUri,photoPath);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Re-enables the submit button after a failed request so it can be retried.
        super.onError(e);
        getViewRef().getTitleView().releaseRightClick();
    }

    @Override
    public <T> void onSuccess(T t) {
        //提交成功
        if (t instanceof String) {
            // Only the "submit_success" marker closes the screen, reporting result code 102 to the
            // caller.
            if ("submit_success".equals((String)t)){
                UICToast.instance().showNormalToast("提交成功");

                setResult(102);
                finish();
            }
        }
    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }
}
