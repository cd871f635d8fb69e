/*
 * Holds one program row of the school list: background and logo images, Chinese and English names,
 * a deadline, two semester ids and the local pinned flag. Every field has a getter, but
 * school_program_semester_id has no setter, so code that goes through the setters cannot change
 * it.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * A program the user picked on the school list, kept in SelectSchoolActivity.selectedSchools.
 * due_date is in seconds; pinned is the swipe state of its row.
 */
public class SchoolListModel implements Serializable {
    private String background_url;
    private String logo_url;
    private String name_chinese;
    private String name_english;
    /**
     * Boxed, so a missing deadline is null instead of 0; multiply it by 1000 before building a
     * Date.
     */
    private Long due_date;
    private int semester_id;
    private int school_program_semester_id;
    /**
     * Defaults to false, so every row starts closed.
     */
    private boolean pinned;

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getName_chinese() {
        return name_chinese;
    }

    public void setName_chinese(String name_chinese) {
        this.name_chinese = name_chinese;
    }

    public String getName_english() {
        return name_english;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public Long getDue_date() {
        return due_date;
    }

    public void setDue_date(Long due_date) {
        this.due_date = due_date;
    }

    public int getSemester_id() {
        return semester_id;
    }

    public void setSemester_id(int semester_id) {
        this.semester_id = semester_id;
    }

    public int getSchool_program_semester_id() {
        return school_program_semester_id;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
