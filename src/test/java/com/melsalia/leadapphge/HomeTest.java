/*
 * Drives the home flow end to end against the LeadServer: login and logout, loading job types,
 * substatuses and reasons into LeadApplication, location tracking, the update prompt, and saving
 * or editing leads from each home tile. Tests sign in through stored credentials or the login
 * screen, build activities from the intents the app starts, and wait with AppRun.until for
 * Retrofit answers before checking both the screen and the server's stored leads.
 */
package com.melsalia.leadapphge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melsalia.leadapphge.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import leadserver.LeadServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * TILES, SUBSTATUS and LABEL line up by index: tile i must open a form whose substatus spinner
     * shows LABEL[i] and save a lead with substatus SUBSTATUS[i].
     */
    private static final int[] TILES = {R.id.img_nh, R.id.img_hp, R.id.img_gb, R.id.img_ni, R.id.img_ld, R.id.img_dnc};
    private static final int[] SUBSTATUS = {12, 20, 11, 13, 0, 19};
    private static final String[] LABEL = {"Not Home", "Hot Prospect", "Call Back", "Not Interested", "Lead", "Do Not Contact"};
    private LeadServer server;
    private LeadApplication app;
    private LocationManager lm;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        app = AppRun.app();
        lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    /**
     * Sets the time to now, since a new Location otherwise carries time 0.
     */
    private static Location at(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Home of alice with location granted and a network fix, once its lists arrived. */
    private ActivityController<HomeActivity> home() {
        // Permission and the last known location must be in place before setup(), which runs
        // onCreate and onResume at once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at("network", 40.0, -75.0));
        AppRun.signIn("alice", "alice123");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        // Both lists reach 5 only after their calls have answered; the count includes the leading
        // placeholder entry checked in homeLoadsJobTypesSubstatusesAndReasons.
        AppRun.until(() -> app.jobtypeList.size() == 5 && app.reasontypeList.size() == 5);
        return c;
    }

    private static <T extends Activity> T tap(Activity screen, int id) {
        // Returns the activity the click starts, built and resumed; times out if the click starts
        // none.
        screen.findViewById(id).performClick();
        return AppRun.next();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Spinner spinner(Activity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    /** Saves the form and returns the Leads screen it opens. */
    private static ActivityController<LeadsActivity> save(LeadActivity form) {
        // Resetting first makes the wait end on this save's toast, not an earlier one.
        ShadowToast.reset();
        form.findViewById(R.id.btn_save).performClick();
        AppRun.until("Lead saved");
        assertTrue(form.isFinishing());
        // Read without waiting, so the Leads screen must already be started when the toast
        // appears; the controller is returned unbuilt so the caller decides whether to set it up.
        Intent leads = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(LeadsActivity.class.getName(), leads.getComponent().getClassName());
        return Robolectric.buildActivity(LeadsActivity.class, leads);
    }

    private static void login(LoginActivity login, String user, String pw) {
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, pw);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so it is skipped to find only the
            // update prompt; null when none was shown.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void loginOpensHomeAndIsRemembered() {
        // Logs in from the launcher, checks the stored prefs, then launches again: a stored login
        // must skip the login screen.
        AppRun.launch();
        login(AppRun.next(), "alice", "alice123");
        assertTrue(AppRun.next() instanceof HomeActivity);
        User user = new User(app);
        assertEquals("alice123", user.Password);
        assertTrue(user.isLoggedIn);
        AppRun.launch();
        assertTrue(AppRun.next() instanceof HomeActivity);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = AppRun.open(new Intent(app, LoginActivity.class));
        // A blank password is refused at once with a toast and no dialog opened, so whitespace
        // alone counts as empty.
        login(login, "alice", " ");
        assertEquals("Please enter UserName and Password", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // A wrong password waits for the server's refusal; nothing starts, the screen stays open
        // and the login flag stays false.
        login(login, "alice", "wrong");
        AppRun.until("Login failed due to invalid UserName/Password");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new User(app).isLoggedIn);
    }

    @Test
    public void helpOpensAndLogoutClearsAndFinishesHome() {
        HomeActivity home = home().get();
        shadowOf(home).clickMenuItem(R.id.action_help);
        HelpActivity help = AppRun.next();
        assertTrue(((TextView) help.findViewById(R.id.tv_help)).getText().toString().contains("NH - Not Home"));
        // Logout must open Login, finish Home so back cannot return to it, and clear name and
        // password to empty strings.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertTrue(AppRun.next() instanceof LoginActivity);
        assertTrue(home.isFinishing());
        User user = new User(app);
        assertFalse(user.isLoggedIn);
        assertEquals("", user.UserName + user.Password);
    }

    @Test
    public void homeLoadsJobTypesSubstatusesAndReasons() {
        // Job types and reasons begin with a placeholder label; substatuses come from their own
        // call, so their size is waited for separately.
        home();
        assertEquals("Select Job Type", app.jobtypeList.get(0).getLabel());
        assertEquals("Roofing", app.jobtypeList.get(1).getLabel());
        AppRun.until(() -> app.substatusList.size() == 7);
        assertEquals("Estimate", app.substatusList.get(6).getLabel());
        assertEquals("Select Reason", app.reasontypeList.get(0).getLabel());
        assertEquals("Too expensive", app.reasontypeList.get(1).getLabel());
    }

    @Test
    public void homeClosedWhileJobTypesLoadDismissesItsDialog() throws Exception {
        AppRun.signIn("alice", "alice123");
        server.stop();
        // With the server stopped, a socket bound to its port accepts connections but never
        // answers, so the job-type call is still pending when Home is destroyed and only teardown
        // can dismiss the loading dialog.
        try (ServerSocket silent = new ServerSocket(server.port(), 50, InetAddress.getLoopbackAddress())) {
            ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            c.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            // try-with-resources closes the socket before finally runs, so restart() can bind the
            // port again even when an assertion fails.
            AppRun.restart();
        }
    }

    @Test
    public void secondHomeAfterReloginKeepsOneSetOfSubstatuses() {
        // Logout and a new login open a second Home that loads the application's shared lists
        // again.
        HomeActivity home = home().get();
        AppRun.until(() -> app.substatusList.size() == 7);
        // Kept by identity, so the wait below ends only once the second load has stored new
        // objects.
        Object reason = app.reasontypeList.get(0);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        login(AppRun.next(), "alice", "alice123");
        HomeActivity again = AppRun.next();
        AppRun.until(() -> app.reasontypeList.get(0) != reason);
        // One load's worth of entries; a second Home appending to the shared list would make this
        // count larger.
        assertEquals(8, spinner(tap(again, R.id.img_hp), R.id.sp_substatus).getCount());
    }

    @Test
    public void trackedLocationReachesServerAndLeadDistances() {
        HomeActivity home = home().get();
        // Home starts LocationTrackingService; Robolectric only records started services, so the
        // test builds and starts it from that intent itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationTrackingService.class.getName(), service.getComponent().getClassName());
        LeadActivity form = tap(home, R.id.img_hp);
        type(form, R.id.et_address1, "1 Main St");
        save(form);
        Robolectric.buildService(LocationTrackingService.class, service).create().startCommand(0, 1);
        // A GPS location 0.01 degrees north must reach both the server and app.currentlocation.
        shadowOf(lm).simulateLocation(at("gps", 40.01, -75.0));
        AppRun.until(() -> server.locationOf("alice") != null);
        assertEquals(40.01, server.locationOf("alice").get("latitude").getAsDouble(), 1e-9);
        assertEquals(40.01, app.currentlocation.latitude, 1e-9);
        AppRun.open(new Intent(app, LeadsActivity.class));
        AppRun.until(() -> app.associatedLeads.get(0).getValueDistance() != null);
        // 0.01 degrees of latitude is about 1.11 km, about 0.69 miles, which is the distance
        // expected here within 0.01.
        assertEquals(0.69, app.associatedLeads.get(0).getValueDistance(), 0.01);
    }

    @Test
    public void gpsOffAsksForSettingsAndNoPermissionIsRequested() {
        // First case: permission granted but GPS off; the second denies permission; neither may
        // start the tracking service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppRun.signIn("alice", "alice123");
        HomeActivity home = AppRun.open(new Intent(app, HomeActivity.class));
        assertTrue(ShadowToast.showedToast("Gps not enabled"));
        // The settings request may come after open returns, so it is waited for.
        AppRun.until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity denied = AppRun.open(new Intent(app, HomeActivity.class));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateDialogOnlyWhenServerVersionDiffers() {
        ActivityController<HomeActivity> c = home();
        // Versions agree at first, so no prompt; after the server version changes, a pause/resume
        // must run the check again, so the comparison happens on resume too.
        assertNull(updateDialog());
        server.setVersion("2.0");
        c.pause().resume();
        AppRun.until(() -> updateDialog() != null);
        // The positive button must open this app's store listing through ACTION_VIEW.
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(c.get()).getNextStartedActivity()) != null);
        Intent store = started[0];
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melsalia.leadapphge", store.getDataString());
    }

    @Test
    public void everyTileOfHomeAndAddNewLeadSavesItsLead() {
        // Runs the six tiles from Home and then from LeadmenuActivity, one saved lead each, so the
        // server holds 12 leads in tap order and lead n came from tile n % 6.
        HomeActivity home = home().get();
        AppRun.until(() -> app.substatusList.size() == 7);
        Activity[] screens = {home, tap(home, R.id.addnewleadbutton)};
        assertTrue(screens[1] instanceof LeadmenuActivity);
        assertTrue(screens[1].findViewById(R.id.leaderboardbutton).isShown());
        assertTrue(tap(screens[1], R.id.leaderboardbutton) instanceof LeaderBoardActivityKt);
        for (Activity screen : screens) {
            for (int i = 0; i < TILES.length; i++) {
                LeadActivity form = tap(screen, TILES[i]);
                Spinner sub = spinner(form, R.id.sp_substatus);
                assertEquals(LABEL[i], sub.getSelectedItem());
                // Contact fields hide only for Not Home (0) and Do Not Contact (5); the reason
                // spinner shows only for Not Interested (3).
                assertEquals(i == 0 || i == 5 ? View.GONE : View.VISIBLE, form.findViewById(R.id.ll_contact).getVisibility());
                assertEquals(i == 3 ? View.VISIBLE : View.GONE, form.findViewById(R.id.sp_reason).getVisibility());
                // Address is the screen's class name plus the tile index, so the last save is
                // LeadmenuActivity5, checked below.
                type(form, R.id.et_address1, screen.getClass().getSimpleName() + i);
                save(form);
            }
        }
        List<JsonObject> stored = server.leadsOf("alice");
        assertEquals(12, stored.size());
        for (int n = 0; n < 12; n++) {
            JsonObject lead = stored.get(n);
            assertEquals(SUBSTATUS[n % 6], lead.get("substatus").getAsInt());
            // Not Interested and Do Not Contact store status 4; every other tile stores 1, and
            // every lead takes home()'s network latitude 40.0.
            assertEquals(n % 6 == 3 || n % 6 == 5 ? 4 : 1, lead.get("status").getAsInt());
            assertEquals(40.0, lead.get("latitude").getAsDouble(), 1e-9);
            assertTrue(lead.has("added_on"));
        }
        AppRun.open(new Intent(app, LeadsActivity.class));
        // Waits for all 12 rows with added_on filled on the last; row 11 must be the last save.
        AppRun.until(() -> app.associatedLeads.size() == 12 && app.associatedLeads.get(11).getAdded_on() != null);
        assertEquals("LeadmenuActivity5", app.associatedLeads.get(11).getAddress1());
    }

    @Test
    public void saveRefusesEmptyAddressAndReportsServerFailure() throws Exception {
        // An empty address is refused on the form before any request; the retry after
        // server.stop() must show the failure toast and leave the form open.
        LeadActivity form = tap(home().get(), R.id.img_ld);
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter Address 1", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_address1, "1 Main St");
        server.stop();
        try {
            form.findViewById(R.id.btn_save).performClick();
            AppRun.until("Unable to save lead. Try again");
            assertFalse(form.isFinishing());
        } finally {
            AppRun.restart();
        }
        assertTrue(server.leadsOf("alice").isEmpty());
    }

    @Test
    public void editedLeadReachesServerAndItsRow() {
        // Saves a Hot Prospect named Ann, opens it from the Leads list and checks the form comes
        // back prefilled.
        LeadActivity form = tap(home().get(), R.id.img_hp);
        type(form, R.id.et_first_name, "Ann");
        type(form, R.id.et_address1, "1 Main St");
        ActivityController<LeadsActivity> c = save(form).setup();
        // Waits until the list is a RecyclerView with exactly one row laid out before clicking it.
        AppRun.until(() -> c.get().findViewById(R.id.leadsListView) instanceof RecyclerView
                && ((RecyclerView) c.get().findViewById(R.id.leadsListView)).getChildCount() == 1);
        RecyclerView rows = c.get().findViewById(R.id.leadsListView);
        rows.getChildAt(0).performClick();
        LeadActivity edit = AppRun.next();
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.et_first_name)).getText().toString());
        assertEquals("Hot Prospect", spinner(edit, R.id.sp_substatus).getSelectedItem());
        type(edit, R.id.et_address1, "2 Oak Ave");
        ShadowToast.reset();
        edit.findViewById(R.id.btn_save).performClick();
        AppRun.until("Lead saved");
        // The edit must change stored lead 0 and keep its substatus 20.
        assertEquals("2 Oak Ave", server.leadsOf("alice").get(0).get("address1").getAsString());
        assertEquals(20, server.leadsOf("alice").get(0).get("substatus").getAsInt());
        // pause/resume must refetch the list so row 0 shows the new address; startsWith allows
        // text after it.
        c.pause().resume();
        AppRun.until(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.address)).getText().toString().startsWith("2 Oak Ave"));
    }
}
