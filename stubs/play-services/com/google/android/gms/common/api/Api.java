// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with (LocationServices.API); it carries nothing else. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
