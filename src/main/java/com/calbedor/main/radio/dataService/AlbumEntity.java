/*
 * Holds one album record parsed from the network, together with paging fields and a program list,
 * and maps the album part onto database columns through genContentValues.
 */
package com.calbedor.main.radio.dataService;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 已订阅节目实体类
 *
 */
public class AlbumEntity implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    //专辑id
    public String album_id;

    //专辑图片地址
    public String album_imgurl;

    //大图地址
    public String album_imgurl_hd;

    //专辑名称
    public String album_name;

    //点赞数量
    public String album_zannum;

    //专辑简介
    public String album_description;

    //最后一次更新时间
    public String update_time;

    //是否有新更新
    public boolean is_new;

    //类型
    public String type;

    public String albumname;

    /**
     * Not part of the stored row; genContentValues ignores it, as well as albumname, the paging
     * counters and content.
     */
    public List<ProgramEntity> programEntities;

    public int rowCount;

    public int pageCount;

    public int pageIndex;

    //内容
    public String content;

    /**
     * 产生对应的ContentValues
     */
    public ContentValues genContentValues() {
        // Column names differ from field names: album_imgurl goes to imgurl, album_name to name,
        // and update_time to latest_update_time.
        ContentValues values = new ContentValues();
        values.put("album_id", album_id);
        values.put("imgurl", album_imgurl);
        values.put("imgurl_hd", album_imgurl_hd);
        values.put("name", album_name);
        values.put("zan_num", album_zannum);
        values.put("description", album_description);
        values.put("latest_update_time", update_time);
        // is_new is stored as the integer 1 or 0, so readers of the row compare against 1 rather
        // than reading a boolean.
        values.put("is_new", is_new ? 1 : 0);
        values.put("type", type);
        return values;
    }
}
