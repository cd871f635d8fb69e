/*
 * Holds one applying-program entry: a state, a type tag, an id, an optional due date, two material
 * counts, a pinned flag, and two nested records for the program and its school. Every field is
 * private and reached only through plain getters and setters, with no validation and no rule
 * linking one field to another. The nested ProgramInfoEntity and SchoolInfoEntity are non-static
 * inner classes, so each instance is tied to an enclosing LastSchoolModel. Java serialization of
 * either nested object therefore writes that enclosing object too.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class LastSchoolModel implements Serializable {
    /**
     * Plain int with no range check; it reads as 0 until setState is called.
     */
    private int state;
    private String dataType;
    private int user_applying_program_id;
    /**
     * Boxed Long, so an absent date stays null; unboxing it to a long without a null check throws
     * NullPointerException.
     */
    private Long due_date;
    /**
     * The required count and the submitted count below are stored independently. Nothing here
     * relates them, so a caller comparing or dividing them must handle a zero or smaller required
     * count itself.
     */
    private int mustSchoolProgramMaterialCount;
    private int userSubmitMustMaterialCount;
    /**
     * No initializer, so it starts false, and only setPinned changes it.
     */
    private boolean pinned;

    /**
     * Both nested records stay null until their setters run, so their getters can return null.
     */
    private ProgramInfoEntity programInfo;
    private SchoolInfoEntity schoolInfo;

    /**
     * Setters store values exactly as given; any int, including a negative one, is accepted.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Primitive int, so an id that was never set reads as 0 rather than null.
     */
    public void setUser_applying_program_id(int user_applying_program_id) {
        this.user_applying_program_id = user_applying_program_id;
    }

    public void setDue_date(Long due_date) {
        this.due_date = due_date;
    }

    public void setProgramInfo(ProgramInfoEntity programInfo) {
        this.programInfo = programInfo;
    }

    public void setSchoolInfo(SchoolInfoEntity schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public void setMustSchoolProgramMaterialCount(int mustSchoolProgramMaterialCount) {
        this.mustSchoolProgramMaterialCount = mustSchoolProgramMaterialCount;
    }

    public void setUserSubmitMustMaterialCount(int userSubmitMustMaterialCount) {
        this.userSubmitMustMaterialCount = userSubmitMustMaterialCount;
    }

    public int getState() {
        return state;
    }

    /**
     * Declared to return Object although the field is a String, so callers get the String
     * reference typed as Object and must cast it before using String methods.
     */
    public Object getDataType() {
        return dataType;
    }

    public int getUser_applying_program_id() {
        return user_applying_program_id;
    }

    /**
     * Returns the stored reference, which is null when no date was set.
     */
    public Long getDue_date() {
        return due_date;
    }

    public int getMustSchoolProgramMaterialCount() {
        return mustSchoolProgramMaterialCount;
    }

    public int getUserSubmitMustMaterialCount() {
        return userSubmitMustMaterialCount;
    }

    /**
     * Returns the stored nested record itself, not a copy, so changes made through it show in this
     * model.
     */
    public ProgramInfoEntity getProgramInfo() {
        return programInfo;
    }

    public SchoolInfoEntity getSchoolInfo() {
        return schoolInfo;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * Inner (non-static) class: outside LastSchoolModel's own instance methods, creating one needs
     * an enclosing instance, as in outer.new ProgramInfoEntity(). Its fields are stored as given
     * through the accessors below.
     */
    public class ProgramInfoEntity implements Serializable{
        private int id;
        private int school_id;
        private String name_chinese;
        private String name_english;
        private String name_abridge;
        private String apply_url;
        private int level_id;
        private String college;
        private int program_duration;
        private int ui_level;
        private int major_id;
        /**
         * create_time is an int while updated_at is a String, so the two time-named fields cannot
         * be compared or copied into each other without conversion.
         */
        private int create_time;
        private String updated_at;

        public void setId(int id) {
            this.id = id;
        }

        /**
         * school_id is stored independently of any SchoolInfoEntity id; nothing here checks that
         * the two agree.
         */
        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public void setName_chinese(String name_chinese) {
            this.name_chinese = name_chinese;
        }

        public void setName_english(String name_english) {
            this.name_english = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.name_abridge = name_abridge;
        }

        public void setApply_url(String apply_url) {
            this.apply_url = apply_url;
        }

        public void setLevel_id(int level_id) {
            this.level_id = level_id;
        }

        public void setCollege(String college) {
            this.college = college;
        }

        public void setProgram_duration(int program_duration) {
            this.program_duration = program_duration;
        }

        public void setUi_level(int ui_level) {
            this.ui_level = ui_level;
        }

        public void setMajor_id(int major_id) {
            this.major_id = major_id;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public int getId() {
            return id;
        }

        public int getSchool_id() {
            return school_id;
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

        public String getApply_url() {
            return apply_url;
        }

        public int getLevel_id() {
            return level_id;
        }

        public String getCollege() {
            return college;
        }

        public int getProgram_duration() {
            return program_duration;
        }

        public int getUi_level() {
            return ui_level;
        }

        public int getMajor_id() {
            return major_id;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }

    /**
     * Follows the same inner-class rule as ProgramInfoEntity and repeats its three name fields. It
     * adds further string fields and region, climate and country ids, all stored as given.
     */
    public class SchoolInfoEntity implements Serializable{
        private int id;
        private String name_chinese;
        private String name_english;
        private String name_abridge;
        private String logo_url;
        private String background_url;
        /**
         * Kept as a single unparsed String; nothing here splits it into parts.
         */
        private String coordinate;
        private String description;
        private int region_id;
        private int climate_id;
        private int country_id;
        private String city;
        /**
         * The same int-versus-String split between create_time and updated_at applies here.
         */
        private int create_time;
        private String updated_at;

        public void setId(int id) {
            this.id = id;
        }

        public void setName_chinese(String name_chinese) {
            this.name_chinese = name_chinese;
        }

        public void setName_english(String name_english) {
            this.name_english = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.name_abridge = name_abridge;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public void setBackground_url(String background_url) {
            this.background_url = background_url;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }


        public void setRegion_id(int region_id) {
            this.region_id = region_id;
        }

        public void setClimate_id(int climate_id) {
            this.climate_id = climate_id;
        }

        public void setCountry_id(int country_id) {
            this.country_id = country_id;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public int getId() {
            return id;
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

        public String getLogo_url() {
            return logo_url;
        }

        public String getBackground_url() {
            return background_url;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public String getDescription() {
            return description;
        }

        public int getRegion_id() {
            return region_id;
        }

        public int getClimate_id() {
            return climate_id;
        }

        public int getCountry_id() {
            return country_id;
        }

        public String getCity() {
            return city;
        }

        public int getCreate_time() {
            return create_time;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
