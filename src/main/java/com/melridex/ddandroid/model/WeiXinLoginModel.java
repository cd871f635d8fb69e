package com.melridex.ddandroid.model;

/**
 * The same user fields as LoginModel; the WeChat login reply spells the birthday key brithday.
 * Its callers copy it without a null check, so a reply without one reads as 0.
 */
public class WeiXinLoginModel extends LoginModel {
    private long brithday;

    public long getBrithday() {
        return brithday;
    }

    public void setBrithday(long brithday) {
        this.brithday = brithday;
    }
}
