/*
 * Serializable record of a guide image with public fields: an id, two image URLs, a name, a long
 * date and a guidemark_id.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class GuideImageModel implements Serializable {




    public  int id;
    public  String bookimg_url;
    public  long date;
    public  String name;
    public  int guidemark_id;
    public  String img_url;

}
