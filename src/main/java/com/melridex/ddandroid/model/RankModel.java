/*
 * Pairs a school ranking list with a major ranking list. Both are set together by the two-argument
 * constructor or separately through setters. The constructor keeps the given list references, and
 * the no-argument form leaves both null.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class RankModel implements Serializable {
    private List<SchoolRankModel> schoolRank;
    private List<MajorModel2> majorRank;

    public RankModel(){}
    public RankModel(List<SchoolRankModel> schoolRank, List<MajorModel2> majorRank) {
        this.schoolRank = schoolRank;
        this.majorRank = majorRank;
    }

    public List<SchoolRankModel> getSchoolRank() {
        return schoolRank;
    }

    public void setSchoolRank(List<SchoolRankModel> schoolRank) {
        this.schoolRank = schoolRank;
    }

    public List<MajorModel2> getMajorRank() {
        return majorRank;
    }

    public void setMajorRank(List<MajorModel2> majorRank) {
        this.majorRank = majorRank;
    }
}
