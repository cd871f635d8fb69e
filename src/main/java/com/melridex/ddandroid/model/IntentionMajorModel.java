/*
 * Serializable record of a major with public fields: id and parent_id, names, a description, image
 * references and several attributes; fields such as major_is_switch are Strings, not booleans.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class IntentionMajorModel implements Serializable {

    public int id;
    public int parent_id;
    public String name;
    public String name_english;
    public String abbreviation;
    public String major_description;
    public String major_date;
    public String major_type;
    public String major_is_switch;
    public String major_is_foreign;
    public String major_icon_image;
    public String major_background_image;
    public String china_major;
}
