/*
 * login reads the two fields, builds a User holding them and sends its token to getUser. The reply
 * decides between opening HomeActivity and showing a message, and the progress dialog is closed on
 * both paths.
 */
package com.melsalia.leadapphge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.leadapphge.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login screen. The credentials are checked with getUser and saved only when the server accepts
 * them.
 */
public class LoginActivity extends AppCompatActivity {

    LoginActivity me;
    RestAPI restService;
    ProgressDialog progressDialog;
    EditText etUserName, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(R.layout.activity_login);

        // getSupportActionBar is null when the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        restService = Helper.getRestService(getApplicationContext());

        etUserName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        Button loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The password is trimmed too, so leading or trailing spaces never reach the server.
        final String userName = etUserName.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();

        if (userName.isEmpty() || password.isEmpty()) {
            Toast.makeText(me, "Please enter UserName and Password", Toast.LENGTH_SHORT).show();
            return;
        }

        // Kept in a field so the callbacks can dismiss it.
        progressDialog = ProgressDialog.show(me, "Please wait", "Authenticating...");

        final User loggedUser = new User(getApplicationContext());
        // The name and password are put on the User before its token is read on the next call.
        loggedUser.UserName = userName;
        loggedUser.Password = password;
        restService.getUser(loggedUser.getAuthenticationToken(), new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The User built here is the one saved; the User that the server returned is not
                // used.
                loggedUser.isLoggedIn = true;
                loggedUser.SaveUser();
                progressDialog.dismiss();

                startActivity(new Intent(me, HomeActivity.class));
                // finish keeps Back on the home screen from returning to the login screen.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // getResponse() is null when no HTTP response arrived.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    // A 401 status means the credentials were turned down. Other statuses and
                    // network failures get the retry message.
                    Toast.makeText(me, "Login failed due to invalid UserName/Password", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(me, "Login failed please try again", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        });
    }
}
