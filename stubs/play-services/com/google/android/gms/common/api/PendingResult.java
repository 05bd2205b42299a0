// Stand-in for Google Play services used by this app under Robolectric (no rendering, no device service).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result already known; setResultCallback hands it over posted on the main looper. */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
