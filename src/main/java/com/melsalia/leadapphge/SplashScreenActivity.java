/*
 * Decides where the app starts. If the stored user is marked logged in, it rechecks the saved
 * credentials against the server behind a progress dialog; otherwise it goes straight to login.
 * Each outcome starts the login or home activity and finishes this one, so the splash screen does
 * not stay in the back stack. The job-type and status loaders fill shared lists on LeadApplication
 * using the same Basic credential.
 */
package com.melsalia.leadapphge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapphge.model.JobTypesResponse;
import com.melsalia.leadapphge.model.Jobtype;
import com.melsalia.leadapphge.model.User;
import com.melsalia.leadapphge.model.status.Status;
import com.melsalia.leadapphge.model.status.StatusModel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenActivity extends AppCompatActivity {

	public RestAPI restService;
	public User loggedUser;
	SplashScreenActivity me;
	public ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		setContentView(R.layout.splash_screen);

		if (getSupportActionBar() != null){
			getSupportActionBar().hide();
		}

		restService = Helper.getRestService(getApplicationContext());

		loggedUser = new User(getApplicationContext());
		// isLoggedIn is a Boolean object; null counts as logged out.
		if (loggedUser.isLoggedIn != null && loggedUser.isLoggedIn) {
			authenticateUser();
		} else {
			openLoginView();
		}
	}

	private void authenticateUser() {
		progressDialog = ProgressDialog.show(me, "Please wait",
				"Authenticating...");

		// Builds an HTTP Basic header from the trimmed values: user "ann" and password "pw" give
		// "ann:pw", which encodes to "Basic YW5uOnB3". NO_WRAP keeps a line break out of the
		// header value.
		String appendedString = loggedUser.UserName.trim()
				+ ":" + loggedUser.Password.trim();

		String token = "Basic " + Base64.encodeToString(appendedString.getBytes(), Base64.NO_WRAP);
		restService.getUser(token,
				new Callback<User>() {

					@Override
					public void success(User user, Response response) {
						Toast.makeText(me, "Login Success", Toast.LENGTH_SHORT)
								.show();
						// Both outcomes dismiss the dialog before leaving the activity.
						progressDialog.dismiss();
						openHomeView();
					}

					@Override
					public void failure(RetrofitError error) {
						// Only a server reply with status 401 means bad credentials; a
						// RetrofitError without a response, such as a network failure, gets the
						// generic message.
						if(error.getResponse() != null && error.getResponse().getStatus() == 401){
							Toast.makeText(me, "Login failed due to invalid UserName/Password", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT)
									.show();
						}
						progressDialog.dismiss();

						openLoginView();
					}
				});

	}

	private void getJobTypes() {

		String appendedString = loggedUser.UserName.trim()
				+ ":" + loggedUser.Password.trim();

		String token = "Basic " + Base64.encodeToString(appendedString.getBytes(), Base64.NO_WRAP);
		restService.getJobTypes(token,
				new Callback<JobTypesResponse>() {
					// Replaces the shared job type list with a placeholder of id 0 at index 0,
					// followed by the server's entries.
					@Override
					public void success(JobTypesResponse jobTypesResponse, Response response) {

							((LeadApplication) getApplicationContext()).jobtypeList.clear();
							((LeadApplication) getApplicationContext()).jobtypeList.add(0,new Jobtype(0, "Select Job Type"));
							((LeadApplication) getApplicationContext()).jobtypeList.addAll(jobTypesResponse.getJobTypeList());
							// Dismisses the dialog opened by authenticateUser, so this must only
							// run while that dialog exists.
							progressDialog.dismiss();
							openHomeView();

					}

					@Override
					public void failure(RetrofitError error) {
						progressDialog.dismiss();
						openLoginView();
					}



				});
	}

	private void getStatuses() {


		String appendedString = loggedUser.UserName.trim()
				+ ":" + loggedUser.Password.trim();

		String token = "Basic " + Base64.encodeToString(appendedString.getBytes(), Base64.NO_WRAP);
		restService.getStatuses(token,
				new Callback<StatusModel>() {
					@Override
					public void success(StatusModel statusModel, Response response) {
						// Takes only the substatuses of the status with id 1 labelled Active and
						// appends them to the shared list without clearing it first.
						for(Status status :statusModel.getStatuses()){
							if(status.getId() == 1 && status.getLabel().equals("Active")){
						((LeadApplication)getApplicationContext()).substatusList.addAll(status.getSubstatuses());
							}
						}
					}

					// A failure leaves the shared substatus list unchanged and shows nothing.
					@Override
					public void failure(RetrofitError error) {

					}

				});
	}

	private void openLoginView() {
		Intent loginIntent = new Intent(me, LoginActivity.class);
		me.startActivity(loginIntent);
		// finish removes the splash screen, so pressing back from the next screen does not return
		// here.
		finish();
	}

	private void openHomeView() {
		Intent homeIntent = new Intent(me, HomeActivity.class);
		me.startActivity(homeIntent);
		finish();
	}

}
