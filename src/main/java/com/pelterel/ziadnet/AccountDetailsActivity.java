/*
 * Asks the server for the account's movements over one of three ranges and shows the reply lines
 * in a list. Each button stores its command in AppState and sends it. The results are written
 * through the static methods into views held in static fields, so those methods work only after
 * onCreate has run, and they act on the latest instance.
 */
package com.pelterel.ziadnet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The account's movements of today (CMD0000000012), this month (CMD0000000023) or all of them
 * (CMD0000000024), one line each, filled by ServerClient through the static methods.
 */
public class AccountDetailsActivity extends AppCompatActivity {
    private static TextView messageView;
    private static ListView detailsList;

    public static void clearDetails() {
        loadDetails(new String[0]);
    }

    public static void showDetailsMessage(String message) {
        messageView.setText(message);
    }

    public static void loadDetails(String[] list) {
        // Each call replaces the adapter and clears any message, so clearDetails shows an empty
        // list with no message.
        detailsList.setAdapter(new ArrayAdapter<>(detailsList.getContext(), R.layout.listview_layout, list));
        messageView.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        messageView = (TextView) findViewById(R.id.textViewDetailsMessage);
        detailsList = (ListView) findViewById(R.id.listViewAccountDetails);
    }

    private void requestDetails(View view, String command) {
        AppState.command = command;
        AppState.description = "get Account Details ";
        // sendRequest returns false only when no network is active; nothing is sent, and the
        // no-connection message is shown instead.
        if (!AppState.sendRequest(view, AppState.command, AppState.description)) {
            showDetailsMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
        }
    }

    public void showToday(View view) {
        requestDetails(view, "CMD0000000012");
    }

    public void showThisMonth(View view) {
        requestDetails(view, "CMD0000000023");
    }

    public void showAll(View view) {
        requestDetails(view, "CMD0000000024");
    }
}
