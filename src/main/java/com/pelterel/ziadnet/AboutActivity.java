/*
 * Shows the app's label and the installed package's version name, read from the package manager,
 * in the about screen's single text view.
 */
package com.pelterel.ziadnet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stays empty when the package lookup throws, so the text then ends in "Ver : " with no
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        ((TextView) findViewById(R.id.textViewAbout)).setText(getString(R.string.app_name) + "\n Ver : " + version);
    }
}
