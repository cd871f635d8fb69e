/*
 * Describes a parent major with an id, a name, icon text and its list of child majors. It is built
 * either empty or all at once through the four-argument constructor. Its fields match
 * ParentMajorsModel, but here they are private behind accessors.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MajorModel implements Serializable{
    private int parent_id;
    private String parent_name;
    private String major_icon_image;
    private ArrayList<ParentMajorsModel.ChildMajorsModel> childMajor;

    /**
     * Leaves parent_id at 0 and every other field null until the setters run.
     */
    public MajorModel(){}

    public MajorModel(int parent_id, String parent_name,String major_icon_image, ArrayList<ParentMajorsModel.ChildMajorsModel> childMajor) {
        this.parent_id = parent_id;
        this.parent_name = parent_name;
        this.major_icon_image = major_icon_image;
        // Stores the caller's list itself, so later changes to that list, such as toggling a
        // child's isSelected, show through this model.
        this.childMajor = childMajor;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getMajor_icon_image() {
        return major_icon_image;
    }

    public void setMajor_icon_image(String major_icon_image) {
        this.major_icon_image = major_icon_image;
    }

    public ArrayList<ParentMajorsModel.ChildMajorsModel> getChildMajor() {
        return childMajor;
    }

    public void setChildMajor(ArrayList<ParentMajorsModel.ChildMajorsModel> childMajor) {
        this.childMajor = childMajor;
    }
}
