/*
 * Holds a user's profile together with a list of that user's posts as plain serializable beans.
 * Each getter returns the same reference its setter stored, with no copying, so the lists and
 * nested objects are shared with whoever set them. UserInfo describes the profile owner, while
 * each PostInfo carries its own circle, author profile, like state and counters. Java
 * serialization of the whole object also walks into every field, so each referenced object must
 * itself be serializable.
 */
package com.melridex.ddandroid.model;

import com.melridex.ddandroid.model.Base.UserProfile;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile (userinfo) and one page of that user's posts (postinfo).
 */
public class UserPostModel implements Serializable {
    /**
     * Null until setUserinfo is called.
     */
    private UserInfo userinfo;
    /**
     * Stored by reference, so later changes to the list passed in show through getPostinfo.
     */
    private List<PostInfo> postinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public List<PostInfo> getPostinfo() {
        return postinfo;
    }

    public void setPostinfo(List<PostInfo> postinfo) {
        this.postinfo = postinfo;
    }

    /**
     * focusStatus tells whether the viewer follows this user. sex 1 is male.
     */
    public static class UserInfo implements Serializable {
        private int id;
        private String nickname;
        private String avatar;
        private String signature;
        private int sex;
        /**
         * Defaults to false when never set.
         */
        private boolean focusStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public boolean isFocusStatus() {
            return focusStatus;
        }

        public void setFocusStatus(boolean focusStatus) {
            this.focusStatus = focusStatus;
        }
    }

    /**
     * One post; create_time is in seconds and haslike tells whether the viewer liked it.
     */
    public static class PostInfo implements Serializable {
        private int id;
        private int circle_id;
        private String circle_name;
        private String content;
        /**
         * Null until set; the list is kept exactly as given.
         */
        private List<String> img_url;
        /**
         * Serializing a PostInfo also serializes this profile, so UserProfile must be Serializable
         * or writing throws NotSerializableException.
         */
        private UserProfile authorinfo;
        private boolean haslike;
        /**
         * Boxed Long, so unlike the int counters it stays null when never set, and unboxing that
         * null throws NullPointerException.
         */
        private Long create_time;
        /**
         * The int counters default to 0 when never set.
         */
        private int like_count;
        private int reply_count;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImg_url() {
            return img_url;
        }

        public void setImg_url(List<String> img_url) {
            this.img_url = img_url;
        }

        public UserProfile getAuthorinfo() {
            return authorinfo;
        }

        public void setAuthorinfo(UserProfile authorinfo) {
            this.authorinfo = authorinfo;
        }

        public boolean isHaslike() {
            return haslike;
        }

        public void setHaslike(boolean haslike) {
            this.haslike = haslike;
        }

        public Long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(Long create_time) {
            this.create_time = create_time;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getReply_count() {
            return reply_count;
        }

        public void setReply_count(int reply_count) {
            this.reply_count = reply_count;
        }
    }
}
