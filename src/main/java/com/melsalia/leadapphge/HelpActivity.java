/*
 * Shows a static help layout under an action bar titled Help. onCreate sets the content and the
 * bar, and onOptionsItemSelected turns the bar's Up arrow into Back.
 */
package com.melsalia.leadapphge;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the help text (tv_help) explaining the lead tiles.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Shows the Up arrow. It is handled as Back in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Help");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back finishes this screen and returns to whichever screen opened it, not to a
                // fixed parent.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
