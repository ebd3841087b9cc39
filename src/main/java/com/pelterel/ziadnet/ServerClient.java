/*
 * Sends encrypted SOAP requests to one server endpoint on background threads and applies each
 * decrypted reply to the screen that asked for it. sendCommand and sendWithPictures pick a target
 * activity from the request's command code and start one of three AsyncTask types. Each task
 * derives a key from that activity and decrypts the endpoint URL, method, namespace and action
 * with it. It then wraps the encrypted request payload in a .NET-style SOAP 1.1 envelope and
 * decrypts the reply. On the UI thread, a failed call shows a toast; otherwise the reply is parsed
 * into a ServerResponse and handleResponse updates static views by splitting its data on ':', '@',
 * ',' and '|'. Each task kind has its own field, so at most one task of each kind runs per
 * ServerClient, and requests made while one is running are dropped.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.Toast;

import com.pelterel.ziadnet.AppState.CommandType;
import com.pelterel.ziadnet.AppState.ServerRequest;
import com.pelterel.ziadnet.AppState.ServerResponse;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The three busy fields are instance fields, so the one-task-per-kind limit holds per ServerClient
 * object. Two instances can each run a long call at the same time. handleResponse is static and
 * only touches static state of the activity classes.
 */
public class ServerClient {

    /**
     * Non-null while a LongCallTask is running. sendCommand only starts a new long task when this
     * is null, and the task sets it back to null in onPostExecute or onCancelled. While it is set,
     * every other long-call request is silently ignored.
     */
    private LongCallTask longCall = null;
    /**
     * Busy marker for the quick path, used only by the two command codes sendCommand routes there.
     * It is cleared by the task itself, so a quick call can run alongside a long call or a picture
     * upload.
     */
    private QuickCallTask quickCall = null;
    /**
     * Busy marker for sendWithPictures. It works like longCall but is independent of the other two
     * fields.
     */
    private PictureUploadTask pictureUpload = null;

    /**
     * Blocking request: a non-cancelable progress dialog covers the screen from onPreExecute until
     * the reply is handled, and the socket timeout is 600000 ms (ten minutes). It is used for
     * every command that sendCommand does not route to QuickCallTask.
     */
    public class LongCallTask extends AsyncTask<String, Void, String> {
        ServerRequest request;
        Activity activity;
        private ProgressDialog progress = null;

        /**
         * The dialog is built here, bound to the activity chosen by sendCommand, so the activity
         * must already be the one on screen when the task is created. The same activity is later
         * used to derive the payload key.
         */
        public LongCallTask(ServerRequest request, Activity activity) {
            this.request = request;
            progress = new ProgressDialog(activity);
            this.activity = activity;

        }

        /**
         * Runs on an AsyncTask worker thread and returns either the decrypted reply text or the
         * sentinel "ERROR". Every failure is swallowed by the empty catch and reported only
         * through that sentinel: key derivation, decryption, the network call, a SOAP fault or a
         * null response.
         */
        @Override
        protected String doInBackground(String... params) {
            // "ERROR" is the only failure signal onPostExecute checks. A reply that decrypts to
            // exactly "ERROR" is therefore handled the same way as a failed call.
            String response = "ERROR";
            try {
                // Thread policies in StrictMode are per thread. This relaxes checks only for the
                // worker thread that runs the call, and that thread keeps the relaxed policy for
                // later tasks it runs.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // One key, derived from the activity, serves three jobs: it decrypts the four
                // stored connection settings, encrypts the outgoing payload and decrypts the
                // reply. A key that differs from the server's breaks all three, and the task ends
                // with "ERROR".
                String payloadKey = AppGlobals.deriveKey(this.activity);
                PayloadCipher cipher = new PayloadCipher();
                String soapActionDec = cipher.decrypt(AppGlobals.soapActionKey, payloadKey);
                String methodNameDec = cipher.decrypt(AppGlobals.methodNameKey, payloadKey);
                String namespaceDec = cipher.decrypt(AppGlobals.namespaceKey, payloadKey);
                String urlDec = cipher.decrypt(AppGlobals.urlKey, payloadKey);
                // The SOAP body element takes the decrypted namespace and method name. The request
                // travels as a single "value" property, so the server sees one encrypted string
                // per call.
                SoapObject objAuth = new SoapObject(namespaceDec, methodNameDec);
                // The request is serialized by toPayload, then encrypted, and only the ciphertext
                // goes on the wire.
                objAuth.addProperty("value", cipher.encrypt(request.toPayload(), payloadKey));
                // The timeout is in milliseconds: 600000 ms is ten minutes, compared with 20 s for
                // quick calls and 3 minutes for picture uploads.
                int timeout = 600000;
                HttpTransportSE transportSE = new HttpTransportSE(urlDec, timeout);
                SoapSerializationEnvelope envelopeAuth = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // The dotNet flag makes ksoap2 write the envelope the way .NET web services
                // expect, with body elements qualified by the namespace.
                envelopeAuth.dotNet = true;
                envelopeAuth.setOutputSoapObject(objAuth);
                // The call blocks this worker thread until a reply arrives or the timeout passes.
                // getResponse returns the result value, whose string form is the encrypted reply,
                // and that is decrypted with the same key.
                transportSE.call(soapActionDec, envelopeAuth);
                String encryptedResponse = envelopeAuth.getResponse().toString();
                response = cipher.decrypt(encryptedResponse, payloadKey);
            } catch (Exception e) {
            }
            return response;
        }

        /**
         * Runs on the UI thread before doInBackground. Because the dialog is not cancelable, Back
         * cannot dismiss it; only onPostExecute or onCancelled close it.
         */
        protected void onPreExecute() {
            progress.setMessage("جاري المعالجة");
            progress.setTitle("يرجى الانتظار");
            progress.setCancelable(false);
            progress.show();

        }

        /**
         * Runs on the UI thread with the value from doInBackground. It closes the dialog, releases
         * the busy slot, then either reports a connection failure or passes the parsed reply to
         * handleResponse.
         */
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The slot is cleared before the reply is handled, so handleResponse can start a
            // follow-up request through sendCommand. Case CMD0000000038 does this from its dialog
            // buttons. An exception thrown later in this method does not leave the slot stuck.
            longCall = null;
            // This is the failure sentinel from doInBackground. The toast uses this task's own
            // activity as its context.
            if (result.equals("ERROR")) {
                Toast.makeText(this.activity, "لا يمكن الاتصال بالمزود", Toast.LENGTH_LONG).show();
            } else {
                ServerResponse serverResponse = new ServerResponse();
                // ServerResponse.parse splits the decrypted text into commandType and data, which
                // handleResponse reads.
                serverResponse.parse(result);
                handleResponse(serverResponse);
            }

        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel, so the dialog and the busy
         * slot must be released here too. Otherwise later long calls would be dropped forever.
         */
        protected void onCancelled() {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            longCall = null;
        }


    }

