// Stand-in for Luban: compresses an image with Bitmap on a worker thread, written from this app's calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Builder collects a source file, a size threshold, a target directory and listeners; launch posts
 * onStart to the main thread, compresses on a worker thread, then posts onSuccess or onError back
 * to the main thread.
 */
public class Luban {

    /** Longest side, in pixels, that a compressed image keeps at most. */
    private static final int MAX_SIDE = 1920;

    /**
     * The context is ignored in this stub, unlike Luban, whose builder keeps it.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private File mFile;
        private int mIgnoreKb = 100;
        private String mTargetDir;
        private OnRenameListener mRenameListener;
        private OnCompressListener mCompressListener;

        public Builder load(File file) {
            mFile = file;
            return this;
        }

        public Builder ignoreBy(int size) {
            mIgnoreKb = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            mRenameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mCompressListener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(mCompressListener::onStart);
            new Thread(() -> {
                try {
                    File result = compress();
                    main.post(() -> mCompressListener.onSuccess(result));
                } catch (IOException e) {
                    main.post(() -> mCompressListener.onError(e));
                }
            }, "luban").start();
        }

        /** Files up to ignoreBy KB are kept as they are; larger ones are scaled down and re-encoded in their own format. */
        private File compress() throws IOException {
            if (mFile.length() <= mIgnoreKb * 1024L) {
                return mFile;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mFile.getPath(), options);
            if (options.outWidth <= 0) {
                throw new IOException("not an image: " + mFile);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            boolean png = "image/png".equals(options.outMimeType);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath(), options);
            String name = mRenameListener == null ? null : mRenameListener.rename(mFile.getPath());
            File out = new File(mTargetDir, TextUtils.isEmpty(name) ? System.currentTimeMillis() + (png ? ".png" : ".jpg") : name);
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
