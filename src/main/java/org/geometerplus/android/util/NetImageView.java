/*
 * An ImageView built from layout XML. setImageURL hands the URL to Glide, which fetches and
 * decodes the picture in the background and sets it on this view.
 */
package org.geometerplus.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that loads its picture from a URL.
 */
@SuppressLint("AppCompatCustomView")
public class NetImageView extends ImageView {

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURL(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
