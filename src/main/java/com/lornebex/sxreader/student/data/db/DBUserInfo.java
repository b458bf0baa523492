/*
 * Caches a user's profile for display as a LitePal row. It holds identity and school details, the
 * two ints scion and level, and up to four medals, each stored as a description and image pair.
 * userid is a unique column, so the table holds at most one row per user. Each of the three
 * partial constructors fills a different subset of fields and leaves the rest null or 0, so an
 * object built from one of them holds only part of the profile.
 */
package com.lornebex.sxreader.student.data.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 个人信息
 */
public class DBUserInfo extends LitePalSupport{

    @Column(unique = true) public String userid;
    public String avatarUrl;
    public String groupName;
    public String schoolName;
    public String username;

    /**
     * scion and level are plain ints, set together only by the three-argument constructor;
     * otherwise they stay 0.
     */
    public int scion;
    public int level;


    /**
     * Medal n uses medalDescn and medalImgn. There are exactly four slots, so a fifth medal has no
     * field.
     */
    public String medalDesc1;
    public String medalDesc2;
    public String medalDesc3;
    public String medalDesc4;
    public String medalImg1;
    public String medalImg2;
    public String medalImg3;
    public String medalImg4;


    public DBUserInfo(String userid, String avatarUrl, String groupName, String schoolName, String username) {
        this.userid = userid;
        this.avatarUrl = avatarUrl;
        this.groupName = groupName;
        this.schoolName = schoolName;
        this.username = username;
    }

    public DBUserInfo(String userid, int scion, int level) {
        this.userid = userid;
        this.scion = scion;
        this.level = level;
    }

    public DBUserInfo(String userid, String avatarUrl) {
        this.userid = userid;
        this.avatarUrl = avatarUrl;
    }

    public String getMedalDesc1() {
        return medalDesc1;
    }

    /**
     * Sets the description and the image of slot 1 together, so these methods never update one
     * half of a pair without the other.
     */
    public void setMedal1(String medal_desc, String medal_img) {
        this.medalDesc1 = medal_desc;
        this.medalImg1 = medal_img;
    }

    public void setMedal2( String medal_desc, String medal_img) {
        this.medalDesc2 = medal_desc;
        this.medalImg2 = medal_img;
    }

    public void setMedal3( String medal_desc, String medal_img) {
        this.medalDesc3 = medal_desc;
        this.medalImg3 = medal_img;
    }

    public void setMedal4( String medal_desc, String medal_img) {
        this.medalDesc4 = medal_desc;
        this.medalImg4 = medal_img;
    }

    public String getMedalImg1() {
        return medalImg1;
    }

    public String getMedalDesc2() {
        return medalDesc2;
    }

    public String getMedalImg2() {
        return medalImg2;
    }

    public String getMedalDesc3() {
        return medalDesc3;
    }

    public String getMedalImg3() {
        return medalImg3;
    }

    public String getMedalDesc4() {
        return medalDesc4;
    }

    public String getMedalImg4() {
        return medalImg4;
    }

    /**
     * Only the fourth image has its own setter; images 1 to 3 change only through setMedal1 to
     * setMedal3.
     */
    public void setMedalImg4(String medalImg4) {
        this.medalImg4 = medalImg4;
    }

    /**
     * Leaves every field null or 0.
     */
    public DBUserInfo() {

    }
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getScion() {
        return scion;
    }

    public void setScion(int scion) {
        this.scion = scion;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
