/*
 * Holds the same four preferences plus semester, but as raw, untyped HashMaps with plain accessors
 * instead of strings. It repeats the comma-and-colon parser, which reads only its argument and
 * none of the maps, so callers must build the input text themselves.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LikeShowModel1 implements Serializable {
	// 学校所在地区偏好
	private HashMap region;
	// 气候偏好
	private HashMap climate;
	// 学费偏好
	private HashMap tuition;
	// 学校规模偏好
	private HashMap school_scale;
	/**
	 * Like the preference maps, this is a raw HashMap, so its entries come back as Object and need
	 * casting.
	 */
	private HashMap semester;

	public HashMap getSemester() {
		return semester;
	}

	public void setSemester(HashMap semester) {
		this.semester = semester;
	}

	public HashMap getRegion() {
		return region;
	}

	public void setRegion(HashMap region) {
		this.region = region;
	}

	// Parses comma-separated "id:name" pairs into preference models
	public List<PreferenceModel> getPreferenceModelList(String preferenceStr){
        List<PreferenceModel> preferenceModelList = new ArrayList<PreferenceModel>();
        String[] pairs = preferenceStr.split(",");
        for(int i = 0; i < pairs.length; i=i+1){
            // Follows the same rules as LikeShowModel's parser. A pair needs a colon with text
            // after it to make a model, extra parts are ignored, and a non-numeric id throws
            // NumberFormatException for the whole call.
            String[] splitResult = pairs[i].split(":");
            for(int j = 0; j < splitResult.length; j=j+1) {
                if (j == 1) {
                    PreferenceModel model = new PreferenceModel(Integer.parseInt(splitResult[0]), splitResult[1]);
                    preferenceModelList.add(model);
                }
            }

        }
        return preferenceModelList;
    }

	public HashMap getClimate() {
		return climate;
	}

	public void setClimate(HashMap climate) {
		this.climate = climate;
	}

	public HashMap getSchool_scale() {
		return school_scale;
	}

	public void setSchool_scale(HashMap school_scale) {
		this.school_scale = school_scale;
	}

	public HashMap getTuition() {
		return tuition;
	}

	public void setTuition(HashMap tuition) {
		this.tuition = tuition;
	}
}
