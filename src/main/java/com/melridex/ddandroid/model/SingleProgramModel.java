/*
 * Models the detail of one program as a Serializable bean: top-level text fields (brief,
 * assessment, apply URL) plus four nested parts, ApplyInfo, SchoolBrief, a list of ApplyCondition
 * entries and Program. Every nested class is a non-static inner class, so each instance keeps a
 * hidden reference to a SingleProgramModel and can only be created from one (outer.new
 * ApplyInfo()); serializing an inner instance writes that enclosing model along with it. Accessors
 * use snake_case names while the inner fields are camelCase.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class SingleProgramModel implements Serializable {
    /**
     * Null until set; the getter hands back the stored reference itself, not a copy.
     */
    private ApplyInfo apply_info;
    private String brief;
    /**
     * Field name is camelCase here while its accessors are setSchoolInfo and getSchoolInfo, unlike
     * the snake_case pairs around it.
     */
    private SchoolBrief schoolInfo;
    private String apply_url;
    private String assess;
    /**
     * The list is stored by reference; it is null until setApply_condition is called, and an empty
     * list stays empty, so callers iterating it must handle both cases.
     */
    private List<ApplyCondition> apply_condition;
    private Program program;

    public void setApply_info(ApplyInfo apply_info) {
        this.apply_info = apply_info;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setSchoolInfo(SchoolBrief schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public void setApply_url(String apply_url) {
        this.apply_url = apply_url;
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }

    public void setApply_condition(List<ApplyCondition> apply_condition) {
        this.apply_condition = apply_condition;
    }

    public void setProgram(Program program) {
        this.program = program;
    }

    public ApplyInfo getApply_info() {
        return apply_info;
    }

    public String getBrief() {
        return brief;
    }

    public SchoolBrief getSchoolInfo() {
        return schoolInfo;
    }

    public String getApply_url() {
        return apply_url;
    }

    public String getAssess() {
        return assess;
    }

    public List<ApplyCondition> getApply_condition() {
        return apply_condition;
    }

    public Program getProgram() {
        return program;
    }

    /**
     * Holds a single due date and apply term next to tuition, whereas
     * SingleProgramNewModel.ApplyInfo holds a list of date and term options instead.
     */
    public class ApplyInfo implements Serializable {
        private String college;
        private String levelAbridgeName;
        private String levelEnglishName;
        /**
         * The due date is a bare int; this class defines no unit or encoding for it and never
         * converts it.
         */
        private int dueDate;
        private String name;
        private String applyTerm;
        /**
         * Whole-number tuition with no fractional part; an int tops out at 2,147,483,647.
         */
        private int tuition;

        public void setCollege(String college) {
            this.college = college;
        }

        public void setLevel_abridge_name(String level_abridge_name) {
            this.levelAbridgeName = level_abridge_name;
        }

        public void setLevel_english_name(String level_english_name) {
            this.levelEnglishName = level_english_name;
        }

        public void setDue_date(int due_date) {
            this.dueDate = due_date;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setApply_term(String apply_term) {
            this.applyTerm = apply_term;
        }

        public void setTuition(int tuition) {
            this.tuition = tuition;
        }

        public String getCollege() {
            return college;
        }

        public String getLevel_abridge_name() {
            return levelAbridgeName;
        }

        public String getLevel_english_name() {
            return levelEnglishName;
        }

        public int getDue_date() {
            return dueDate;
        }

        public String getName() {
            return name;
        }

        public String getApply_term() {
            return applyTerm;
        }

        public int getTuition() {
            return tuition;
        }
    }

    /**
     * A reduced school record: id, three names and two image URLs, with none of
     * SchoolModel.SchoolInfo's location, climate or region fields.
     */
    public class SchoolBrief implements Serializable {
        private int schoolId;
        private String nameChinese;
        private String logoUrl;
        private String backgroundUrl;
        private String nameEnglish;
        private String nameAbridge;

        public void setSchool_id(int school_id) {
            this.schoolId = school_id;
        }

        public void setName_chinese(String name_chinese) {
            this.nameChinese = name_chinese;
        }

        public void setLogo_url(String logo_url) {
            this.logoUrl = logo_url;
        }

        public void setBackground_url(String background_url) {
            this.backgroundUrl = background_url;
        }

        public void setName_english(String name_english) {
            this.nameEnglish = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.nameAbridge = name_abridge;
        }

        public int getSchool_id() {
            return schoolId;
        }

        public String getName_chinese() {
            return nameChinese;
        }

        public String getLogo_url() {
            return logoUrl;
        }

        public String getBackground_url() {
            return backgroundUrl;
        }

        public String getName_english() {
            return nameEnglish;
        }

        public String getName_abridge() {
            return nameAbridge;
        }
    }

    /**
     * Pairs a school score and a user score with maxScore under a name. Nothing checks that either
     * score lies between 0 and maxScore, and no ratio is computed here, so a caller dividing by
     * maxScore must guard against 0, for example when an entry arrives without max_score set.
     */
    public class ApplyCondition implements Serializable {
        private int schoolScore;
        private int userScore;
        private int maxScore;
        private String name;

        public void setSchool_score(int school_score) {
            this.schoolScore = school_score;
        }

        public void setUser_score(int user_score) {
            this.userScore = user_score;
        }

        public void setMax_score(int max_score) {
            this.maxScore = max_score;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSchool_score() {
            return schoolScore;
        }

        public int getUser_score() {
            return userScore;
        }

        public int getMax_score() {
            return maxScore;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Identity and figures for the program: id, three names, an int application fee and an int
     * majorRank.
     */
    public class Program implements Serializable {
        private String nameChinese;
        private int programApplicationFee;
        private String nameEnglish;
        private String nameAbridge;
        private int programId;
        /**
         * Stays 0 when never set, so 0 cannot be read as a real rank without other information.
         */
        private int majorRank;

        public void setName_chinese(String name_chinese) {
            this.nameChinese = name_chinese;
        }

        public void setProgram_application_fee(int program_application_fee) {
            this.programApplicationFee = program_application_fee;
        }

        public void setName_english(String name_english) {
            this.nameEnglish = name_english;
        }

        public void setName_abridge(String name_abridge) {
            this.nameAbridge = name_abridge;
        }

        public void setProgram_id(int program_id) {
            this.programId = program_id;
        }

        public void setMajor_rank(int major_rank) {
            this.majorRank = major_rank;
        }

        public String getName_chinese() {
            return nameChinese;
        }

        public int getProgram_application_fee() {
            return programApplicationFee;
        }

        public String getName_english() {
            return nameEnglish;
        }

        public String getName_abridge() {
            return nameAbridge;
        }

        public int getProgram_id() {
            return programId;
        }

        public int getMajor_rank() {
            return majorRank;
        }
    }
}
