/*
 * Serializable holder of one user id, read and written through its getter and setter.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class UserIdModel implements Serializable {
    private int user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
