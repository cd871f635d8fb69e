/*
 * Serializable post record with public fields for content, circle, counts, creation time, image
 * URLs, like state and the posting user.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HotTopicModel implements Serializable {

    public int id;
    public String post_content;
    public int circle_id;
    public String circle_name;
    public int comment_count;
    /**
     * A boxed Long, so it may be null, and unboxing it while null throws NullPointerException.
     */
    public Long create_time;
    public int ranking_score;
    public ArrayList<String> imgurl;
    public int like_count;
    public int is_delete;
    public boolean has_like;
    public UserModel userList;
}
