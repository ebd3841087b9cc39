/*
 * Registers a new customer by checking the form on the device and, if every check passes, handing
 * the data to AppState.sendRequest as one command. onCreate binds the inputs and fills the branch
 * spinner with "id:name" entries from LoginActivity.pairs; signup later splits the chosen entry to
 * get the id back. User id and password go into AppState fields, while name, trade name, phone and
 * branch are packed into a comma-separated key:value description string. The static
 * currentActivity is set to each new instance on creation.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects registration fields, checks them locally, then sends them through AppState.
 */
public class SignUpActivity extends AppCompatActivity {
    /**
     * Holds the most recently created instance; it is assigned in onCreate and not cleared in this
     * class.
     */
    public static Activity currentActivity;
    private EditText customerNameInput;
    private EditText tradeNameInput;
    private EditText phoneInput;
    private EditText userIdInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    Spinner branchSpinner;

    /**
     * Copies of the input text taken at each signup call; the checks run on these copies.
     */
    String customerName = "";
    String tradeName = "";
    String phoneNumber = "";
    String userId = "";
    String password = "";
    String confirmPassword = "";

    /**
     * Each entry is "id:name", so id 3 and name Main give "3:Main"; signup relies on the id
     * sitting before the first colon.
     */
    private void loadBranches(){
        List<String> branchesList = new ArrayList<String>();
        for(int i=0;i<LoginActivity.pairCount;i++ )
            branchesList.add(LoginActivity.pairs[i][0] + ":" + LoginActivity.pairs[i][1]);
        ArrayAdapter<String> branchAdapter = new ArrayAdapter<>(this, R.layout.listview_layout, branchesList);
        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(branchAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        currentActivity = this;
        branchSpinner = (Spinner) findViewById(R.id.spinnerBranch);
        customerNameInput = (EditText) findViewById(R.id.editTextCustomerName);
        tradeNameInput = (EditText) findViewById(R.id.editTextCutomerTrandName);
        phoneInput = (EditText) findViewById(R.id.editTextPhoneNumber);
        userIdInput = (EditText) findViewById(R.id.editTextUserId);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.editTextConfirmPassword);
        // Needs branchSpinner bound above, since it sets the adapter on it.
        loadBranches();
    }

    /**
     * Every check runs with no early exit, so each failing field gets its own error, and focusView
     * ends on the last failing field in check order.
     */
    public void signup(View view){
        try {
            // Takes the text before the first colon: "3:Main" gives "3". With an empty spinner
            // getSelectedItem returns null, this line throws, and the catch shows the message as a
            // toast.
            String branchId = branchSpinner.getSelectedItem().toString().split("\\:")[0].toString();
            customerName = customerNameInput.getText().toString();
            tradeName = tradeNameInput.getText().toString();
            phoneNumber = phoneInput.getText().toString();
            userId = userIdInput.getText().toString();
            password = passwordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            boolean cancel = false;
            View focusView = null;
            if( TextUtils.isEmpty(customerName) ) {
                customerNameInput.setError(getString(R.string.error_field_required));
                focusView = customerNameInput;
                cancel = true;
            }
            if(TextUtils.isEmpty(tradeName)) {
                tradeNameInput.setError(getString(R.string.error_field_required));
                focusView = tradeNameInput;
                cancel = true;
            }
            // The phone checks are chained, so only one message applies: "712345678" passes (nine
            // characters, starts with 7), "71234567" fails the length check, "812345678" fails the
            // prefix check.
            if(TextUtils.isEmpty(phoneNumber) ) {
                phoneInput.setError(getString(R.string.error_field_required));
                focusView = phoneInput;
                cancel = true;
            }else if(phoneNumber.length() != 9) {
                phoneInput.setError(getString(R.string.MobileNumberHent));
                focusView = phoneInput;
                cancel = true;
            }else if(!phoneNumber.startsWith("7")){
                phoneInput.setError(getString(R.string.error_invalid_data));
                focusView = phoneInput;
                cancel = true;
            }
            if(TextUtils.isEmpty(userId) ) {
                userIdInput.setError(getString(R.string.error_field_required));
                focusView = userIdInput;
                cancel = true;
            }
            // Runs even after the empty check, so an empty id ends with this message, which
            // replaces the required-field error just set.
            if(userId.length()<5){
                userIdInput.setError(getString(R.string.error_invalid_user_id));
                focusView = userIdInput;
                cancel = true;
            }
            if(TextUtils.isEmpty(password) ) {
                passwordInput.setError(getString(R.string.error_field_required));
                focusView = passwordInput;
                cancel = true;
            }
            if(password.length()<5){
                passwordInput.setError(getString(R.string.error_invalid_password));
                focusView = passwordInput;
                cancel = true;
            }
            if(TextUtils.isEmpty(confirmPassword) ) {
                confirmPasswordInput.setError(getString(R.string.error_field_required));
                focusView = confirmPasswordInput;
                cancel = true;
            }
            if(confirmPassword.length()<5){
                confirmPasswordInput.setError(getString(R.string.error_invalid_password));
                focusView = confirmPasswordInput;
                cancel = true;
            }
            // Runs after the length checks, so a mismatch message replaces any earlier error on
            // the confirm field.
            if(!password.equals(confirmPassword)){
                confirmPasswordInput.setError(getString(R.string.error_passwordswrong));
                focusView = confirmPasswordInput;
                cancel = true;
            }
            // focusView is non-null whenever cancel is true, because every branch that sets cancel
            // also sets focusView.
            if (cancel) {
                focusView.requestFocus();
            } else {
                // Credentials travel in AppState fields, while the description carries only the
                // profile fields and branch.
                AppState.userId = userIdInput.getText().toString();
                AppState.password = passwordInput.getText().toString();
                AppState.command = "CMD0000000044";
                // Example: name A, trade name B, phone 712345678, branch 3 give
                // "V_CUSTOMER_NAME:A,V_TRADE_CSTMR_NAME:B,V_CUSTOMER_PHONE_NUMBER:712345678,V_BRANCH_ID:3".
                AppState.description = "V_CUSTOMER_NAME:" + customerNameInput.getText().toString() + ",V_TRADE_CSTMR_NAME:" + tradeNameInput.getText().toString() + ",V_CUSTOMER_PHONE_NUMBER:" + phoneInput.getText().toString() + ",V_BRANCH_ID:" + branchId;
                AppState.sendRequest(view, AppState.command, AppState.description);
            }
        }catch (Exception ex){
            // Any exception, including the empty-spinner case, reaches the user as a long toast
            // with its message.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
