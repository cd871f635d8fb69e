/*
 * Serializable holder for one scored application condition: its name, the school's standard score,
 * the maximum score and the user's score.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class ApplyConditionModel implements Serializable {
    private String name;//名称
    private double school_score;//标准
    private int max_score;//最高分
    private double user_score;

    public ApplyConditionModel() {
    }

    /**
     * The float arguments are widened into double fields, so float rounding is kept; 3.3f is
     * stored as 3.299999952316284.
     */
    public ApplyConditionModel(String name, float school_score, int max_score, float user_score) {
        this.name = name;
        this.school_score = school_score;
        this.max_score = max_score;
        this.user_score = user_score;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSchool_score() {
        return school_score;
    }

    public void setSchool_score(double school_score) {
        this.school_score = school_score;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public double getUser_score() {
        return user_score;
    }

    public void setUser_score(double user_score) {
        this.user_score = user_score;
    }
}
