/*
 * Holds one school-program record as a plain mutable value: three int identifiers plus two nested
 * objects, ProgramInfo and SchoolInfo, each filled through its own setters. No method computes
 * anything; each getter returns exactly the field its paired setter last stored, and unset fields
 * keep Java defaults (0 for int, null for references). All three types implement Serializable, and
 * both nested types are static, so a ProgramInfo or SchoolInfo can be built and serialized without
 * an enclosing SchoolModel.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class SchoolModel  implements Serializable{
    /**
     * These three ints start at 0, and nothing distinguishes an unset value from a stored 0, so a
     * caller that needs to know a value is missing has to track that elsewhere.
     */
    private int user_applying_program_id;
    /**
     * Stored and returned unchanged; no code here limits it to a range or a fixed set of values.
     */
    private int state;
    private int school_program_semester_id;
    /**
     * Null until setProgramInfo runs; the getter returns this same reference, so changes made
     * through the returned object show up in this model too.
     */
    private ProgramInfo programInfo;
    /**
     * Null until setSchoolInfo runs; like programInfo, it is shared by reference rather than
     * copied on set or get.
     */
    private SchoolInfo schoolInfo;

    public void setUser_applying_program_id(int user_applying_program_id) {
        this.user_applying_program_id = user_applying_program_id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSchool_program_semester_id(int school_program_semester_id) {
        this.school_program_semester_id = school_program_semester_id;
    }

    public void setProgramInfo(ProgramInfo programInfo) {
        this.programInfo = programInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public int getUser_applying_program_id() {
        return user_applying_program_id;
    }

    public int getState() {
        return state;
    }

    public int getSchool_program_semester_id() {
        return school_program_semester_id;
    }

    public ProgramInfo getProgramInfo() {
        return programInfo;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }


    /**
     * Program side of the record. Its accessors use snake_case names (setSchool_id,
     * getName_chinese) while the backing fields are camelCase, so code that reads properties
     * through accessors sees school_id whereas code that reads fields directly sees schoolId;
     * renaming either side breaks the other view.
     */
    public static class ProgramInfo implements Serializable {
        private int id;
        private int schoolId;
        private String nameChinese;
        private String nameEnglish;
        private String nameAbridge;
        private String applyUrl;
        private String assess;
        private int levelId;
        private String college;
        private int programDuration;
        private String brief;
        /**
         * Declared as Object, so any value, including null, can be stored; readers get an Object
         * back and must check its runtime type before casting, or a ClassCastException follows.
         */
        private Object programRank;
        private int uiLevel;
        private int majorId;
        /**
         * Creation time is an int while the update time below is a String, so the two cannot be
         * compared without converting one, and nothing here converts either.
         */
        private int createTime;
        private String updatedAt;

        public void setId(int id) {
            this.id = id;
        }

        /**
         * The value lands in schoolId, not in a field named school_id.
         */
        public void setSchool_id(int school_id) {
            this.schoolId = school_id;
        }

        public void setName_chinese(String name_chinese) {
            this.nameChinese = name_chinese;
        }

        public void setName_english(String name_english) {
            this.nameEnglish = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.nameAbridge = name_abridge;
        }

        public void setApply_url(String apply_url) {
            this.applyUrl = apply_url;
        }

        public void setAssess(String assess) {
            this.assess = assess;
        }

        public void setLevel_id(int level_id) {
            this.levelId = level_id;
        }

        public void setCollege(String college) {
            this.college = college;
        }

        public void setProgram_duration(int program_duration) {
            this.programDuration = program_duration;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        /**
         * Stores the reference as given, with no type check.
         */
        public void setProgram_rank(Object program_rank) {
            this.programRank = program_rank;
        }

        public void setUi_level(int ui_level) {
            this.uiLevel = ui_level;
        }

        public void setMajor_id(int major_id) {
            this.majorId = major_id;
        }

        public void setCreate_time(int create_time) {
            this.createTime = create_time;
        }

        public void setUpdated_at(String updated_at) {
            this.updatedAt = updated_at;
        }

        public int getId() {
            return id;
        }

        public int getSchool_id() {
            return schoolId;
        }

        public String getName_chinese() {
            return nameChinese;
        }

        public String getName_english() {
            return nameEnglish;
        }

        public String getName_abridge() {
            return nameAbridge;
        }

        public String getApply_url() {
            return applyUrl;
        }

        public String getAssess() {
            return assess;
        }

        public int getLevel_id() {
            return levelId;
        }

        public String getCollege() {
            return college;
        }

        public int getProgram_duration() {
            return programDuration;
        }

        public String getBrief() {
            return brief;
        }

        public Object getProgram_rank() {
            return programRank;
        }

        public int getUi_level() {
            return uiLevel;
        }

        public int getMajor_id() {
            return majorId;
        }

        public int getCreate_time() {
            return createTime;
        }

        public String getUpdated_at() {
            return updatedAt;
        }
    }

    /**
     * School side of the record, with the same snake_case accessor and camelCase field split as
     * ProgramInfo. Each getter returns the field its matching setter stored, and the id fields
     * stay 0 until set.
     */
    public static class SchoolInfo implements Serializable {
        private int id;
        private String nameChinese;
        private String nameEnglish;
        private String nameAbridge;
        private String logoUrl;
        private String backgroundUrl;
        /**
         * A single String holds the coordinate; no parsing or format check happens here, so any
         * split into parts is left to whoever reads it.
         */
        private String coordinate;
        private String description;
        /**
         * regionId, climateId and countryId are plain ints with no lookup or validation in this
         * class.
         */
        private int regionId;
        private int climateId;
        private String traffic;
        /**
         * Kept as one String rather than a list; nothing here parses or splits it.
         */
        private String includedProgram;
        private String climateDescribe;
        private int countryId;
        private String city;
        private int createTime;
        private String updatedAt;

        public void setId(int id) {
            this.id = id;
        }

        public void setName_chinese(String name_chinese) {
            this.nameChinese = name_chinese;
        }

        public void setName_english(String name_english) {
            this.nameEnglish = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.nameAbridge = name_abridge;
        }

        public void setLogo_url(String logo_url) {
            this.logoUrl = logo_url;
        }

        public void setBackground_url(String background_url) {
            this.backgroundUrl = background_url;
        }

        public void setCoordinate(String coordinate) {
            this.coordinate = coordinate;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setRegion_id(int region_id) {
            this.regionId = region_id;
        }

        public void setClimate_id(int climate_id) {
            this.climateId = climate_id;
        }

        public void setTraffic(String traffic) {
            this.traffic = traffic;
        }

        public void setIncluded_program(String included_program) {
            this.includedProgram = included_program;
        }

        public void setClimate_describe(String climate_describe) {
            this.climateDescribe = climate_describe;
        }

        public void setCountry_id(int country_id) {
            this.countryId = country_id;
        }

        public void setCity(String city) {
            this.city = city;
        }

        /**
         * The int parameter is stored as-is; no unit or conversion is applied.
         */
        public void setCreate_time(int create_time) {
            this.createTime = create_time;
        }

        public void setUpdated_at(String updated_at) {
            this.updatedAt = updated_at;
        }

        public int getId() {
            return id;
        }

        public String getName_chinese() {
            return nameChinese;
        }

        public String getName_english() {
            return nameEnglish;
        }

        public String getName_abridge() {
            return nameAbridge;
        }

        public String getLogo_url() {
            return logoUrl;
        }

        public String getBackground_url() {
            return backgroundUrl;
        }

        public String getCoordinate() {
            return coordinate;
        }

        public String getDescription() {
            return description;
        }

        public int getRegion_id() {
            return regionId;
        }

        public int getClimate_id() {
            return climateId;
        }

        public String getTraffic() {
            return traffic;
        }

        public String getIncluded_program() {
            return includedProgram;
        }

        public String getClimate_describe() {
            return climateDescribe;
        }

        public int getCountry_id() {
            return countryId;
        }

        public String getCity() {
            return city;
        }

        public int getCreate_time() {
            return createTime;
        }

        public String getUpdated_at() {
            return updatedAt;
        }
    }
}
