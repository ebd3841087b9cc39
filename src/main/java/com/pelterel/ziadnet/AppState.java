package com.pelterel.ziadnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * The session: who is signed in, on which device, the last command sent and the cached amounts.
 * sendRequest hands the command to AppGlobals.serverClient when a network connection is active.
 */
public class AppState {

    private static Context appContext;

    public static String command;
    public static String description;
    public static String userId;
    public static String password;
    public static String deviceId;
    public static String deviceModel;
    public static String appVersion;
    public static String userName;
    public static String lastAmount;
    public static String cashAmount;
    public static String orderAmount;
    public static String autoBonus;
    public static String manualBonus;
    public static String openAmount;
    public static String account;
    public static String accountName;
    public static String passwordKey;

    public AppState(Context context) {
        appContext = context;
    }

    private static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Returns false, sending nothing, when there is no active network connection. */
    public static boolean sendRequest(View view, String command, String description) {
        if (!isConnected()) {
            return false;
        }
        AppGlobals.serverClient.sendCommand(new ServerRequest(command, description));
        return true;
    }

    public static boolean sendRequest(View view, String command, String description, String pic1, String pic2, String pic3) {
        if (!isConnected()) {
            return false;
        }
        AppGlobals.serverClient.sendWithPictures(new ServerRequest(command, description), pic1, pic2, pic3);
        return true;
    }

    /** The commands whose replies ServerClient handles. */
    public enum CommandType {
        CMD0000000000, CMD0000000005, CMD0000000006, CMD0000000007, CMD0000000009, CMD0000000010,
        CMD0000000011, CMD0000000012, CMD0000000013, CMD0000000014, CMD0000000015, CMD0000000017,
        CMD0000000019, CMD0000000020, CMD0000000021, CMD0000000022, CMD0000000023, CMD0000000024,
        CMD0000000025, CMD0000000027, CMD0000000031, CMD0000000032, CMD0000000035, CMD0000000036,
        CMD0000000037, CMD0000000038, CMD0000000042, CMD0000000043, CMD0000000044, CMD0000000050,
        CMD0000000051
    }

    /**
     * One command with the session's credentials as they were when it was made:
     * command|userId|password|deviceId|deviceModel|appVersion|description (the description last,
     * so it may hold "|").
     */
    public static class ServerRequest {
        public final String command;
        private final String payload;

        public ServerRequest(String command, String description) {
            this.command = command;
            payload = command + "|" + userId + "|" + password + "|" + deviceId + "|" + deviceModel + "|" + appVersion + "|" + description;
        }

        public String toPayload() {
            return payload;
        }
    }

    /** A decrypted reply, commandType|data, split at the first "|" only. */
    public static class ServerResponse {
        public String commandType;
        public String data;

        public void parse(String text) {
            int separator = text.indexOf('|');
            commandType = separator < 0 ? text : text.substring(0, separator);
            data = separator < 0 ? "" : text.substring(separator + 1);
        }
    }
}
