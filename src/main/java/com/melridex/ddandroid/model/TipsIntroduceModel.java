/*
 * Public-field introduction record for a tip, with author details, counts and a likeBookList of
 * related entries.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class TipsIntroduceModel implements Serializable {

    public int id;
    public String name;
    public String img_url;
    public String author_img;
    public String bookimg_url;
    public boolean likestatus;
    public int guidemark_id;
    /**
     * A boxed Long that can be null, while size and likecount are primitives that read 0 when
     * unset.
     */
    public Long date;
    public String book_profile;
    public int size;
    public int likecount;
    public String author_name;
    public String author_profile;
    public int download_count;
    public String tag_ids;

    public List<LikeBookListBean> likeBookList;


    /**
     * Several fields here are typed Object, so any value or null fits, and readers must check the
     * runtime type before casting.
     */
    public class LikeBookListBean implements Serializable {
        public int id;
        public String name;
        public String img_url;
        public Object author_img;
        public Object book_profile;
        public int size;
        public Object likecount;
        public Object author_name;
        public Object author_profile;
        public String tag;
        public Object download_count;
        public String tag_ids;
        public int guidemark_id;
        public Long date;
    }
}
