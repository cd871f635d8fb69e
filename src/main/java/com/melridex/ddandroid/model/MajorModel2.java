/*
 * Holds one ranking row: the rank number, the major's English and Chinese names, and the source
 * and year of the ranking. It has plain getters and setters and checks nothing.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * One ranking entry of a major of the school.
 */
public class MajorModel2 implements Serializable {
    /**
     * An int, so it reads 0 until it is set.
     */
    private int rank;
    private String english_name;
    private String chinese_name;
    private String source_name;
    /**
     * Kept as a String, so whatever year text arrives is passed through without being parsed.
     */
    private String rank_source_year;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getChinese_name() {
        return chinese_name;
    }

    public void setChinese_name(String chinese_name) {
        this.chinese_name = chinese_name;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getRank_source_year() {
        return rank_source_year;
    }

    public void setRank_source_year(String rank_source_year) {
        this.rank_source_year = rank_source_year;
    }
}
