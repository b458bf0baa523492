/*
 * Collects a feedback text, a feedback type and up to three images, then sends them through the
 * model. With images, it uploads their file paths together with the HTML-formatted text; without
 * images, it submits the text with an empty image field. Images come from the Matisse picker or
 * the camera, and canSelectNum counts the free slots, dropping as images arrive and rising as they
 * are deleted. The camera writes to a cache file whose path and Uri are kept in fields and saved
 * across recreation, so onActivityResult can find the photo. A "submit_success" result closes the
 * screen with result code 102, while an error releases the title's right click.
 */
package com.lornebex.sxreader.student.presenter.activity.mine;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;

import cn.prirarel.widget.UICToast;

import com.system.util.text.TUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.data.bean.ReadThoughtsImageBean;
import com.lornebex.sxreader.student.frame.listener.OnItemChildClickListener;
import com.lornebex.sxreader.student.frame.view.BaseViewHolder;
import com.lornebex.sxreader.student.model.fragment.MineModel;
import com.lornebex.sxreader.student.net.request.RequestFeedBack;
import com.lornebex.sxreader.student.presenter.activity.base.PermissionActivity;
import com.lornebex.sxreader.student.presenter.activity.web.EasyWebActivity;
import com.lornebex.sxreader.student.util.image.GifSizeFilter;
import com.lornebex.sxreader.student.util.image.Glide4Engine;
import com.lornebex.sxreader.student.util.web.WebUrlManager;
import com.lornebex.sxreader.student.view.activity.FeedBackView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends PermissionActivity<MineModel, FeedBackView> {

    /**
     * Request codes for the camera and the album picker, both checked in onActivityResult.
     */
    private static final int CAMERA = 1;
    private final int ALBUM = 0;   //相册
    private final int PHOTO_NUM = 3;
    /**
     * Free image slots, from 3 down to 0; both toAlbum and toCamera refuse to open anything at 0.
     */
    private int canSelectNum = PHOTO_NUM;
    /**
     * Camera output Uri and file path, set by openCamera before launch and written to the saved
     * state so they survive if the activity is recreated while the camera is open.
     */
    private Uri imageUri;
    private String photoPath;

    @Override
    public FragmentActivity bindActivity() {
        return this;
    }

    @Override
    public void inDestroy() {

    }

    @Override
    public Class<FeedBackView> getRootViewClass() {
        return FeedBackView.class;
    }

    @Override
    public Class<MineModel> getRootModelClass() {
        return MineModel.class;
    }

    @Override
    public void inCreate(Bundle savedInstanceState) {
        // Restores the camera output target saved in onSaveInstanceState; without it a recreated
        // activity would lose track of the photo being taken.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        getViewRef().setTitle(v -> finish(), v -> {
            // A null contentFilter result stops submission and releases the title's right click
            // instead of sending anything.
            if (getViewRef().contentFilter() != null) {
                List<ReadThoughtsImageBean> data = getViewRef().getReadThoughtsAdapter().getData();
                if (data.size() > 0) {
                    List<String> list = new ArrayList<>();
                    // Only entries with a non-null Uri contribute their path, so a list with no
                    // such entries still goes to uploadFeedBackImgS, just empty.
                    for (ReadThoughtsImageBean bean : data) {
                        if(bean.getUri() != null)
                            list.add(bean.getPath());
                    }
                    getModelRef().uploadFeedBackImgS(list, TUtils.formatTextToHtml(getViewRef().contentFilter()), getViewRef().getSelectedType());
                } else {
                    getModelRef().submitFeedBack(new RequestFeedBack("", TUtils.formatTextToHtml(getViewRef().contentFilter()), getViewRef().getSelectedType()));
                }
            } else {
                getViewRef().getTitleView().releaseRightClick();
            }
        });
        //图片删除
        getViewRef().getReadThoughtsAdapter().addOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onChildClick(BaseViewHolder baseViewHolder, int position, View childView) {
                super.onChildClick(baseViewHolder, position, childView);
                // Deleting frees a slot, but the count is capped at 3 and an increment past 3
                // removes nothing. Example: three images leave 0 slots, and a delete makes it 1
                // and removes the item. With 3 slots already free, the count reaches 4, is reset
                // to 3 and no item is removed.
                canSelectNum++;
                if (canSelectNum > PHOTO_NUM) {
                    canSelectNum = PHOTO_NUM;
                } else {
                    getViewRef().getReadThoughtsAdapter().removeItem(position);
                }
            }
        });
    }

    public void toAlbum() {
        if (canSelectNum == 0) {//在前面提示，不然会弹出相册
            UICToast.instance().showNormalToast("最多添加3张图片");
            return;
        }
        // maxSelectable is the free slot count, so the picker itself cannot exceed the cap; picks
        // are checked by GifSizeFilter with 320, 320 and a 5 MB limit, and results return under
        // ALBUM.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(canSelectNum)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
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
        // The camera opens only when the permission callback reports acceptance; a denial shows a
        // toast and adds nothing.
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

    private void back() {
        // Opens the web screen for the URL from WebUrlManager.getPersonalInstall() and closes this
        // one.
        Intent intent = new Intent(this, EasyWebActivity.class);
        intent.putExtra("url", WebUrlManager.getPersonalInstall());
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen and consumes the key, dropping any text or images entered.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // From Android 7 a file Uri handed to another app throws, so the output goes through the
        // FileProvider with a read grant; earlier versions use the plain file Uri. In both cases
        // EXTRA_OUTPUT makes the camera write the full photo to that file.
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
        return Uri.fromFile(createImagePathFile());
    }

    private File createImagePathFile() {
        // The millisecond timestamp gives each photo its own name in the external cache, and
        // recording photoPath here is what lets onActivityResult find the file.
        File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        photoPath = file.getPath();
        return file;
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
            // Album results are ignored when the intent is missing or holds nothing; otherwise the
            // slot count drops by the number picked, e.g. two free slots and one pick leave one.
            if(data != null && !Matisse.obtainResult(data).isEmpty()) {
                List<Uri> list = Matisse.obtainResult(data);
                canSelectNum -= list.size();
                getViewRef().setImgData(Matisse.obtainResult(data));
            }
        } else if (requestCode == CAMERA) {
            // The result code is not read; whether the camera wrote the file decides, so a
            // cancelled capture with no file adds nothing and keeps its slot.
            File file = new File(photoPath);
            if (!file.exists()) {
                return;
            }
            canSelectNum--;
            getViewRef().addSingleImg(imageUri, photoPath);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Releasing the right click after a failed request matches what inCreate does for empty
        // content.
        getViewRef().getTitleView().releaseRightClick();
    }

    @Override
    public <T> void onSuccess(T t) {
        // Only the exact string "submit_success" counts; any other result, including other
        // strings, is ignored.
        if (t instanceof String) {
            if ("submit_success".equals(t)) {
                UICToast.instance().showNormalToast("提交成功");
                setResult(102);
                finish();
            }
        }
    }
}
