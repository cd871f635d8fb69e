package com.melridex.ddandroid.model;

import java.io.Serializable;

/**
 * One option of a preference list (region, climate, ...) and whether the user ticked it.
 */
public class PreferenceModel implements Serializable {
    private int id;
    private String content;
    private boolean checked;

    public PreferenceModel(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
