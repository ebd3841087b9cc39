/*
 * Validates a new password typed twice. When a network is active, sends it as the description of
 * CMD0000000006 and closes with RESULT_OK.
 */
package com.pelterel.ziadnet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Takes a new password twice, checks it as SignUpActivity does, and sends it with CMD0000000006.
 */
public class ResetPasswordActivity extends AppCompatActivity {
    private EditText passwordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        passwordInput = (EditText) findViewById(R.id.editTextNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.editTextConfirmNewPassword);
    }

    public void resetPassword(View view) {
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // Both fields are checked before returning, so each shows its own error. Focus goes to the
        // last field marked, which is the confirmation if both fail.
        View focusView = null;
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_required));
            focusView = passwordInput;
        } else if (password.length() < 5) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmPasswordInput.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordInput;
        } else if (!password.equals(confirmPassword)) {
            confirmPasswordInput.setError(getString(R.string.error_passwordswrong));
            focusView = confirmPasswordInput;
        }
        if (focusView != null) {
            focusView.requestFocus();
            return;
        }
        AppState.command = "CMD0000000006";
        AppState.description = password;
        if (AppState.sendRequest(view, AppState.command, AppState.description)) {
            // The request already carries the old password; the next ones carry the new one.
            AppState.password = password;
        } else {
            // Not sent: the screen stays open and says so.
            Toast.makeText(this, "لا يوجد اتصال , يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only when sendRequest returned true, that is, when a network was active.
        setResult(RESULT_OK);
        finish();
    }
}
