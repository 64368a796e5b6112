/*
 * Groups the per-type UnReadMsgEntity counts under one total; a parser fills it through setters
 * and toString prints the total and each entry's own toString.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The unread messages of the user profile: the total and the count per type.
 */
public class UnReadMsgListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int total;
    private List<UnReadMsgEntity> msgList = new ArrayList<UnReadMsgEntity>();

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Stores the list by reference and accepts null, which then prints as "null" in toString.
     */
    public void setMsgList(List<UnReadMsgEntity> msgList) {
        this.msgList = msgList;
    }

    @Override
    public String toString() {
        return "UnReadMsgListEntity [total=" + total + ", msgList=" + msgList + "]";
    }
}
