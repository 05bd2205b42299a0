/*
 * Holds a version string that nothing here sets, so only deserialization fills it; unset,
 * getVersion returns null.
 */
package com.melsalia.leadapphge.model;

public class VersionResponse {
    private String version;

    public String getVersion() {
        return version;
    }
}
