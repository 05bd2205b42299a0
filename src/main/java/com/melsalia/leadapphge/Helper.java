/*
 * Static helpers shared by the screens. getRestService builds a Retrofit RestAPI on the base_url
 * string resource, and checkForUpdate uses one to fetch the server's version and may show a dialog
 * that opens the store page. isNetworkAvailable asks ConnectivityManager instead.
 */
package com.melsalia.leadapphge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.melsalia.leadapphge.model.VersionResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The REST services on the base_url setting, the network check and the update check.
 */
public class Helper {

    /**
     * Each call builds a new adapter and proxy, so the screens keep the result in a field.
     */
    public static RestAPI getRestService(Context context) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.base_url))
                .build()
                .create(RestAPI.class);
    }

    public static RestAPI getMapService(Context context) {
        // Returns a service on the same endpoint as getRestService.
        return getRestService(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Offers the store page when the server's version differs from this app's versionName. A
     * failed call shows nothing.
     */
    public static void checkForUpdate(final Activity activity) {
        // Retrofit 1 runs these callbacks on the main thread, so the dialog can be built here
        // directly.
        getRestService(activity).getVersion(new Callback<VersionResponse>() {
            @Override
            public void success(VersionResponse versionResponse, Response response) {
                String current;
                try {
                    current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the app's own package info cannot be read, no comparison is made and
                    // nothing is shown.
                    return;
                }
                // isFinishing keeps a dialog off a screen that is closing. A null server version
                // also shows nothing.
                if (activity.isFinishing() || versionResponse.getVersion() == null
                        || versionResponse.getVersion().equals(current)) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("Update available")
                        .setMessage("Version " + versionResponse.getVersion() + " is available. Please update the app.")
                        .setPositiveButton("Update", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()))))
                        .setNegativeButton("Later", null)
                        .show();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
