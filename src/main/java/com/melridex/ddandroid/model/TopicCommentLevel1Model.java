/*
 * Public-field record for one comment with author, target post, text, time and a LittleSon list of
 * TopicCommentLevel2Model items.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicCommentLevel1Model implements Serializable {

    public int id;
    public int belong_to;
    public String author_name;
    public int author_id;
    public String reply_to_author;
    public int post_id;
    public String content;
    public long create_time;
    public String described;
    /**
     * Reads false when never set.
     */
    public boolean littlesonhas_more;
    public String author_avatar;

    public ArrayList<TopicCommentLevel2Model> LittleSon;
}
