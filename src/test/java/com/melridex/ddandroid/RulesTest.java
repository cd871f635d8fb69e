/*
 * Checks two utility rules: which passwords PasswordValidator accepts, and which label
 * DateUtils.fromNow gives for times at set distances before now.
 */
package com.melridex.ddandroid;

import com.melridex.ddandroid.utils.DateUtils;
import com.melridex.ddandroid.utils.PasswordValidator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the account and circle screens rest on. */
public class RulesTest {

    /**
     * 6 and 16 characters pass, 5 and 17 fail, and a string of valid length fails once it holds
     * Chinese characters.
     */
    @Test
    public void passwordsAreSixToSixteenCharactersWithoutChinese() {
        assertTrue(PasswordValidator.checkPassword("abc123"));
        assertTrue(PasswordValidator.checkPassword("abcdefghij123456"));
        assertFalse(PasswordValidator.checkPassword("abc12"));
        assertFalse(PasswordValidator.checkPassword("abcdefghij1234567"));
        assertFalse(PasswordValidator.checkPassword("密码abc123"));
    }

    @Test
    public void fromNowDescribesHowLongAgo() {
        // 30 seconds gives "刚刚" and 30 hours gives "昨天". The extra 500 ms puts each other offset
        // past the whole minute, hour or day it names. The trailing 1000L makes each product long:
        // 400 * 86400 = 34,560,000 fits an int before it is widened. Beyond the relative bands,
        // 100 days shows MM-dd and 400 days shows yy-MM-dd.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.fromNow(now - 30 * 1000L));
        assertEquals("5分钟前", DateUtils.fromNow(now - 5 * 60 * 1000L - 500));
        assertEquals("3小时前", DateUtils.fromNow(now - 3 * 3600 * 1000L - 500));
        assertEquals("昨天", DateUtils.fromNow(now - 30 * 3600 * 1000L));
        assertEquals("10天前", DateUtils.fromNow(now - 10 * 86400 * 1000L - 500));
        assertEquals(new java.text.SimpleDateFormat("MM-dd").format(now - 100 * 86400 * 1000L),
                DateUtils.fromNow(now - 100 * 86400 * 1000L));
        assertEquals(new java.text.SimpleDateFormat("yy-MM-dd").format(now - 400 * 86400 * 1000L),
                DateUtils.fromNow(now - 400 * 86400 * 1000L));
    }
}
