/*
 * Requests old orders, either all of them or those of one phone, and shows them as cards. The
 * buttons store the command in AppState and send it. The results come in through the static
 * methods, which keep the parsed rows in rows and write to the views of the latest instance.
 * loadOrders only fills rows and clears the message; the list changes when refreshOrders builds a
 * new OrdersAdapter from MainActivity.buildOrderRows("OLD_ORDERS").
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Old orders, all of them (CMD0000000011) or those of one phone (CMD0000000025). ServerClient
 * fills them through the static methods, on the views of the most recently created instance.
 */
public class OldOrdersParametersActivity extends AppCompatActivity {
    public static Activity currentActivity;
    /** One row per old order line, 15 columns; column 14 is the note. */
    public static String[][] rows = new String[0][15];
    private static TextView messageView;
    private static RecyclerView ordersList;
    private EditText phoneInput;

    public static void clearOrders() {
        // A fresh empty array replaces the rows before the list is rebuilt, so the list then shows
        // no orders.
        rows = new String[0][15];
        refreshOrders();
    }

    public static void showOrdersMessage(String message) {
        messageView.setText(message);
    }

    public static void loadOrders(String[] list) {
        rows = new String[list.length][];
        for (int i = 0; i < list.length; i++) {
            // Each line is split at every comma, so a field containing a comma shifts the later
            // columns. Trailing empty fields are dropped by split, so a row can have fewer than 15
            // columns.
            rows[i] = list[i].split("\\,");
        }
        messageView.setText("");
    }

    public static void refreshOrders() {
        ordersList.setAdapter(new OrdersAdapter(MainActivity.buildOrderRows("OLD_ORDERS"), currentActivity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_orders_parameters);
        currentActivity = this;
        phoneInput = (EditText) findViewById(R.id.editTextOldOrdersPhone);
        messageView = (TextView) findViewById(R.id.textViewOldOrdersMessage);
        ordersList = (RecyclerView) findViewById(R.id.recyclerViewOldOrders);
        ordersList.setLayoutManager(new LinearLayoutManager(this));
    }

    public void showAllOrders(View view) {
        AppState.command = "CMD0000000011";
        AppState.description = "get Old Orders ";
        if (!AppState.sendRequest(view, AppState.command, AppState.description)) {
            showOrdersMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
        }
    }

    public void showPhoneOrders(View view) {
        String phone = phoneInput.getText().toString();
        // An empty phone marks the field, takes focus and stops before anything is sent.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            phoneInput.requestFocus();
            return;
        }
        AppState.command = "CMD0000000025";
        AppState.description = phone;
        if (!AppState.sendRequest(view, AppState.command, AppState.description)) {
            showOrdersMessage("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
        }
    }
}
