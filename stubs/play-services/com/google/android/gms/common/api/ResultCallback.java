// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
