/*
 * Holds one step of the study-process list: its id, title, time text, content and completion
 * status.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * One study-process step. status "0" means unfinished; any other value means finished.
 */
public class NoticeModel implements Serializable {
    private int id;
    private String title;
    /**
     * Stored as text, and no date format is parsed here.
     */
    private String time;
    private String content;
    /**
     * Stored as a String, so compare it with "0".equals(status), not ==.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
