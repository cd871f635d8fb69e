/*
 * Serializable plain data holder for one user's account fields, all public and mutable with no
 * logic; only brithday and isWeixin get initial values in their declarations.
 */
package com.melridex.ddandroid.model.Base;

import java.io.Serializable;

public class User implements Serializable {

    public int uid;

    public int ui_level;

    public String userName;

    public String nickName;

    public String avatarUrl;

    public int sex;

    /**
     * Boxed Long, so unlike the int fields it can hold null.
     */
    public Long brithday = -620467200L;

    // 投稿数量
    public int submitCount;

    public int totalCount;
    // 手机号
    public String phoneNum;
    // 邮箱
    public String email;

    public String signature;

    // 当前用户是否绑定微信
    public Boolean isWeixin = false;

    // 权限标识
    public String permission;

}
