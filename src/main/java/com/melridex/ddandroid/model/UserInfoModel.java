/*
 * Public-field user profile; unset ints read as 0 and unset Strings as null, so a 0 in sex,
 * is_admin or active cannot be told apart from a missing value.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class UserInfoModel implements Serializable {

    public int id;
    public String user_name;
    public String nickname;
    public String avatar;
    public int sex;
    public int is_admin;
    public int active;
    public String intention_major_ids;
    public String intention_circle_ids;
    public String preference;
    public int TipsCount;
    public int GuidemarkLikeCount;
    public int ui_level;
    public String BachelorMajorName;
    public int bachelor_major_id;
    public String mobile_id;
    public String phone;
}
