/*
 * Finds a customer by code and sends them a transfer amount, using two requests through AppState.
 * searchCust checks the code and sends a lookup; the static showCustomer stores the found account
 * in AppState and reveals the result area. sendTransferAmount checks the amount and asks for
 * confirmation in a dialog; only the positive button calls submitTransfer. submitTransfer builds
 * the transfer description from the stored account and amount, and closes the screen with
 * RESULT_OK if sendRequest succeeds. Views sit in static fields so static code can reach the
 * widgets of the latest instance.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TransferAmountActivity extends AppCompatActivity {
    /**
     * Static so showCustomer can reach the views; each onCreate rebinds them to the newest
     * instance.
     */
    public static EditText customerCodeInput;
    public static Button searchButton;
    public static LinearLayout searchResultLayout;
    public static TextView customerNameView;
    public static EditText amountInput;
    public static Button sendButton;
    public static Activity currentActivity;
    /**
     * Set by sendTransferAmount before the dialog opens, so the positive-button callback reads the
     * value that passed the checks.
     */
    public String amount;

    private void submitTransfer(View view){
        try {
            AppState.command = "CMD0000000051";
            // Uses whatever account showCustomer last stored; an amount of 250 gives
            // "...,Currency:1,Amount:250,Note:..." after the account fields.
            AppState.description = "Acc:" + AppState.account + ",AccountEmpName:" + AppState.accountName + ",Currency:1,Amount:" + amount + ",Note:حواله";
            // The result is set and the activity closed only when the request was sent; without a
            // connection the screen stays open and says so.
            if (!AppState.sendRequest(view, AppState.command, AppState.description)) {
                Toast.makeText(this, "لا يوجد اتصال , يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }catch (Exception ex){
            System.err.println(ex);
        }
    }

    /**
     * Must be called only after onCreate has bound the static views, since it writes to them
     * directly.
     */
    public static void showCustomer(String account,String accountName) {
        AppState.account = account;
        AppState.accountName = accountName;
        customerNameView.setText(accountName);
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_amount);
        currentActivity = this;
        customerCodeInput = (EditText) findViewById(R.id.editTextTransCustomerCodePhone);
        searchButton = (Button)findViewById(R.id.buttonTransSearch);
        customerNameView = (TextView)findViewById(R.id.textViewCustomerNameResult);
        amountInput = (EditText)findViewById(R.id.editTextTransAmount);
        searchResultLayout = (LinearLayout)findViewById(R.id.searchResultLayout);
        sendButton = (Button)findViewById(R.id.buttonTransSend);
        customerNameView.setText("");
        // The result area stays hidden until showCustomer reveals it.
        searchResultLayout.setVisibility(View.GONE);
    }

    public void searchCust(View view){
        // Clears the previous result first, so a lookup that returns nothing never leaves an
        // earlier name on screen.
        customerNameView.setText("");
        searchResultLayout.setVisibility(View.GONE);
        try {
            String customerCode = customerCodeInput.getText().toString();
            boolean cancel = false;
            View focusView = null;
            if( TextUtils.isEmpty(customerCode) ) {
                customerCodeInput.setError(getString(R.string.error_field_required));
                focusView = customerCodeInput;
                cancel = true;
            }else if(customerCode.length() < 5) {
                customerCodeInput.setError(getString(R.string.error_invalid_code));
                focusView = customerCodeInput;
                cancel = true;
            }
            if (cancel) {
                focusView.requestFocus();
            } else {
                AppState.command = "CMD0000000050";
                AppState.description = customerCode;
                AppState.sendRequest(view, AppState.command, AppState.description);
            }
        }catch (Exception ex){
            System.err.println(ex);
        }
    }

    public void sendTransferAmount(final View view){
        try {
            amount = amountInput.getText().toString();
            boolean cancel = false;
            View focusView = null;
            if( TextUtils.isEmpty(amount) ) {
                amountInput.setError(getString(R.string.error_field_required));
                focusView = amountInput;
                cancel = true;
            }else if( Integer.parseInt(amount) <= 0) {
                amountInput.setError(getString(R.string.error_invalid_data));
                focusView = amountInput;
                cancel = true;
            }
            if (cancel) {
                focusView.requestFocus();
            } else {
                // The transfer is sent only from the dialog's positive button; the negative button
                // closes the dialog with no effect.
                new AlertDialog.Builder(this)
                        .setTitle("تأكيد الارسال")
                        .setMessage("هل انت متأكد انك تريد ارسال الحوالة")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // view is declared final so this callback can hand it on to
                                // submitTransfer.
                                submitTransfer(view);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }catch (NumberFormatException ex){
            // A decimal amount, or one too large for an int, is invalid data.
            amountInput.setError(getString(R.string.error_invalid_data));
            amountInput.requestFocus();
        }catch (Exception ex){
            System.err.println(ex);
        }
    }
}
