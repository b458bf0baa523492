/*
 * Opens a book from its id inside a bottom-anchored dialog that reports progress, downloading the
 * file first when it is not already cached. createDialog() inflates the view and shows it, then
 * sync() finds the current user's shelf record in LitePal, or fetches one through OpenNetBookTask.
 * bookInfo() opens an existing file at once, or downLoadBook() starts a download. The download
 * callbacks post to the UI thread, and on finish updateBookShelfBean() runs on the io scheduler
 * before the book is opened on the main thread. isOpen blocks re-entry until dismiss(), and
 * setTips() closes the dialog one second after an opening message.
 */
package com.lornebex.sxreader.student.presenter.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.othershe.dutil.callback.SimpleDownloadCallback;
import com.system.util.file.FileUtils;
import com.system.util.file.LocalFileTypeFilter;
import com.lornebex.sxreader.student.R;
import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.data.bean.BookShelfBean;
import com.lornebex.sxreader.student.net.util.BaseSubscriber;
import com.lornebex.sxreader.student.util.openbook.DownLoadBookUtil;
import com.lornebex.sxreader.student.util.openbook.OpenBookUtil;
import com.lornebex.sxreader.student.util.openbook.OpenNetBookTask;

import java.io.File;

import org.litepal.LitePal;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import top.zibin.luban.EpubInfoResolver;
import top.zibin.luban.bean.EpubBookInfo;

public class OpenNetBookDialog extends AlertDialog {
    TextView tvProgress;
    ProgressBar progressBar;
    private TextView tvTips;
    Activity activity;
    /**
     * Set by createDialog() and cleared by dismiss(), so a second call while the dialog is up is
     * ignored.
     */
    private boolean isOpen;

    public OpenNetBookDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void createDialog(String bookInfoId) {
        if (isOpen) {
            return;
        }
        isOpen = true;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_open_net_book, null);
        // 通过setView设置界面，可以去除对话框原本周围的白边
        setView(view, 0, 0, 0, 0);
        setCancelable(true);
        show();
        // 这里要放置在show()之后
        Window dialogWindow = getWindow();
        // Stretches the window to full width and pins it to the bottom of the screen.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
        setCanceledOnTouchOutside(true);

