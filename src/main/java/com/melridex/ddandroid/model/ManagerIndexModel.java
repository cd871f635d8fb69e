/*
 * Aggregates submitted and total counts, intention majors, four program lists and grouped exam
 * results. All fields are public and there are no methods, so callers read and write the fields
 * directly. Every nested class is a non-static inner class: an ExamInfo needs an ExamResult, which
 * in turn needs a ManagerIndexModel. Java serialization of an inner object also writes its
 * enclosing objects.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerIndexModel implements Serializable {
    /**
     * The two counts are independent ints. Nothing keeps submitCount at or below totalCount, and
     * any division by a zero totalCount must be guarded by the caller.
     */
    public int submitCount;
    public int totalCount;
    public ArrayList<IntentionMajorModel> intentionMajor;
    /**
     * The four program lists share the ProgramModel type, and nothing here stops the same program
     * from appearing in more than one list.
     */
    public ArrayList<ProgramModel> allApplyingProgram;
    public ArrayList<ProgramModel> idealProgram;
    public ArrayList<ProgramModel> matchingProgram;
    public ArrayList<ProgramModel> guaranteeProgram;
    public ExamResult exam;

    public class ExamResult implements Serializable{
        public ArrayList<ExamInfo> GMATExam;
        public ArrayList<ExamInfo> GPAEXAM;
        public ArrayList<ExamInfo> GREExam;
        public ArrayList<ExamInfo> TOEFLExam;

        public class ExamInfo implements Serializable {
            public int id;
            public String name;
            /**
             * max_score is an int while score is a float, so a ratio uses float division; for
             * example, 100 of 120 gives about 0.83.
             */
            public int max_score;
            public float score;
        }
    }

    public class ProgramModel implements Serializable {
        public int user_applying_program_id;
        public ProgramInfoModel programInfo;
        public UniversityInfoModel schoolInfo;
        public int class_id;
        /**
         * Primitive long, so an absent date reads as 0 rather than null, unlike the boxed due date
         * in LastSchoolModel.
         */
        public long due_date;

        public class ProgramInfoModel implements Serializable {
            public int id;
            public int school_id;
            public String name_chinese;
            public String name_english;
            public String name_abridge;
            public String tuition;
            public String admission_rate;
            /**
             * Typed as a String here, while LastSchoolModel.ProgramInfoEntity stores level_id as
             * an int.
             */
            public String level_id;
            public int program_rank;
            public String updated_at;
            public String create_time;
            public String college;
            public String brief;
            public String assess;
            public int major_id;
            public String apply_url;
        }

        public class UniversityInfoModel implements Serializable {
            public int id;
            public String name_chinese;
            public String name_english;
            public String name_abridge;
            public String logo_url;
            public String background_url;
            public String coordinate;
            public String description;
            public String traffic;
            public String included_program;
            public String climate_describe;
            public int region_id;
            public int climate_id;
            public int country_id;
            public String climate;
            public String city;
            public String create_time;
        }
    }
}
