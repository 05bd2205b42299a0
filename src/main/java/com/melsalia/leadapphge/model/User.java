/*
 * Reads the stored name, password and login flag from one private SharedPreferences file when
 * built, and SaveUser writes the public fields back. Each new User rereads the file, so edits
 * reach other instances only after SaveUser.
 */
package com.melsalia.leadapphge.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The signed-in rep, kept in SharedPreferences. Retrofit also parses getUser's body into this
 * class, so the Context stays out of Gson's way (transient).
 */
public class User {
    private static final String PREFS = "LeadAppUser";

    private transient Context context;
    public String UserName;
    public String Password;
    /**
     * Boxed and public, so it can be null; SaveUser stores null as false rather than failing on
     * unboxing.
     */
    public Boolean isLoggedIn;

    public User(Context context) {
        this.context = context;
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UserName = preferences.getString("UserName", "");
        Password = preferences.getString("Password", "");
        isLoggedIn = preferences.getBoolean("isLoggedIn", false);
    }

    public void SaveUser() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("UserName", UserName)
                .putString("Password", Password)
                .putBoolean("isLoggedIn", isLoggedIn != null && isLoggedIn)
                .apply();
    }

    /**
     * HTTP Basic credentials built as SplashScreenActivity builds them: trimmed "user:password".
     */
    public String getAuthenticationToken() {
        // Both parts are trimmed, so " ann " with "pw" gives the Base64 of "ann:pw"; NO_WRAP keeps
        // the encoded value on one header line.
        String credentials = UserName.trim() + ":" + Password.trim();
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
}
