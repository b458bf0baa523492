/*
 * Holds the session's play queue and the index of the current chapter. setQueueFromMusic reloads
 * MusicProvider, builds one QueueItem per track and then selects a chapter. Each change of the
 * current item is announced to the MetadataUpdateListener, first with the new metadata and then
 * with the new index.
 */
package com.lornebex.sxreader.student.player.audio;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放队列：由MusicProvider的章节组成，当前项跟随所选章节；当前项变化时通知监听者
 */
public class QueueManager {
    private final MusicProvider mMusicProvider;
    private final MetadataUpdateListener mListener;
    private List<MediaSessionCompat.QueueItem> mPlayingQueue = new ArrayList<>();
    private int mCurrentIndex;

    public QueueManager(MusicProvider musicProvider, MetadataUpdateListener listener) {
        mMusicProvider = musicProvider;
        mListener = listener;
    }

    //按当前播放列表重建队列，并定位到所选章节（找不到时为第一章）
    public void setQueueFromMusic(String mediaId) {
        mMusicProvider.retrieveLocalMedia();
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        for (MediaMetadataCompat track : mMusicProvider.getLocalList()) {
            // Queue ids are the positions 0, 1, 2…, so a queue id equals the item's index in
            // mPlayingQueue.
            queue.add(new MediaSessionCompat.QueueItem(track.getDescription(), queue.size()));
        }
        mPlayingQueue = queue;
        if (queue.isEmpty()) {
            // With an empty queue the old index is kept, but getCurrentMusic then returns null
            // because it is out of range.
            mListener.onMetadataRetrieveError();
            return;
        }
        // The queue title is the book title of AudioUtil's first chapter.
        mListener.onQueueUpdated(AudioUtil.getChapterList().get(0).bookTitle, queue);
        setCurrentQueueIndex(AudioUtil.getAudioChapterIndex(mediaId));
    }

    //上一章/下一章，超出队列时返回false
    public boolean skipQueuePosition(int amount) {
        // Moves by a relative step; at index 0, a step of -1 gives -1 and returns false without
        // changing anything.
        int index = mCurrentIndex + amount;
        if (index < 0 || index >= mPlayingQueue.size()) {
            return false;
        }
        setCurrentQueueIndex(index);
        return true;
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        // Returns null for any index outside the queue, including while the queue is empty.
        if (mCurrentIndex < 0 || mCurrentIndex >= mPlayingQueue.size()) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    private void setCurrentQueueIndex(int index) {
        mCurrentIndex = index;
        // Looks up the full metadata by the item's media id, because a QueueItem carries only the
        // description.
        MediaMetadataCompat metadata = mMusicProvider.getMusic(getCurrentMusic().getDescription().getMediaId());
        if (metadata == null) {
            mListener.onMetadataRetrieveError();
            return;
        }
        mListener.onMetadataChanged(metadata);
        mListener.onCurrentQueueIndexUpdated(index);
    }

    public interface MetadataUpdateListener {
        void onMetadataChanged(MediaMetadataCompat metadata);

        void onMetadataRetrieveError();

        void onCurrentQueueIndexUpdated(int queueIndex);

        void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue);
    }
}
