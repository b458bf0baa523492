/*
 * Contract for a supplier of lesson audio track metadata, offered either as a list or as an
 * iterator.
 */
package com.lornebex.sxreader.student.player.audio;

import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 课文音频数据接口
 * <p>
 * <ul>
 * <li>获取音频数据列表</li>
 * </ul>
 */
public interface SongSource {
    /**
     * Custom metadata key for a track's source.
     */
    static final String CUSTOM_METADATA_TRACK_SOURCE ="__SOURCE__";

    ArrayList<MediaMetadataCompat> getLocalList();

    Iterator<MediaMetadataCompat> iterator();

}
