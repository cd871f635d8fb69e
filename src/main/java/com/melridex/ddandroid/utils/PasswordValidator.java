/*
 * Validates a password with one precompiled regex, which matches() applies to the whole string.
 */
package com.melridex.ddandroid.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码规则
 */
public class PasswordValidator {

    //密码规则：不能有汉字
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("[^\\u4e00-\\u9fa5]{6,16}");

    /**
     * 检查密码
     */
    public static boolean checkPassword(String password){
        // The password needs 6 to 16 chars, none in U+4E00 to U+9FA5. For example, "abc12" fails
        // and "abcdef" passes. A null password throws NullPointerException.
        Matcher mPassword = PASSWORD_PATTERN.matcher(password);
        return mPassword.matches();
    }
}
