/*
 * Serializable holder for one circle's detail view: a CircleInfoModel with the circle's own fields
 * and a list of HotTopicModel posts. Both parts are null until their setters are called, and the
 * getters return the same references that were set.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class DetailCircleModel implements Serializable {

    private CircleInfoModel circleInfo;

    private List<HotTopicModel> postInfo;

    public void setCircleInfo(CircleInfoModel circleInfo) {
        this.circleInfo = circleInfo;
    }

    public void setPostInfo(List<HotTopicModel> postInfo) {
        this.postInfo = postInfo;
    }

    public CircleInfoModel getCircleInfo() {
        return circleInfo;
    }

    public List<HotTopicModel> getPostInfo() {
        return postInfo;
    }

    /**
     * A static nested class, so it is created and serialized without a DetailCircleModel. Every
     * field is a String except hasCircle; even id and the counts are Strings, unlike the int id in
     * CircleListModel.
     */
    public static class CircleInfoModel implements Serializable {
        private String id;
        /**
         * Fields use camel case while accessors keep underscores, e.g. parentId sits behind
         * getParent_id and setParent_id.
         */
        private String parentId;
        private String name;
        private String focusCounts;
        private String detail;
        private String logoUrl;
        private String backgroundUrl;
        /**
         * Times are kept as Strings; no parsing or format check happens here.
         */
        private String createTime;
        private String updatedAt;
        /**
         * A boxed Boolean that is null until set; unboxing getHas_circle() into a boolean while it
         * is null throws NullPointerException.
         */
        private Boolean hasCircle;
        private String postCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParent_id() {
            return parentId;
        }

        public void setParent_id(String parent_id) {
            this.parentId = parent_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFocus_counts() {
            return focusCounts;
        }

        public void setFocus_counts(String focus_counts) {
            this.focusCounts = focus_counts;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getLogo_url() {
            return logoUrl;
        }

        public void setLogo_url(String logo_url) {
            this.logoUrl = logo_url;
        }

        public String getBackground_url() {
            return backgroundUrl;
        }

        public void setBackground_url(String background_url) {
            this.backgroundUrl = background_url;
        }

        public String getCreate_time() {
            return createTime;
        }

        public void setCreate_time(String create_time) {
            this.createTime = create_time;
        }

        public String getUpdated_at() {
            return updatedAt;
        }

        public void setUpdated_at(String updated_at) {
            this.updatedAt = updated_at;
        }

        public Boolean getHas_circle() {
            return hasCircle;
        }

        public void setHas_circle(Boolean has_circle) {
            this.hasCircle = has_circle;
        }

        public String getPost_count() {
            return postCount;
        }

        public void setPost_count(String post_count) {
            this.postCount = post_count;
        }
    }
}
