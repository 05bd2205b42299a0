/*
 * One substatus under a Status, with id, label and the Reasontype list it allows; getReasons
 * returns that list itself.
 */
package com.melsalia.leadapphge.model.status;

import com.melsalia.leadapphge.Reasontype;

import java.util.List;

public class Substatus {
    private int id;
    private String label;
    private List<Reasontype> reasons;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<Reasontype> getReasons() {
        return reasons;
    }
}
