package com.pelterel.ziadnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelterel.ziadnet.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in server on loopback for each test and drives the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    /** Starts the stand-in on the data file, with each match of the pattern replaced. */
    protected void startServer(String pattern, String replacement) throws Exception {
        if (server != null) {
            server.stop();
        }
        String data = new String(Files.readAllBytes(Paths.get("stubs/server-data.txt")), "UTF-8");
        server = new StandInServer(data.replaceAll(pattern, replacement));
        server.start();
    }

    @Before
    public void startServer() throws Exception {
        startServer("^$", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() throws Exception {
        if (AppGlobals.serverClient != null) {
            waitForReplies();
        }
        server.stop();
        // Each main screen starts a sync thread that ends only when the screen is destroyed; a
        // sleeping one is stopped here so that it cannot post into a later test.
        for (Thread thread : syncThreads()) {
            thread.stop();
        }
    }

    /** The main screens' sync threads that are still running. */
    protected static List<Thread> syncThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
                    threads.add(thread);
                    break;
                }
            }
        }
        return threads;
    }

    /** Runs the main looper until no request of ServerClient is in flight. */
    protected static void waitForReplies() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (String name : new String[]{"longCall", "quickCall", "pictureUpload"}) {
                Field field = ServerClient.class.getDeclaredField(name);
                field.setAccessible(true);
                busy |= field.get(AppGlobals.serverClient) != null;
            }
            if (!busy) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no reply from the server");
            }
            Thread.sleep(10);
        }
    }

    protected static void noNetwork() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    protected static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        waitForReplies();
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForReplies();
        return activity;
    }

    protected static LoginActivity startLogin() throws Exception {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected static LoginActivity signIn(String userId, String password) throws Exception {
        LoginActivity login = startLogin();
        type(login, R.id.userId, userId);
        type(login, R.id.password, password);
        click(login, R.id.sign_in_button);
        return login;
    }

    /** Signs in as the stand-in's active user and opens the main screen with its first load. */
    protected static MainActivity openMain() throws Exception {
        return next(signIn("10001", "12345"), MainActivity.class);
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    protected static void press(int button) throws Exception {
        dialog().getButton(button).performClick();
        waitForReplies();
    }

    /** Clicks the button with the label in the orders table row of the order number. */
    protected static void clickInTable(Activity main, String number, String label) throws Exception {
        TableLayout table = (TableLayout) main.findViewById(R.id.tab1);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView cell = (TextView) row.getChildAt(j);
                if (cell.getText().toString().equals(label) && (number == null || ((TextView) row.getChildAt(0)).getText().toString().equals(number))) {
                    cell.performClick();
                    waitForReplies();
                    return;
                }
            }
        }
        fail("no " + label + " for " + number);
    }

    /** How many orders the main screen's list shows. */
    protected static int listed(Activity main) {
        return ((RecyclerView) main.findViewById(R.id.rvDetails)).getAdapter().getItemCount();
    }

    /** The texts of the orders table, one string per row. */
    protected static String tableText(Activity main) {
        TableLayout table = (TableLayout) main.findViewById(R.id.tab1);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                all.append(((TextView) row.getChildAt(j)).getText()).append('|');
            }
            all.append('\n');
        }
        return all.toString();
    }
}
