/*
 * A reply body holding one message string, filled from JSON and read through getMessage.
 */
package com.melsalia.leadapphge.model;

public class ConsentFilePostResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
