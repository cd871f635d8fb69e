/*
 * A two-level list model in which each MajorListModel is a group header with its programs nested
 * as ProgramModel entries. Both levels are Serializable holders with getters and setters. The
 * nested list stays null until it is set.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

/**
 * A parent major of one school with the school's programs in it.
 */
public class MajorListModel implements Serializable {
    private String parent_major_name;
    private List<ProgramModel> programlist;

    public String getParent_major_name() {
        return parent_major_name;
    }

    public void setParent_major_name(String parent_major_name) {
        this.parent_major_name = parent_major_name;
    }

    public List<ProgramModel> getProgramlist() {
        return programlist;
    }

    public void setProgramlist(List<ProgramModel> programlist) {
        this.programlist = programlist;
    }

    public static class ProgramModel implements Serializable {
        /**
         * Each program holds its id and two names, major_name and major_name_eng, all kept exactly
         * as given.
         */
        private int id;
        private String major_name;
        private String major_name_eng;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMajor_name() {
            return major_name;
        }

        public void setMajor_name(String major_name) {
            this.major_name = major_name;
        }

        public String getMajor_name_eng() {
            return major_name_eng;
        }

        public void setMajor_name_eng(String major_name_eng) {
            this.major_name_eng = major_name_eng;
        }
    }
}
