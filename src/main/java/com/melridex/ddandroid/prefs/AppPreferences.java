/*
 * Stores and reads the user profile, login flag, exam scores, post filters, cookie and other
 * settings as separate keys in the default SharedPreferences, using the typed save and get helpers
 * inherited from BasePreferences. One lazily created instance is shared. Each setter writes one
 * key and its getter reads the same key with its own default, so both must keep identical key
 * strings.
 */
package com.melridex.ddandroid.prefs;

import android.text.TextUtils;

import com.melridex.ddandroid.model.Base.User;

public class AppPreferences extends BasePreferences {
	
	/**
	 * Null until the first getInstance call, then holds the single shared object.
	 */
	private static AppPreferences instance;
	
	private AppPreferences() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor makes this the only way to get one.
	 */
	public static AppPreferences getInstance() {
		if (null == instance) {
			instance = new AppPreferences();
		}
		return instance;
	}

	
	/**
	 * Writes each profile field under its own key with a separate save call. getUserInfo reads
	 * each key back with a type-specific getter, for example key_user_birthday as a long, so a
	 * field's type here and there must match.
	 */
	public void saveUserInfo(User user) {
		save("key_user_uid", user.uid);
		save("key_user_username", user.userName);
		save("key_user_nickname", user.nickName);
		save("key_user_phone", user.phoneNum);
		save("key_user_sex", user.sex);
		save("key_user_email", user.email);
		
		save("key_user_avatar", user.avatarUrl);
		save("key_user_birthday", user.brithday);
		save("key_user_signature", user.signature);
		save("key_user_ui_level", user.ui_level);
		save("key_user_isweixin", user.isWeixin);
		
		//如果用户名为手机号，则认为是手机注册的用户
		String telRegex = "[1][34578]\\d{9}";
		// The pattern accepts exactly eleven digits, starting with 1, whose second digit is 3, 4,
		// 5, 7 or 8. Because this save runs after the phoneNum save above, a matching user name
		// replaces the stored phone number; a null or empty name skips the check.
		if (!TextUtils.isEmpty(user.userName) && user.userName.matches(telRegex)) {
			save("key_user_phone", user.userName);
		}
	}
	
	public boolean getHasLogin() {
		return getBoolean("key_config_has_login");
	}
	
	public void saveHasLogin(boolean isLogin) {
		save("key_config_has_login", isLogin);
	}
	
	/**
	 * Builds a fresh User from the stored keys; fields never saved come back as defaults: 0 for
	 * uid, ui_level and birthday, an empty string for text, 1 for sex and false for isWeixin.
	 */
	public User getUserInfo() {
		User user = new User();
		user.uid = getInt("key_user_uid");
		user.userName = getString("key_user_username");
		user.nickName = getString("key_user_nickname");
		user.phoneNum = getString("key_user_phone");
		user.sex = getInt("key_user_sex", 1);
		user.email = getString("key_user_email");
		
		user.avatarUrl = getString("key_user_avatar");
		user.brithday = getLong("key_user_birthday");
		user.signature = getString("key_user_signature");
		user.ui_level = getInt("key_user_ui_level");
		user.isWeixin = getBoolean("key_user_isweixin",false);
		return user;
	}
	
	public void setCommentContent(String commentStr) {
		save("key_experience_comment_content", commentStr);
	}
	
	/**
	 * Unlike the score getters below, this returns null rather than an empty string when nothing
	 * was saved.
	 */
	public String getCommentContent() {
		return getString("key_experience_comment_content", null);
	}
	
	/**
	 * Scores are stored as the given text and read back with an empty-string default, so an unset
	 * score reads as an empty string.
	 */
	public void setGPA100(String value) {
		save("key_experience_gpa_100", value);
	}
	
	public String getGPA100() {
		return getString("key_experience_gpa_100");
	}
	
	public void setGPA4(String value) {
		save("key_experience_gpa_4", value);
	}
	
	public String getGPA4() {
		return getString("key_experience_gpa_4");
	}
	
	public void setGREMath(String mathValue) {
		save("key_experience_gre_math", mathValue);
	}
	
	public String getGREMath() {
		return getString("key_experience_gre_math");
	}
	
	public void setGREChinese(String chineseValue) {
		save("key_experience_gre_chinese", chineseValue);
	}
	
	public String getGREChinese() {
		return getString("key_experience_gre_chinese");
	}
	
	public void setGREComposition(String compositionValue) {
		save("key_experience_gre_composition", compositionValue);
	}
	
	public String getGREComposition() {
		return getString("key_experience_gre_composition");
	}
	
	public void setGRETotal(String value) {
		save("key_experience_gre_total", value);
	}
	
	public String getGRETotal() {
		return getString("key_experience_gre_total");
	}
	
	public void setGmatChinese(String value) {
		save("key_experience_gmat_chinese", value);
	}
	
	public String getGmatChinese() {
		return getString("key_experience_gmat_chinese");
	}
	
	public void setGmatMath(String value) {
		save("key_experience_gmat_math", value);
	}
	
	public String getGmatMath() {
		return getString("key_experience_gmat_math");
	}
	
	public void setGmatTotal(String value) {
		save("key_experience_gmat_total", value);
	}
	
	public String getGmatTotal() {
		return getString("key_experience_gmat_total");
	}
	
	public void setGmatComposition(String value) {
		save("key_experience_gmat_composition", value);
	}
	
