/*
 * Public-field detail record for a tip, holding counts, like status, an image and a BookDetail
 * whose content list holds ContentDetail sections.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TipsDetailModel implements Serializable {

    private String id;
    public int collect_count;
    public BookDetail books;
    /**
     * Boxed Boolean, so it can be null, and unboxing null in a condition or boolean assignment
     * throws NullPointerException; size below is boxed the same way.
     */
    public Boolean likestatus;
    public String guidemark_id;
    public long date;
    public String img_url;
    public String name;
    public Long size;
    public int likecount ;

    public class BookDetail implements Serializable{
        public ArrayList<ContentDetail> content;
        public String title;

        public class ContentDetail implements Serializable{
            public int subPage;
            public String content;
            public String subTitle;
        }
    }
}