    /**
     * Background request with no progress dialog and a 20-second timeout. sendCommand uses it only
     * for CMD0000000022 and CMD0000000017, so those refreshes do not block the screen. The
     * connection steps match LongCallTask step for step.
     */
    public class QuickCallTask extends AsyncTask<String, Void, String> {
        ServerRequest request;
        Activity activity;

        public QuickCallTask(ServerRequest request, Activity activity) {
            this.request = request;
            this.activity = activity;
        }

        /**
         * Same sequence as LongCallTask.doInBackground: relax the thread policy, derive the key,
         * decrypt the four settings, send the encrypted payload and decrypt the reply. Any
         * exception leaves the "ERROR" sentinel.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = "ERROR";
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                String payloadKey = AppGlobals.deriveKey(this.activity);
                PayloadCipher cipher = new PayloadCipher();
                String soapActionDec = cipher.decrypt(AppGlobals.soapActionKey, payloadKey);
                String methodNameDec = cipher.decrypt(AppGlobals.methodNameKey, payloadKey);
                String namespaceDec = cipher.decrypt(AppGlobals.namespaceKey, payloadKey);
                String urlDec = cipher.decrypt(AppGlobals.urlKey, payloadKey);
                SoapObject objAuth = new SoapObject(namespaceDec, methodNameDec);
                objAuth.addProperty("value", cipher.encrypt(request.toPayload(), payloadKey));
                // The 20000 ms timeout is 20 seconds, so a stalled quick refresh frees its slot
                // far sooner than a long call would.
                HttpTransportSE transportSE = new HttpTransportSE(urlDec, 20000);
                SoapSerializationEnvelope envelopeAuth = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelopeAuth.dotNet = true;
                envelopeAuth.setOutputSoapObject(objAuth);
                transportSE.call(soapActionDec, envelopeAuth);
                String encryptedResponse = envelopeAuth.getResponse().toString();
                response = cipher.decrypt(encryptedResponse, payloadKey);
            } catch (Exception e) {
            }
            return response;
        }

        /**
         * Left empty because this task shows no dialog.
         */
        protected void onPreExecute() {
        }

        protected void onPostExecute(String result) {
            // Releases the quick slot before handling, as LongCallTask does with its own slot.
            quickCall = null;
            if (result.equals("ERROR")) {
                // The failure toast uses LoginActivity.appContext instead of this task's activity,
                // so it does not depend on the requesting screen still being shown.
                Toast.makeText(LoginActivity.appContext, "لا يمكن الاتصال بالمزود", Toast.LENGTH_LONG).show();
            } else {
                ServerResponse serverResponse = new ServerResponse();
                serverResponse.parse(result);
                handleResponse(serverResponse);
            }

        }

        /**
         * Releases the slot when cancelled, so later quick calls are not dropped.
         */
        protected void onCancelled() {
            quickCall = null;
        }


    }

    /**
     * Chooses the activity that will own the call and its key, then starts a quick or a long task.
     * It must run on the UI thread, because AsyncTask.execute requires it. A call is silently
     * skipped when a task of the same kind is already running, and the method returns true in
     * every case, so callers cannot detect the skip.
     */
    public Boolean sendCommand(ServerRequest request) {
        Boolean result = true;
        Activity activity = null;
        // Commands are matched by exact string. Each group reads a different static activity
        // field: login commands use LoginActivity.activity, and CMD0000000021 and CMD0000000042
        // use AddOrderByCateActivity.activity. If that field is null or stale, the dialog and the
        // key derivation get the wrong context.
        if (request.command.equals("CMD0000000000") || request.command.equals("CMD0000000043")) {
            activity = LoginActivity.activity;
        } else if (request.command.equals("CMD0000000021") || request.command.equals("CMD0000000042")) {
            activity = AddOrderByCateActivity.activity;
        } else if (request.command.equals("CMD0000000044")) {
            activity = SignUpActivity.currentActivity;
        } else if (request.command.equals("CMD0000000050")) {
            activity = TransferAmountActivity.currentActivity;
        } else {
            // Every command not listed above falls back to the main screen's activity.
            activity = MainActivity.currentActivity;
        }

        // Only these two command codes take the quick, dialog-free path. Everything else,
        // including login and order creation, blocks the screen with the long task.
        if (request.command.equals("CMD0000000022") || request.command.equals("CMD0000000017")) {
            // A second quick request sent while one is in flight is dropped rather than queued.
            // For example, two CMD0000000017 refreshes in a row send only the first.
            if (quickCall == null) {
                quickCall = new QuickCallTask(request, activity);
                quickCall.execute();
            }
        } else {
            if (longCall == null) {
                longCall = new LongCallTask(request, activity);
                longCall.execute();
            }
        }


        // Always true: the result is never changed above, whether a task was started or skipped.
        return result;
    }


    /**
     * Long-running upload that sends three picture strings next to the encrypted request. It shows
     * a blocking progress dialog and uses a 180000 ms (three-minute) timeout.
     */
    public class PictureUploadTask extends AsyncTask<String, Void, String> {
        ServerRequest request;
        Activity activity;
        private ProgressDialog progress = null;

        /**
         * The three picture strings are sent exactly as given. They are separate from the
         * encrypted request payload.
         */
        String pic1;
        String pic2;
        String pic3;

        public PictureUploadTask(ServerRequest request, String pic1, String pic2, String pic3, Activity activity) {
            this.request = request;
            this.pic1 = pic1;
            this.pic2 = pic2;
            this.pic3 = pic3;
            this.progress = new ProgressDialog(activity);
            this.activity = activity;

        }

