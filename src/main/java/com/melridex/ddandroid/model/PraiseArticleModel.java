/*
 * Holds one post from the liked or published lists. It keeps the post's circle, its text and image
 * addresses, the viewer's like state with like and comment counts, and the author's profile. Each
 * field has a matching getter and setter, and has_like is read through isHas_like.
 */
package com.melridex.ddandroid.model;

import com.melridex.ddandroid.model.Base.UserProfile;

import java.io.Serializable;
import java.util.List;

/**
 * A post the user liked or published; userlist is its author. create_time is in seconds.
 */
public class PraiseArticleModel implements Serializable {
    private int id;
    private int circle_id;
    private String circle_name;
    private String post_content;
    /**
     * Image addresses of the post, null until set.
     */
    private List<String> imgurl;
    /**
     * Tells whether the current user has liked the post. When this changes locally, like_count has
     * to be raised or lowered by one to match.
     */
    private boolean has_like;
    private int like_count;
    private int comment_count;
    /**
     * A long count of seconds, so multiply by 1000 for milliseconds: 1500000000 becomes
     * 1500000000000.
     */
    private long create_time;
    /**
     * Holds a single UserProfile, the author, not a list.
     */
    private UserProfile userlist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(int circle_id) {
        this.circle_id = circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public List<String> getImgurl() {
        return imgurl;
    }

    public void setImgurl(List<String> imgurl) {
        this.imgurl = imgurl;
    }

    public boolean isHas_like() {
        return has_like;
    }

    public void setHas_like(boolean has_like) {
        this.has_like = has_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public UserProfile getUserlist() {
        return userlist;
    }

    public void setUserlist(UserProfile userlist) {
        this.userlist = userlist;
    }
}
