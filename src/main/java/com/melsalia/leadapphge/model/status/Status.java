/*
 * One status: id, label and its Substatus list, returned as held, so changes to that list change
 * this object.
 */
package com.melsalia.leadapphge.model.status;

import java.util.List;

public class Status {
    private int id;
    private String label;
    private List<Substatus> substatuses;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<Substatus> getSubstatuses() {
        return substatuses;
    }
}
