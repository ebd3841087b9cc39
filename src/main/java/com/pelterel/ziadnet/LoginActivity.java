/*
 * Runs the sign-in screen. On create it asks for the listed runtime permissions, then builds the
 * shared AppGlobals and AppState objects, records the device id, model and app version, and
 * restores a remembered user id from this activity's preferences. Sign in validates the two
 * fields, saves the remember choice, copies the credentials into AppState statics and hands
 * command CMD0000000000 to AppState.sendRequest; sign up sends CMD0000000043 the same way. Static
 * members (activity, appContext, registerInfoView, pairs) let other code reach this screen and
 * load comma-separated reply rows. The inner LoginTask checks a derived code off the UI thread and
 * opens MainActivity on success.
 */
package com.pelterel.ziadnet;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate only after the permission step is settled, so on a first launch they
     * stay null while the screen waits for an answer.
     */
    public static Activity activity;
    public static Context appContext;

    /**
     * While this is non-null, attemptLogin returns at once; LoginTask sets it back to null in both
     * onLoginResult and onCancelled.
     */
    private LoginTask loginTask = null;

    private EditText userIdField;
    private EditText passwordField;
    private View loginForm;
    private View loginStatus;
    private TextView loginStatusMessage;
    private Button signInButton;
    private Button signUpButton;
    private ImageView aboutImage;
    private TextView versionLabel;
    private TextView userNameLabel;
    private CheckBox rememberCheckBox;

    /**
     * Field contents captured at the moment of a login attempt; LoginTask parses passwordInput as
     * a long.
     */
    private String userIdInput;
    private String passwordInput;

    /**
     * Static so setRegisterInfo can reach it from anywhere, which means setRegisterInfo must run
     * after onCreate has assigned it.
     */
    public static TextView registerInfoView;


    /**
     * Two-column table of reply pairs rebuilt by loadPairs; after each load pairCount equals its
     * row count.
     */
    public static String pairs[][] = new String [0][0];
    public static int pairCount=0;
    /**
     * Passed to MainActivity as extras after a successful LoginTask; password is also the value
     * checkCode compares the derived code against.
     */
    private String imei ;
    private String userName ;
    private String password ;
    private String mobileNumber ;
    private String productKey ;
    private String licenceDate ;
    private String loggedTime ;
    private String registeredFlag ;

    private  View.OnClickListener aboutClickListener = new View.OnClickListener() {

        public void onClick(View v){
            onAboutClick(v);
        }
    };

    private void onAboutClick(View view){

        showAboutCompany();
    }

    /**
     * attemptLogin calls this with an empty string before each try, so an old message never
     * outlives a new attempt.
     */
    public static void setRegisterInfo(String message){
        registerInfoView.setText(message);

    }

    /**
     * Rebuilds pairs from scratch: each entry is split on commas and its first two fields become
     * one row, e.g. "7,Cash" gives row {"7","Cash"}, and any fields after the second are dropped.
     * An entry with no second field, including "7," since split discards trailing empty fields,
     * makes pair[1] throw ArrayIndexOutOfBoundsException. An empty list leaves a zero-row table
     * and pairCount 0.
     */
    public static void loadPairs(String list[]){
        int i;
        String [] pair;
        pairs = new String[0][0];
        int row=0 ;
        for(i=0;i<list.length;i++) {
            // The table grows before each write, so row always indexes the new last row.
            pairs = growPairs(pairs, 1);
            pair = list[i].toString().split("\\,");

            pairs[row][0] = pair[0].toString();
            pairs[row][1] = pair[1].toString();
            row++;
        }
        pairCount = row;
    }

    /**
     * Returns a copy one row longer than old, with two columns per row; callers pass 1, which
     * matches that growth.
     */
    public static String[][] growPairs(String  old[][],int addItemCount){
        String newPairs[][] = new String [old.length+1][2];
        int i;
        for(i=0;i<old.length;i++){
            newPairs[i][0]=old[i][0];
            newPairs[i][1]=old[i][1];
        }
        return newPairs;
    }

    /**
     * Cross-fades the status panel and the form: the view being shown fades to alpha 1 and the
     * other to 0, and each end listener sets its final visibility, so the hidden view ends up GONE
     * and takes no layout space or touches.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Made visible before animating so a view that is currently GONE can be seen fading;
            // its end listener hides it again if it is the one leaving.
            loginStatus.setVisibility(View.VISIBLE);
            loginStatus.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });

            loginForm.setVisibility(View.VISIBLE);
            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns a table one row longer than old with 13 columns per row, copying columns 0 to 12 of
     * each old row, so every old row needs at least 13 entries. An empty old table, as in
     * showAboutCompany, just yields one blank row.
     */
    public static String[][] growInfoTable(String [][] old,int addItemCount){
        String[][] newTable = new String[old.length+1][13];
        int i;
        for(i=0;i<old.length;i++){

            newTable[i][0] =old[i][0] ;
            newTable[i][1] =old[i][1] ;
            newTable[i][2] =old[i][2] ;
            newTable[i][3] =old[i][3] ;
            newTable[i][4] =old[i][4] ;
            newTable[i][5] =old[i][5] ;
            newTable[i][6] =old[i][6] ;
            newTable[i][7] =old[i][7] ;
            newTable[i][8] =old[i][8] ;
            newTable[i][9] =old[i][9] ;
            newTable[i][10] =old[i][10] ;
            newTable[i][11] =old[i][11] ;
            newTable[i][12] =old[i][12] ;

        }
         return newTable;
    }

    /**
     * Checks the dynamically-controlled permissions and requests missing permissions from end user.
     */
    private boolean checkPermissions() {
        // Collects only the permissions that are not yet granted, so a repeat call asks for just
        // what is still missing.
        final List<String> missingPermissions = new ArrayList<String>();

        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check all required dynamic permissions
            for (final String permission : requiredPermissions) {
                final int result = ContextCompat.checkSelfPermission(this, permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permission);
                }
            }
            if (!missingPermissions.isEmpty()) {
                // request all missing permissions
                final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
                // Request code 100 is the case onRequestPermissionsResult handles; the user's
                // answer arrives later in that callback, not here.
                ActivityCompat.requestPermissions(this,permissions, 100);
                return false ; // stop till permissions accepted
            }
        }
        return true ;
    }

    /** Set once the user has answered the permission request. */
    static boolean permissionsAnswered;

    /**
     * Checked one by one in checkPermissions; INTERNET is a normal permission, so
     * checkSelfPermission reports it granted whenever the manifest declares it.
     */
    String [] requiredPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Any other request code falls through and is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // Granted, refused or cancelled (empty result arrays), the screen starts again and
                // asks no more while the app runs.
                permissionsAnswered = true;
                // onCreate reruns from the start, including setContentView; the waiting pass set
                // nothing beyond the layout, so there is nothing to undo.
                recreate();
                return;
            }

        }
    }


    /**
     * Replaces AppGlobals.infoTable with one row of fixed display text and then opens
     * AboutCompanyActivity, so the row is in place before that screen starts.
     */
    private void showAboutCompany()
    {
        // Created with 12 columns but no rows, so growInfoTable copies nothing, and the single row
        // it adds has the 13 columns that indexes 0 to 12 below need.
        AppGlobals.infoTable = new String [0][12];
        AppGlobals.infoTable = growInfoTable(AppGlobals.infoTable,1);
        int table_row_index = 0;
        AppGlobals.infoTable[table_row_index][0] = "Nova Link";
        AppGlobals.infoTable[table_row_index][1] = "نوفا لينك";
        AppGlobals.infoTable[table_row_index][2] = "";
        AppGlobals.infoTable[table_row_index][3] = "";
        AppGlobals.infoTable[table_row_index][4] = " ";
        AppGlobals.infoTable[table_row_index][5] = " ";
        AppGlobals.infoTable[table_row_index][6] = "مرحبا بك";
        AppGlobals.infoTable[table_row_index][7] = " ";
        AppGlobals.infoTable[table_row_index][8] = " ";
        AppGlobals.infoTable[table_row_index][9] = " ";
        AppGlobals.infoTable[table_row_index][10] = "للتحويل";
        AppGlobals.infoTable[table_row_index][11] = " عبر اي صراف باسم ";
        AppGlobals.infoTable[table_row_index][12] = "سامر علي حسن 700000000";
        startActivity(new Intent(this,AboutCompanyActivity.class));

    }

    private void showAboutDeveloper()
    {
        startActivity(new Intent(this,AboutActivity.class));

    }

    /**
     * Derives a non-negative code as code² + 81/code + 141·(code/4), using integer division. For
     * code 12: 144 + 6 + 141·3 = 573; for -12: 144 − 6 − 423 = −285, which is flipped to 285. A
     * code of 0 throws ArithmeticException at 81/code, and a null code throws NullPointerException
     * on unboxing.
     */
    public Long computeChecksum(Long code){
        Long a = (code*code+(81/code)+(141*(code/4)));
        if(a<0){
            a=a*-1;
        }
        return a;

    }

    /**
     * Validates both fields and reports only the first problem found: the user id empty or shorter
     * than 5 characters, then the password empty or shorter than 5. When both pass, it saves the
     * remember choice and sends the credential check through AppState.sendRequest with v; the
     * reply is handled outside this method.
     */
    public void attemptLogin(View v) {
        if (loginTask != null) {
            return;
        }
        // Reset errors.
        userIdField.setError(null);
        passwordField.setError(null);

        passwordField.setError(null);
        setRegisterInfo("");

        // Store values at the time of the login attempt.
        userIdInput = userIdField.getText().toString();
        passwordInput = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid user id.
        if (TextUtils.isEmpty(userIdInput)) {
            userIdField.setError(getString(R.string.error_field_required));
            focusView = userIdField;
            cancel = true;
            userIdField.setText("");
        }else if (userIdInput.length() < 5) {
                userIdField.setError(getString(R.string.error_invalid_user_id));
                focusView = userIdField;
                cancel = true;
        }

        // Check for a valid password.
        else if (TextUtils.isEmpty(passwordInput)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
            passwordField.setText("");
        } else if (passwordInput.length() < 5) {
                passwordField.setError(getString(R.string.error_invalid_password));
                focusView = passwordField;
                cancel = true;
        }


        // focusView is non-null whenever cancel is true, since each branch that sets cancel also
        // sets focusView.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // remember user
            if(rememberCheckBox.isChecked()){
                // Uses this activity's private preferences, the same store onCreate reads from,
                // and commit writes to it synchronously.
                SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                editor.putString(getString(R.string.vremember), "1");
                editor.commit();
                editor.putString(getString(R.string.vrememberuserid), userIdInput);
                editor.commit();

            }else{
                // Unchecking clears the stored user id as well as the flag, so the next launch
                // starts with an empty id field.
                SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                editor.putString(getString(R.string.vremember), "0");
                editor.commit();
                editor.putString(getString(R.string.vrememberuserid),"");
                editor.commit();


            }

            // Send the credentials check request.
            loginStatusMessage.setText(R.string.login_progress_signing_in);

                // Credentials are handed over through AppState statics, because sendRequest
                // receives only the view, the command and the description.
                AppState.userId = userIdInput;
                AppState.password = passwordInput;

                AppState.command = "CMD0000000000";
                AppState.description = "Check DeviceID and UserId and Password ";

                AppState.sendRequest(v, AppState.command, AppState.description);
            }

    }

    /**
     * Sends the sign-up command with the literal string "null" as user id and password, without
     * field validation and without the loginTask guard.
     */
    public void attemptLoginsignUp(View v) {
        AppState.userId = "null";
        AppState.password = "null";

        AppState.command = "CMD0000000043";
        AppState.description = "Sign Up";

        AppState.sendRequest(v, AppState.command, AppState.description);

        }

    /**
     * Called by LoginTask just before MainActivity is started; its body is empty.
     */
    public void prepareSession(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // check permissions allowed
        if(!permissionsAnswered && !checkPermissions()){
            // Without every listed permission on API 23 and up, the screen waits for the answer,
            // before any field or global is set; onRequestPermissionsResult starts it again.
            return;
        }

        // keep variable for global access
        appContext = getBaseContext();
        activity = this;


        // buttons
        signInButton = (Button)findViewById(R.id.sign_in_button);
        // MULTIPLY tints the button's existing background drawable instead of replacing it; both
        // buttons get the same tint.
        signInButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
        signUpButton = (Button)findViewById(R.id.sign_up_button);
        signUpButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);


        // create primary instances
        // variable for app state
        AppGlobals.appState = new AppState(getApplicationContext());

        AppGlobals.serverClient  = new ServerClient();
        AppGlobals.requestQueue =new RequestQueue();


        // getDeviceId needs READ_PHONE_STATE; where the user refused it, the device id stays null.
        String deviceID= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ? null : ((TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // Spaces in the model name become underscores, e.g. "ABC 12" gives "ABC_12".
        String deviceModel = Build.MODEL.replace(" ","_");
        AppState.deviceId = deviceID;
        AppState.deviceModel = deviceModel;

        // version
        versionLabel=(TextView)findViewById(R.id.textViewAppVerName);
        try {
            // Read through appContext, which is assigned just above; a failed lookup only prints
            // the message and leaves the label text and AppState.appVersion unset.
            String version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
            versionLabel.setText(" Ver : " + version);
            AppState.appVersion = version;

        }catch (Exception e){
            System.out.println(e.getMessage());
        }
        rememberCheckBox = (CheckBox)findViewById(R.id.checkBoxRemimber);

        userNameLabel=(TextView)findViewById(R.id.userNameLabel);

        // user name and password
        passwordField =(EditText)findViewById(R.id.password);
        userIdField = (EditText)findViewById(R.id.userId);
        // Reads the keys that attemptLogin writes; with no stored flag, the default "0" leaves the
        // id field empty and focused.
        SharedPreferences settings =  getPreferences(MODE_PRIVATE);
        String vremember= settings.getString(getString(R.string.vremember), "0");
        if(vremember.equals("1")){
            String vrememberuserid= settings.getString(getString(R.string.vrememberuserid), "");
            userIdField.setText(vrememberuserid);
            rememberCheckBox.setChecked(true);
            // With a remembered id, focus goes straight to the password.
            passwordField.requestFocus();

        }else{
            userIdField.requestFocus();

        }

        // info
        registerInfoView = (TextView) findViewById(R.id.textViewRegisterInfo);


        // show about company
        aboutImage = (ImageView)findViewById(R.id.imageViewAbout);
        aboutImage.setOnClickListener(aboutClickListener);


        // The login IME action or IME_NULL (Enter) on the password field starts the same login as
        // the sign in button; other actions return false so default handling runs.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin(textView);
                    return true;
                }
                return false;
            }
        });

        // showProgress and attemptLogin use these three views; they are looked up here so they
        // exist before any click can reach them.
        loginForm = findViewById(R.id.login_form);
        loginStatus = findViewById(R.id.login_status);
        loginStatusMessage = (TextView) findViewById(R.id.login_status_message);

        findViewById(R.id.sign_in_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        attemptLogin(view);

                    }
                });

        findViewById(R.id.sign_up_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        attemptLoginsignUp(view);

                    }
                });

            }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    /**
     * Both about entries are consumed here; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bRet=false;
        switch (item.getItemId()) {
            case R.id.action_login_about:
                showAboutCompany();
                bRet =  true ;
                break;
            case R.id.action_login_about_developer:
                showAboutDeveloper();
                bRet =  true ;
                break;
            default:
                bRet =  super.onOptionsItemSelected(item);
        }
        return bRet;
    }

        /**
         * doInBackground runs checkCode on a worker thread, then onPostExecute passes the result
         * to onLoginResult on the UI thread. A cancelled task goes to onCancelled instead, which
         * clears loginTask and hides progress.
         */
        public class LoginTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Waits 500 ms, then parses the typed password as a long, derives its checksum and
         * compares the decimal string with the password field; e.g. a typed 12 succeeds only if
         * password is "573". Interruption during the wait returns false, and a non-numeric
         * password makes parseLong throw NumberFormatException on the worker thread.
         */
        protected Boolean checkCode(Void... ignored) {
            boolean result;

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return false;
            }

            Long c=Long.parseLong(passwordInput);
            String x=Long.toString(computeChecksum(c));
            if(x.equals(password)){
                result = true;
            }else{
                result = false;
            }
            return result;

        }

        protected void onLoginResult(final Boolean success) {

            // Cleared first, so a later attempt is not blocked even after a failure.
            loginTask = null;

            showProgress(false);

            if (success) {
                prepareSession();
                Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                intent.putExtra("vIMEI", imei);
                intent.putExtra("vUSER_NAME", userName);
                intent.putExtra("vPASSWORD", password);
                intent.putExtra("vUSER_MOBILE_NUMBER", mobileNumber);
                intent.putExtra("vPRODUCT_KEY", productKey);
                intent.putExtra("vLICENCE_DATE", licenceDate);
                intent.putExtra("vlOGGED_TIME", loggedTime);
                intent.putExtra("vREGISTED", registeredFlag);
                startActivity(intent);
                // finish removes the login screen, so Back from MainActivity does not return here.
                finish();
            } else {
                // Every failure shows this error on the password field, whatever caused it.
                passwordField.setError(getString(R.string.error_incorrect_password));
                passwordField.requestFocus();

            }

        }

        @Override
        protected Boolean doInBackground(Void... ignored) {
            return checkCode(ignored);
        }


        @Override
        protected void onPostExecute(final Boolean success) {
            onLoginResult(success);
        }

        @Override
        protected void onCancelled() {
            // Repeats the reset from onLoginResult without navigating anywhere.
            loginTask = null;
            showProgress(false);
        }
    }

}
