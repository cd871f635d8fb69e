/*
 * Carries one ranking entry (an int rank plus two type names, a source name and a source year) as
 * a mutable Serializable bean. It can be built empty and filled through setters, or filled in one
 * step by the five-argument constructor; either way each getter returns what was last stored.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class SchoolRankModel implements Serializable{
    /**
     * Leaves rank at 0 and every String null until setters run.
     */
    public SchoolRankModel(){}

    /**
     * Copies each argument into its field without checks, so null names and a zero or negative
     * rank are kept exactly as given.
     */
    public SchoolRankModel(int rank,String rank_type_chinese_name,String rank_type_english_name,String source_name,String source_year){
        this.rank=rank;
        this.rank_type_chinese_name=rank_type_chinese_name;
        this.rank_type_english_name=rank_type_english_name;
        this.source_name=source_name;
        this.source_year=source_year;
    }

    private int rank;
    private String rank_type_chinese_name;
    private String rank_type_english_name;
    private String source_name;
    private String source_year;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRank_type_chinese_name() {
        return rank_type_chinese_name;
    }

    public void setRank_type_chinese_name(String rank_type_chinese_name) {
        this.rank_type_chinese_name = rank_type_chinese_name;
    }

    public String getRank_type_english_name() {
        return rank_type_english_name;
    }

    public void setRank_type_english_name(String rank_type_english_name) {
        this.rank_type_english_name = rank_type_english_name;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getSource_year() {
        return source_year;
    }

    public void setSource_year(String source_year) {
        this.source_year = source_year;
    }
}
