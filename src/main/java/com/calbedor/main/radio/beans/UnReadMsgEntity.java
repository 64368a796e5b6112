/*
 * Write-only count bean: a parser sets the type and count, and only toString reads them back,
 * printing both as text.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;

/**
 * Unread message count of one message type.
 */
public class UnReadMsgEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** message type ("typeid") */
    private int typeId;
    private int count;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "UnReadMsgEntity [typeId=" + typeId + ", count=" + count + "]";
    }
}
