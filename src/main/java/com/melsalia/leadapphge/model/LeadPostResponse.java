/*
 * The reply body of the lead and location posts: an id and a message.
 */
package com.melsalia.leadapphge.model;

public class LeadPostResponse {
    private Integer id;
    private String message;

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
