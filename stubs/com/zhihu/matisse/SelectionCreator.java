// Stand-in for Matisse's SelectionCreator: gathers the request and starts the system picker for images.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Activity mActivity;
    private final Set<MimeType> mMimeTypes;
    private final List<Filter> mFilters = new ArrayList<>();
    private int mMaxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mMimeTypes = mimeTypes;
    }

    // countable, restrictOrientation, thumbnailScale, theme and imageEngine style a picker screen;
    // the system picker brings its own.
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        mFilters.add(filter);
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        String[] types = new String[mMimeTypes.size()];
        int i = 0;
        for (MimeType type : mMimeTypes) {
            types[i++] = type.toString();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /** Keeps the picked Uris every filter lets through, at most maxSelectable of them. */
    List<Uri> accept(List<Uri> uris) {
        // Unlike Matisse, whose own grid refuses an item as it is tapped and shows the reason,
        // this stub checks only after the system picker returns: refused items are just logged,
        // and picks past the limit are dropped without a word.
        List<Uri> accepted = new ArrayList<>();
        for (Uri uri : uris) {
            String refused = null;
            for (Filter filter : mFilters) {
                if (refused == null) refused = filter.filter(mActivity, uri);
            }
            if (refused != null) {
                Log.w("Matisse", uri + ": " + refused);
            } else if (accepted.size() < mMaxSelectable) {
                accepted.add(uri);
            }
        }
        return accepted;
    }
}
