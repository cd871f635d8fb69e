/*
 * Bean for one strategy content list entry in which every field, counts and ids included, is a
 * String. Setters store and getters return values unchanged, with null for anything never set.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class StrategyContentListModel implements Serializable {
    private String author_avatar;
    private String author_id;
    private String content;
    private String author_name;
    /**
     * Counts are Strings, so arithmetic needs parsing first; Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, and comparing the raw strings puts "10"
     * before "9".
     */
    private String comment_count;
    /**
     * Kept as text, so comparing two values orders them by characters rather than by time unless
     * both share one fixed-width format.
     */
    private String create_time;
    /**
     * Ids are text here, so equality needs equals; == only compares references.
     */
    private String id;
    private String img_url;
    private String major;
    private String major_id;
    /**
     * Same String-count rule as comment_count: parse before adding or sorting.
     */
    private String praise_count;
    private String title;
    private String type;
    /**
     * A visit count read back is whatever text was stored, including null.
     */
    private String visit_count;

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisit_count(String visit_count) {
        this.visit_count = visit_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMajor_id(String major_id) {
        this.major_id = major_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getId() {
        return id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }

    public String getVisit_count() {
        return visit_count;
    }

    public String getContent() {
        return content;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public String getType() {
        return type;
    }

    public String getMajor_id() {
        return major_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMajor() {
        return major;
    }
}
