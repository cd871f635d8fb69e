/*
 * Holds the home page reply as one list per section, with field names in underscore form and
 * getters and setters that keep that form. BannerModel holds only an image address,
 * DiscoveryArticle holds one article card, and HotArticle reuses that card by subclassing. Every
 * class is Serializable, so an instance can be written with Java serialization, for example into a
 * Bundle.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page: banners, the "discover" articles and the hot articles. create_time is in seconds.
 */
public class HomeModel implements Serializable {
    /**
     * Each section list stays null until it is set, and the getters return it unchanged.
     */
    private List<BannerModel> banner;
    private List<DiscoveryArticle> discovery_abroad;
    private List<HotArticle> hot_article;

    public List<BannerModel> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerModel> banner) {
        this.banner = banner;
    }

    public List<DiscoveryArticle> getDiscovery_abroad() {
        return discovery_abroad;
    }

    public void setDiscovery_abroad(List<DiscoveryArticle> discovery_abroad) {
        this.discovery_abroad = discovery_abroad;
    }

    public List<HotArticle> getHot_article() {
        return hot_article;
    }

    public void setHot_article(List<HotArticle> hot_article) {
        this.hot_article = hot_article;
    }

    /**
     * A banner holds only its picture address.
     */
    public static class BannerModel implements Serializable {
        private String picture_url;

        public String getPicture_url() {
            return picture_url;
        }

        public void setPicture_url(String picture_url) {
            this.picture_url = picture_url;
        }
    }

    public static class DiscoveryArticle implements Serializable {
        private int user_id;
        private String picture_url;
        private String title_name;
        private String nickname;
        /**
         * An int count of seconds, so multiply by 1000L before building a Date: 1500000000 becomes
         * 1500000000000 ms.
         */
        private int create_time;
        private String content;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getPicture_url() {
            return picture_url;
        }

        public void setPicture_url(String picture_url) {
            this.picture_url = picture_url;
        }

        public String getTitle_name() {
            return title_name;
        }

        public void setTitle_name(String title_name) {
            this.title_name = title_name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * A hot article has the same fields as a discovery article.
     */
    public static class HotArticle extends DiscoveryArticle {
    }
}
