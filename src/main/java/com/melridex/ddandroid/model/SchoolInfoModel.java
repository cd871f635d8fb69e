/*
 * Holds one statistic entry: an int id, a name, a String data value and a source typed as Object.
 * Values are stored as given, with no parsing of data.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class SchoolInfoModel implements Serializable{

    private int stats_id;
    private String stats_name;
    private String data;
    /**
     * Typed Object, so its runtime type is whatever the setter received; callers must check it
     * before casting.
     */
    private Object stats_source;

    public void setStats_id(int stats_id) {
        this.stats_id = stats_id;
    }

    public void setStats_name(String stats_name) {
        this.stats_name = stats_name;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setStats_source(Object stats_source) {
        this.stats_source = stats_source;
    }

    public int getStats_id() {
        return stats_id;
    }

    public String getStats_name() {
        return stats_name;
    }

    public String getData() {
        return data;
    }

    public Object getStats_source() {
        return stats_source;
    }
}
