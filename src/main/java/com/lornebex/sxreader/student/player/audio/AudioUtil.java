/*
 * Static holder for the current chapter playlist and fetched audio info, with chapter lookups by
 * ID. setPlayList stores the caller's list itself, so both lookups walk that exact list.
 */
package com.lornebex.sxreader.student.player.audio;

import android.text.TextUtils;

import com.lornebex.sxreader.student.net.response.ResponseAudioInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioUtil {
    private static List<AudioChapter> chapterList = new ArrayList<>();
    public static ResponseAudioInfo audioInfo;


    //根据加载的目录设置播放列表
    public static void setPlayList(List<AudioChapter> aCs) {
        // aCs must not be null, since both lookups iterate it.
        chapterList = aCs;
    }

    public static List<AudioChapter> getChapterList() {
        return chapterList;
    }

    public static AudioChapter getAudioChapterById(String aCId) {
        if (TextUtils.isEmpty(aCId)) return null;
        for (AudioChapter ac : chapterList) {
            if (aCId.equals(ac.id)) {
                return ac;
            }
        }
        return null;
    }

    public static int getAudioChapterIndex(String aCId) {
        // Returns 0 both for an empty ID and when no chapter matches, so 0 cannot tell the first
        // chapter from a miss.
        if (TextUtils.isEmpty(aCId)) return 0;
        int index = 0;
        for (int i = 0; i < chapterList.size(); i++) {
            if (aCId.equals(chapterList.get(i).id)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
