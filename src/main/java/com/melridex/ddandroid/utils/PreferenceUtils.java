/*
 * Thin static layer over the AppPreferences singleton. Most methods forward one value straight
 * through, such as login state, user, test scores, filter choices and the cookie. A few encode
 * lists as delimited strings: guide marks as tag:id/ pairs, and blocked topic ids plus two levels
 * of blocked comment ids as comma-terminated id lists. The add methods append an id only when the
 * full id is absent, and the get methods split the stored string back into objects or Integer
 * lists.
 */
package com.melridex.ddandroid.utils;

import android.text.TextUtils;
import android.util.Log;

import com.melridex.ddandroid.model.Base.User;
import com.melridex.ddandroid.model.GuideMarkModel;
import com.melridex.ddandroid.prefs.AppPreferences;

import java.util.ArrayList;

public class PreferenceUtils {
	public static void saveHasLogin(boolean hasLogin) {
		AppPreferences.getInstance().saveHasLogin(hasLogin);
	}

	public static boolean getHasLogin() {
		return AppPreferences.getInstance().getHasLogin();
	}

	public static void saveUserInfo(User user) {
		AppPreferences.getInstance().saveUserInfo(user);
	}

	public static User getUserInfo() {
		return AppPreferences.getInstance().getUserInfo();
	}
	public static void saveCommentContent(String commentStr) {
		AppPreferences.getInstance().setCommentContent(commentStr);
	}
	public static String getCommentContent() {
		return AppPreferences.getInstance().getCommentContent();
	}

	/**
	 * Score values here and below are plain strings, passed on with no parsing or range check.
	 */
	public static void setGPA100(String Gpa100Value){AppPreferences.getInstance().setGPA100(Gpa100Value);}
	public static String getGPA100(){ return AppPreferences.getInstance().getGPA100();}

	public static void setGPA4(String Gpa4Value){ AppPreferences.getInstance().setGPA4(Gpa4Value);}
	public static String getGPA4(){return AppPreferences.getInstance().getGPA4();}


	/**
	 * The total has its own setter, and nothing here derives it from the parts, so callers set it
	 * themselves.
	 */
	public static void setGREMath (String mathValue){AppPreferences.getInstance().setGREMath(mathValue);}
	public static String getGREMath (){return AppPreferences.getInstance().getGREMath();}
	public static void setGREChinese(String chineseValue){AppPreferences.getInstance().setGREChinese(chineseValue);}
	public static String getGREChinese (){return AppPreferences.getInstance().getGREChinese();}
	public static void setGREComposition (String compositionValue){AppPreferences.getInstance().setGREComposition(compositionValue);}
	public static String getGREComposition (){return AppPreferences.getInstance().getGREComposition();}
	public static String getGRETotal (){return AppPreferences.getInstance().getGRETotal();}
	public static void setGRETotal (String value){AppPreferences.getInstance().setGRETotal(value);}


	/**
	 * Gmat values follow the same pattern, with a synthesize value beside the three parts and the
	 * total.
	 */
	public static void setGmatChinese (String value){AppPreferences.getInstance().setGmatChinese(value);}
	public static String getGmatChinese(){return AppPreferences.getInstance().getGmatChinese();}
	public static void setGmatMath (String value){AppPreferences.getInstance().setGmatMath(value);}
	public static String getGmatMath(){return AppPreferences.getInstance().getGmatMath();}
	public static void setGmatTotal (String value){AppPreferences.getInstance().setGmatTotal(value);}
	public static String getGmatTotal(){return AppPreferences.getInstance().getGmatTotal();}
	public static void setGmatComposition (String value){AppPreferences.getInstance().setGmatComposition(value);}
	public static String getGmatComposition(){return AppPreferences.getInstance().getGmatComposition();}
	public static void setGmatSynthesize (String value){AppPreferences.getInstance().setGmatSynthesize(value);}
	public static String getGmatSynthesize(){return AppPreferences.getInstance().getGmatSynthesize();}

