/*
 * Groups child majors under a parent id and name using public fields. The child type is static, so
 * it can be created on its own and reused, as MajorModel does.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ParentMajorsModel implements Serializable {
    public int parent_id;
    public String parent_name;
    public String major_icon_image;
    public ArrayList<ChildMajorsModel> childMajor;

    /**
     * isSelected starts false for each new child.
     */
    public static class ChildMajorsModel implements Serializable {
        public int child_id;
        public String child_name;
        public int parent_id;
        public boolean isSelected;//自定义属性，表明该子major当前是否被选中
    }
}
