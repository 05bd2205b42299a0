/*
 * Test helpers that drive the real app under Robolectric against one LeadServer held in a static
 * field. server() starts it once and resets it on every call, post() seeds leads over HTTP, signIn
 * stores credentials, and until() idles the main looper so Retrofit callbacks run. next() and
 * open() build each activity the app starts from its own intent, so tests follow screens as a user
 * would.
 */
package com.melsalia.leadapphge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.melsalia.leadapphge.model.User;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import leadserver.LeadServer;

/**
 * Runs the app as it joins itself: the server stand-in on the base_url port, activities built from
 * the intents the app starts, and the main looper run while Retrofit's calls come back.
 */
final class AppRun {
    private static LeadServer server;

    static LeadServer server() throws Exception {
        // Started once; the app and post() reach it only through base_url, so this port and
        // base_url must agree.
        if (server == null) {
            server = LeadServer.start(8765);
        }
        // reset() runs on every call, the first included, so each test calling server() in its
        // setup begins after a reset rather than with an earlier test's leads.
        server.reset();
        return server;
    }

    /** A new server after a test stopped it. */
    static void restart() throws Exception {
        // Dropping the stopped server makes server() start and reset a new one; tests call this in
        // finally so later tests still find a server.
        server = null;
        server();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static LeadApplication app() {
        return (LeadApplication) context();
    }

    /** Stores credentials as a login does. */
    static void signIn(String userName, String password) {
        User user = new User(context());
        user.UserName = userName;
        user.Password = password;
        user.isLoggedIn = true;
        user.SaveUser();
    }

    /** Posts JSON to base_url + /api/mobile_leads/ + path as user (password: user + "123"). */
    static void post(String user, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(context().getString(R.string.base_url)
                + "/api/mobile_leads/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString((user + ":" + user + "123").getBytes()));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request; a non-200 answer fails the test while it is still
        // seeding.
        if (c.getResponseCode() != 200) {
            throw new AssertionError("POST " + path + " answered " + c.getResponseCode());
        }
    }

    /** Runs the main looper until the condition holds (Retrofit answers on it). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the tasks queued on the main looper, where Retrofit posts its callbacks,
            // before the condition is checked; the ten-second cap turns a call that never returns
            // into a failure instead of a hang.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void until(String toast) {
        // Matches only the latest toast, so callers reset ShadowToast first when the same text
        // might still be there from earlier.
        until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app starts, waited for, then built and shown; system intents such as
     *  the permission request (no component) are passed over, as AppStart does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes what it returns, so intents without a component are
        // consumed and passed over; the one-element array carries the matched intent out of the
        // lambda.
        until(() -> (started[0] = shadowOf((android.app.Application) context()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        return open(started[0]);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, so its first
            // requests are already sent when it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the manifest's launcher activity. */
    static <T extends Activity> T launch() {
        return open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }
}