        /**
         * Same connection sequence as the other tasks, plus three extra SOAP properties. Any
         * failure returns the "ERROR" sentinel.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = "ERROR";
            try {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                String payloadKey = AppGlobals.deriveKey(this.activity);
                PayloadCipher cipher = new PayloadCipher();
                String soapActionDec = cipher.decrypt(AppGlobals.soapActionKey, payloadKey);
                String methodNameDec = cipher.decrypt(AppGlobals.methodNameKey, payloadKey);
                String namespaceDec = cipher.decrypt(AppGlobals.namespaceKey, payloadKey);
                String urlDec = cipher.decrypt(AppGlobals.urlKey, payloadKey);
                SoapObject objAuth = new SoapObject(namespaceDec, methodNameDec);
                // The encrypted payload is added first as "value", and pic1 to pic3 follow as
                // separate properties. Only "value" goes through the cipher.
                objAuth.addProperty("value", cipher.encrypt(request.toPayload(), payloadKey));
                objAuth.addProperty("pic1", pic1);
                objAuth.addProperty("pic2", pic2);
                objAuth.addProperty("pic3", pic3);

                // 180000 ms is three minutes, between the quick and long timeouts.
                int timeout = 180000;
                HttpTransportSE transportSE = new HttpTransportSE(urlDec, timeout);
                SoapSerializationEnvelope envelopeAuth = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelopeAuth.dotNet = true;
                envelopeAuth.setOutputSoapObject(objAuth);
                transportSE.call(soapActionDec, envelopeAuth);
                String encryptedResponse = envelopeAuth.getResponse().toString();
                response = cipher.decrypt(encryptedResponse, payloadKey);
            } catch (Exception e) {
            }
            return response;
        }

        protected void onPreExecute() {
            progress.setMessage("جاري المعالجة");
            progress.setTitle("يرجى الانتظار");
            progress.setCancelable(false);
            progress.show();

        }

        /**
         * Runs on the UI thread: closes the dialog, frees the upload slot, then shows a toast on
         * failure or passes the parsed reply to handleResponse.
         */
        protected void onPostExecute(String result) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            pictureUpload = null;
            if (result.equals("ERROR")) {
                // As in QuickCallTask, the failure toast uses LoginActivity.appContext rather than
                // the requesting activity.
                Toast.makeText(LoginActivity.appContext, "لا يمكن الاتصال بالمزود", Toast.LENGTH_LONG).show();
            } else {
                ServerResponse serverResponse = new ServerResponse();
                serverResponse.parse(result);
                handleResponse(serverResponse);
            }

        }

