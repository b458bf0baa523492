/*
 * Audio book reply. Data names the book and its cover, whether it is on the bookshelf, and its
 * chapter count. It also gives the current chapter's listen URL, content id and playback time,
 * plus a list of chapter entries.
 */
package com.lornebex.sxreader.student.net.response;

import com.lornebex.sxreader.student.data.bean.AudioChapterBean;

import java.util.ArrayList;
import java.util.List;

public class ResponseAudioInfo extends BaseResponse {

    public DATA data;

    public static class DATA{

        public String bookId;
        public String bookName;
        public String coverUrl;
        public boolean bookshelf;
        public int chapterCnt;
        public int currentAudioTime;
        public String currentAudioListenUrl;
        public String currentContentId;
        public String audioListenId;
        public String currentContentsDetail;

        /**
         * Starts as an empty list, so readers see no chapters rather than null unless the field is
         * replaced.
         */
        public List<AudioChapterBean> listenUrlList = new ArrayList<>();

        /**
         * 听书链接的失效时间戳
         */
        public long audioListenUrlTime;
    }

}
