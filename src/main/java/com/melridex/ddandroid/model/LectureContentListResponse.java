/*
 * Wraps a single list of lecture entries. The getter returns the stored list itself, which is null
 * until setLectureData is called.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class LectureContentListResponse implements Serializable {

    private List<LectureContentListModel> lectureData;

    public List<LectureContentListModel> getLectureData() {
        return lectureData;
    }

    public void setLectureData(List<LectureContentListModel> lectureData) {
        this.lectureData = lectureData;
    }
}
