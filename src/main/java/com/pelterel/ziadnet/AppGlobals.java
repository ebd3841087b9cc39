package com.pelterel.ziadnet;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * App-wide objects and the tables loaded from the server's replies.
 */
public class AppGlobals {

    public static AppState appState;
    public static ServerClient serverClient;
    public static RequestQueue requestQueue;
    public static Bitmap largeIcon;

    /**
     * Company information shown by AboutCompanyActivity, 13 columns: the login screen's built-in
     * row, or the company rows of the main screen's first load (field 9 the scrolling text).
     */
    public static String[][] infoTable = new String[0][13];
    public static String[][] notificationRows = new String[0][6];
    public static int notificationCount = 0;
    public static String[][] openOrders = new String[0][6];
    public static int openOrderCount = 0;
    /** Products: 0 id, 1 category id, 2 name, 3 price, then the PRODUCT_* columns. */
    public static String[][] orderDetails = new String[0][30];
    public static int orderDetailCount = 0;
    /** Product categories: 0 id, 1 name. */
    public static String[][] pairs = new String[0][2];
    public static int pairCount = 0;
    public static String scrollingNote = "";

    /** The server's SOAP action, method name, namespace and URL, encrypted under deriveKey. */
    public static String soapActionKey = "3iDpAshbdBUtzauou5VELnNrWkZO0xeCTohwRI/vW++IfFJzGI+E3ZiTJx2O/KyuMv8vz7YbZLixtY85IoHPIw==";
    public static String methodNameKey = "D2spmPjqkNcegjPS3i/8sNG8gin4TZBPZA5CMNLta3o=";
    public static String namespaceKey = "nZwONZ2zfrqqvktIdCOIRMp0RTbtY2O34xtT4smUTiJCscIeK9hvLKdtCTfvJtJg";
    public static String urlKey = "IJVZEXVU9/y2wvNBp794viWDF3TvkO8+WtqWcv3BAZwtMzq2WuZkFtcBG+PHh0PtQ0vk+fFgORq51gTdXdDnCw==";

    /** The payload key: the app's package name, which the server holds as its setting too. */
    public static String deriveKey(Activity activity) {
        return activity.getPackageName();
    }
}
