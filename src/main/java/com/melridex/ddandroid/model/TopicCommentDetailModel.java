/*
 * Public-field view of one circle post with its author, images, like data and a list of
 * TopicCommentLevel1Model comments.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicCommentDetailModel implements Serializable {

    public int id;
    public int circle_id;
    public String post_content;
    public int like_count;
    public int is_delete;
    public boolean has_like;

    public ArticleAuthor userList;
    /**
     * Boxed Long, so an unset time is null rather than 0 and must be checked before unboxing.
     */
    public Long create_time;
    public ArrayList<String> imgurl;
    public int ranking_score;
    public String circle_name;

    public ArrayList<UserModel> likeUsers;
    public ArrayList<TopicCommentLevel1Model> commentList;


    public class ArticleAuthor implements Serializable {
        public int user_id;
        public String nickname;
        public String avatar;
    }
}
