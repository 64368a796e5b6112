/*
 * Wraps the row type KoubeiEntity while the outer class has no fields of its own; each row is a
 * write-only Serializable bean filled through setters, with counts kept as strings and series and
 * spec ids as ints.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;

/**
 * Holder of the user-profile review ("koubei") rows. Only the nested row type is used.
 */
public class KoubeiResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One review post of a user, from "koubei_list". */
    public static class KoubeiEntity implements Serializable {
        /**
         * The nested class is static and serialized on its own, so it carries its own serial
         * version.
         */
        private static final long serialVersionUID = 1L;

        /** "koubei_id" */
        private int id;
        private String title;
        /** "time" */
        private String posttime;
        /**
         * zan_num and join_num keep the JSON field names and are stored as strings, not numbers.
         */
        private String zan_num;
        private String join_num;
        /**
         * seriesid with seriesname, and specId with specname, each pair an id with its display
         * name.
         */
        private int seriesid;
        private String seriesname;
        /** "specid" */
        private int specId;
        private String specname;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPosttime(String posttime) {
            this.posttime = posttime;
        }

        public void setZan_num(String zan_num) {
            this.zan_num = zan_num;
        }

        public void setJoin_num(String join_num) {
            this.join_num = join_num;
        }

        public void setSeriesid(int seriesid) {
            this.seriesid = seriesid;
        }

        public void setSeriesname(String seriesname) {
            this.seriesname = seriesname;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public void setSpecname(String specname) {
            this.specname = specname;
        }
    }
}
