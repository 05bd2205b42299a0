/*
 * Robolectric tests for LeadsActivity, which shows a signed-in user's leads as an active tab and a
 * dead tab, each with a list and a map, against the local lead server that AppRun runs. Every test
 * seeds leads through lead(), opens the activity, and waits in loaded() until both fragments and
 * both maps exist. It then reads the screen back through small helpers: views() and rows() for
 * list rows, res() for the resource behind an image, and markers() for map pins. After each UI
 * action, click() and draw() call AppRun.until, so queued work has run before the next assertion
 * reads state.
 */
package com.melsalia.leadapphge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.melsalia.leadapphge.model.Lead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import leadserver.LeadServer;

/**
 * views() reads only the rows the RecyclerView has laid out, so this tall 1200dp screen is what
 * lets it return every seeded lead in one pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class LeadsTest {
    /**
     * Active-tab names in the default order, ascending by first name, after seedAndOpen(); the
     * substatus 13 and 19 leads appear in the dead tab instead.
     */
    private static final List<String> ACTIVE = Arrays.asList("Cara Bell", "Eve Stone", "Hank Price", "Lou Dean", "Nina Hale");

    /**
     * Each test starts with the server up and alice signed in, so the leads posted for alice are
     * the ones the activity loads.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        AppRun.signIn("alice", "alice123");
    }

    /**
     * The name must contain a space, because n[1] becomes last_name. A lat of 0 omits both
     * coordinates, which leaves the lead with no position, and a null phone omits phone1 and an
     * empty phone2. Longitude is always -75.0, the same as the tracked spot, so distance depends
     * on latitude alone: 0.01 degrees apart is about 0.69 miles.
     */
    private static void lead(String name, int sub, double lat, String phone) throws Exception {
        String[] n = name.split(" ");
        AppRun.post("alice", "", "{\"first_name\":\"" + n[0] + "\",\"last_name\":\"" + n[1] + "\",\"address1\":\"1 " + n[0]
                + " St\",\"address2\":\"Apt 2\",\"city\":\"Dover\",\"state\":\"DE\",\"zip\":\"19901\",\"substatus\":" + sub
                + (lat == 0 ? "" : ",\"latitude\":" + lat + ",\"longitude\":-75.0")
                + (phone == null ? "" : ",\"phone1\":\"" + phone + "\",\"phone2\":\"\"") + "}");
    }

    /** Leads 0.69 (Nina) to 4.14 (Lou) miles north of the tracked spot; Eve has no position. */
    private static LeadsActivity seedAndOpen() throws Exception {
        // The tracking position is posted before any lead, at 40.0,-75.0, so every distance is
        // measured from it.
        AppRun.post("alice", "tracking", "{\"latitude\":40.0,\"longitude\":-75.0}");
        lead("Nina Hale", 12, 40.01, "5550001");
        lead("Hank Price", 20, 40.05, null);
        lead("Cara Bell", 11, 40.03, null);
        lead("Ned Irwin", 13, 40.02, null);
        lead("Lou Dean", 0, 40.06, null);
        lead("Dina Cole", 19, 40.04, null);
        // With no coordinates this lead gets no marker; the distance sort places it after the
        // farthest lead in one order and first in the other.
        lead("Eve Stone", 21, 0, null);
        return open();
    }

    private static LeadsActivity open() {
        // Fine location is granted before opening; the first test opens without this grant to show
        // that markers do not need it.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return loaded(AppRun.open(new Intent(AppRun.context(), LeadsActivity.class)));
    }

    private static LeadsActivity loaded(LeadsActivity a) {
        // Waits on both fragments' views and both GoogleMaps; rows and markers read before then
        // would be missing.
        AppRun.until(() -> a.deadLeadsFragment != null && a.deadLeadsFragment.getView() != null
                && a.activeLeadsFragment.googleMap != null && a.deadLeadsFragment.googleMap != null);
        return a;
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.leadsListView);
    }

    /** Rows top to bottom as shown. */
    private static List<View> views(Fragment f) {
        RecyclerView rv = list(f);
        // Child tops are only final once no layout is pending.
        AppRun.until(() -> !rv.isLayoutRequested());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        // Sorting by getTop yields screen order, whatever order the RecyclerView keeps its
        // children in.
        out.sort((x, y) -> x.getTop() - y.getTop());
        return out;
    }

    private static List<String> rows(Fragment f) {
        List<String> out = new ArrayList<>();
        for (View v : views(f)) out.add(text(v, R.id.title));
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int res(Drawable d) {
        // Robolectric records which resource a drawable was inflated from, so icons are compared
        // by resource id.
        return shadowOf(d).getCreatedFromResId();
    }

    private static int res(Bitmap scaled) {
        // A marker icon is a scaled bitmap, so this steps back to the bitmap it was scaled from
        // and then to that bitmap's resource.
        return shadowOf(shadowOf(scaled).getCreatedFromBitmap()).getCreatedFromResId();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // AppRun.until with a condition that is already true is called after every action here,
        // before anything is asserted.
        AppRun.until(() -> true);
    }

    private static Dialog filter(LeadsActivity a, int row) {
        click(a.getWindow().getDecorView(), R.id.tb_filter);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.lv_list);
        // Only selects the row; the caller still has to press txt_done to apply it or iv_close to
        // drop it.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return d;
    }

    /** "title icon" per marker, sorted. */
    private static List<String> markers(GoogleMap map) {
        List<String> out = new ArrayList<>();
        // A marker with no icon is recorded as "title null" instead of failing on a null bitmap.
        for (Marker m : map.getMarkers()) out.add(m.getTitle() + " " + (m.getIcon() == null ? null
                : AppRun.context().getResources().getResourceEntryName(res(m.getIcon().getBitmap()))));
        // Natural-order sorting makes the check independent of the order the markers were added.
        out.sort(null);
        return out;
    }

    private static void touch(View v, int action, int x, int y) {
        // Down time and event time are both 0, with no meta state; the event is recycled once it
        // has been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void draw(View frame, int... xy) {
        touch(frame, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        // The loop starts at the first pair, so the down point is also sent as a move. For
        // example, draw(frame, 20,100, 150,100, 150,250, 20,250) sends a down at (20,100), four
        // moves, and an up at (20,250). The arguments must be an even count of at least two.
        for (int i = 0; i < xy.length; i += 2) touch(frame, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(frame, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        AppRun.until(() -> true);
    }

    @Test
    public void leadsButtonListsActiveAndDeadLeadsWithAddressAndIcon() throws Exception {
        // Substatuses 12 and 20 land in the active tab and 13 and 19 in the dead tab; the two
        // leads with lat 0 get rows but no markers.
        lead("Nina Hale", 12, 40.01, null);
        lead("Ned Irwin", 13, 40.02, null);
        lead("Hank Price", 20, 0, null);
        lead("Dina Cole", 19, 0, null);
        AppRun.launch();
        HomeActivity home = AppRun.next();
        click(home.getWindow().getDecorView(), R.id.leadsButton);
        LeadsActivity a = loaded(AppRun.next());
        List<View> active = views(a.activeLeadsFragment);
        assertEquals(Arrays.asList("Hank Price", "Nina Hale"), rows(a.activeLeadsFragment));
        assertEquals(Arrays.asList("Dina Cole", "Ned Irwin"), rows(a.deadLeadsFragment));
        assertEquals("1 Hank St Apt 2 Dover DE 19901", text(active.get(0), R.id.address));
        assertEquals(R.drawable.hp, res(((ImageView) active.get(0).findViewById(R.id.img_substatus)).getDrawable()));
        assertEquals(R.drawable.nh_new, res(((ImageView) active.get(1).findViewById(R.id.img_substatus)).getDrawable()));
        assertEquals(R.drawable.dnc_new, res(((ImageView) views(a.deadLeadsFragment).get(0).findViewById(R.id.img_substatus)).getDrawable()));
        // No location permission was granted: the markers and the polygon listener need none.
        assertEquals(Arrays.asList("Hale, Nina nh_new"), markers(a.activeLeadsFragment.googleMap));
        assertNotNull(a.activeLeadsFragment.googleMap.getOnPolygonClickListener());
        GoogleMap dead = a.deadLeadsFragment.googleMap;
        assertEquals(Arrays.asList("Irwin, Ned ni_new"), markers(dead));
        // With no location fix, the dead map centres on its only plotted lead, at 40.02.
        assertEquals(40.02, dead.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void aReboundRowShowsTheNamePartsOfItsOwnLead() {
        // One holder is rebound in turn to a full name, a first-name-only lead and a
        // last-name-only lead, so the title must not keep a name part left over from the previous
        // lead.
        Lead full = new Lead(), first = new Lead(), last = new Lead();
        full.setFirst_name("Ann");
        full.setLast_name("Lee");
        first.setFirst_name("Bo");
        first.setJob_type(new int[]{0});
        last.setLast_name("Cy");
        // The adapter gets null as its second argument; only binding is exercised here.
        LeadsAdapter ad = new LeadsAdapter(Arrays.asList(full, first, full, last), null, AppRun.context());
        LeadsAdapter.MyViewHolder h = ad.onCreateViewHolder(new FrameLayout(AppRun.context()), 0);
        ad.onBindViewHolder(h, 0);
        ad.onBindViewHolder(h, 1);
        assertEquals("Bo", h.title.getText().toString());
        ad.onBindViewHolder(h, 2);
        ad.onBindViewHolder(h, 3);
        assertEquals("Cy", h.title.getText().toString());
    }

    @Test
    public void leavingWhileLeadsLoadClosesTheDialogAndBuildsNoTabs() throws Exception {
        LeadServer server = AppRun.server();
        lead("Nina Hale", 12, 40.01, null);
        ActivityController<LeadsActivity> c;
        Dialog d;
        // While this thread holds the server's monitor, the activity is created, its loading
        // dialog is captured, and the activity is destroyed, all before the leads response can
        // arrive.
        synchronized (server) { // the server answers the leads request only after this block
            c = Robolectric.buildActivity(LeadsActivity.class).create();
            d = ShadowDialog.getLatestDialog();
            c.destroy();
        }
        assertFalse(d.isShowing());
        // Waiting until the late response has filled associatedLeads shows that it did arrive, and
        // yet no fragments were built for the destroyed activity.
        AppRun.until(() -> AppRun.app().associatedLeads != null);
        assertNull(c.get().activeLeadsFragment);
    }

    @Test
    public void noLeadsOrNoServerSaySo() throws Exception {
        LeadsActivity a = AppRun.open(new Intent(AppRun.context(), LeadsActivity.class));
        // Nothing is seeded, so the empty-result message is expected; the second open checks the
        // message shown when the server does not answer.
        AppRun.until("No leads available");
        assertNull(a.activeLeadsFragment);
        AppRun.server().stop();
        try {
            AppRun.open(new Intent(AppRun.context(), LeadsActivity.class));
            AppRun.until("Unable to get leads. Try again");
        } finally {
            // The restart sits in finally, so the stopped server does not outlast a failed
            // assertion.
            AppRun.restart();
        }
    }

    @Test
    public void filterShowsOnlyTheChosenSubstatusInBothTabs() throws Exception {
        LeadsActivity a = seedAndOpen();
        // Row 1 of the filter list picks NH, which in this seed matches only the substatus 12
        // lead, leaving the dead tab empty.
        Dialog d = filter(a, 1);
        ListView lv = d.findViewById(R.id.lv_list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) labels.add((String) lv.getAdapter().getItem(i));
        // The labels follow the list's row order, so the indexes passed to filter() below pick
        // them: 4 is NI and 6 is DNC.
        assertEquals(Arrays.asList("All", "NH", "HP", "CB", "NI", "ES", "DNC"), labels);
        click(d.getWindow().getDecorView(), R.id.txt_done);
        assertFalse(d.isShowing());
        assertEquals(Arrays.asList("Nina Hale"), rows(a.activeLeadsFragment));
        assertEquals(Arrays.asList(), rows(a.deadLeadsFragment));
        // DNC matches only the substatus 19 lead, which is in the dead tab.
        click(filter(a, 6).getWindow().getDecorView(), R.id.txt_done);
        assertEquals(Arrays.asList(), rows(a.activeLeadsFragment));
        assertEquals(Arrays.asList("Dina Cole"), rows(a.deadLeadsFragment));
        d = filter(a, 1);
        // Closing without txt_done discards the selection, so the DNC filter is still in force.
        click(d.getWindow().getDecorView(), R.id.iv_close);
        assertFalse(d.isShowing());
        // Switching to the list view keeps the filter that was applied.
        click(a.getWindow().getDecorView(), R.id.tb_list);
        assertEquals(Arrays.asList(), rows(a.activeLeadsFragment));
        assertEquals(Arrays.asList("Dina Cole"), rows(a.deadLeadsFragment));
        // Row 0, "All", restores both full lists in their default name order.
        click(filter(a, 0).getWindow().getDecorView(), R.id.txt_done);
        assertEquals(ACTIVE, rows(a.activeLeadsFragment));
        assertEquals(Arrays.asList("Dina Cole", "Ned Irwin"), rows(a.deadLeadsFragment));
    }

    @Test
    public void nameAndDistanceHeadersSortAndAlternate() throws Exception {
        LeadsActivity a = seedAndOpen();
        View f = a.activeLeadsFragment.getView();
        assertEquals(ACTIVE, rows(a.activeLeadsFragment));
        // The first name click gives descending order, because the list is already ascending by
        // default; each further click flips it.
        click(f, R.id.txt_name);
        List<String> desc = new ArrayList<>(ACTIVE);
        java.util.Collections.reverse(desc);
        assertEquals(desc, rows(a.activeLeadsFragment));
        click(f, R.id.txt_name);
        assertEquals(ACTIVE, rows(a.activeLeadsFragment));
        // The first distance click puts the farthest lead first: 40.06, 40.05, 40.03, then 40.01,
        // with the unpositioned lead last.
        click(f, R.id.txt_distance);
        List<String> far = Arrays.asList("Lou Dean", "Hank Price", "Cara Bell", "Nina Hale", "Eve Stone");
        assertEquals(far, rows(a.activeLeadsFragment));
        click(f, R.id.txt_distance);
        List<String> near = new ArrayList<>(far);
        java.util.Collections.reverse(near);
        assertEquals(near, rows(a.activeLeadsFragment));
        // The dead tab keeps its own sort state: its first name click also gives descending order,
        // whatever was clicked in the active tab.
        click(a.deadLeadsFragment.getView(), R.id.txt_name);
        assertEquals(Arrays.asList("Ned Irwin", "Dina Cole"), rows(a.deadLeadsFragment));
        // The first distance click puts the 40.04 lead ahead of the 40.02 lead, farthest first,
        // and the second click reverses that.
        click(a.deadLeadsFragment.getView(), R.id.txt_distance);
        assertEquals(Arrays.asList("Dina Cole", "Ned Irwin"), rows(a.deadLeadsFragment));
        click(a.deadLeadsFragment.getView(), R.id.txt_distance);
        assertEquals(Arrays.asList("Ned Irwin", "Dina Cole"), rows(a.deadLeadsFragment));
    }

    @Test
    public void mapShowsAMarkerPerLeadAndListReturnsButNotOffline() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(-75.1);
        // The last known fix, at 39.9,-75.1, is set before the activity opens, so it is the
        // position the maps centre on.
        shadowOf((LocationManager) AppRun.context().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LeadsActivity a = seedAndOpen();
        // The fix came after the leads were plotted: the maps centre on it and keep the markers.
        GoogleMap active = a.activeLeadsFragment.googleMap, dead = a.deadLeadsFragment.googleMap;
        assertEquals(39.9, active.getCameraPosition().target.latitude, 0);
        assertEquals(39.9, dead.getCameraPosition().target.latitude, 0);
        // Seven seeded leads: five active, one of which has no position, and two dead, giving four
        // and two markers.
        assertEquals(4, active.getMarkers().size());
        assertEquals(2, dead.getMarkers().size());
        View page = a.activeLeadsFragment.getView();
        // The map toggle shows ll_mapview and hides the list container of the same page.
        click(a.getWindow().getDecorView(), R.id.tb_map);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_mapview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_recylerview).getVisibility());
        GoogleMap map = a.activeLeadsFragment.googleMap;
        // Marker titles are "last, first", and each icon follows the lead's substatus, as in the
        // list rows.
        assertEquals(Arrays.asList("Bell, Cara cb", "Dean, Lou ld_new", "Hale, Nina nh_new", "Price, Hank hp"), markers(map));
        assertEquals(Arrays.asList("Cole, Dina dnc_new", "Irwin, Ned ni_new"), markers(a.deadLeadsFragment.googleMap));
        // Filter row 4, NI, clears every active marker and keeps only the substatus 13 marker on
        // the dead map.
        click(filter(a, 4).getWindow().getDecorView(), R.id.txt_done);
        assertEquals(Arrays.asList(), markers(map));
        assertEquals(Arrays.asList("Irwin, Ned ni_new"), markers(a.deadLeadsFragment.googleMap));
        click(a.getWindow().getDecorView(), R.id.tb_list);
        assertEquals(View.GONE, page.findViewById(R.id.ll_mapview).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_recylerview).getVisibility());
        // With no active network, pressing the map toggle shows a toast and leaves the list
        // showing, with isMap false.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a.getWindow().getDecorView(), R.id.tb_map);
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.ll_mapview).getVisibility());
        assertFalse(a.isMap);
    }

    @Test
    public void drawnTerritoryIsNamedSavedReopenedAndDeleted() throws Exception {
        LeadsActivity a = seedAndOpen();
        click(a.getWindow().getDecorView(), R.id.tb_map);
        View page = a.activeLeadsFragment.getView();
        View frame = page.findViewById(R.id.frame_map);
        View drawButton = page.findViewById(R.id.btn_draw_State);
        GoogleMap map = a.activeLeadsFragment.googleMap;
        // Drawing only takes effect after btn_draw_State is pressed;
        // shortOrClosedStrokesOpenNoNamingDialog shows that a stroke made beforehand adds nothing.
        click(page, R.id.btn_draw_State);
        // Four corners of a rectangle produce one four-point polygon, plus the polylines of the
        // stroke itself.
        draw(frame, 20, 100, 150, 100, 150, 250, 20, 250);
        assertEquals(1, map.getPolygons().size());
        assertEquals(4, map.getPolygons().get(0).getPoints().size());
        assertFalse(map.getPolylines().isEmpty());
        // A finished open stroke brings up a naming dialog with an et_user_name field.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_user_name)).setText("North Side");
        // Saving the name disables the draw button, so no second territory can be drawn while this
        // one exists.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> true);
        assertFalse(drawButton.isEnabled());
        // Reapplying the "All" filter redraws the markers but keeps the saved polygon.
        click(filter(a, 0).getWindow().getDecorView(), R.id.txt_done);
        assertEquals(1, map.getPolygons().size());
        Polygon p = map.getPolygons().get(0);
        // Clicking the polygon reopens the dialog with its saved name filled in.
        map.getOnPolygonClickListener().onPolygonClick(p);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("North Side", ((EditText) d.findViewById(R.id.et_user_name)).getText().toString());
        // The negative button deletes the territory: every polygon and polyline is removed and
        // drawing is enabled again.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.until(() -> true);
        assertTrue(map.getPolygons().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(drawButton.isEnabled());
    }

    @Test
    public void shortOrClosedStrokesOpenNoNamingDialog() throws Exception {
        LeadsActivity a = seedAndOpen();
        // The dialog count is taken before anything is drawn, so the check at the end catches any
        // naming dialog opened in between.
        int shown = ShadowDialog.getShownDialogs().size();
        click(a.getWindow().getDecorView(), R.id.tb_map);
        View page = a.activeLeadsFragment.getView();
        View frame = page.findViewById(R.id.frame_map);
        GoogleMap map = a.activeLeadsFragment.googleMap;
        // This stroke comes before btn_draw_State is pressed, so it adds no polygon.
        draw(frame, 20, 100, 150, 100, 150, 250);
        assertTrue(map.getPolygons().isEmpty());
        click(page, R.id.btn_draw_State);
        // A two-point stroke still leaves one polygon on the map, but it opens no naming dialog.
        draw(frame, 20, 100, 150, 250);
        assertEquals(1, map.getPolygons().size());
        // This stroke ends at its start point (20,100); afterwards there is still one polygon, now
        // with four points, and still no dialog.
        draw(frame, 20, 100, 150, 100, 150, 250, 20, 100);
        assertEquals(1, map.getPolygons().size());
        assertEquals(4, map.getPolygons().get(0).getPoints().size());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void callIconOffersTheNumbersAndDials() throws Exception {
        LeadsActivity a = seedAndOpen();
        List<View> rows = views(a.activeLeadsFragment);
        // In name order the only seeded lead with a phone number, posted with 5550001, is the last
        // row, index 4.
        View nina = rows.get(4);
        assertEquals("Nina Hale", text(nina, R.id.title));
        assertEquals(View.VISIBLE, nina.findViewById(R.id.iv_call).getVisibility());
        // A row without a phone keeps its call icon INVISIBLE, not GONE, so it still holds its
        // space in the row.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.iv_call).getVisibility());
        nina.findViewById(R.id.iv_call).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("5550001", ((TextView) d.findViewById(R.id.tv_call_one)).getText().toString());
        // phone2 was posted empty, so the second number line is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.tv_call_two).getVisibility());
        d.findViewById(R.id.tv_call_one).performClick();
        // Tapping the number starts an ACTION_DIAL intent with a tel: URI, which only opens the
        // dialer.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550001", dial.getDataString());
    }

    @Test
    public void addButtonAndMenuOpenAnEmptyLeadForm() throws Exception {
        LeadsActivity a = seedAndOpen();
        LeadApplication app = AppRun.app();
        // Tapping a row stores its lead in selectedLead and starts an activity.
        views(a.activeLeadsFragment).get(0).performClick();
        assertEquals("Cara", app.selectedLead.getFirst_name());
        // The row's started intent is taken here so that the next getNextStartedActivity call
        // returns the intent started by the add button.
        shadowOf(a).getNextStartedActivity();
        // spinnerposition is set to a non-zero value so the reset to 0 can be seen.
        app.spinnerposition = 3;
        // Both the toolbar add button and the action_addLead menu item must clear selectedLead and
        // reset spinnerposition, so LeadActivity opens empty.
        click(a.getWindow().getDecorView(), R.id.tb_add);
        assertEquals(LeadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.selectedLead);
        assertEquals(0, app.spinnerposition);
        app.selectedLead = app.associatedLeads.get(0);
        app.spinnerposition = 3;
        shadowOf(a).clickMenuItem(R.id.action_addLead);
        assertEquals(LeadActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(app.selectedLead);
        assertEquals(0, app.spinnerposition);
    }
}