	/**
	 * Toefl keeps four sections and a total, again with no sum computed here.
	 */
	public static void setToeflListening(String value){ AppPreferences.getInstance().setToeflListening(value); }
	public static String getToeflListening(){ return AppPreferences.getInstance().getToeflListening();}
	public static void setToeflSpeaking(String value){ AppPreferences.getInstance().setToeflSpeaking(value);}
	public static String getToeflSpeaking(){ return AppPreferences.getInstance().getToeflSpeaking();}
	public static void setToeflReading(String value){ AppPreferences.getInstance().setToeflReading(value);}
	public static String getToeflReading(){ return AppPreferences.getInstance().getToeflReading();}
	public static void setToeflWriting(String value){ AppPreferences.getInstance().setToeflWriting(value);}
	public static String getToeflWriting(){ return AppPreferences.getInstance().getToeflWriting();}
	public static String getToeflTotal() {
		return AppPreferences.getInstance().getToeflTotal();
	}
	public static void setToeflTotal(String value){ AppPreferences.getInstance().setToeflTotal(value);}

	/**
	 * These choices are ints forwarded without a range check.
	 */
	public static void setPostChoice (int choice){AppPreferences.getInstance().setPostChoice(choice);}
	public static int getPostChoice(){return AppPreferences.getInstance().getPostChoice();}
	public static void setRankChoice (int choice){AppPreferences.getInstance().setRankChoice(choice);}
	public static int getRankChoice(){return AppPreferences.getInstance().getRankChoice();}
	public static void setSemesterPost(int choice){AppPreferences.getInstance().setSemesterPost(choice);}
	public static int getSemesterPost(){return AppPreferences.getInstance().getSemesterPost();}

	/**
	 * Region, scale, climate and tution filters are strings forwarded as given.
	 */
	public static void setRegionPost(String region){AppPreferences.getInstance().setRegionPost(region);}
	public static String getRegionPost(){return AppPreferences.getInstance().getRegionPost();}

	public static void setScalePost(String scale){AppPreferences.getInstance().setScalePost(scale);}
	public static String getScalePost(){return AppPreferences.getInstance().getScalePost();}

	public static void setClimatePost(String climate){AppPreferences.getInstance().setClimatePost(climate);}
	public static String getClimatePost(){return AppPreferences.getInstance().getClimatePost();}

	public static void setTutionPost(String tution){AppPreferences.getInstance().setTutionPost(tution);}
	public static String getTutionPost(){return AppPreferences.getInstance().getTutionPost();}

	public static void setCookie(String cookie){AppPreferences.getInstance().setCookie(cookie);}
	public static String getCookie(){return AppPreferences.getInstance().getCookie();}

	public static void savePassword(String password){AppPreferences.getInstance().savePassword(password);}
	public static String getPassword(){return AppPreferences.getInstance().getPassword();}

	/**
	 * Builds one string with a tag:id/ entry per model, so tag "a" id 3 and tag "b" id 7 give
	 * "a:3/b:7/". A null list saves nothing and keeps the old value, while an empty list saves an
	 * empty string.
	 */
	public static void saveGuideMarks(ArrayList<GuideMarkModel> arrayList) {
		String guideTag = "";
		if(arrayList != null) {
			for (GuideMarkModel model : arrayList) {
				guideTag = guideTag + model.tag + ":" + model.id + "/";
			}
			if (guideTag.endsWith(",")) {
				guideTag = guideTag.substring(0, guideTag.length() - 1);
			}
			Log.e("guidemarkstr", guideTag);
			AppPreferences.getInstance().saveGuideMarks(guideTag);
		}
	}

	/**
	 * Reverses saveGuideMarks: "a:3/b:7/" splits on / into "a:3" and "b:7", since String.split
	 * drops the trailing empty piece, and each part then splits on : into tag and id. An empty
	 * stored string splits into one empty element, so mark[1] throws and the method returns null.
	 */
	public static ArrayList<GuideMarkModel> getGuideModel() {
		ArrayList<GuideMarkModel> guideMarkList = new ArrayList<GuideMarkModel>();
		String guideStr = AppPreferences.getInstance().getGuideMarks();
		String[] markStrArray = guideStr.split("/");
		try {
			for (String markStr : markStrArray) {
				String[] mark = markStr.split(":");
				GuideMarkModel markModel = new GuideMarkModel();
				markModel.tag = mark[0];
				markModel.id = Integer.parseInt(mark[1]);
				guideMarkList.add(markModel);
			}
		} catch (Exception e) {
			Log.e("exception", e.getMessage());
			// Any malformed entry discards the whole list, so callers must handle a null result.
			guideMarkList = null;
		}
		return guideMarkList;
	}

