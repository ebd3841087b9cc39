/*
 * Shows server notifications in a list. onCreate stores the activity and list in statics and sends
 * command CMD0000000019 through AppState.sendRequest. loadNotifications takes comma-separated
 * rows, stores six columns each in AppGlobals.notificationRows with a matching notificationCount,
 * raises a system notification for each row whose sixth field is below 1, and binds the list.
 * Tapping a list item or a raised notification opens ShowNotificationActivity with the title,
 * details and date; the static methods depend on activity and listView having been set by
 * onCreate.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class NotificationsActivity extends Activity {

    /**
     * Static so loadNotifications and showNotification can reach the screen from outside; assigned
     * in onCreate.
     */
    public static Activity activity;

    private static ListView listView;


    /**
     * Passes listView as the request's view; refilling the list is left to loadNotifications.
     */
    public static void refreshNotifications(){
        AppState.command = "CMD0000000019";
        AppState.description = "get notifications";

        AppState.sendRequest(listView, AppState.command, AppState.description);

    }


    /**
     * Builds a tappable system notification that opens ShowNotificationActivity with the given
     * text and V_UPDATE set to "NO". notiID serves as both the PendingIntent request code and the
     * notification id, so a repeated id replaces the earlier notification, and FLAG_CANCEL_CURRENT
     * cancels its old intent. Any exception is printed and shown as a toast on
     * MainActivity.currentActivity.
     */
    @SuppressWarnings("deprecation")
    public static void showNotification( String title,String details,String date,int notiID){
        try {

            Intent intent = new Intent(activity, ShowNotificationActivity.class);
            intent.putExtra("V_TITLE", title);
            intent.putExtra("V_DETAILS", details);
            intent.putExtra("V_DATE", date);
            intent.putExtra("V_UPDATE", "NO");

            // CLEAR_TOP closes any activities above an existing ShowNotificationActivity in the
            // task and delivers this intent to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(activity,notiID,intent,PendingIntent.FLAG_CANCEL_CURRENT);

            // create notification with style
            Notification notification  = new NotificationCompat.Builder(activity)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.applogo)
                    .setLargeIcon(AppGlobals.largeIcon)
                    .setContentText(details)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager mNotificationManager =(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notiID, notification);


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.currentActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Rebuilds AppGlobals.notificationRows from the reply: each entry must split into at least six
     * comma fields, columns 0 to 5 are stored, and field 5 is parsed as an int. E.g.
     * "1,2,Title,Body,Date,0" is stored and, since 0 < 1, also raised as a notification, while a
     * value of 1 or more is only listed. Fewer fields or a non-numeric field 5 throws and stops
     * the load before bindList.
     */
    public static void loadNotifications(String list[]) {

        int i;
        String[] fields;
        // Created with 5 columns, but growRows returns 6-column rows, so index 5 below stays in
        // range.
        AppGlobals.notificationRows = new String[0][5];
        AppGlobals.notificationCount = 0;
        // A new generator is created for each load, and its ids plus the row index become the
        // notification ids.
        IdGenerator idGenerator = new IdGenerator();

        for (i = 0; i < list.length; i++) {
            AppGlobals.notificationRows = growRows(AppGlobals.notificationRows, 1);
            AppGlobals.notificationCount++;
            fields = list[i].toString().split("\\,");

            AppGlobals.notificationRows[i][0] = fields[0].toString();
            AppGlobals.notificationRows[i][1] = fields[1].toString();
            AppGlobals.notificationRows[i][2] = fields[2].toString();
            AppGlobals.notificationRows[i][3] = fields[3].toString();
            AppGlobals.notificationRows[i][4] = fields[4].toString();
            AppGlobals.notificationRows[i][5] = fields[5].toString();

            if(Integer.parseInt(fields[5].toString())<1) {
                // Adding the row index to the generated id gives each row of one batch its own
                // offset.
                showNotification(fields[2].toString(), fields[3].toString(), fields[4].toString(), idGenerator.next() + i);
            }
        }
        bindList();
    }



    /**
     * Returns a copy one row longer than old with six columns per row, copying columns 0 to 5, so
     * every old row needs six entries.
     */
    public static String[][] growRows(String old[][], int addItemCount) {
        String newRows[][] = new String[old.length + 1][6];
        int i;
        for (i = 0; i < old.length; i++) {
            newRows[i][0] = old[i][0];
            newRows[i][1] = old[i][1];
            newRows[i][2] = old[i][2];
            newRows[i][3] = old[i][3];
            newRows[i][4] = old[i][4];
            newRows[i][5] = old[i][5];
        }
        return newRows;
    }

    /**
     * Replaces the adapter with one built from the current rows. The click handler reads
     * notificationRows at the tapped position, so list positions match row indexes only while the
     * adapter and the table come from the same load.
     */
    public static void bindList() {
        NotificationAdapter adapter = new NotificationAdapter(activity, buildItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view
                    , int position, long id) {
                Intent intent = new Intent(activity, ShowNotificationActivity.class);
                intent.putExtra("V_TITLE", AppGlobals.notificationRows[position][2]);
                intent.putExtra("V_DETAILS", AppGlobals.notificationRows[position][3]);
                intent.putExtra("V_DATE", AppGlobals.notificationRows[position][4]);
                intent.putExtra("V_UPDATE", "NO");


                activity.startActivity(intent);
            }
        });

    }

    /**
     * Walks the first notificationCount rows and titles each item as date, " : " and title, e.g.
     * "Date : Title", with the details as its second value.
     */
    public static ArrayList<NotificationItem> buildItems() {
        ArrayList<NotificationItem> items = new ArrayList<NotificationItem>();
        for (int i = 0; i < AppGlobals.notificationCount; i++) {

            items.add(new NotificationItem(AppGlobals.notificationRows[i][4]+" : "+AppGlobals.notificationRows[i][2],
                    AppGlobals.notificationRows[i][3]));
        }

        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // Assigned before refreshNotifications so that later static calls have a context.
        activity = this;

        listView = (ListView)findViewById(R.id.listViewNotifications);
        refreshNotifications();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notifications, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bRet=false;
        switch (item.getItemId()) {
            // Reruns the same request that onCreate sends.
            case R.id.action_refresh:
                refreshNotifications();
                bRet =  true ;
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    /**
     * Holds the title and details that one list row shows; the getters return them as
     * CharSequence.
     */
    public static class NotificationItem{


        private String title;
        private String details;

        public NotificationItem(String title, String details){
            this.title = title;
            this.details = details;
        }
        public CharSequence getTitle() {
            return title;
        }
        public CharSequence getDetails() {
            return details;
        }

    }

}
