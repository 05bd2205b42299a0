/*
 * An id and a label, set only by the constructor; LeadActivity shows the label and sends the id.
 */
package com.melsalia.leadapphge.model;

public class Jobtype {
    private int id;
    private String label;

    public Jobtype(int id, String label) {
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
