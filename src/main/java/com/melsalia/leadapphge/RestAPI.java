/*
 * Declares the app's lead-management HTTP endpoints in Retrofit's callback style: each method
 * returns void and delivers the parsed body or a RetrofitError to the Callback passed last. Every
 * call except getVersion takes the Authorization header value from the caller.
 * SplashScreenActivity builds that value as a Basic credential for each request, so nothing here
 * keeps credentials. Path and query parameters are filled from the annotated arguments, and Lead
 * and UserLocation bodies go through the configured converter.
 */
package com.melsalia.leadapphge;

import com.melsalia.leadapphge.model.ConsentFilePostResponse;
import com.melsalia.leadapphge.model.DemoLeaderboardResponse;
import com.melsalia.leadapphge.model.JobTypesResponse;
import com.melsalia.leadapphge.model.Lead;
import com.melsalia.leadapphge.model.LeadPostResponse;
import com.melsalia.leadapphge.model.LeaderReport;
import com.melsalia.leadapphge.model.LeadsResponse;
import com.melsalia.leadapphge.model.User;
import com.melsalia.leadapphge.model.UserLocation;
import com.melsalia.leadapphge.model.VersionResponse;
import com.melsalia.leadapphge.model.status.StatusModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface RestAPI {
/**
 * Fetches the user from the zipcode endpoint. SplashScreenActivity calls it to check stored
 * credentials, and there a 401 status means they were rejected.
 */
@GET("/api/mobile_leads/zipcode")
@Headers({
        "Accept: application/json"
})
void getUser(
        @Header("Authorization") String authorization,
        Callback<User> responseCallback);

    /**
     * The only call without an Authorization parameter, so it can be made before anyone is logged
     * in.
     */
    @GET("/api/mobile_leads/version")
    @Headers({
            "Accept: application/json"
    })
    void getVersion(
            Callback<VersionResponse> responseCallback);

    /**
     * Sends the given Lead as the body for the lead whose id fills {lead_id}.
     */
    @Headers({
            "Accept: application/json"
    })
    @PUT("/api/mobile_leads/{lead_id}")
    void updateLead(
            @Header("Authorization") String authorization,
               @Path("lead_id") int lead_id,
               @Body Lead lead,
               Callback<LeadPostResponse> responseCallback);


    /**
     * Creates a lead; unlike updateLead, there is no id in the path.
     */
    @Headers({
            "Accept: application/json"
    })
    @POST("/api/mobile_leads/")
    void addLead(
            @Header("Authorization") String authorization,
            @Body Lead lead,
            Callback<LeadPostResponse> responseCallback);

    /**
     * Posts the user's location to the tracking endpoint and gets back the same response type as
     * the lead writes.
     */
    @Headers({
            "Accept: application/json"
    })
    @POST("/api/mobile_leads/tracking")
    void updateUserLocation(
            @Header("Authorization") String authorization,
            @Body UserLocation userLocation,
            Callback<LeadPostResponse> responseCallback);

    @GET("/api/mobile_leads/statuses")
    @Headers({
            "Accept: application/json"
    })

    void getStatuses(
            @Header("Authorization") String authorization,
            Callback<StatusModel> responseCallback);

    @GET("/api/mobile_leads/services")
    @Headers({
            "Accept: application/json"
    })
    void getJobTypes(
            @Header("Authorization") String authorization,
            Callback<JobTypesResponse> responseCallback);

    @GET("/api/mobile_leads/")
    @Headers({
            "Accept: application/json"
    })
    void getAllLead(
            @Header("Authorization") String authorization,
            Callback<LeadsResponse> responseCallback);


    /**
     * Multipart upload: the file goes in the consent_form part, and the int flag is sent as its
     * own part named is_express_content.
     */
    @Multipart
    @POST("/api/mobile_leads/{lead_id}/consent_form/")
    void uploadConsentFile(
            @Header("Authorization") String authorization,
            @Path("lead_id") int lead_id,
            @Part("consent_form") TypedFile file,
            @Part("is_express_content") int isExpressContent,
            Callback<ConsentFilePostResponse> responseCallback);

    /**
     * Requests the same services path as getJobTypes but reads the body as ReasonTypesResponse and
     * sends no Accept header.
     */
    @GET("/api/mobile_leads/services")
    void getReasonTypes(
            @Header("Authorization") String authorization,
            Callback<ReasonTypesResponse> responseCallback);

    /**
     * Same endpoint as uploadConsentFile; only the file's part name, consent_signature, differs.
     */
    @Multipart
    @POST("/api/mobile_leads/{lead_id}/consent_form/")
    void uploadSignatureFile(
            @Header("Authorization") String authorization,
            @Path("lead_id") int lead_id,
            @Part("consent_signature") TypedFile file,
            @Part("is_express_content") int isExpressContent,
            Callback<ConsentFilePostResponse> responseCallback);

    /**
     * Every map entry becomes a query parameter, so callers choose the leaderboard filters freely.
     */
    @GET("/api/mobile_leads/reports/leaderboard")
    void leaderReport(@Header("Authorization") String authorization,
                      @QueryMap Map<String,String> leaderboardReportFilter,
                      Callback<LeaderReport> leaderboardReportView);


    /**
     * Same leaderboard endpoint as leaderReport, but with fixed start, end and all_divisions
     * parameters.
     */
    @GET("/api/mobile_leads/reports/leaderboard")
    void stdlLeaderboard(@Header("Authorization") String authorization,
                         @Query("start") String startDate,
                         @Query("end") String endDate,
                         @Query("all_divisions") String all_divisions,
                         Callback<LeaderReport> leaderboardReportView);

    /**
     * Uses the leaderboard2 path and reads the body as DemoLeaderboardResponse.
     */
    @GET("/api/mobile_leads/reports/leaderboard2")
    void demoLeaderboard(@Header("Authorization") String authorization,
                         @Query("start") String startDate,
                         @Query("end") String endDate,
                         @Query("all_divisions") String all_divisions,
                         Callback<DemoLeaderboardResponse> demoLeaderboardView);
}
