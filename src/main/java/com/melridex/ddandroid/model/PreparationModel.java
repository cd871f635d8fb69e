/*
 * Plain public record of an id, a boolean status, a name and a note.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;

public class PreparationModel implements Serializable {
    public int id;
    public boolean status;
    public String name;
    public String note;
}
