/*
 * Holds a latitude and longitude pair, set only by the constructor and exposed by no getter.
 */
package com.melsalia.leadapphge.model;

public class UserLocation {
    private double latitude;
    private double longitude;

    public UserLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
