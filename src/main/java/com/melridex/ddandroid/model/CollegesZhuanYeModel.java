/*
 * Serializable holder for one school's summary: three name fields, logo and background URLs, city
 * and state, several int ids and two ranks, plus programList with the school's programs. It
 * carries the same summary fields as CollegesZongHeModel and adds only programList. Every accessor
 * just stores or returns its field, with no checks or defaults, so unset ints read as 0 and unset
 * Strings as null.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class CollegesZhuanYeModel implements Serializable {

    private String logo_url;
    private String background_url;
    private String city;
    private String name_english;
    private int region_id;
    /**
     * major_rank and school_rank are separate ints; a 0 cannot be told apart from a value that was
     * never set.
     */
    private int major_rank;
    private int school_id;
    private String name_chinese;
    private int climate_id;
    private String name_abridge;
    private int school_rank;

    /**
     * Null until setProgramList is called; getProgramList returns the stored list itself, so
     * changes made through it change this model.
     */
    private List<ProgramModel> programList;
    private String state;
    private int country_id;
    private String source_name;

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setMajor_rank(int major_rank) {
        this.major_rank = major_rank;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public void setName_chinese(String name_chinese) {
        this.name_chinese = name_chinese;
    }

    public void setClimate_id(int climate_id) {
        this.climate_id = climate_id;
    }

    public void setName_abridge(String name_abridge) {
        this.name_abridge = name_abridge;
    }

    public void setSchool_rank(int school_rank) {
        this.school_rank = school_rank;
    }

    public void setProgramList(List<ProgramModel> programList) {
        this.programList = programList;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getBackground_url() {
        return background_url;
    }

    public String getCity() {
        return city;
    }

    public String getName_english() {
        return name_english;
    }

    public int getRegion_id() {
        return region_id;
    }

    public int getMajor_rank() {
        return major_rank;
    }

    public int getSchool_id() {
        return school_id;
    }

    public String getName_chinese() {
        return name_chinese;
    }

    public int getClimate_id() {
        return climate_id;
    }

    public String getName_abridge() {
        return name_abridge;
    }

    public int getSchool_rank() {
        return school_rank;
    }

    public List<ProgramModel> getProgramList() {
        return programList;
    }

    public String getState() {
        return state;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getSource_name() {
        return source_name;
    }

    /**
     * ProgramModel is a non-static inner class, so each program holds a reference to its
     * CollegesZhuanYeModel. It needs an outer instance to be created outside the class, and
     * serializing a program also serializes the school.
     */
    public class ProgramModel implements Serializable {
        private String name_chinese;
        private String name_english;
        private String name_abridge;
        /**
         * program_id and major_id are plain ints; nothing here checks that they refer to existing
         * records.
         */
        private int program_id;
        private int major_id;

        public void setName_chinese(String name_chinese) {
            this.name_chinese = name_chinese;
        }

        public void setName_english(String name_english) {
            this.name_english = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.name_abridge = name_abridge;
        }

        public void setProgram_id(int program_id) {
            this.program_id = program_id;
        }

        public void setMajor_id(int major_id) {
            this.major_id = major_id;
        }

        public String getName_chinese() {
            return name_chinese;
        }

        public String getName_english() {
            return name_english;
        }

        public String getName_abridge() {
            return name_abridge;
        }

        public int getProgram_id() {
            return program_id;
        }

        public int getMajor_id() {
            return major_id;
        }
    }
}
