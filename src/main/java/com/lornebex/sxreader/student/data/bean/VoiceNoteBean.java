/*
 * Stores a voice note as a uid and a URL, and extends LitePalSupport so LitePal can persist it.
 */
package com.lornebex.sxreader.student.data.bean;

import org.litepal.crud.LitePalSupport;

public class VoiceNoteBean extends LitePalSupport {
    public String uid;
    public String voiceEinkUrl;

    /**
     * This is the only constructor and it needs both values. The class has no no-arg constructor.
     */
    public VoiceNoteBean(String uid, String voiceEinkUrl) {
        this.uid = uid;
        this.voiceEinkUrl = voiceEinkUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVoiceEinkUrl() {
        return voiceEinkUrl;
    }

    public void setVoiceEinkUrl(String voiceEinkUrl) {
        this.voiceEinkUrl = voiceEinkUrl;
    }
}
