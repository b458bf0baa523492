/*
 * Image filter for the Matisse picker. It returns null to accept an image and a message to reject
 * it. Only GIFs are checked: the width and height are read from the image bounds, and the byte
 * length is compared with the limits.
 */
package com.lornebex.sxreader.student.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.IOException;
import java.io.InputStream;

/**
 * 选图过滤：GIF 图片宽高不得小于给定像素，大小不得超过给定字节数；其他图片不受限
 */
public class GifSizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // Any type other than GIF, including an unknown type, is accepted without being opened.
        if (!MimeType.GIF.toString().equals(resolver.getType(uri))) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, filling outWidth and outHeight without loading the pixels.
        options.inJustDecodeBounds = true;
        long size;
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
             InputStream in = resolver.openInputStream(uri)) {
            size = fd.getLength();
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // An image that cannot be read is rejected, not accepted.
            return "图片读取失败";
        }
        // Rejects a GIF that is too narrow, too short, or larger than the byte limit.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || size > mMaxSize) {
            return "GIF图片需不小于" + mMinWidth + "x" + mMinHeight + "像素，且不超过" + mMaxSize / K / K + "M";
        }
        return null;
    }
}
