package com.melridex.ddandroid.model;

/**
 * The same user fields as LoginModel; the WeChat login reply spells the birthday key brithday.
 */
public class WeiXinLoginModel extends LoginModel {
    private Long brithday;

    public Long getBrithday() {
        return brithday;
    }

    public void setBrithday(Long brithday) {
        this.brithday = brithday;
    }
}
