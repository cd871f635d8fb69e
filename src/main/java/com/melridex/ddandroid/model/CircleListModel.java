/*
 * Serializable holder for two circle lists: the circles being followed, and parent circles that
 * each hold their own child circles. Every nested class is static, so entries are created and
 * serialized without an outer instance. Fields use camel case while accessors keep underscore
 * spellings such as setFocus_counts, so code that maps by field name and code that maps by
 * accessor name see different names.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class CircleListModel implements Serializable {
    /**
     * Both lists are null until their setters are called, and the getters return the stored
     * references unchanged.
     */
    private List<FocusCircleModel> focus_circles;
    private List<ParentCircleModel> parent_circle;

    public void setFocus_circles(List<FocusCircleModel> focus_circles) {
        this.focus_circles = focus_circles;
    }

    public void setParent_circle(List<ParentCircleModel> parent_circle) {
        this.parent_circle = parent_circle;
    }

    public List<FocusCircleModel> getFocus_circles() {
        return focus_circles;
    }

    public List<ParentCircleModel> getParent_circle() {
        return parent_circle;
    }

    /**
     * One followed circle; its counts are kept as Strings, unlike ParentCircleModel, where
     * focusCounts is an int.
     */
    public static class FocusCircleModel implements Serializable {

        private int id;
        private String name;
        private String focusCounts;
        private String logoUrl;
        private String postCount;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFocus_counts(String focus_counts) {
            this.focusCounts = focus_counts;
        }

        public void setLogo_url(String logo_url) {
            this.logoUrl = logo_url;
        }

        public void setPost_count(String post_count) {
            this.postCount = post_count;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFocus_counts() {
            return focusCounts;
        }

        public String getLogo_url() {
            return logoUrl;
        }

        public String getPost_count() {
            return postCount;
        }
    }

    /**
     * A top-level circle whose childCircles hold its sub-circles; focusCounts and circleCount are
     * ints and read as 0 when unset.
     */
    public static class ParentCircleModel implements Serializable {

        private int id;
        private String name;
        private int focusCounts;
        private String logoUrl;
        private int circleCount;

        private List<ChildCircleModel> childCircles;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFocus_counts(int focus_counts) {
            this.focusCounts = focus_counts;
        }

        public void setLogo_url(String logo_url) {
            this.logoUrl = logo_url;
        }

        public void setCircle_count(int circle_count) {
            this.circleCount = circle_count;
        }

        /**
         * The accessor pair is named childCircle in the singular while the field is childCircles,
         * so lookups must use setChildCircle and getChildCircle.
         */
        public void setChildCircle(List<ChildCircleModel> childCircle) {
            this.childCircles = childCircle;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getFocus_counts() {
            return focusCounts;
        }

        public String getLogo_url() {
            return logoUrl;
        }

        public int getCircle_count() {
            return circleCount;
        }

        public List<ChildCircleModel> getChildCircle() {
            return childCircles;
        }

        /**
         * Has the same five fields and String counts as FocusCircleModel, nested one level deeper;
         * it keeps no link back to its parent.
         */
        public static class ChildCircleModel implements Serializable {
            private int id;
            private String name;
            private String focusCounts;
            private String logoUrl;
            private String postCount;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setFocus_counts(String focus_counts) {
                this.focusCounts = focus_counts;
            }

            public void setLogo_url(String logo_url) {
                this.logoUrl = logo_url;
            }

            public void setPost_count(String post_count) {
                this.postCount = post_count;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getFocus_counts() {
                return focusCounts;
            }

            public String getLogo_url() {
                return logoUrl;
            }

            public String getPost_count() {
                return postCount;
            }
        }
    }
}
