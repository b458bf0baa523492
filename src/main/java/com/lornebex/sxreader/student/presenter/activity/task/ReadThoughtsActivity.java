/*
 * Lets a student write or edit a reading-thoughts post with a title, text and up to three images,
 * then submit it through TaskModel. The TaskWorkBean from the launching intent seeds the form. In
 * edit mode its comma-separated images and attachment IDs are split, paired and kept as an
 * original snapshot, so unchanged content can be detected on back and on submit. Images come from
 * the Matisse album picker or the camera, and canSelectNum tracks the free slots across picking,
 * capturing and deleting. Model results arrive in onSuccess or onError; on success the page
 * broadcasts an event, sets a result and closes.
 */
package com.lornebex.sxreader.student.presenter.activity.task;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import cn.prirarel.dialog.UICDialog;
import cn.prirarel.widget.UICToast;

import com.system.util.text.TUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsBean;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.data.bean.TaskWorkBean;
import com.lornebex.sxreader.student.frame.listener.OnItemChildClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.activity.TaskModel;
import com.lornebex.sxreader.student.net.request.RequestReadThoughts;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.presenter.dialog.task.manger.TaskDialogManger;
import com.lornebex.sxreader.student.util.eventbus.MessageEvent;
import com.lornebex.sxreader.student.util.image.GifSizeFilter;
import com.lornebex.sxreader.student.util.image.Glide4Engine;
import com.lornebex.sxreader.student.view.activity.ReadThoughtsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReadThoughtsActivity extends PermissionActivity<TaskModel, ReadThoughtsView> {

    /**
     * Task passed in the intent; its edit-mode and activity-task flags steer back, submit and
     * success handling.
     */
    private TaskWorkBean mTaskWorkBean;

    /**
     * Request built from the intent data; at submit it supplies the post ID in edit mode and the
     * task ID always.
     */
    private RequestReadThoughts mReadThoughts;
    /**
     * Snapshot of the post as opened, compared against the current form to tell whether anything
     * changed.
     */
    private ReadThoughtsBean mReadThoughtsBean;

    //图片地址与附件ID的对应关系
    private ArrayMap<String, String> mImgMap;
    /**
     * Request codes matched in onActivityResult: ALBUM is 0 and CAMERA is 1.
     */
    private static final int CAMERA = 1;
    private final int ALBUM = 0;
    /**
     * Upper limit on images per post, used for the initial slot count and the clamp on deletion.
     */
    private final int PHOTO_NUM = 3;

    /**
     * Where the camera writes its photo; both values are saved in onSaveInstanceState so the
     * result can still be found if the activity is recreated while the camera is open.
     */
    private Uri imageUri;
    private String photoPath;

    private List<String> imgList;
    /**
     * Attachment IDs still on the post; deleting an existing image removes its ID here, and the
     * rest are joined into the edit-mode submit.
     */
    private List<String> attachIdList;

    /**
     * Free image slots, reduced by picks and captures and raised by deletions, never above
     * PHOTO_NUM.
     */
    private int canSelectNum;


    @Override
    public Class<ReadThoughtsView> getRootViewClass() {
        return ReadThoughtsView.class;
    }

    @Override
    public Class<TaskModel> getRootModelClass() {
        return TaskModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        // Restores the camera target saved before a recreation, so a pending camera result can
        // still locate its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        initIntentData();

        // The first listener handles back navigation; the second builds the form content with
        // contentFilter(true) and submits it.
        getViewRef().setTitle(view -> back(), view -> {
            submitReadThoughts(getViewRef().contentFilter(true));
        });

        // Example: editing a post with one image leaves 3 - 1 = 2 free slots.
        canSelectNum = PHOTO_NUM - imgList.size();

        getViewRef().getReadThoughtsAdapter().addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onChildClick(BaseViewHolder holder, int position, View view) {
                super.onChildClick(holder, position, view);
                // The slot is given back first; if that overshoots the cap, the count is clamped
                // and nothing is removed.
                canSelectNum++;
                if (canSelectNum > PHOTO_NUM) {
                    canSelectNum = PHOTO_NUM;
                } else {
                    // Only images loaded from the intent are in the map, so a newly picked image
                    // finds no ID and attachIdList is unchanged.
                    if (mImgMap != null && mImgMap.size() > 0) {
                        String attachId = mImgMap.get(getViewRef().getReadThoughtsAdapter().getItem(position).getImgUrl());
                        attachIdList.remove(attachId);
                    }
                    getViewRef().getReadThoughtsAdapter().removeItem(position);
                    getViewRef().notifyTitleClickable();
                }
            }
        });

        // In edit mode the form is prefilled with the existing images, content and title.
        if (mTaskWorkBean.isEditHomeWork()){
            getViewRef().notifyViews(imgList,mReadThoughts.getDynamicContent(),mReadThoughts.getDynamicTitle());
        }
    }

    public void toAlbum() {
        if (canSelectNum == 0) {
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }
        // The picker's maximum is the current free-slot count, so the total never passes
        // PHOTO_NUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)//是否显示选中数字
                .maxSelectable(canSelectNum)//最多可选剩余数量
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)//缩略图的比例
                .theme(R.style.Matisse_Dracula)//主题  暗色主题 R.style.Matisse_Dracula
                .imageEngine(new Glide4Engine()) //图片加载引擎
                .forResult(ALBUM);
    }

    public void toCamera() {
        if (canSelectNum == 0) {
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }
        // The camera opens only after the camera permission is granted; a denial shows a toast
        // instead.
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
     * Splits the task's image URLs and attachment IDs by comma and pairs them by index, e.g.
     * "u1,u2" with "7,8" maps u1 to 7 and u2 to 8. A single non-empty value is stored alone; an
     * empty value leaves imgList empty and attachIdList null.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mImgMap = new ArrayMap<>();
            mTaskWorkBean = (TaskWorkBean) intent.getSerializableExtra("TaskWorkBean");
            String imgS = mTaskWorkBean.getImgS();
            String attachIds = mTaskWorkBean.getAttachIds();
            List<ReadThoughtsImageBean> list = new ArrayList<>();
            if (imgS.contains(",")) {
                imgList = Arrays.asList(imgS.split(","));
                // Copied into an ArrayList because a list from Arrays.asList cannot shrink, and
                // deletions remove IDs from it.
                List<String> temp = Arrays.asList(attachIds.split(","));
                attachIdList = new ArrayList<>(temp);
                for (int i = 0; i < imgList.size(); i++) {
                    mImgMap.put(imgList.get(i), attachIdList.get(i));
                    list.add(new ReadThoughtsImageBean(imgList.get(i), "", null));
                }
            } else {
                imgList = new ArrayList<>();
                if (!TextUtils.isEmpty(imgS)) {
                    imgList.add(imgS);
                    attachIdList = new ArrayList<>();
                    attachIdList.add(attachIds);
                    mImgMap.put(imgS, attachIds);
                    list.add(new ReadThoughtsImageBean(imgS, "", null));
                }
            }
            // The content is converted from HTML to plain text before it seeds both the request
            // and the snapshot used for comparison.
            mReadThoughts = new RequestReadThoughts(attachIds, TUtils.formatHtmlToText(mTaskWorkBean.getContent()), mTaskWorkBean.getTitle(), mTaskWorkBean.getId(), mTaskWorkBean.getTaskId());
            mReadThoughtsBean = new ReadThoughtsBean();
            mReadThoughtsBean.setReadThoughts(mReadThoughts);
            mReadThoughtsBean.setImgList(list);
        } else {
            mReadThoughts = null;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, a file URI handed to another app is rejected, so a FileProvider
        // content URI with a read grant is used; older versions take a plain file URI.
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

    private Uri createImagePathUri() {
        File file = createImagePathFile();
        return Uri.fromFile(file);
    }

    private File createImagePathFile() {
        // Names the file after the current time in the external cache directory and records its
        // path; the file is not created here, so it exists only once the camera writes it.
        File path = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        photoPath = path.getPath();
        return path;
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

        if (requestCode == ALBUM) {
            if (data != null && !Matisse.obtainResult(data).isEmpty()) {
                List<Uri> mListResult = Matisse.obtainResult(data);
                // Example: with 2 free slots and 2 picks, canSelectNum becomes 0 and any further
                // album or camera request shows the limit toast.
                canSelectNum -= mListResult.size();

                getViewRef().setImgData(Matisse.obtainResult(data));

            }
        } else if (requestCode == CAMERA) {
            File imgFile = new File(photoPath);
            // A missing file means no photo was written, so the slot count and the view stay
            // unchanged.
            if (!imgFile.exists()) {
                return;
            }
            canSelectNum--;
            getViewRef().addSingleImg(imageUri, photoPath);
        }

    }

    /**
     * 编辑模式下内容是否未修改
     */
    private boolean readThoughtsNoEdited(ReadThoughtsBean org, ReadThoughtsBean data) {
        // Returns true only in edit mode when the title, content and image list all match the
        // snapshot; a null argument or a non-edit task counts as edited.
        if (null == org) {
            return false;
        }
        if (!mTaskWorkBean.isEditHomeWork()) {
            return false;
        }
        if (null == data) {
            return false;
        }
        if (null == data.getReadThoughts()) {
            return false;
        }
        if (!TextUtils.equals(org.getReadThoughts().getDynamicTitle(), data.getReadThoughts().getDynamicTitle())) {
            return false;
        }
        if (!TextUtils.equals(org.getReadThoughts().getDynamicContent(), data.getReadThoughts().getDynamicContent())) {
            return false;
        }
        if (!getViewRef().isListSame(org.getImgList(), data.getImgList())) {
            return false;
        }
        return true;
    }

    /**
     * Leaves at once when a new post is empty or an edited post is unchanged. Otherwise it asks
     * for confirmation, and only the first button (index 0) finishes.
     */
    private void back() {
        if (!mTaskWorkBean.isEditHomeWork()) {
            if (!getViewRef().hasContents()) {
                finish();
                return;
            }
        } else {
            if (readThoughtsNoEdited(mReadThoughtsBean, getViewRef().contentFilter(false))) {
                finish();
                return;
            }
        }
        new UICDialog.Builder(this).setMessage("退出该页会自动放弃发布作品，确定要退出吗？").setButtons(new String[]{"确定", "取消"}).setClickListener((dialog, which) -> {
            if (which == 0) {
                finish();
            }
        }).create();
    }

    /**
     * The parameter shadows the field: it holds the current form, while this.mReadThoughtsBean is
     * the opening snapshot.
     */
    private void submitReadThoughts(ReadThoughtsBean mReadThoughtsBean) {
        if (mReadThoughtsBean.getReadThoughts() == null) {
            // A null request means there is nothing to send, so the title's right click is
            // released to allow another try.
            getViewRef().getTitleView().releaseRightClick();
            return;
        }
        RequestReadThoughts readThoughts = mReadThoughtsBean.getReadThoughts();
        if (mTaskWorkBean.isEditHomeWork()) {
            readThoughts.setId(mReadThoughts.getId());
            // Remaining attachment IDs are joined with commas, or an empty string is used when
            // none are left.
            readThoughts.setAttachIds(attachIdList != null && !attachIdList.isEmpty() ? setImgS(attachIdList) : "");
        }
        readThoughts.setTaskId(mReadThoughts.getTaskId());

        mReadThoughtsBean.setReadThoughts(readThoughts);

        // An unchanged edit is not sent; the user gets a "content not modified" toast instead.
        if (readThoughtsNoEdited(this.mReadThoughtsBean, mReadThoughtsBean)) {
            getViewRef().getTitleView().releaseRightClick();
            UICToast.instance().showNormalToast("内容未修改");
            return;
        }
        getModelRef().submitReadThoughts(mReadThoughtsBean);
    }

    /**
     * Builds ",a,b" and strips the first comma, giving "a,b"; an empty list gives "".
     */
    private String setImgS(List<String> attachIds) {
        String imsS = "";
        if (!attachIds.isEmpty()) {
            StringBuilder builder = new StringBuilder("");
            for (String s : attachIds) {
                builder.append(",");
                builder.append(s);
            }
            imsS = builder.toString();
        }
        return imsS.replaceFirst(",", "");
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Releases the title's right click so the user can submit again after a failure.
        getViewRef().getTitleView().releaseRightClick();
    }

    @Override
    public <T> void onSuccess(T data) {
        // Any result other than these three strings is ignored.
        if (data instanceof String) {
            if ("submit_success".equals(data)) {
                // For an activity task, a dialog for the task ID is shown first, and success runs
                // only when its listener fires.
                if (mTaskWorkBean.isActivityTask()){
                    TaskDialogManger
                            .instance()
                            .setListener(() -> success(true))
                            .createByID(getSupportFragmentManager(), mTaskWorkBean.getTaskId());
                }else {
                    success(true);
                }
            } else if ("submit_success_choose".equals(data)) {
                // This result finishes the page without the success toast.
                success(false);
            }else if ("update_success".equals(data)){
                success(true);
            }
        }
    }

    private void success(boolean isShowToast){
        if (isShowToast){
            UICToast.instance().showNormalToast("提交成功");
        }

        // Posts an event with what set to 103 and sets result code 102 before finishing, for
        // EventBus subscribers and the calling activity.
        MessageEvent event = new MessageEvent();
        event.what = 103;
        EventBus.getDefault().post(event);

        setResult(102);
        finish();
    }

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public void inDestroy() {

    }

}
