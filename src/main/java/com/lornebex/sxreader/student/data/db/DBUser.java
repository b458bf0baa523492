/*
 * Holds a user's profile, school and session fields in one object. Callers can use the public
 * fields directly or the getter and setter pairs, which read and write the same fields. The class
 * does not extend LitePalSupport, so unlike the other classes in this package it does not map to a
 * LitePal table. toString joins every field into one line.
 */
package com.lornebex.sxreader.student.data.db;

import com.lornebex.sxreader.student.net.response.ResponseUser;

import java.util.ArrayList;

public class DBUser {
    /**
     * This is empty rather than null when the object is built with the no-arg constructor. The
     * full constructor replaces it with whatever is passed, null included.
     */
    public String avatarUrl = "";
    /**
     * Stored as a long number, while enterTime is kept as a String.
     */
    public long currentDate;
    public String enterTime;
    public boolean firstLanding;
    public String fullname;
    public int gender;
    public String groupId;
    /**
     * The element type comes from ResponseUser.GROUP. The constructor and the setter store the
     * list reference as given, so the caller and this object share one list.
     */
    public ArrayList<ResponseUser.GROUP> groups;
    /**
     * Kept as an int rather than a boolean.
     */
    public int isValid;
    public String schoolId;
    public String schoolLogoUrl;
    public String schoolName;
    public String subject;
    /**
     * Has the same default as avatarUrl: an empty string from the no-arg constructor, or the
     * passed value from the full constructor.
     */
    public String token = "";
    public String userId;
    public int userManagement;
    public String username;
    /**
     * Stored by reference, like groups, and null unless it is set.
     */
    public ArrayList<String> webAuthorities;
    public int xd;

    /**
     * Leaves every field at its Java default, except avatarUrl and token, which start as empty
     * strings.
     */
    public DBUser() {
    }

    /**
     * Takes one argument per field, in field declaration order, and assigns each one without any
     * check.
     */
    public DBUser(String avatarUrl, long currentDate, String enterTime, boolean firstLanding, String fullname, int gender,
                      String groupId, ArrayList<ResponseUser.GROUP> groups, int isValid, String schoolId, String schoolLogoUrl,
                      String schoolName, String subject, String token, String userId, int userManagement, String username, ArrayList<String> webAuthorities, int xd) {
        this.avatarUrl = avatarUrl;
        this.currentDate = currentDate;
        this.enterTime = enterTime;
        this.firstLanding = firstLanding;
        this.fullname = fullname;
        this.gender = gender;
        this.groupId = groupId;
        this.groups = groups;
        this.isValid = isValid;
        this.schoolId = schoolId;
        this.schoolLogoUrl = schoolLogoUrl;
        this.schoolName = schoolName;
        this.subject = subject;
        this.token = token;
        this.userId = userId;
        this.userManagement = userManagement;
        this.username = username;
        this.webAuthorities = webAuthorities;
        this.xd = xd;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public boolean isFirstLanding() {
        return firstLanding;
    }

    public void setFirstLanding(boolean firstLanding) {
        this.firstLanding = firstLanding;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result show up in
     * this object.
     */
    public ArrayList<ResponseUser.GROUP> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<ResponseUser.GROUP> groups) {
        this.groups = groups;
    }

    /**
     * Returns the raw int; no conversion to true or false happens here.
     */
    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolLogoUrl() {
        return schoolLogoUrl;
    }

    public void setSchoolLogoUrl(String schoolLogoUrl) {
        this.schoolLogoUrl = schoolLogoUrl;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserManagement() {
        return userManagement;
    }

    public void setUserManagement(int userManagement) {
        this.userManagement = userManagement;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Like getGroups, this returns the stored list rather than a copy.
     */
    public ArrayList<String> getWebAuthorities() {
        return webAuthorities;
    }

    public void setWebAuthorities(ArrayList<String> webAuthorities) {
        this.webAuthorities = webAuthorities;
    }

    public int getXd() {
        return xd;
    }

    public void setXd(int xd) {
        this.xd = xd;
    }

    @Override
    public String toString() {
        // Writes all 19 fields in declaration order. String fields are wrapped in single quotes;
        // numbers and booleans are not. The two lists print in ArrayList's bracketed form, and any
        // null value prints as null.
        final StringBuilder sb = new StringBuilder("DBUser{");
        sb.append("avatarUrl='").append(avatarUrl).append('\'');
        sb.append(", currentDate=").append(currentDate);
        sb.append(", enterTime='").append(enterTime).append('\'');
        sb.append(", firstLanding=").append(firstLanding);
        sb.append(", fullname='").append(fullname).append('\'');
        sb.append(", gender=").append(gender);
        sb.append(", groupId='").append(groupId).append('\'');
        sb.append(", groups=").append(groups);
        sb.append(", isValid=").append(isValid);
        sb.append(", schoolId='").append(schoolId).append('\'');
        sb.append(", schoolLogoUrl='").append(schoolLogoUrl).append('\'');
        sb.append(", schoolName='").append(schoolName).append('\'');
        sb.append(", subject='").append(subject).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", userId='").append(userId).append('\'');
        sb.append(", userManagement=").append(userManagement);
        sb.append(", username='").append(username).append('\'');
        sb.append(", webAuthorities=").append(webAuthorities);
        sb.append(", xd=").append(xd);
        sb.append('}');
        return sb.toString();
    }
}
