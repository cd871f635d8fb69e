/*
 * Serializable holder for an application count and a list of materials, each material carrying
 * ids, a name and an English name, a description, a note and two int flags. The outer class only
 * stores and returns what it is given.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class ApplyDetailsModel implements Serializable {

    private int apply_number;
    /**
     * The setter stores and the getter returns this same list reference, so a caller's later
     * changes to it show up here; it is null until set.
     */
    private List<MustMaterialsEntity> mustMaterials;

    public void setApply_number(int apply_number) {
        this.apply_number = apply_number;
    }

    public void setMustMaterials(List<MustMaterialsEntity> mustMaterials) {
        this.mustMaterials = mustMaterials;
    }

    public int getApply_number() {
        return apply_number;
    }

    public List<MustMaterialsEntity> getMustMaterials() {
        return mustMaterials;
    }

    /**
     * A non-static inner class: every instance keeps a reference to an enclosing
     * ApplyDetailsModel. Code outside must create it through an outer instance, and serializing a
     * material also serializes that outer object.
     */
    public class MustMaterialsEntity implements Serializable {

        private int id;
        private String name;
        private String description;
        private String name_english;
        private int school_program_id;
        private int material_id;
        private String note;
        /**
         * is_must and state are plain ints with no range enforced here; when unset they read as 0.
         */
        private int is_must;
        private int state;

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName_english(String name_english) {
            this.name_english = name_english;
        }

        public void setSchool_program_id(int school_program_id) {
            this.school_program_id = school_program_id;
        }

        public void setMaterial_id(int material_id) {
            this.material_id = material_id;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setIs_must(int is_must) {
            this.is_must = is_must;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getName_english() {
            return name_english;
        }

        public int getSchool_program_id() {
            return school_program_id;
        }

        public int getMaterial_id() {
            return material_id;
        }

        public String getNote() {
            return note;
        }

        public int getIs_must() {
            return is_must;
        }

        public int getState() {
            return state;
        }
    }
}
