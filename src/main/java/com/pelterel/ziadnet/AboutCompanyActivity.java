/*
 * Joins every non-blank field of every row of AppGlobals.infoTable, trimmed, into one
 * newline-separated text shown on the about layout.
 */
package com.pelterel.ziadnet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the company information of AppGlobals.infoTable, one line per field that is not blank.
 */
public class AboutCompanyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StringBuilder info = new StringBuilder();
        for (String[] row : AppGlobals.infoTable) {
            for (String field : row) {
                // Null, empty and whitespace-only fields are skipped, so a row of 13 blank columns
                // adds nothing, and zero rows give an empty text.
                if (field != null && !field.trim().isEmpty()) {
                    info.append(field.trim()).append('\n');
                }
            }
        }
        ((TextView) findViewById(R.id.textViewAbout)).setText(info.toString());
    }
}
