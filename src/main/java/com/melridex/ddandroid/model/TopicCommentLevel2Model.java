package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * A reply to a level-1 comment (belong_to is that comment's id). create_time is in seconds.
 */
public class TopicCommentLevel2Model implements Serializable {

    public int id;
    public int belong_to;
    public int post_id;
    public int author_id;
    public String author_name;
    public String author_avatar;
    public String content;
    public String reply_to_author_name;
    public long create_time;
}