	public String getGmatComposition() {
		return getString("key_experience_gmat_composition");
	}
	
	public void setGmatSynthesize(String value) {
		save("key_experience_gmat_synthesize", value);
	}
	
	public String getGmatSynthesize() {
		return getString("key_experience_gmat_synthesize");
	}
	
	/**
	 * The TOEFL keys carry a preference_key_ prefix that the GRE and GMAT keys lack; renaming any
	 * key leaves values saved under the old name unreachable.
	 */
	public void setToeflListening(String value) {
		save("preference_key_experience_toefl_listening", value);
	}
	
	public String getToeflListening() {
		return getString("preference_key_experience_toefl_listening");
	}
	
	public void setToeflWriting(String value) {
		save("preference_key_experience_toefl_writing", value);
	}
	
	public String getToeflWriting() {
		return getString("preference_key_experience_toefl_writing");
	}
	
	public void setToeflReading(String value) {
		save("preference_key_experience_toefl_reading", value);
	}
	
	public String getToeflReading() {
		return getString("preference_key_experience_toefl_reading");
	}
	
	public void setToeflSpeaking(String value) {
		save("preference_key_experience_toefl_speaking", value);
	}
	
	public String getToeflSpeaking() {
		return getString("preference_key_experience_toefl_speaking");
	}
	
	public void setToeflTotal(String value) {
		save("preference_key_experience_toefl_total", value);
	}
	
	public String getToeflTotal() {
		return getString("preference_key_experience_toefl_total");
	}
	
	public void setPostChoice(int choice) {
		save("preference_key_post_choice", choice);
	}
	
	public int getPostChoice() {
		// Defaults to 1 (学校), the choice that the preference screen shows before any submit.
		return getInt("preference_key_post_choice", 1);
	}
	
	public void setRankChoice(int choice) {
		save("preference_key_post_rank", choice);
	}
	
	/**
	 * Rank and semester default to 0, and the string-valued region, scale, climate and tuition
	 * getters below default to "0".
	 */
	public int getRankChoice() {
		return getInt("preference_key_post_rank", 0);
	}
	
	public void setSemesterPost(int semester) {
		save("preference_key_post_semester", semester);
	}
	
	public int getSemesterPost() {
		return getInt("preference_key_post_semester", 0);
	}
	
	public void setRegionPost(String region) {
		save("preference_key_post_region", region);
	}
	
	public String getRegionPost() {
		return getString("preference_key_post_region", "0");
	}
	
	public void setScalePost(String scale) {
		save("preference_key_post_scale", scale);
	}
	
	public String getScalePost() {
		return getString("preference_key_post_scale", "0");
	}
	
	public void setClimatePost(String climate) {
		save("preference_key_post_climate", climate);
	}
	
	public String getClimatePost() {
		return getString("preference_key_post_climate", "0");
	}
	
	public void setTutionPost(String tution) {
		save("preference_key_post_tution", tution);
	}
	
	public String getTutionPost() {
		return getString("preference_key_post_tution", "0");
	}
	
	public void setCookie(String cookie) {
		save("preference_key_app_cookie", cookie);
	}
	
	/**
	 * Returns an empty string, not null, when no cookie is stored.
	 */
	public String getCookie() {
		return getString("preference_key_app_cookie", "");
	}
	
	public void savePassword(String password) {
		save("key_user_password", password);
	}
	
	public String getPassword() {
		return getString("key_user_password");
	}
	
	public void saveGuideMarks(String marks) {
		save("key_tips_marks", marks);
	}
	
	public String getGuideMarks() {
		return getString("key_tips_marks");
	}
	
	/**
	 * Each list of blocked ids is stored and returned as one plain string, not through
	 * saveStringList, and this class does no splitting.
	 */
	public String getBlackTopicIds() {
		return getString("key_black_topic");
	}
	
	public void saveBlackTopicIds(String ids) {
		save("key_black_topic", ids);
	}
	
	public String getBlackCommentLevel1Ids() {
		return getString("key_black_comment_level_1");
	}
	
	public void saveBlackCommentLevel1Ids(String ids) {
		save("key_black_comment_level_1", ids);
	}
	
	public String getBlackCommentLevel2Ids() {
		return getString("key_black_comment_level_2");
	}
	
	public void saveBlackCommentLevel2Ids(String ids) {
		save("key_black_comment_level_2", ids);
	}
	
	/**
	 * The boxed argument is unboxed for save, so passing null throws a NullPointerException;
	 * setdownloadlock below behaves the same.
	 */
	public void setFristApply(Boolean fristApply) {
		save("key_frist_Apply", fristApply);
	}
	
	/**
	 * Defaults to true, so it reads true until false has been saved.
	 */
	public Boolean getFristApply() {
		return getBoolean("key_frist_Apply",true);
	}
	
	public void setBachelorMajorName(String bachelorMajorName) {
		save("key_user_undergraduate", bachelorMajorName);
	}
	
	public String getBachelorMajorName() {
		return getString("key_user_undergraduate");
	}
	//判断下载是否锁定状态
	public void setdownloadlock(Boolean lock) {
		save("key_setdownload_lock", lock);
	}
	
	/**
	 * Reads false until a lock value has been saved.
	 */
	public boolean getdownloadlock() {
		return getBoolean("key_setdownload_lock",false);
	}
	
	

}
