/*
 * Stores each preference as bracketed, quoted array text and returns a cleaned comma-separated
 * form through its getters, alongside a raw semester map. getPreferenceModelList turns such a
 * cleaned string into PreferenceModel objects, so the usual path is a getter followed by that
 * parser.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LikeShowModel implements Serializable {
	/**
	 * Raw HashMap with no type arguments, so its keys and values come back as Object.
	 */
	private HashMap semester;
	// 学校所在地区偏好
	private String region;
	// 气候偏好
	private String climate;
	// 学费偏好
	private String tuition;
	// 学校规模偏好
	private String school_scale;

	// Strips the enclosing brackets and the quotes from the stored array text
	public String getRegion() {
		// Example: ["1:a","2:b"] becomes 1:a,2:b. A null field throws NullPointerException, and
		// text shorter than two characters throws StringIndexOutOfBoundsException.
		return region.substring(1, region.length()-1).replaceAll("\"","");
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getClimate() {
		// Uses the same stripping as getRegion, with the same failures on null or too-short text.
		return climate.substring(1, climate.length()-1).replaceAll("\"","");
	}

    // Parses comma-separated "id:name" pairs into preference models
    public List<PreferenceModel> getPreferenceModelList(String preferenceStr){
        List<PreferenceModel> preferenceModelList = new ArrayList<PreferenceModel>();
        String[] pairs = preferenceStr.split(",");
        for(int i = 0; i < pairs.length; i=i+1){
            // split drops trailing empty parts, so "3:" gives only ["3"] and, like "3", makes no
            // model. The j == 1 check builds a model only when a pair has at least two parts, and
            // any third part is ignored. Example: "1:a,2:b" gives (1,"a") and (2,"b").
            String[] splitResult = pairs[i].split(":");
            for(int j = 0; j < splitResult.length; j=j+1) {
                if (j == 1) {
                    // parseInt throws NumberFormatException on a non-numeric or space-padded id
                    // such as " 2", which aborts the whole list.
                    PreferenceModel model = new PreferenceModel(Integer.parseInt(splitResult[0]), splitResult[1]);
                    preferenceModelList.add(model);
                }
            }

        }
        return preferenceModelList;
    }

    public void setClimate(String climate) {
		this.climate = climate;
	}

	public String getSchool_scale() {
		return school_scale.substring(1, school_scale.length()-1).replaceAll("\"", "");
	}

	public void setSchool_scale(String school_scale) {
		this.school_scale = school_scale;
	}

	public String getTuition() {
		return tuition.substring(1, tuition.length()-1).replaceAll("\"","");
	}

	public void setTuition(String tuition) {
		this.tuition = tuition;
	}

	public HashMap getSemester() {
		return semester;
	}

	public void setSemester(HashMap semester) {
		this.semester = semester;
	}
}
