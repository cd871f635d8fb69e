package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * A note; create_date is in seconds. pinned is the swipe state of the row and never comes from the
 * server.
 */
public class NoteModel implements Serializable {
    private int id;
    private String title;
    private String content;
    private long create_date;
    private boolean pinned;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
