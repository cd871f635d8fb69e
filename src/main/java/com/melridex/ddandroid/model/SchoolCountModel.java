/*
 * Groups SchoolInfoModel statistics under parent ids and names through a list of nested
 * SchoolStatsModel entries. SchoolStatsModel is a non-static inner class, so each instance needs
 * an enclosing SchoolCountModel. Its snake_case accessors front camelCase fields.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class SchoolCountModel implements Serializable {

    /**
     * Null until setSchoolStats runs, and the getter returns the stored list itself.
     */
    private List<SchoolStatsModel> schoolStats;

    public void setSchoolStats(List<SchoolStatsModel> schoolStats) {
        this.schoolStats = schoolStats;
    }

    public List<SchoolStatsModel> getSchoolStats() {
        return schoolStats;
    }

    public class SchoolStatsModel implements Serializable {

        private int parentId;
        private String parentName;
        private List<SchoolInfoModel> childStatsInfo;

        public void setParent_id(int parent_id) {
            this.parentId = parent_id;
        }

        public void setParent_name(String parent_name) {
            this.parentName = parent_name;
        }

        public void setChildStatsInfo(List<SchoolInfoModel> childStatsInfo) {
            this.childStatsInfo = childStatsInfo;
        }

        public int getParent_id() {
            return parentId;
        }

        public String getParent_name() {
            return parentName;
        }

        public List<SchoolInfoModel> getChildStatsInfo() {
            return childStatsInfo;
        }

    }
}
