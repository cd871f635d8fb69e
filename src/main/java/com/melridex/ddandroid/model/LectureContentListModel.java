/*
 * Carries one lecture list entry: a string id, a title and image text, plus an optional nested
 * detail record with speaker, date, time-range and status values. All fields are private and
 * exposed through plain accessors with no checks.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class LectureContentListModel implements Serializable {

    /**
     * The id is a String rather than a number, so comparing two ids needs equals, not ==.
     */
    private String lecture_id;
    private String lecture_title;
    private String img_url;
    /**
     * Null until setDetail runs, and getDetail returns that same reference.
     */
    private LectureDetailModel detail;

    public void setLecture_id(String lecture_id) {
        this.lecture_id = lecture_id;
    }

    public void setLecture_title(String lecture_title) {
        this.lecture_title = lecture_title;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setDetail(LectureDetailModel detail) {
        this.detail = detail;
    }

    public String getLecture_id() {
        return lecture_id;
    }

    public String getLecture_title() {
        return lecture_title;
    }

    public String getImg_url() {
        return img_url;
    }

    public LectureDetailModel getDetail() {
        return detail;
    }

       /**
        * Non-static inner class, so each instance needs an enclosing LectureContentListModel. Its
        * accessors use snake_case names such as setSpeaker_name, while the fields are camelCase,
        * so anything reading bean properties sees the snake_case names.
        */
       public class LectureDetailModel implements Serializable {
           private String speakerName;
           private String lectureDate;
           private String startTime;
           private String endTime;
           /**
            * No allowed range is defined here, and it reads 0 until set. The date and times above
            * are kept as unparsed Strings.
            */
           private int lectureStatus;

           public void setSpeaker_name(String speaker_name) {
               this.speakerName = speaker_name;
           }

           public void setLecture_date(String lecture_date) {
               this.lectureDate = lecture_date;
           }

           public void setStart_time(String start_time) {
               this.startTime = start_time;
           }

           public void setEnd_time(String end_time) {
               this.endTime = end_time;
           }

           public void setLecture_status(int lecture_status) {
               this.lectureStatus = lecture_status;
           }

           public String getSpeaker_name() {
               return speakerName;
           }

           public String getLecture_date() {
               return lectureDate;
           }

           public String getStart_time() {
               return startTime;
           }

           public String getEnd_time() {
               return endTime;
           }

           public int getLecture_status() {
               return lectureStatus;
           }
       }
}
