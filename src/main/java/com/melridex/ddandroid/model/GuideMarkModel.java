/*
 * Serializable record with a public id, tag and long date, read and written directly.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class GuideMarkModel implements Serializable {


    public  int id;
    public  String tag;
    public  long date;
}
