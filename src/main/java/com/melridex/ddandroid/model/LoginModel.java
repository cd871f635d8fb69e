/*
 * Holds the signed-in user's profile as plain fields with a getter and setter for each. Values
 * pass in and out unchanged, and nothing here checks or converts them.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * The signed-in user. birthday is a boxed Long in seconds and stays null when the reply has none.
 */
public class LoginModel implements Serializable {
    private int user_id;
    private String user_name;
    private String nickname;
    private int sex;
    private String avatar;
    private int ui_level;
    private String signature;
    /**
     * Unboxing a null birthday into a long throws NullPointerException, so check getBirthday() for
     * null before doing arithmetic with it.
     */
    private Long birthday;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUi_level() {
        return ui_level;
    }

    public void setUi_level(int ui_level) {
        this.ui_level = ui_level;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }
}
