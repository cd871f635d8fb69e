/*
 * Public-field Serializable snapshot of one school, with names, city, image URLs, latitude and
 * longitude stored as Strings, plus lists of ranking entries and info-book entries.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleSchoolModel implements Serializable {

    public int school_id;
    public String name_chinese;
    public String name_english;
    public String city;
    public String background_url;
    public String logo_url;
    public String climate_describe;
    public String latitude;
    public String longitude;
    public String data;
    public String state;

    /**
     * Inside this class the nested SchoolRankModel below shadows the top-level one in the same
     * package, so this list holds entries whose rank is a String, not the int-ranked top-level
     * type.
     */
    public List<SchoolRankModel> schoolRank;

    public ArrayList<SchoolInfoBooks> schoolInfoBooks;

    public class SchoolInfoBooks implements Serializable {
        public String name;
        public int page_id;
    }
    public class SchoolRankModel implements Serializable {
        public String rank;
        public String rank_type_chinese_name;
        public String rank_type_english_name;
        public String source_year;
        public String source_name;
    }
}
