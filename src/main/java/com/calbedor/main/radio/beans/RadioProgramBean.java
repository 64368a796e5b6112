/*
 * Schedule-entry bean that inherits returncode and message from CommonEntity, so one instance can
 * carry both a status and programme data. Every field is a plain value set and read through
 * matching accessors, with no checks. The times stay as strings, so code comparing them with the
 * clock must parse them with the documented pattern first.
 */
package com.calbedor.main.radio.beans;

/**
 * One live programme of the radio schedule (the "list" items of the live menu response).
 * starttime and endtime use the format yyyy-MM-dd HH:mm:ss. type 1 marks an original programme.
 */
public class RadioProgramBean extends CommonEntity {
    /**
     * Hides CommonEntity's constant; each class in a Serializable hierarchy carries its own serial
     * version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Programme id, separate from albumid, which links the programme to its album.
     */
    private int id;
    private String title;
    private String content;
    /**
     * The anchor name is one string; nothing here splits it into several names.
     */
    private String anchor;
    /** JSON "honoredguest". */
    private String guest;
    private String radiopicurl;
    /**
     * The format is zero-padded and runs from the largest unit down, so two such strings compare
     * in time order with String.compareTo.
     */
    private String starttime;
    private String endtime;
    /**
     * Only the value 1 has a stated meaning; this class does not check or limit the value.
     */
    private int type;
    /** album name */
    private String album;
    private int albumid;
    private String shareurl;
    private String sharePathUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getRadiopicurl() {
        return radiopicurl;
    }

    public void setRadiopicurl(String radiopicurl) {
        this.radiopicurl = radiopicurl;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /** No parser fills this yet, so it stays null unless set. */
    public String getSharePathUrl() {
        return sharePathUrl;
    }

}
