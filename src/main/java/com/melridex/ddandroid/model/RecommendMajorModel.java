/*
 * Public fields for one entry: ids, a name, image text, an int percentage and a selection flag.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class RecommendMajorModel implements Serializable{
    public int major_recommend_id;
    public int parent_id;
    public String name;
    public String major_image;
    public int percentage;
    public boolean isSelected;//自定义属性，当前major是否被选中
}
