/*
 * Checks the leaderboards end to end: setUp posts a fixed set of leads for eleven users plus the
 * signed-in liam, then each test opens the Kotlin board (LeaderBoardActivityKt) or the Java one
 * (LeaderBoardActivity) with a LEADERBOARD_TYPE extra and reads its rows as pipe-joined cell text.
 * Sorting, division switches, quick ranges and picked dates are driven by clicks and dialogs, and
 * settle() or AppRun.until waits for each fetch before rows are read.
 */
package com.melsalia.leadapphge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    /**
     * Index order matters: setUp derives each user's lead mix from i % 2, i % 3 and i % 4.
     */
    private static final String[] OTHERS = {"alice", "brian", "chloe", "daniel", "emma", "frank", "grace", "henry", "isla", "jack", "kate"};
    /**
     * The own row is starred instead of ranked; in the Kotlin board's nationwide list it stays
     * last whatever the sort.
     */
    private static final String LIAM = "*  Liam Nelson|1|0|0|0%", NONE = "No Record Found";

    /** Doors 2..5, a Lead (even) or Estimate (odd) first, a Hot Prospect second for every third user; liam one Not Home. */
    @Before
    public void setUp() throws Exception {
        AppRun.server();
        for (int i = 0; i < OTHERS.length; i++) {
            for (int n = 0; n < 2 + i % 4; n++) {
                // Example: daniel (i = 3) posts five leads with substatuses 21, 20, 12, 12, 12.
                AppRun.post(OTHERS[i], "", lead(n == 0 ? (i % 2 == 0 ? 0 : 21) : n == 1 && i % 3 == 0 ? 20 : 12));
            }
        }
        AppRun.post("liam", "", lead(12));
        // Signing in last makes liam the viewer, so liam's row is the starred one unless a test
        // signs in someone else.
        AppRun.signIn("liam", "liam123");
    }

    @Test
    public void homeButtonOpensTheChosenBoard() {
        AppRun.signIn("alice", "alice123");
        AppRun.launch();
        Activity home = AppRun.next();
        int[] buttons = {R.id.btn_stdl, R.id.btn_demo};
        String[][] expected = {{"STDL_LEADERBOARD", "STDL Leaderboard"}, {"DEMO_LEADERBOARD", "Demo Leaderboard"}};
        for (int i = 0; i < 2; i++) {
            // Each pass reopens the choice dialog from the same Home; choosing a board must close
            // it.
            home.findViewById(R.id.leaderboardbutton).performClick();
            Dialog choice = ShadowDialog.getLatestDialog();
            choice.findViewById(buttons[i]).performClick();
            AppCompatActivity board = AppRun.next();
            assertTrue(board instanceof LeaderBoardActivityKt);
            assertEquals(expected[i][0], board.getIntent().getStringExtra("LEADERBOARD_TYPE"));
            assertEquals(expected[i][1], board.getSupportActionBar().getTitle().toString());
            assertFalse(choice.isShowing());
        }
    }

    @Test
    public void stdlBoardShowsTopTenPlusOwnRowSortsDivisionsAndHelp() {
        Activity a = open(LeaderBoardActivityKt.class, "STDL_LEADERBOARD");
        List<String> r = rows(a);
        assertEquals(11, r.size());
        assertEquals("1.  Daniel Foster|5|1|1|20%", r.get(0));
        assertEquals("10.  Emma Garcia|2|1|0|50%", r.get(9));
        assertEquals(LIAM, r.get(10));
        int[][] headers = {{R.id.txt_name, 0}, {R.id.txt_Dk, 1}, {R.id.txt_estimate, 3}, {R.id.txt_cr, 4}};
        for (int[] h : headers) {
            // Each header sorts ascending on its first click and flips on the second; only the ten
            // ranked rows are checked, since the own row stays last.
            for (boolean ascending : new boolean[]{true, false}) {
                click(a, h[0]);
                assertSorted(rows(a), h[1], ascending, 10);
                assertEquals(LIAM, rows(a).get(10));
            }
        }
        // The office view has six rows and ranks the own row among them as 6 rather than starring
        // it.
        click(a, R.id.btn_office);
        r = rows(a);
        assertEquals(Arrays.asList("Grace Irwin", "Isla King", "Jack Lopez", "Kate Moore", "Henry Jones", "Liam Nelson"), names(r));
        assertEquals("6.  Liam Nelson|1|0|0|0%", r.get(5));
        click(a, R.id.btn_nationwide);
        assertEquals(11, rows(a).size());

        // The Kotlin STDL board adds a help item whose dialog shows leader_hint_text.
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_help));
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_help)));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(shows(hint.getWindow().getDecorView(), a.getString(R.string.leader_hint_text)));
    }

    @Test
    public void stdlQuickRangesAndPickedDatesFetchTheirRange() {
        Activity a = open(LeaderBoardActivityKt.class, "STDL_LEADERBOARD");
        click(a, R.id.txt_Dk);
        String[] ranges = {"Today", "Yesterday", "This Week", "This Month", "This Year", "All Time"};
        // Only Yesterday (position 1) finds nothing; that also disables the sort headers, and
        // every other range lists all 11.
        for (int p = 0; p < ranges.length; p++) {
            quick(a, p);
            assertEquals(ranges[p], ((TextView) a.findViewById(R.id.quickDate)).getText().toString());
            assertEquals(p == 1 ? NONE : null, ShadowToast.getTextOfLatestToast());
            assertEquals(p == 1 ? 0 : 11, rows(a).size());
            assertEquals(p != 1, a.findViewById(R.id.txt_name).isEnabled());
        }
        // DatePicker months are zero-based: 0 is January, 11 December.
        pick(a, R.id.startDate, 2000, 0, 1);
        assertEquals("01/01/2000", ((TextView) a.findViewById(R.id.startDate)).getText().toString());
        assertEquals(11, rows(a).size());
        // An end date in that same past year excludes every lead, so the list empties and the
        // headers disable.
        pick(a, R.id.endDate, 2000, 11, 31);
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(a).size());
        assertFalse(a.findViewById(R.id.txt_Dk).isEnabled());
        // An end before the start is refused with a toast, and as the office click shows, the
        // previous empty range stays in force.
        pick(a, R.id.endDate, 1999, 11, 31);
        assertEquals("Please check the Date", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_office);
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoBoardShowsTopTenPlusOwnRowWithDatesDivisionsAndSorts() {
        Activity a = open(LeaderBoardActivityKt.class, "DEMO_LEADERBOARD");
        // Demo rows are name, demo count and office, with one space after the rank.
        List<String> r = demoRows(a);
        assertEquals(11, r.size());
        assertEquals("1. Brian Diaz|1|North Office", r.get(0));
        assertEquals("10. Isla King|0|South Office", r.get(9));
        String liam = "* Liam Nelson|0|South Office";
        assertEquals(liam, r.get(10));
        for (int[] h : new int[][]{{R.id.txt_demo_name, 0}, {R.id.txt_demo, 1}, {R.id.txt_demo_office, 2}}) {
            for (boolean ascending : new boolean[]{true, false}) {
                click(a, h[0]);
                assertSorted(demoRows(a), h[1], ascending, 10);
                assertEquals(liam, demoRows(a).get(10));
            }
        }
        click(a, R.id.btn_office);
        assertEquals(Arrays.asList("Henry Jones", "Jack Lopez", "Grace Irwin", "Isla King", "Kate Moore", "Liam Nelson"), names(demoRows(a)));
        // The chosen range survives the division switch, so nationwide stays empty and the start
        // pick alone finds nothing until the end is moved forward.
        quick(a, 1);
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, demoRows(a).size());
        assertFalse(a.findViewById(R.id.txt_demo).isEnabled());
        click(a, R.id.btn_nationwide);
        assertEquals(0, demoRows(a).size());
        pick(a, R.id.startDate, 2000, 0, 1);
        assertEquals(NONE, ShadowToast.getTextOfLatestToast());
        pick(a, R.id.endDate, 2099, 11, 31);
        assertEquals(11, demoRows(a).size());
        assertTrue(a.findViewById(R.id.txt_demo).isEnabled());
        pick(a, R.id.endDate, 1999, 0, 1);
        assertEquals("Please check the Date", ShadowToast.getTextOfLatestToast());
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        // Unlike the STDL board, the demo board adds no help item.
        assertNull(menu.findItem(R.id.action_help));
    }

    @Test
    public void javaBoardShowsBothReportsWithDatesDivisionsAndSorts() {
        Activity a = open(LeaderBoardActivity.class, "STDL_LEADERBOARD");
        // Steps on the Java board wait on the row count itself with AppRun.until instead of
        // relying on settle().
        AppRun.until(() -> rows(a).size() == 11);
        // It opens sorted by name ascending and, unlike the Kotlin board, includes the own row
        // among the sorted 11.
        assertSorted(rows(a), 0, true, 11);
        assertEquals("Total Number of Rows : 11", ((TextView) a.findViewById(R.id.txt_rowcount)).getText().toString());
        // txt_cr sorts by leads (column 2) on this board; name starts ascending so its first click
        // gives descending, while the others start ascending.
        int[][] headers = {{R.id.txt_name, 0}, {R.id.txt_Dk, 1}, {R.id.txt_lead, 2}, {R.id.txt_estimate, 3}, {R.id.txt_cr, 2}};
        for (int[] h : headers) {
            for (boolean ascending : new boolean[]{h[1] != 0, h[1] == 0}) {
                click(a, h[0]);
                assertSorted(rows(a), h[1], ascending, 11);
            }
        }
        click(a, R.id.btn_office);
        AppRun.until(() -> rows(a).size() == 6);
        assertSorted(rows(a), 2, false, 6);
        quick(a, 1);
        AppRun.until(NONE);
        assertFalse(a.findViewById(R.id.txt_Dk).isEnabled());
        // All Time (position 5) also sets the start field to a fixed early date.
        quick(a, 5);
        AppRun.until(() -> rows(a).size() == 6);
        assertEquals("01/01/1990", ((TextView) a.findViewById(R.id.startDate)).getText().toString());
        pick(a, R.id.startDate, 2000, 0, 1);
        pick(a, R.id.endDate, 1999, 0, 1);
        assertEquals("Please check the Date", ShadowToast.getTextOfLatestToast());
        click(a, R.id.btn_nationwide);
        AppRun.until(() -> rows(a).size() == 11);
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_help)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The same class shows the demo report when given DEMO_LEADERBOARD.
        Activity d = open(LeaderBoardActivity.class, "DEMO_LEADERBOARD");
        AppRun.until(() -> demoRows(d).size() == 11);
        assertEquals("* Liam Nelson|0|South Office", demoRows(d).get(10));
        assertEquals("Total Number of Rows : 11", ((TextView) d.findViewById(R.id.txt_rowcount)).getText().toString());
        click(d, R.id.btn_office);
        AppRun.until(() -> demoRows(d).size() == 6);
    }

    @Test
    public void failedFetchLeavesNoSortHeaderEnabled() throws Exception {
        Activity k = open(LeaderBoardActivityKt.class, "STDL_LEADERBOARD");
        // The board opened while the server ran; after the stop, its office refetch and two boards
        // opened afterwards must all leave their sort headers disabled.
        AppRun.server().stop();
        try {
            click(k, R.id.btn_office);
            assertFalse(k.findViewById(R.id.txt_name).isEnabled());
            assertFalse(open(LeaderBoardActivity.class, "STDL_LEADERBOARD").findViewById(R.id.txt_name).isEnabled());
            assertFalse(open(LeaderBoardActivityKt.class, "DEMO_LEADERBOARD").findViewById(R.id.txt_demo).isEnabled());
        } finally {
            AppRun.restart();
        }
    }

    private static Activity open(Class<? extends Activity> type, String board) {
        Activity a = AppRun.open(new Intent(AppRun.context(), type).putExtra("LEADERBOARD_TYPE", board));
        settle();
        return a;
    }

    /** Clicks, then waits until no progress dialog shows (each fetch of the Kotlin board shows one). */
    private static void click(Activity a, int id) {
        // Toasts reset before the click, so a later check sees only what this fetch showed.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        settle();
    }

    private static void settle() {
        // Also returns at once when no progress dialog was ever shown.
        AppRun.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static void quick(Activity a, int position) {
        a.findViewById(R.id.quickDate).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Selects a range row in the dialog's list; the toast reset after it keeps only toasts
        // from the fetch that Done starts.
        shadowOf((ListView) d.findViewById(R.id.lv_list)).performItemClick(position);
        ShadowToast.reset();
        d.findViewById(R.id.txt_done).performClick();
        settle();
        assertFalse(d.isShowing());
    }

    private static void pick(Activity a, int id, int year, int month, int day) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // The click must open a DatePickerDialog as the latest dialog, or the cast fails.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.listview_leaderboard);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // getView with no recycled view builds every row, not only those on screen.
            View v = adapter.getView(i, null, list);
            out.add(text(v, R.id.txt_name, R.id.txt_dk, R.id.txt_lead, R.id.txt_e, R.id.txt_cr));
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> demoRows(Activity a) {
        RecyclerView list = a.findViewById(R.id.rv_demo_leads);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A hidden list counts as no rows, even if its adapter still holds items.
        for (int i = 0; list.getVisibility() == View.VISIBLE && adapter != null && i < adapter.getItemCount(); i++) {
            // Each item gets a fresh holder bound by hand, so off-screen items are read too.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(h, i);
            out.add(text(h.itemView, R.id.tv_name, R.id.tv_demo, R.id.tv_office));
        }
        return out;
    }

    private static boolean shows(View v, String text) {
        // Depth-first search for a TextView with exactly this text anywhere under v.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Cells join with |, so an STDL row reads name, doors, leads, estimates and
            // conversion.
            s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static List<String> names(List<String> rows) {
        List<String> out = new ArrayList<>();
        for (String r : rows) {
            out.add(cell(r, 0));
        }
        return out;
    }

    private static String cell(String row, int col) {
        // Drops a leading rank like "10." or a "*" with its spaces, and any %, so "10.
        // Ann|2|1|0|50%" gives "Ann" for column 0 and "50" for column 4.
        return row.split("\\|")[col].replaceFirst("^(\\d+\\.|\\*) +", "").replace("%", "");
    }

    private static void assertSorted(List<String> rows, int col, boolean ascending, int count) {
        for (int i = 1; i < count; i++) {
            String x = cell(rows.get(i - 1), col), y = cell(rows.get(i), col);
            // Numeric cells compare as numbers, so 9 sorts before 10; text cells compare
            // case-sensitively with compareTo.
            int c = x.matches("\\d+") ? Integer.compare(Integer.parseInt(x), Integer.parseInt(y)) : x.compareTo(y);
            // The message shows column, direction and all rows when the order breaks.
            assertTrue(col + " " + ascending + " " + rows, ascending ? c <= 0 : c >= 0);
        }
    }

    private static String lead(int substatus) {
        // Every seeded lead has the same address; only substatus varies.
        return "{\"address1\":\"1 Main St\",\"substatus\":" + substatus + "}";
    }
}
