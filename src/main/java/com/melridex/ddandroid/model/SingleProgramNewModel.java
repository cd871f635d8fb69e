/*
 * Models the detail of one program with the same top-level fields as SingleProgramModel; the
 * difference is that ApplyInfo carries a list of SelectOption entries, each with a due date, term
 * id and term name, instead of a single due date and term. All nested classes are non-static inner
 * classes, so creating one needs an enclosing instance, and serializing one writes that enclosing
 * object as well. These nested types are distinct from SingleProgramModel's, even where their
 * fields match, so an instance of one cannot be assigned where the other is expected.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class SingleProgramNewModel implements Serializable {
    /**
     * Null until set; shared by reference with whoever called the setter.
     */
    private ApplyInfo apply_info;
    private String brief;
    private SchoolBrief schoolInfo;
    private String apply_url;
    private String assess;
    /**
     * Null until set and kept by reference; an empty list and a null list are both possible and
     * mean different things to a caller that loops over it.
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
     * Unlike SingleProgramModel.ApplyInfo, it has no dueDate or applyTerm of its own; those values
     * live per option in selectOption.
     */
    public class ApplyInfo implements Serializable {
        private String college;
        private String levelAbridgeName;
        private String levelEnglishName;
        /**
         * Each entry pairs a due date with an apply term and its id, so one program can offer
         * several terms. The list is null until set and is returned by reference.
         */
        private List<SelectOption> selectOption;
        private String name;
        /**
         * Whole-number tuition shared by all options in selectOption; it is not kept per term.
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

        public void setSelect_option(List<SelectOption> select_option) {
            this.selectOption = select_option;
        }

        public void setName(String name) {
            this.name = name;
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

        public List<SelectOption> getSelect_option() {
            return selectOption;
        }

        public String getName() {
            return name;
        }

        public int getTuition() {
            return tuition;
        }

        /**
         * Inner class of an inner class: creating one needs an ApplyInfo, which itself needs a
         * SingleProgramNewModel, and serializing a SelectOption writes both enclosing objects too.
         */
        public class SelectOption implements Serializable {
            /**
             * The due date is a bare int with no unit defined or converted here.
             */
            private int dueDate;
            /**
             * applyTermId and applyTerm are set independently, and nothing checks that the id
             * matches the name.
             */
            private int applyTermId;
            private String applyTerm;

            public void setDue_date(int due_date) {
                this.dueDate = due_date;
            }

            public void setApply_term_id(int apply_term_id) {
                this.applyTermId = apply_term_id;
            }

            public void setApply_term(String apply_term) {
                this.applyTerm = apply_term;
            }

            public int getDue_date() {
                return dueDate;
            }

            public int getApply_term_id() {
                return applyTermId;
            }

            public String getApply_term() {
                return applyTerm;
            }
        }
    }

    /**
     * Same reduced school record as SingleProgramModel.SchoolBrief, but a separate type bound to
     * this model.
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
     * Score triple under a name; no bounds check and no ratio here, so a division by maxScore must
     * first rule out 0.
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
     * Program identity, three names, an int application fee and an int majorRank, each defaulting
     * to 0 or null until set.
     */
    public class Program implements Serializable {
        private String nameChinese;
        private int programApplicationFee;
        private String nameEnglish;
        private String nameAbridge;
        private int programId;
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
