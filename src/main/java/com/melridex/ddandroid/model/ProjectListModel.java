/*
 * Describes one school with its names, image texts, climate and region ids, two ranks, and a list
 * of its programs. Each ProgramListItemModel carries ids, names, a nullable due date and a checked
 * flag. Accessors use snake_case names such as getSchool_program_semester_id while several fields
 * are camelCase. Anything working through bean properties therefore sees the snake_case names.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class ProjectListModel implements Serializable {

    private int school_id;
    private String name_chinese;
    private String name_english;
    /**
     * Typed Object rather than String, unlike the item's name_abridge, so callers must check the
     * runtime type before treating it as text.
     */
    private Object name_abridge;
    private String logo_url;
    private String background_url;
    private int climate_id;
    private int region_id;
    /**
     * Both ranks are stored as given. Because 0 is also the value before any setter runs, an unset
     * rank cannot be told apart from a rank of 0 here.
     */
    private int school_rank;
    private int major_rank;

    /**
     * Null until setProgram_list runs, and the getter returns the stored list itself, not a copy.
     */
    private List<ProgramListItemModel> program_list;

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public void setName_chinese(String name_chinese) {
        this.name_chinese = name_chinese;
    }

    public void setName_english(String name_english) {
        this.name_english = name_english;
    }

    public void setName_abridge(Object name_abridge) {
        this.name_abridge = name_abridge;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public void setClimate_id(int climate_id) {
        this.climate_id = climate_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setSchool_rank(int school_rank) {
        this.school_rank = school_rank;
    }

    public void setMajor_rank(int major_rank) {
        this.major_rank = major_rank;
    }

    public void setProgram_list(List<ProgramListItemModel> program_list) {
        this.program_list = program_list;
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

    public Object getName_abridge() {
        return name_abridge;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getBackground_url() {
        return background_url;
    }

    public int getClimate_id() {
        return climate_id;
    }

    public int getRegion_id() {
        return region_id;
    }

    public int getSchool_rank() {
        return school_rank;
    }

    public int getMajor_rank() {
        return major_rank;
    }

    public List<ProgramListItemModel> getProgram_list() {
        return program_list;
    }

    /**
     * Static nested class, so items can be created without a ProjectListModel instance and passed
     * around on their own.
     */
    public static class ProgramListItemModel implements Serializable {
        private int programId;
        private String name_chinese;
        private String name_english;
        private String name_abridge;
        private int majorId;
        /**
         * Starts false; its accessors are named isHas_program and setHas_program.
         */
        private boolean hasProgram;
        /**
         * Public and also exposed through accessors, so it can change through either path; it
         * starts false.
         */
        public boolean checked;
        /**
         * Boxed Long that is null when no date was set; unboxing it without a check throws
         * NullPointerException.
         */
        private Long dueDate;
        /**
         * Reads 0 until setSchool_program_semester_id is called.
         */
        private int schoolProgramSemesterId;

        public int getSchool_program_semester_id() {
            return schoolProgramSemesterId;
        }

        public void setSchool_program_semester_id(int school_program_semester_id) {
            this.schoolProgramSemesterId = school_program_semester_id;
        }

        public Long getDue_date() {
            return dueDate;
        }

        public void setDue_date(Long due_date) {
            this.dueDate = due_date;
        }

        public void setProgram_id(int program_id) {
            this.programId = program_id;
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

        public void setMajor_id(int major_id) {
            this.majorId = major_id;
        }

        public void setHas_program(boolean has_program) {
            this.hasProgram = has_program;
        }

        public int getProgram_id() {
            return programId;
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

        public int getMajor_id() {
            return majorId;
        }

        public boolean isHas_program() {
            return hasProgram;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