        // These views must be found before sync(), because setTips() and the download callbacks
        // write to them.
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        ((Button) view.findViewById(R.id.btn_submit)).setOnClickListener(v -> dismiss());
        sync(bookInfoId);
    }

    @Override
    public void dismiss() {
        // Clears isOpen after the window goes away, so createDialog() can run again.
        super.dismiss();
        isOpen = false;
    }

    /**
     * Tips that contain the opening marker, used both by bookInfo() and by the parse-success
     * message, close the dialog after 1000 ms; failure tips leave it open.
     */
    final void setTips(String string) {
        tvTips.setVisibility(View.VISIBLE);
        tvTips.setText(string);
        if (string.contains("打开中")) {
            tvTips.postDelayed(() -> dismiss(), 1000);
        }
    }

    private void sync(String bookId) {
        // Looks for the current user's shelf record for this book; the first match is used.
        final BookShelfBean b = LitePal.where("createUserId=? and basicBookId=?", UserStore.getCurrentUser().userId, bookId).findFirst(BookShelfBean.class);
        if (b == null) {
            // Not on the shelf: fetched through OpenNetBookTask, where a null result means loading
            // failed.
            new OpenNetBookTask().openBook(bookId, bookShelfBean -> {
                if (bookShelfBean == null) {
                    setTips("加载失败");
                } else {
                    bookInfo(bookShelfBean);
                }
            });
        } else {
            bookInfo(b);
        }
    }

    private void bookInfo(final BookShelfBean bean) {
        // The cached path is the download directory plus the file name that FileUtils derives from
        // the book URL, so the same URL reuses the same file.
        String fileName = FileUtils.getFileNameByUrl(bean.getBookUrl());
        String bookPath = PathConfig.DOWNLOAD_PATH + fileName;
        File file = new File(bookPath);
        // An existing file is opened directly, without parsing its metadata again.
        if (file.exists()) {
            setTips("打开中...");
            tvProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            OpenBookUtil.init().openBook(bean, bookPath);
        } else {
            downLoadBook(bean, fileName);
        }
    }

    private void downLoadBook(final BookShelfBean bean, String fileName) {
        // Any URL containing "http", including https, forces download type 0; otherwise the
        // record's type is passed on.
        int type = bean.getType();
        if (bean.getBookUrl().contains("http")) {
            type = 0;
        }

        // Download callbacks may arrive off the main thread, so each one posts its view updates
        // through runOnUiThread.
        DownLoadBookUtil.init().setCallBack(new SimpleDownloadCallback() {
            @Override
            public void onStart(long size, long downloaded, float progress) {
                activity.runOnUiThread(() -> {
                    setTips("正在下载...");
                    tvProgress.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The float progress is shown as text, while the bar gets the truncated int;
                    // example: 42.7 shows "42.7%" and bar value 42.
                    tvProgress.setText(progress + "%");
                    progressBar.setProgress((int) progress);
                });

            }

            @Override
            public void onProgress(long size, long downloaded, float progress) {
                activity.runOnUiThread(() -> {
                    tvProgress.setText(progress + "%");
                    progressBar.setProgress((int) progress);
                });
            }

            @Override
            public void onFinish(File file) {
                activity.runOnUiThread(() -> {
                    setTips("下载成功，解析图书中...");
                    // EPUB parsing may be slow, so it runs on the io scheduler and its result is
                    // delivered on the main thread.
                    Observable.create((Observable.OnSubscribe<BookShelfBean>) subscriber -> {
                        BookShelfBean result = updateBookShelfBean(bean, file.getPath());
                        subscriber.onNext(result);
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<BookShelfBean>() {
                                @Override
                                public void onNext(BookShelfBean s) {
                                    super.onNext(s);
                                    // A null result means the EPUB metadata could not be resolved.
                                    if (s == null) {
                                        setTips("解析图书失败");
                                    } else {
                                        setTips("解析图书成功，打开中...");
                                        // bean is the same object that updateBookShelfBean()
                                        // changed, so it already carries the parsed name and
                                        // author.
                                        OpenBookUtil.init().openBook(bean, file.getPath());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    setTips("解析图书失败");
                                }
                            });
                });
            }

            @Override
            public void onError(String error) {
                activity.runOnUiThread(() -> {
                    // Hides the progress views and leaves the error tip visible.
                    setTips("下载出错");
                    tvProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                });
            }
        }).startDownLoad(type, PathConfig.DOWNLOAD_PATH, fileName, bean.getBookUrl());
    }

    /**
     * Changes sb in place and returns it, or returns null when EPUB parsing fails; the change is
     * not saved here. The lowercase path decides the case: a non-EPUB file only has its extension
     * stripped from the name, and an EPUB that already has an author is returned unchanged.
     */
    final BookShelfBean updateBookShelfBean(BookShelfBean sb, String filePath) {
        String file = filePath.toLowerCase();

        if (!file.endsWith(".epub")) {
            sb.setBookName(formatBookName(sb.getBookName()));
            return sb;
        } else {
            if (!TextUtils.isEmpty(sb.getAuthor())) {
                return sb;
            }

            // Only an EPUB without an author reaches this step, where name, author and publisher
            // are read from the file.
            EpubBookInfo bookInfo = EpubInfoResolver.getInstance().initWithEpubFile(filePath).startResolver();
            if (bookInfo == null) {
                return null;
            } else {
                sb.setBookName(bookInfo.getBookName());
                sb.setAuthor(bookInfo.getAuthor());
                sb.setPublisher(bookInfo.getPublisher());
                return sb;
            }
        }
    }

    /**
     * Strips the text after the last dot when LocalFileTypeFilter accepts the name; example: an
     * accepted "story.txt" becomes "story", and names the filter rejects are returned as they are.
     */
    private String formatBookName(String bookName) {
        LocalFileTypeFilter filter = new LocalFileTypeFilter();
        String res = bookName;
        if (filter.accept(res)) {
            int i = res.lastIndexOf(".");
            res = bookName.substring(0, i);
        }
        return res;
    }
}
