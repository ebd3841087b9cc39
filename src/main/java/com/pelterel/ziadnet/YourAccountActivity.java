/*
 * Shows the customer's name and account figures cached in AppState when opened, and asks the
 * server for fresh figures when the refresh button is tapped. The views sit in static fields so
 * the static showAccountDetails can write incoming results into the latest instance.
 * refreshAccount blanks the figures before sending, so old numbers are not shown while waiting.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the account figures cached in AppState and refreshes them from the server on
 * request.
 */
public class YourAccountActivity extends AppCompatActivity {
    public static Activity currentActivity;
    /**
     * Static and rebound in each onCreate, so showAccountDetails always writes to the instance
     * created last.
     */
    private static EditText lastAmountView;
    private static TextView openAmountView;
    private static TextView cashAmountView;
    private static TextView orderAmountView;
    private static TextView customerNameView;
    public static FloatingActionButton refreshButton;

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshAccount(v);
        }
    };

    private void refreshAccount(View view){
        try{
            // A placeholder text and zeros stay in place until showAccountDetails fills in the new
            // values.
            lastAmountView.setText("جاري التحديث ,,,");
            openAmountView.setText("0");
            cashAmountView.setText("0");
            orderAmountView.setText("0");
            AppState.command = "CMD0000000031";
            AppState.description = "get Last Amount ";
            // If sendRequest returns false, the placeholder is swapped for a second message and
            // the zeros remain.
            if(!AppState.sendRequest(view, AppState.command, AppState.description))
                lastAmountView.setText("لا يوجد اتصال , حاول مرة أخرى");
        }catch (Exception ex){
            System.err.println(ex);
        }
    }

    /**
     * Must be called only after onCreate has bound the static views.
     */
    public static void showAccountDetails(String lastAmount, String openAmount, String cashAmount, String orderAmount, String autoBonus, String manualBonus){
        lastAmountView.setText(lastAmount);
        openAmountView.setText(openAmount);
        cashAmountView.setText(cashAmount);
        orderAmountView.setText(orderAmount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_account);
        currentActivity = this;
        lastAmountView = (EditText)findViewById(R.id.editTextLastAmount);
        openAmountView = (TextView)findViewById(R.id.textViewOpenAmount);
        cashAmountView = (TextView)findViewById(R.id.textViewCashAmount);
        orderAmountView = (TextView)findViewById(R.id.textViewOrderAmount);
        customerNameView = (TextView)findViewById(R.id.textViewCustomerName);
        // Initial values come from AppState, so before any refresh the screen shows whatever was
        // last cached there.
        customerNameView.setText(AppState.userName);
        lastAmountView.setText(AppState.lastAmount);
        openAmountView.setText(AppState.openAmount);
        cashAmountView.setText(AppState.cashAmount);
        orderAmountView.setText(AppState.orderAmount);
        refreshButton = (FloatingActionButton) findViewById(R.id.floatingActionButtonRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAccount(v);
            }
        });
    }
}
