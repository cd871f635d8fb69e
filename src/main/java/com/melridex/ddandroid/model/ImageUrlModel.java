/*
 * Serializable wrapper around a single public image URL string.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class ImageUrlModel implements Serializable {

    public String img_url;
}