	public static ArrayList<Integer> getBlackTopicIdList() {
		ArrayList<Integer> blackTopicIdList = new ArrayList<>();
		String blackTopicIds = AppPreferences.getInstance().getBlackTopicIds();
		// Stored ids end with a comma, so "12,5," yields 12 and 5. The isEmpty check below skips
		// empty pieces, such as the single one an empty string produces.
		String[] blackTopicIdArray = blackTopicIds.split(",");
		try {
			for (String blackTopicId : blackTopicIdArray) {
				if (!TextUtils.isEmpty(blackTopicId)) {
					blackTopicIdList.add(Integer.parseInt(blackTopicId));
					Log.e("blackTopicId", blackTopicId);
				}
			}
		} catch (Exception e) {
			Log.e("exception", e.getMessage());
			// One non-numeric id makes the whole result null rather than a partial list.
			blackTopicIdList = null;
		}
		return blackTopicIdList;
	}

	public static void addBlackTopic(String blackTopic) {
		// Prefixing a comma lets the first id match as well: stored "5,9," becomes ",5,9,", so
		// adding "5" finds ",5," and is refused.
		String blackTopicIdList = AppPreferences.getInstance().getBlackTopicIds();
		// 按完整的id匹配，避免"1"被"21,"误判为已存在
		if(("," + blackTopicIdList).contains("," + blackTopic + ",")) {
			Log.e("blackTopicId", "add fail due to already in the black list");
		} else {
			// Appending the id with a trailing comma keeps every entry comma-terminated, which the
			// duplicate check depends on: "5,9," plus "1" becomes "5,9,1,".
			String temp = blackTopicIdList + blackTopic + ",";
			AppPreferences.getInstance().saveBlackTopicIds(temp);
		}

	}

	/**
	 * Uses the same duplicate check and append as addBlackTopic, kept in two separate lists chosen
	 * by level. Any level other than 1 or 2 is logged and nothing is saved.
	 */
	public static void addBlackCommentLevel(int level, String blackComment) {
		if (level == 1) {
			String blackCommentListLevel_1 = AppPreferences.getInstance().getBlackCommentLevel1Ids();
			if(("," + blackCommentListLevel_1).contains("," + blackComment + ",")) {
				Log.e("blackCommentId", "add level1 fail due to already in the black list");
			} else {
				AppPreferences.getInstance().saveBlackCommentLevel1Ids(blackCommentListLevel_1 + blackComment + ",");
			}
		} else if(level == 2) {
			String blackCommentListLevel_2 = AppPreferences.getInstance().getBlackCommentLevel2Ids();
			if(("," + blackCommentListLevel_2).contains("," + blackComment + ",")) {
				Log.e("blackCommentId", "add level2 fail due to already in the black list");
			} else {
				AppPreferences.getInstance().saveBlackCommentLevel2Ids(blackCommentListLevel_2 + blackComment + ",");
			}
		} else {
			Log.e("blackCommentId", "level error");
		}
	}

	public static ArrayList<Integer> getCommentBlackList(int level) {
		ArrayList<Integer> blackCommentIdList = new ArrayList<>();
		String blackCommentListStr;
		// Level 1 reads the first list, and every other value, not just 2, reads the second.
		if(level == 1) {
			blackCommentListStr = AppPreferences.getInstance().getBlackCommentLevel1Ids();
		} else {
			blackCommentListStr = AppPreferences.getInstance().getBlackCommentLevel2Ids();
		}

		String[] blackCommentIdArray = blackCommentListStr.split(",");
		try {
			for (String blackCommentId : blackCommentIdArray) {
				if (!TextUtils.isEmpty(blackCommentId)) {
					blackCommentIdList.add(Integer.parseInt(blackCommentId));
					Log.e("blackCommentListLevel" + level, blackCommentId);
				}
			}
		} catch (Exception e) {
			// Unlike the topic list, a bad entry does not null the result: ids parsed before it
			// are returned and the rest are dropped.
			Log.e("exception", e.getMessage());
		}
		return blackCommentIdList;
	}

	public static void setFristApply(Boolean fristApply){AppPreferences.getInstance().setFristApply(fristApply);}
	public static Boolean getFristApply(){return AppPreferences.getInstance().getFristApply();}

	public static void setBachelorMajorName(String bachelorMajorName){AppPreferences.getInstance().setBachelorMajorName(bachelorMajorName);}
	public static String getBachelorMajorName(){return AppPreferences.getInstance().getBachelorMajorName();}

	public static void setdownloadlock(Boolean lock) {
		AppPreferences.getInstance().setdownloadlock(lock);
	}

	public static boolean getdownloadlock() {
		return AppPreferences.getInstance().getdownloadlock();
	}

}
