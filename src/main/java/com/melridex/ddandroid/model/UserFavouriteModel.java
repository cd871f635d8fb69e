/*
 * Groups a user's favourites into two lists: Experience, grouped by major_id, and Tips, grouped by
 * guidemark_id, with each group holding its own data list. The inner classes are non-static and
 * two levels deep, so an ExperienceData or TipsData instance keeps a hidden chain back through its
 * group to the enclosing UserFavouriteModel.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserFavouriteModel implements Serializable {

    public ArrayList<FavouriteExperiencesModel> Experience;

    public ArrayList<FavouriteTipsModel> Tips;

    public class FavouriteExperiencesModel implements Serializable{
        public int major_id;
        public String major_name;

        public ArrayList<ExperienceData> data;

        public class ExperienceData implements Serializable{
            public int id;
            public int major;
            public int type;
            public String title;
            public String img_url;
            public String author_name;
            public String author_avatar;
            public int visit_count;
            public int comment_count;
            public int like_count;
            public int collect_count;
            public long create_time;
        }
    }

    public class FavouriteTipsModel implements Serializable{
        public int guidemark_id;
        public String guidemark_name;

        public ArrayList<TipsData> data;

        /**
         * Has the same fields as ExperienceData but is a distinct type, so an instance of one
         * cannot be stored in the other's list.
         */
        public class TipsData implements Serializable{
            public int id;
            public int major;
            public int type;
            public String title;
            public String img_url;
            public String author_name;
            public String author_avatar;
            public int visit_count;
            public int comment_count;
            public int like_count;
            public int collect_count;
            public long create_time;
        }
    }
}
