/*
 * Serializable bean for a user's public profile: an id, nickname, signature, avatar and a
 * focusStatus flag, each reached through a plain getter and setter with no checks.
 */
package com.melridex.ddandroid.model.Base;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private int userId;
    private String nickname;
    private String signature;
    private String avatar;
    private boolean focusStatus;

    /**
     * The getters and setters for the id and the flag use underscored names (getUser_id,
     * isFocus_status) while the fields are camelCase, so JavaBeans-style binding sees the
     * properties user_id and focus_status.
     */
    public int getUser_id() {
        return userId;
    }
    public void setUser_id(int id) {
        this.userId = id;
    }

    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isFocus_status() {
        return focusStatus;
    }
    public void setFocus_status(boolean focus_status) {
        this.focusStatus = focus_status;
    }
}
