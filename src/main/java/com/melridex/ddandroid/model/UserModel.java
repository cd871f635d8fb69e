/*
 * Serializable user record with two ids, a nickname and an avatar, held in public fields.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    public int id;
    public int user_id;
    public String nickname;
    public String avatar;
}
