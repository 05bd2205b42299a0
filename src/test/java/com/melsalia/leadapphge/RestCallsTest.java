/*
 * Calls RestAPI endpoints built by Helper.getRestService against the local LeadServer and checks
 * what the server stores or returns. Each test gets a token by signing in through AppRun and makes
 * calls through call(), which turns a Retrofit callback into a return value or an AssertionError.
 * Checks read the server's stored JSON via leadsOf, or compare two endpoints that should agree.
 */
package com.melsalia.leadapphge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.melsalia.leadapphge.model.ConsentFilePostResponse;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.LeadPostResponse;
import com.melsalia.leadapphge.model.LeaderReport;
import com.melsalia.leadapphge.model.Report;
import com.melsalia.leadapphge.model.User;
import com.melsalia.leadapphge.model.status.StatusModel;
import com.melsalia.leadapphge.model.status.Substatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import leadserver.LeadServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

@RunWith(RobolectricTestRunner.class)
public class RestCallsTest {
    private LeadServer server;
    private RestAPI api;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        // The RestAPI is built once per test, after the server has started.
        api = Helper.getRestService(AppRun.context());
    }

    @Test
    public void consentAndSignatureUploadsAreKeptOnTheLead() throws Exception {
        String token = token("alice");
        int id = addLead(token, 0);
        File file = File.createTempFile("consent", ".jpg");
        file.deleteOnExit();
        // A 1234-byte file of zeros is enough, because only the part, filename, size and flag are
        // checked.
        Files.write(file.toPath(), new byte[1234]);
        RestCallsTest.<ConsentFilePostResponse>call(cb -> api.uploadConsentFile(token, id, new TypedFile("image/jpeg", file), 1, cb));
        JsonObject consent = server.leadsOf("alice").get(0).getAsJsonObject("consent");
        assertEquals("consent_form|" + file.getName() + "|1234|1", consent(consent));
        // After the signature upload, the lead's "consent" object holds the signature's fields,
        // with flag 0, in place of the earlier consent form's.
        RestCallsTest.<ConsentFilePostResponse>call(cb -> api.uploadSignatureFile(token, id, new TypedFile("image/png", file), 0, cb));
        consent = server.leadsOf("alice").get(0).getAsJsonObject("consent");
        assertEquals("consent_signature|" + file.getName() + "|1234|0", consent(consent));
    }

    @Test
    public void reasonTypesAreTheNotInterestedReasonsOfTheStatuses() {
        String token = token("alice");
        ReasonTypesResponse reasons = call(cb -> api.getReasonTypes(token, cb));
        StatusModel statuses = call(cb -> api.getStatuses(token, cb));
        List<String> expected = new ArrayList<>();
        // Expected reasons are those of substatus 13 in the first status, in their listed order.
        for (Substatus s : statuses.getStatuses().get(0).getSubstatuses()) {
            if (s.getId() == 13) {
                s.getReasons().forEach(r -> expected.add(r.getId() + " " + r.getLabel()));
            }
        }
        List<String> got = new ArrayList<>();
        reasons.getReasonTypeList().forEach(r -> got.add(r.getId() + " " + r.getLabel()));
        assertFalse(expected.isEmpty());
        assertEquals(expected, got);
    }

    @Test
    public void leaderReportWithQueryMapGivesTheStdlReport() {
        addLead(token("alice"), 0);
        addLead(token("alice"), 21);
        addLead(token("grace"), 20);
        String stamp = server.leadsOf("alice").get(0).get("added_on").getAsString();
        // The leads were just added, so their added_on day is today's. A stamp that begins
        // yyyy-MM-dd is rearranged to MM/dd/yyyy, and that day is used as both the start and end
        // of the report.
        String day = stamp.substring(5, 7) + "/" + stamp.substring(8, 10) + "/" + stamp.substring(0, 4);
        String token = token("alice");
        // With all_divisions set to "1" both users' rows appear; with "0" only alice's row does.
        for (String all : new String[]{"1", "0"}) {
            Map<String, String> filter = new HashMap<>();
            filter.put("start", day);
            filter.put("end", day);
            filter.put("all_divisions", all);
            LeaderReport byMap = call(cb -> api.leaderReport(token, filter, cb));
            LeaderReport stdl = call(cb -> api.stdlLeaderboard(token, day, day, all, cb));
            // Each row is "name doors leads estimates is_primary", so the query-map endpoint and
            // stdlLeaderboard must agree field for field.
            assertEquals(all.equals("1") ? "[Alice Carter 2 1 1 1, Grace Irwin 1 1 0 0]" : "[Alice Carter 2 1 1 1]", rows(byMap));
            assertEquals(rows(stdl), rows(byMap));
        }
    }

    private static String token(String user) {
        // The password is always the user name plus "123", as in LeadsTest.
        AppRun.signIn(user, user + "123");
        return new User(AppRun.context()).getAuthenticationToken();
    }

    private int addLead(String token, int substatus) {
        Lead lead = new Lead();
        lead.setAddress1("1 Main St");
        lead.setSubstatus(substatus);
        // Only address1 and substatus are set, and the returned id is the one the server assigned.
        LeadPostResponse saved = call(cb -> api.addLead(token, lead, cb));
        return saved.getId();
    }

    private static String consent(JsonObject c) {
        return c.get("part").getAsString() + "|" + c.get("filename").getAsString() + "|"
                + c.get("size").getAsInt() + "|" + c.get("is_express_content").getAsString();
    }

    private static String rows(LeaderReport report) {
        List<String> out = new ArrayList<>();
        for (Report r : report.getReport()) {
            out.add(r.getName() + " " + r.getDoors() + " " + r.getLeads() + " " + r.getEstimates() + " " + r.getis_primary());
        }
        return out.toString();
    }

    /** Runs one RestAPI call and returns its body, failing on a RetrofitError. */
    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Callback<T>> request) {
        // The result goes in a one-element array, because the anonymous callback can only write to
        // a final local variable.
        Object[] result = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T body, Response response) {
                result[0] = body;
            }

            @Override
            public void failure(RetrofitError error) {
                result[0] = error;
            }
        });
        // Blocks until the callback has stored either the body or the RetrofitError.
        AppRun.until(() -> result[0] != null);
        if (result[0] instanceof RetrofitError) {
            // The RetrofitError is kept as the cause, so the failing HTTP call shows up in the
            // test report.
            throw new AssertionError(((RetrofitError) result[0]).getMessage(), (Throwable) result[0]);
        }
        return (T) result[0];
    }
}
