/*
 * Builds the track list for the media session from AudioUtil's chapter list, turning each chapter
 * into MediaMetadataCompat. The keys used are media id, source string, title, book title as album,
 * author as artist, cover and duration. The list keeps the chapter order and is replaced as a
 * whole by retrieveLocalMedia. getMusic and getChildren work on whichever list was current at the
 * time of the call.
 */
package com.lornebex.sxreader.student.player.audio;

import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 音频数据提供者：把AudioUtil的播放列表转成MediaMetadataCompat，顺序与播放列表一致
 */
public class MusicProvider implements SongSource {
    private ArrayList<MediaMetadataCompat> mTracks = new ArrayList<>();

    //根据当前播放列表重新生成音频数据
    public void retrieveLocalMedia() {
        // A new list is filled and then swapped in, so lists and iterators handed out earlier keep
        // the old tracks unchanged.
        ArrayList<MediaMetadataCompat> tracks = new ArrayList<>();
        for (AudioChapter ac : AudioUtil.getChapterList()) {
            tracks.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, ac.id)
                    .putString(CUSTOM_METADATA_TRACK_SOURCE, ac.uri)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, ac.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, ac.bookTitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, ac.author)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, ac.coverUrl)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, ac.duration)
                    .build());
        }
        mTracks = tracks;
    }

    @Override
    public ArrayList<MediaMetadataCompat> getLocalList() {
        // Returns the live list, not a copy; it is replaced, not emptied, on the next
        // retrieveLocalMedia.
        return mTracks;
    }

    @Override
    public Iterator<MediaMetadataCompat> iterator() {
        return mTracks.iterator();
    }

    /**
     * Linear search by media id; returns null when no track matches, and TextUtils.equals also
     * accepts a null id.
     */
    public MediaMetadataCompat getMusic(String mediaId) {
        for (MediaMetadataCompat track : mTracks) {
            if (TextUtils.equals(mediaId, track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                return track;
            }
        }
        return null;
    }

    public List<MediaBrowserCompat.MediaItem> getChildren() {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        for (MediaMetadataCompat track : mTracks) {
            // Every track is offered as playable; none is a browsable folder.
            items.add(new MediaBrowserCompat.MediaItem(track.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return items;
    }
}
