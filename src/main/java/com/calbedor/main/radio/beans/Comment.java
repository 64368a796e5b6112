/*
 * Plain Serializable bean for one comment, filled through its setters and read back through its
 * getters. Besides the author it carries the quoted ("source") comment, so each author-side field
 * has a source-side partner such as sourcename, sourcecontent, sourceUpCount and sourceisanchor.
 * Badges are kept as int flags and times as strings, with no parsing or checks done here.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;

/**
 * One comment of the radio comment list, or the comment returned after posting one.
 */
public class Comment implements Serializable {
    /**
     * A fixed serial version; changing a field's type stops older serialized comments from reading
     * back.
     */
    private static final long serialVersionUID = 1L;

    /** reply id ("id" in the list, "ReplyId" after posting) */
    private int id;
    /**
     * Floor number kept as given; nothing here computes or checks it.
     */
    private int floor;
    /** author id ("nameid") */
    private int userId;
    private String username;
    /** avatar url ("namepic") */
    private String userHead;
    /**
     * Reply time kept as a string; nothing here parses or formats it.
     */
    private String replytime;
    /** HTML text */
    private String replycontent;
    /** boxed: null until the server or the page sets it */
    private Boolean isadd;
    /** id of the quoted author */
    private int sourcenameId;
    /**
     * Name of the quoted author, paired with sourcenameId and sourcecontent.
     */
    private String sourcename;
    /** quoted HTML text */
    private String sourcecontent;
    private int isSocialize;
    /** 1 for a verified car owner ("iscarowner") */
    private int isCarAuth;
    /**
     * Car name kept next to the car-owner flag isCarAuth.
     */
    private String carName;
    private String smallPicUrl;
    private String bigPicUrl;
    /** likes */
    private int upCount;
    /**
     * Like count of the quoted comment, the counterpart of upCount.
     */
    private int sourceUpCount;
    /** 1 for a verified ("V") account */
    private int isBusinessAuth;
    /** 1 when the author is a radio anchor */
    private int isanchor;
    /** 1 when the quoted author is a radio anchor */
    private int sourceisanchor;
    /** whether "view conversation" is offered */
    private boolean showChat;
    private int chatCount;
    /**
     * Kept as a String, unlike the int ids above, so it is carried without numeric parsing.
     */
    private String radioId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    /**
     * May return null, so unboxing it straight into a boolean throws NullPointerException; compare
     * with Boolean.TRUE instead.
     */
    public Boolean getIsadd() {
        return isadd;
    }

    public void setIsadd(Boolean isadd) {
        this.isadd = isadd;
    }

    public int getSourcenameId() {
        return sourcenameId;
    }

    public void setSourcenameId(int sourcenameId) {
        this.sourcenameId = sourcenameId;
    }

    public String getSourcename() {
        return sourcename;
    }

    public void setSourcename(String sourcename) {
        this.sourcename = sourcename;
    }

    public String getSourcecontent() {
        return sourcecontent;
    }

    public void setSourcecontent(String sourcecontent) {
        this.sourcecontent = sourcecontent;
    }

    public void setIsSocialize(int isSocialize) {
        this.isSocialize = isSocialize;
    }

    public int getIsCarAuth() {
        return isCarAuth;
    }

    public void setIsCarAuth(int isCarAuth) {
        this.isCarAuth = isCarAuth;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setSmallPicUrl(String smallPicUrl) {
        this.smallPicUrl = smallPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public void setSourceUpCount(int sourceUpCount) {
        this.sourceUpCount = sourceUpCount;
    }

    public int getIsBusinessAuth() {
        return isBusinessAuth;
    }

    public void setIsBusinessAuth(int isBusinessAuth) {
        this.isBusinessAuth = isBusinessAuth;
    }

    public int getIsanchor() {
        return isanchor;
    }

    public void setIsanchor(int isanchor) {
        this.isanchor = isanchor;
    }

    public int getSourceisanchor() {
        return sourceisanchor;
    }

    public void setSourceisanchor(int sourceisanchor) {
        this.sourceisanchor = sourceisanchor;
    }

    /**
     * The primitive showChat gets an is-style getter, while the boxed isadd uses getIsadd.
     */
    public boolean isShowChat() {
        return showChat;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }
}
