/*
 * Stand-in for the host library's share analytics payload.
 */
package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

public class ShareEventEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int objecttypeid;
    public int objectid;
    public String seriesid;
    public String specid;
}
