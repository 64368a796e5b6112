/*
 * Describes one live radio station as received: its stream url, a timestamp, its id, a request
 * state with a message, a participant count and the list of scheduled programs. The live
 * RadioPlayList constructor reads each of these fields to build its play list, and it treats
 * timestamp as a clock offset rather than a point in time.
 */
package com.calbedor.main.radio.beans;

import java.util.ArrayList;
import java.util.List;

public class RadioMenuBean extends CommonEntity {
    private static final long serialVersionUID = 1L;
    private String radioinfourl = "";
    /**
     * RadioPlayList adds this to the device clock as a number of seconds to get server time, so it
     * is an offset, not an absolute time.
     */
    private long   timestamp   = 0;
    /**
     * Stays -1 until setId is called.
     */
    private int    id          = -1;
    private int    state       = 0;
    /** 播放异常状态信息 */
    private String statemessage = "";
    /** 参与数 */
    public int     participantsnum   = 0;

    public String getRadioinfourl() {
        return radioinfourl;
    }

    public void setRadioinfourl(String radioinfourl) {
        this.radioinfourl = radioinfourl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** list **/
    private List<RadioProgramBean> mLists = new ArrayList<RadioProgramBean>();

    public List<RadioProgramBean> getmLists() {
        return mLists;
    }

    public void setmLists(List<RadioProgramBean> mLists) {
        this.mLists = mLists;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParticipantsnum() {
        return participantsnum;
    }

    public void setParticipantsnum(int participantsnum) {
        this.participantsnum = participantsnum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStatemessage() {
        return statemessage;
    }

    public void setStatemessage(String statemessage) {
        this.statemessage = statemessage;
    }

}
