/*
 * Same shape as Jobtype: an id and a label, set only by the constructor and listed in the lead
 * form's reason spinner.
 */
package com.melsalia.leadapphge;

public class Reasontype {
    private int id;
    private String label;

    public Reasontype(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