        /**
         * Releases the dialog and the upload slot on cancel, so later uploads are not blocked.
         */
        protected void onCancelled() {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            pictureUpload = null;
        }


    }

    /**
     * Picks the owning activity with the same rules as sendCommand, except that CMD0000000050 has
     * no entry here. That command therefore falls back to MainActivity.currentActivity. It must be
     * called on the UI thread.
     */
    public Boolean sendWithPictures(ServerRequest request, String p1, String p2, String p3) {
        Activity activity = null;
        // Always false, whether an upload was started or skipped.
        Boolean result = false;
        if (request.command.equals("CMD0000000000") || request.command.equals("CMD0000000043")) {
            activity = LoginActivity.activity;
        } else if (request.command.equals("CMD0000000021") || request.command.equals("CMD0000000042")) {
            activity = AddOrderByCateActivity.activity;
        } else if (request.command.equals("CMD0000000044")) {
            activity = SignUpActivity.currentActivity;
        } else {
            activity = MainActivity.currentActivity;
        }
        // An upload requested while another is running is dropped, not queued.
        if (pictureUpload == null) {
            pictureUpload = new PictureUploadTask(request, p1, p2, p3, activity);
            pictureUpload.execute();
        }

        return result;
    }

    /**
     * Runs on the UI thread, because every caller is an onPostExecute. It maps the reply's command
     * type to one enum case and parses response.data with that case's own string format. Most
     * formats are a status word, optionally followed by ':' and a '@'-separated list. A type with
     * no case below is ignored.
     */
    private static void handleResponse(ServerResponse response) {
        // valueOf throws IllegalArgumentException for a name that is not an enum constant, and
        // NullPointerException for null. Nothing here catches either one, so it reaches the
        // calling onPostExecute.
        CommandType commandType = CommandType.valueOf(response.commandType);
        // There is no default branch: recognized types without a case, such as CMD0000000033, fall
        // through with no visible effect.
        switch (commandType) {
            // Login reply. Four status words each set both a toast and the login screen's info
            // line, and DEVICE_LOCKED and DEVICE_NOT_FOUND show the same text. Any other reply is
            // treated as "CORRECT_USER:name".
            case CMD0000000000:
                if (response.data.equalsIgnoreCase("DEVICE_LOCKED")) {
                    Toast.makeText(LoginActivity.activity, "هذا الجهاز غير مصرح", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("هذا الجهاز غير مصرح");
                } else if (response.data.equalsIgnoreCase("USER_LOCKED")) {
                    Toast.makeText(LoginActivity.activity, "هذا المستخدم مقفل", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("هذا المستخدم مقفل");
                } else if (response.data.equalsIgnoreCase("DEVICE_NOT_FOUND")) {
                    Toast.makeText(LoginActivity.activity, "هذا الجهاز غير مصرح", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("هذا الجهاز غير مصرح");
                } else if (response.data.equalsIgnoreCase("USER_NOT_FOUND")) {
                    Toast.makeText(LoginActivity.activity, "اسم المستخدم او كلمة المرور غير صحيحة", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("اسم المستخدم او كلمة المرور غير صحيحة");
                } else {
                    // The first ':' field picks the outcome. For example, "CORRECT_USER:ali" gives
                    // pairs {"CORRECT_USER","ali"}. A reply with any other first field, such as
                    // "WRONG", changes nothing on screen.
                    String udata = response.data;
                    String[] pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("CORRECT_USER")) {
                        LoginActivity.setRegisterInfo("");

                        try {
                            // The name is kept in AppState for later screens before MainActivity
                            // starts. A reply of just "CORRECT_USER" has no pairs[1]; the
                            // exception is caught and logged, and navigation is skipped.
                            AppState.userName = pairs[1].toString();
                            Toast.makeText(LoginActivity.activity, "أهلابك : " + AppState.userName, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(LoginActivity.activity, MainActivity.class);
                            LoginActivity.activity.startActivity(intent);
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;
            // The same four status words as login, shown as message rows on the main screen. Any
            // other data, including an empty string, adds the no-connection row.
            case CMD0000000005:
                if (response.data.equalsIgnoreCase("DEVICE_LOCKED")) {
                    MainActivity.addMessageRow("هذا الجهاز غير مصرح");
                } else if (response.data.equalsIgnoreCase("USER_LOCKED")) {
                    MainActivity.addMessageRow("هذا المستخدم مقفل");
                } else if (response.data.equalsIgnoreCase("DEVICE_NOT_FOUND")) {
                    MainActivity.addMessageRow("هذا الجهاز غير مصرح");
                } else if (response.data.equalsIgnoreCase("USER_NOT_FOUND")) {
                    MainActivity.addMessageRow("اسم المستخدم او كلمة المرور غير صحيحة");
                } else {
                    MainActivity.addMessageRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                }
                break;

            // Password reset. A reply other than "ERROR" must have three comma-separated
            // "name:value" parts. For example, "p:X,k:Y,c:Z" yields passwordKey "Y", and only that
            // value is stored in AppState.passwordKey. Fewer parts or a part without ':' throws
            // ArrayIndexOutOfBoundsException, which nothing in this case catches.
            case CMD0000000006:
                if (response.data.equalsIgnoreCase("ERROR")) {
                    Toast.makeText(MainActivity.currentActivity, "لم يتم إعادة تعيين كلمة المرور , يرجى المحاولة مرة أخرى", Toast.LENGTH_LONG).show();
                } else {
                    String udata = response.data;
                    String[] pairs = udata.split("\\,");
                    String[] passwordPair = pairs[0].split("\\:");
                    String[] keyPair = pairs[1].split("\\:");
                    String[] codePair = pairs[2].split("\\:");

                    String cipheredPassword = passwordPair[1];
                    String passwordKey = keyPair[1];
                    String serverRandomCode = codePair[1];


                    AppState.passwordKey = passwordKey;
                    Toast.makeText(MainActivity.currentActivity, "تمت إعادة تعيين كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
                }
                break;
            // Order list reply of the form "STATUS:item@item". udata and pairs are declared here,
            // but because the whole switch body is one Java block, later cases reuse these same
            // variables by assignment.
            case CMD0000000007:
                String udata = response.data;
                // String.split drops trailing empty strings, so "DONE:" becomes just {"DONE"}. The
                // pairs[1] inside the try then throws and is only logged.
                String[] pairs = udata.split("\\:");
                if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                    try {
                        MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                        MainActivity.refreshOrdersList();

                        Toast.makeText(MainActivity.currentActivity, "تم تحديث الطلبات", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                } else if (pairs[0].toString().equalsIgnoreCase("ORDERS_NOT_FOUND")) {
                    // No orders: the list is reset to its loading-row state, a message row is
                    // added, and the list is redrawn.
                    MainActivity.showLoadingRow();
                    MainActivity.addMessageRow("لا يوجد طلبات ");

                    Toast.makeText(MainActivity.currentActivity, "لايوجد طلبات", Toast.LENGTH_LONG).show();

                    MainActivity.refreshOrdersList();
                } else if (pairs[0].toString().equalsIgnoreCase("ORDER_NOT_FOUND")) {
                    // ORDER_NOT_FOUND still carries a refreshed list after ':', and it is read
                    // outside any try, so a bare "ORDER_NOT_FOUND" throws to the caller. An
                    // unknown status word does nothing.
                    MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لم يتم ايجاد الطلب المحدد", Toast.LENGTH_LONG).show();
                } else if (pairs[0].toString().equalsIgnoreCase("CANNOT_HIDE_ORDER")) {
                    MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن اخفاء الطلب المحدد", Toast.LENGTH_LONG).show();
                }
                break;
            // Only NO_CONNECTION is acted on, on the login screen. Any other data for this type is
            // ignored.
            case CMD0000000009:
                if (response.data.equalsIgnoreCase("NO_CONNECTION")) {
                    Toast.makeText(LoginActivity.activity, "لا يوجد اتصال , يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                }
                break;

            // Same check as CMD0000000009, but the message goes to the main screen's rows.
            case CMD0000000010:
                if (response.data.equalsIgnoreCase("NO_CONNECTION")) {
                    MainActivity.addMessageRow("لا يوجد اتصال , يرجى المحاولة مرة اخرى");
                }
                break;
            // Old-orders search. ORDERS_NOT_FOUND clears the list and shows a message. A reply of
            // the form "DONE:o1@o2" loads {"o1","o2"} and then redraws. Other status words do
            // nothing.
            case CMD0000000011:
                if (response.data.equalsIgnoreCase("ORDERS_NOT_FOUND")) {

                    OldOrdersParametersActivity.clearOrders();
                    OldOrdersParametersActivity.showOrdersMessage("لا يوجد طلبات ");

                } else {

                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            OldOrdersParametersActivity.loadOrders(pairs[1].toString().split("\\@"));
                            OldOrdersParametersActivity.refreshOrders();
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }
                break;
            // Account-details reply, with the same clear-or-load pattern as CMD0000000011, aimed
            // at AccountDetailsActivity. CMD0000000023 and CMD0000000024 below are handled the
            // same way.
            case CMD0000000012:
                if (response.data.equalsIgnoreCase("ACCOUNT_DETAILS_NOT_FOUND")) {

                    AccountDetailsActivity.clearDetails();
                    AccountDetailsActivity.showDetailsMessage("لا يوجد بيانات ");

                } else {

                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            AccountDetailsActivity.loadDetails(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }
                break;
            // Product pairs for the main screen. PRODUCTS_NOT_FOUND, or any status other than
            // DONE, leaves the current data in place.
            case CMD0000000013:
                if (!response.data.equalsIgnoreCase("PRODUCTS_NOT_FOUND")) {
                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                        try {
                            MainActivity.loadPairs(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;
            // Scrolling notes for the main screen, parsed as "DONE:n1@n2". COMPANY_NOT_FOUND or
            // any other status changes nothing.
            case CMD0000000014:
                if (!response.data.equalsIgnoreCase("COMPANY_NOT_FOUND")) {
                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                        try {
                            MainActivity.loadScrollingNotes(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;
            // Identical handling to CMD0000000007. Only the toast wording for CANNOT_HIDE_ORDER
            // differs.
            case CMD0000000015:

                udata = response.data;
                pairs = udata.split("\\:");
                if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                    try {
                        MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                        MainActivity.refreshOrdersList();

                        Toast.makeText(MainActivity.currentActivity, "تم تحديث الطلبات", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                } else if (pairs[0].toString().equalsIgnoreCase("ORDERS_NOT_FOUND")) {
                    MainActivity.showLoadingRow();
                    MainActivity.addMessageRow("لا يوجد طلبات ");

                    Toast.makeText(MainActivity.currentActivity, "لايوجد طلبات", Toast.LENGTH_LONG).show();

                    MainActivity.refreshOrdersList();
                } else if (pairs[0].toString().equalsIgnoreCase("ORDER_NOT_FOUND")) {
                    MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لم يتم ايجاد الطلب المحدد", Toast.LENGTH_LONG).show();
                } else if (pairs[0].toString().equalsIgnoreCase("CANNOT_HIDE_ORDER")) {
                    MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن اخفاء الطلب ", Toast.LENGTH_LONG).show();
                }

                break;
            // Reply to the pull-to-refresh request, which sendCommand sends on the quick path.
            // Only DONE and ORDERS_NOT_FOUND update the list.
            case CMD0000000017:
                if (response.data.equalsIgnoreCase("ORDERS_NOT_FOUND")) {

                    MainActivity.showLoadingRow();
                    MainActivity.addMessageRow("لا يوجد طلبات ");

                    MainActivity.refreshOrdersList();
                } else {
                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                            MainActivity.refreshOrdersList();
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }
                // This runs after every branch, including an unknown status or a caught parse
                // error, so the refresh spinner always stops once a reply is handled. A failed
                // call never reaches handleResponse, so in that case the spinner is not stopped
                // here.
                MainActivity.refreshLayout.setRefreshing(false);

                break;
            // Open-orders reply, also sent on the quick path. It loads "DONE:a@b" into the main
            // screen, and any other reply is ignored.
            case CMD0000000022:
                if (!response.data.equalsIgnoreCase("NOTIFICATIONS_DETAILS_NOT_FOUND")) {
                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                        try {
                            MainActivity.loadOpenOrders(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;
            // Notifications list for NotificationsActivity, parsed as "DONE:n1@n2". The not-found
            // word or any other status is ignored.
            case CMD0000000019:
                if (!response.data.equalsIgnoreCase("NOTIFICATIONS_DETAILS_NOT_FOUND")) {
                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                        try {
                            NotificationsActivity.loadNotifications(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;
            // Version check. OLD_VERSION updates the login screen and opens
            // ShowNotificationActivity with title, details, an empty date and V_UPDATE set to
            // "YES". Any other reply leaves the login flow alone.
            case CMD0000000020:
                if (response.data.equalsIgnoreCase("OLD_VERSION")) {
                    Toast.makeText(LoginActivity.activity, "هذه النسخة قديمة , يرجى التحديث", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("هذه النسخة قديمة , يرجى التحديث");
                    Intent intent = new Intent(LoginActivity.activity, ShowNotificationActivity.class);
                    intent.putExtra("V_TITLE", "نسخة قديمة");
                    intent.putExtra("V_DETAILS", "المعذرة هذه النسخة قديمة , يجب تثبيت التحديث الجديد  ");
                    intent.putExtra("V_DATE", "");
                    intent.putExtra("V_UPDATE", "YES");
                    LoginActivity.activity.startActivity(intent);
                }
                break;
            // Lookup on the order-by-category screen. "CANNOT" shows a toast, data containing ':'
            // is an offers list, and anything else is a balance value.
            case CMD0000000021:
                if (response.data.equalsIgnoreCase("CANNOT")) {

                    Toast.makeText(AddOrderByCateActivity.activity, "لا يمكن الاستعلام يرجى التأكد من الرقم و المحاولة مرة اخرى", Toast.LENGTH_LONG).show();

                } else if (response.data.contains(":")) {
                    // Every ':' field, including the first, becomes a line of the dialog. For
                    // example, "A:B" produces "A\nB\n". A first field of NO_OFFERS, compared
                    // without regard to case, shows the empty-offers dialog instead.
                    udata = response.data;
                    pairs = udata.split("\\:");
                    String offers = "";
                    if (pairs[0].toString().equalsIgnoreCase("NO_OFFERS")) {

                        new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("الباقات")
                                .setMessage(" لا يوجد باقات   ")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();

                    } else {
                        for (int i = 0; i < pairs.length; i++) {
                            offers += pairs[i].toString() + "\n";
                        }

                        new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("الباقات")
                                .setMessage("الباقات الموجودة هي :    \n" + offers)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }


                } else {

                    // Data without ':' is shown as the balance inside parentheses. For example,
                    // "150" is displayed as "(150)".
                    new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("الرصيد")
                            .setMessage("الرصيد الحالي هو :    (" + response.data + ")")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

                }

                break;
            case CMD0000000023:
                if (response.data.equalsIgnoreCase("ACCOUNT_DETAILS_NOT_FOUND")) {

                    AccountDetailsActivity.clearDetails();
                    AccountDetailsActivity.showDetailsMessage("لا يوجد بيانات ");

                } else {

                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            AccountDetailsActivity.loadDetails(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }
                break;
            // Same clear-or-load handling as CMD0000000012.
            case CMD0000000024:
                if (response.data.equalsIgnoreCase("ACCOUNT_DETAILS_NOT_FOUND")) {

                    AccountDetailsActivity.clearDetails();
                    AccountDetailsActivity.showDetailsMessage("لا يوجد بيانات ");

                } else {

                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            AccountDetailsActivity.loadDetails(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }
                break;
            // Same handling as CMD0000000011: clear with a message, or load a '@' list and redraw.
            case CMD0000000025:
                if (response.data.equalsIgnoreCase("ORDERS_NOT_FOUND")) {

                    OldOrdersParametersActivity.clearOrders();
                    OldOrdersParametersActivity.showOrdersMessage("لا يوجد طلبات ");

                } else {

                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            OldOrdersParametersActivity.loadOrders(pairs[1].toString().split("\\@"));
                            OldOrdersParametersActivity.refreshOrders();
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }

                    }
                }
                break;
            // Re-run order reply. The first three branches work as in CMD0000000007. An
            // unrecognized status falls to the last branch, which shows a duplicate-order toast.
            case CMD0000000027:
                udata = response.data;
                pairs = udata.split("\\:");
                if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                    try {
                        MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                        MainActivity.refreshOrdersList();

                        Toast.makeText(MainActivity.currentActivity, "تم تحديث الطلبات", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }
                } else if (pairs[0].toString().equalsIgnoreCase("ORDERS_NOT_FOUND")) {
                    MainActivity.showLoadingRow();
                    MainActivity.addMessageRow("لا يوجد طلبات ");

                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لايوجد طلبات", Toast.LENGTH_LONG).show();
                } else if (pairs[0].toString().equalsIgnoreCase("ORDER_NOT_FOUND")) {
                    MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لم يتم ايجاد الطلب المحدد", Toast.LENGTH_LONG).show();
                } else if (pairs[0].toString().equalsIgnoreCase("CANNOT_RERUN_ORDER")) {
                    MainActivity.showOrdersTable(pairs[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن اعادة الطلب المحدد", Toast.LENGTH_LONG).show();
                } else {
                    // Reached for any first field other than the four checked above, including an
                    // empty reply.
                    Toast.makeText(MainActivity.currentActivity, "الطلب مكرر", Toast.LENGTH_LONG).show();

                }
                break;
            // Account balance reply. The pairs after DONE are read by index, so their order on the
            // wire must match the parameter order of both showAccountDetails methods.
            case CMD0000000031:
                udata = response.data;
                pairs = udata.split("\\:");
                if (pairs[0].toString().equalsIgnoreCase("DONE")) {

                    try {
                        // "DONE" must be followed by six fields, passed in order to the main
                        // screen and then to the account screen. For example, "DONE:n:1:2:3:4:5"
                        // passes "n", "1", "2", "3", "4", "5". Fewer fields, or an account screen
                        // that was never opened, throw, and the exception is caught below.
                        MainActivity.showAccountDetails(pairs[1].toString(), pairs[2].toString(), pairs[3].toString(), pairs[4].toString(), pairs[5].toString(), pairs[6]
                                .toString());
                        YourAccountActivity.showAccountDetails(pairs[1].toString(), pairs[2].toString(), pairs[3].toString(), pairs[4].toString(), pairs[5].toString(), pairs[6]
                                .toString());
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }


                } else if (pairs[0].toString().equalsIgnoreCase("ERROR")) {

                    // An "ERROR" tag fills the main screen's and the account screen's amount views
                    // with a placeholder name and five zeros; a reply for an account screen that
                    // was never opened is dropped in the catch.
                    MainActivity.showAccountDetails("يبدوا انه لا يوجد حساب لهذا المستخدم", "0", "0", "0", "0", "0");
                    try {
                        YourAccountActivity.showAccountDetails("يبدوا انه لا يوجد حساب لهذا المستخدم", "0", "0", "0", "0", "0");
                        Toast.makeText(YourAccountActivity.currentActivity, "يبدوا انه لا يوجد حساب لهذا المستخدم", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }

                } else {
                    // Any status other than DONE or ERROR shows a retry toast on
                    // YourAccountActivity's current activity.
                    Toast.makeText(YourAccountActivity.currentActivity, "لا يمكن تحدبث الرصيد الحالي , حاول مرة اخرى", Toast.LENGTH_LONG).show();

                }
                break;

            // Order details for the main screen, parsed as "DONE:d1@d2". PRODUCTS_NOT_FOUND or
            // another status is ignored.
            case CMD0000000032:

                if (!response.data.equalsIgnoreCase("PRODUCTS_NOT_FOUND")) {
                    udata = response.data;
                    pairs = udata.split("\\:");
                    if (pairs[0].toString().equalsIgnoreCase("DONE")) {
                        try {
                            MainActivity.loadOrderDetails(pairs[1].toString().split("\\@"));
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;
            // Combined main-screen refresh. The data holds five '|' sections, in this order:
            // orders, amount info, product pairs, order details and scrolling notes. The outer try
            // turns any missing section, such as a reply with only three, into a toast showing the
            // exception message.
            case CMD0000000035:
                try {
                    udata = response.data;
                    // The '|' is escaped because split takes a regex. For example,
                    // "DONE:o1|DONE:a:b:c:d:e:f|DONE:p1|PRODUCTS_NOT_FOUND|COMPANY_NOT_FOUND"
                    // loads one order, six amount fields and one pair. It skips the order details
                    // and the notes.
                    pairs = udata.split("\\|");

                    if (pairs[0].toString().equalsIgnoreCase("ORDERS_NOT_FOUND")) {
                        MainActivity.showLoadingRow();
                        MainActivity.addMessageRow("لا يوجد طلبات ");
                        MainActivity.refreshOrdersList();
                    } else {
                        String[] ord = pairs[0].toString().split("\\:");

                        if (ord[0].toString().equalsIgnoreCase("DONE")) {

                            try {
                                MainActivity.showOrdersTable(ord[1].toString().split("\\@"));
                                MainActivity.refreshOrdersList();
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }

                    }
                    // The amount section must have DONE followed by six ':' fields, which are
                    // passed to setAmountInfo in order. Fewer fields are caught and logged, and
                    // the other sections are still processed.
                    String[] ord = pairs[1].toString().split("\\:");

                    if (ord[0].toString().equalsIgnoreCase("DONE")) {

                        try {
                            MainActivity.setAmountInfo(ord[1].toString(), ord[2].toString(), ord[3].toString(), ord[4].toString(), ord[5]
                                    .toString(), ord[6].toString());
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }


                    } else if (ord[0].toString().equalsIgnoreCase("ERROR")) {

                        MainActivity.setAmountInfo("يبدوا انه لا يوجد حساب لهذا المستخدم", "0", "0", "0", "0", "0");
                        Toast.makeText(MainActivity.currentActivity, "يبدوا انه لا يوجد حساب لهذا المستخدم", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(MainActivity.currentActivity, "لا يمكن تحدبث الرصيد الحالي , حاول مرة اخرى", Toast.LENGTH_LONG).show();

                    }
                    // The products, details and notes sections are each checked against their own
                    // not-found word. Only a DONE prefix loads data.
                    if (!pairs[2].toString().equalsIgnoreCase("PRODUCTS_NOT_FOUND")) {
                        ord = pairs[2].toString().split("\\:");
                        if (ord[0].toString().equalsIgnoreCase("DONE")) {
                            try {
                                MainActivity.loadPairs(ord[1].toString().split("\\@"));
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }

                        }
                    }
                    if (!pairs[3].toString().equalsIgnoreCase("PRODUCTS_NOT_FOUND")) {
                        ord = pairs[3].toString().split("\\:");
                        if (ord[0].toString().equalsIgnoreCase("DONE")) {
                            try {
                                MainActivity.loadOrderDetails(ord[1].toString().split("\\@"));
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }

                        }
                    }


                    if (!pairs[4].toString().equalsIgnoreCase("COMPANY_NOT_FOUND")) {
                        ord = pairs[4].toString().split("\\:");
                        if (ord[0].toString().equalsIgnoreCase("DONE")) {
                            try {
                                MainActivity.loadScrollingNotes(ord[1].toString().split("\\@"));
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }

                        }
                    }
                } catch (Exception ex) {

                    // Shows the raw exception message to the user and logs it. Sections already
                    // applied before the failure stay applied.
                    Toast.makeText(MainActivity.currentActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
                    System.out.println(ex.getMessage());

                }
                break;
            // Order creation reply, with two '|' sections: the order result and the amount info.
            // This case has no outer try, so a reply without the second section throws
            // ArrayIndexOutOfBoundsException to the caller.
            case CMD0000000036:

                udata = response.data;
                pairs = udata.split("\\|");

                // Each failure status gets a message row. Low balance and YES_SOLFAH also show a
                // modal dialog, while the others use a toast. An unknown status updates nothing in
                // this first section.
                String[] ord = pairs[0].split("\\:");
                if (ord[0].toString().equalsIgnoreCase("DONE")) {

                    try {
                        MainActivity.showOrdersTable(ord[1].toString().split("\\@"));
                        MainActivity.refreshOrdersList();
                        Toast.makeText(MainActivity.currentActivity, "تم انشاء الطلب بنجاح", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }

                } else if (ord[0].toString().equalsIgnoreCase("ORDERS_NOT_FOUND")) {
                    MainActivity.showLoadingRow();
                    MainActivity.addMessageRow("لا يوجد طلبات ");

                    Toast.makeText(MainActivity.currentActivity, "لايوجد طلبات", Toast.LENGTH_LONG).show();

                    MainActivity.refreshOrdersList();
                } else if (ord[0].toString().equalsIgnoreCase("ORDER_NOT_FOUND")) {
                    MainActivity.showOrdersTable(ord[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لم يتم ايجاد الطلب المحدد", Toast.LENGTH_LONG).show();
                } else if (ord[0].toString().equalsIgnoreCase("CANNOT_CREATE_ORDER")) {
                    MainActivity.addMessageRow("لا يمكن انشاء الطلب , يرجى المحاولة مرة اخرى");
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن انشاء الطلب , يرجى المحاولة مرة اخرى", Toast.LENGTH_LONG).show();
                } else if (ord[0].toString().equalsIgnoreCase("CANNOT_CREATE_ORDER_PHONE_WRONG")) {
                    MainActivity.addMessageRow("لا يمكن انشاء الطلب , رقم الموبايل غير صحيح");
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن انشاء الطلب , رقم الموبايل غير صحيح", Toast.LENGTH_LONG).show();
                } else if (ord[0].toString().equalsIgnoreCase("LAST_AMOUNT_NOT_ENOUGH")) {

                    MainActivity.addMessageRow("لا يمكن انشاء الطلب , الرصيد لا يسمح بذلك");

                    new AlertDialog.Builder(MainActivity.currentActivity).setTitle("المعذرة").setMessage("لا يمكن انشاء الطلب , الرصيد لا يسمح بذلك").setPositiveButton
                            (android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

                } else if (ord[0].toString().equalsIgnoreCase("YES_SOLFAH")) {
                    MainActivity.addMessageRow("لا يمكن انشاء الطلب , هناك سلفة على المشترك");

                    new AlertDialog.Builder(MainActivity.currentActivity).setTitle("وجود سلفة").setMessage("لا يمكن انشاء الطلب , هناك سلفة على المشترك").setPositiveButton
                            (android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

                } else if (ord[0].toString().equalsIgnoreCase("CANNOT_QUERY_SOLFAH")) {
                    MainActivity.addMessageRow("لا يمكن انشاء الطلب , لا يمكن الاستعلام عن السلفة");
                    Toast.makeText(MainActivity.currentActivity, "ا يمكن انشاء الطلب ,  لا يمكن الاستعلام عن السلفة", Toast.LENGTH_LONG).show();
                }


                // The second section is handled the same way as in CMD0000000035: six amount
                // fields after DONE, a placeholder on ERROR, and a retry toast otherwise.
                ord = pairs[1].toString().split("\\:");

                if (ord[0].toString().equalsIgnoreCase("DONE")) {

                    try {
                        MainActivity.setAmountInfo(ord[1].toString(), ord[2].toString(), ord[3].toString(), ord[4].toString(), ord[5]
                                .toString(), ord[6].toString());
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }


                } else if (ord[0].toString().equalsIgnoreCase("ERROR")) {

                    MainActivity.setAmountInfo("يبدوا انه لا يوجد حساب لهذا المستخدم", "0", "0", "0", "0", "0");
                    Toast.makeText(MainActivity.currentActivity, "يبدوا انه لا يوجد حساب لهذا المستخدم", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن تحدبث الرصيد الحالي , حاول مرة اخرى", Toast.LENGTH_LONG).show();
                }

                break;

            // Order deletion reply, with the same two-section layout as CMD0000000036. Here
            // CANNOT_DELETE_ORDER also redraws the returned list.
            case CMD0000000037:
                udata = response.data;
                pairs = udata.split("\\|");

                ord = pairs[0].split("\\:");
                if (ord[0].toString().equalsIgnoreCase("DONE")) {

                    try {
                        MainActivity.showOrdersTable(ord[1].toString().split("\\@"));
                        MainActivity.refreshOrdersList();
                        Toast.makeText(MainActivity.currentActivity, "تم تحديث الطلبات", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }

                } else if (ord[0].toString().equalsIgnoreCase("ORDERS_NOT_FOUND")) {
                    MainActivity.showLoadingRow();
                    MainActivity.addMessageRow("لا يوجد طلبات ");

                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لايوجد طلبات", Toast.LENGTH_LONG).show();
                } else if (ord[0].toString().equalsIgnoreCase("ORDER_NOT_FOUND")) {
                    MainActivity.showOrdersTable(ord[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لم يتم ايجاد الطلب المحدد", Toast.LENGTH_LONG).show();
                } else if (ord[0].toString().equalsIgnoreCase("CANNOT_DELETE_ORDER")) {
                    MainActivity.showOrdersTable(ord[1].toString().split("\\@"));
                    MainActivity.refreshOrdersList();
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن حذف الطلب المحدد", Toast.LENGTH_LONG).show();
                }


                // The amount section is read after the order section whatever that section's
                // status was. A missing second section throws, because no try surrounds this read.
                ord = pairs[1].toString().split("\\:");

                if (ord[0].toString().equalsIgnoreCase("DONE")) {

                    try {
                        MainActivity.setAmountInfo(ord[1].toString(), ord[2].toString(), ord[3].toString(), ord[4].toString(), ord[5]
                                .toString(), ord[6].toString());
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }


                } else if (ord[0].toString().equalsIgnoreCase("ERROR")) {

                    MainActivity.setAmountInfo("يبدوا انه لا يوجد حساب لهذا المستخدم", "0", "0", "0", "0", "0");
                    Toast.makeText(MainActivity.currentActivity, "يبدوا انه لا يوجد حساب لهذا المستخدم", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن تحدبث الرصيد الحالي , حاول مرة اخرى", Toast.LENGTH_LONG).show();

                }
                break;
            // Duplicate check before creating an order. The data is split on '@', not ':'. For
            // example, "DUPLICATE@payload" asks the user to confirm. Any other first part, such as
            // "OK", does nothing here.
            case CMD0000000038:
                udata = response.data;
                // Declared final because the dialog's click listener reads orderParts[1] later,
                // when the user taps Yes.
                final String[] orderParts = udata.split("\\@");

                if (orderParts[0].toString().equalsIgnoreCase("DUPLICATE")) {
                    new AlertDialog.Builder(MainActivity.currentActivity).setTitle("طلب مكرر")
                            .setMessage("هذا الطلب مكرر  هل انت متأكد انك تريد ارساله ؟")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Confirming resends the returned payload under CMD0000000036.
                                    // It writes the shared AppState command and description
                                    // first, which sendRequest then uses.
                                    AppState.command = "CMD0000000036";
                                    AppState.description = orderParts[1].toString();
                                    if (!AppState.sendRequest(MainActivity.refreshButton, AppState.command, AppState.description, "", "", "")) {
                                        MainActivity.addMessageRow("لا يوجد اتصال  يرجى المحاولة مرة اخرى");
                                    }


                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Declining does not resend the order. It sets the shared AppState fields
                        // to CMD0000000035 and asks for the combined refresh with the
                        // three-argument sendRequest. A false result adds a no-connection row.
                        public void onClick(DialogInterface dialog, int which) {

                            AppState.command = "CMD0000000035";
                            AppState.description = "get Orders ";
                            if (!AppState.sendRequest(MainActivity.refreshButton, AppState.command, AppState.description)) {
                                MainActivity.addMessageRow("لا يوجد اتصال  يرجى المحاولة مرة اخرى");
                            }


                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();

                }
                break;
            // Advance query on the order-by-category screen. Unlike most cases, these checks use
            // case-sensitive equals, so "no_solfah" falls to the final generic dialog.
            case CMD0000000042:
                String data = response.data;
                if (data.equals("LAST_AMOUNT_NOT_ENOUGH")) {
                    new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("السلفة")
                            .setMessage(" لا يمكن الاستعلام عن السلفة, الرصيد لا يسمح بذلك   ")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else if (data.equals("CANNOT_QUERY_SOLFAH")) {
                    new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("السلفة")
                            .setMessage(" لا يمكن الاستعلام عن السلفة ")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else if (data.equals("NO_SOLFAH")) {
                    new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("السلفة")
                            .setMessage(" المشترك ليس لديه سلفة  ")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    // NO_SOLFAH selects spinner entry 0 and YES_SOLFAH selects entry 1. Both
                    // dialogs are non-blocking, so the selection changes before the user dismisses
                    // the dialog.
                    AddOrderByCateActivity.offersSpinner.setSelection(0);
                } else if (data.equals("YES_SOLFAH")) {
                    new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("السلفة")
                            .setMessage(" المشترك لديه سلفة  ")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                    AddOrderByCateActivity.offersSpinner.setSelection(1);

                } else {
                    new AlertDialog.Builder(AddOrderByCateActivity.activity).setTitle("السلفة")
                            .setMessage(" لا يمكن الاستعلام عن السلفة ")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
                break;


            // Branch list used to start sign-up. Only the first '|' section is read. "DONE:b1@b2"
            // loads {"b1","b2"} into the login screen and then opens SignUpActivity.
            case CMD0000000043:
                data = response.data;
                pairs = data.split("\\|");
                if (pairs[0].equalsIgnoreCase("BRANCHES_NOT_FOUND")) {
                    Toast.makeText(LoginActivity.activity, "لا يمكن التسجيل الان حاول لاحقاً", Toast.LENGTH_LONG).show();
                    LoginActivity.setRegisterInfo("لا يمكن التسجيل الان حاول لاحقاً");
                } else {
                    String[] br = pairs[0].split("\\:");
                    if (br[0].toString().equalsIgnoreCase("DONE")) {
                        LoginActivity.setRegisterInfo("");
                        // The branches are loaded before SignUpActivity starts, so the new screen
                        // can read them. A bare "DONE" has no br[1] and throws here, because this
                        // read is outside the try.
                        LoginActivity.loadPairs(br[1].split("\\@"));

                        try {
                            Intent intent = new Intent(LoginActivity.activity, SignUpActivity.class);
                            LoginActivity.activity.startActivity(intent);
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }
                break;


            // Sign-up result, compared case-sensitively. Only "DONE" closes SignUpActivity, when
            // its dialog is confirmed. Each other listed reason, and any unknown reply, shows a
            // dialog and keeps the form open.
            case CMD0000000044:
                data = response.data;
                if (data.equals("DONE")) {
                    new AlertDialog.Builder(SignUpActivity.currentActivity).setTitle("تم بنجاح")
                            .setMessage("لقد تم التسجيل بنجاح يرجى التواصل مع الادارة لاكمال اجراءات الدخول")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    SignUpActivity.currentActivity.finish();
                                }
                            }).show();
                } else if (data.equals("CANNOT_SAME_MOBILE")) {
                    new AlertDialog.Builder(SignUpActivity.currentActivity).setTitle("المعذرة")
                            .setMessage("رقم الموبايل الذي ادخلته موجود بالفعل يرجى ادخال رقم آخر")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else if (data.equals("CANNOT_SAME_DEVICE")) {
                    new AlertDialog.Builder(SignUpActivity.currentActivity).setTitle("المعذرة")
                            .setMessage("لا يمكن التسجيل لأكثر من عميل بنفس جهاز الموبايل")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else if (data.equals("CANNOT_SAME_USER")) {
                    new AlertDialog.Builder(SignUpActivity.currentActivity).setTitle("المعذرة")
                            .setMessage("اسم المستخدم الذي ادخلته موجود بالفعل يرجى المحاولة باسم آخر")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(SignUpActivity.currentActivity).setTitle("المعذرة")
                            .setMessage("لا يمكن التسجيل يرجى اعادة المحاولة او التواصل مع الادارة")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
                break;

            // Customer search for a transfer. "DONE:x:y" calls showCustomer("x", "y"). No try
            // surrounds this, so a DONE with fewer than two fields throws.
            case CMD0000000050:
                udata = response.data;
                pairs = udata.split("\\|");
                if (pairs[0].equalsIgnoreCase("CUSTOMERS_NOT_FOUND")) {
                    Toast.makeText(TransferAmountActivity.currentActivity, "لم يتم العثور على العميل الطلوب", Toast.LENGTH_LONG).show();
                } else {
                    String[] customer = pairs[0].split("\\:");
                    if (customer[0].toString().equalsIgnoreCase("DONE")) {
                        TransferAmountActivity.showCustomer(customer[1].toString(), customer[2].toString());
                    }
                }
                break;

            // Transfer reply with two '|' sections. The first is amount info in the same format as
            // CMD0000000035. The second is the transfer status.
            case CMD0000000051:
                udata = response.data;
                pairs = udata.split("\\|");
                ord = pairs[0].toString().split("\\:");

                if (ord[0].toString().equalsIgnoreCase("DONE")) {

                    try {
                        MainActivity.setAmountInfo(ord[1].toString(), ord[2].toString(), ord[3].toString(), ord[4].toString(), ord[5]
                                .toString(), ord[6].toString());
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                    }

                } else if (ord[0].toString().equalsIgnoreCase("ERROR")) {

                    MainActivity.setAmountInfo("يبدوا انه لا يوجد حساب لهذا المستخدم", "0", "0", "0", "0", "0");
                    Toast.makeText(MainActivity.currentActivity, "يبدوا انه لا يوجد حساب لهذا المستخدم", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(MainActivity.currentActivity, "لا يمكن تحدبث الرصيد الحالي , حاول مرة اخرى", Toast.LENGTH_LONG).show();
                }
                // The first test is always true when the second holds, so the success toast
                // appears only when the second section is exactly DONE, compared without regard to
                // case. A reply with no second section throws here.
                if (!pairs[1].equalsIgnoreCase("LAST_AMOUNT_NOT_ENOUGH") && pairs[1].equalsIgnoreCase("DONE")) {
                    Toast.makeText(MainActivity.currentActivity, "تمت العملية بنجاح", Toast.LENGTH_LONG).show();
                }
                break;


        }
    }
}
