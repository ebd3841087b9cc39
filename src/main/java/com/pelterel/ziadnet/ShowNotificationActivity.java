package com.pelterel.ziadnet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one notification passed in as extras. The title line reads "date : title", and an update
 * button appears when requested.
 */
public class ShowNotificationActivity extends Activity {
    TextView titleView;
    TextView detailsView;
    Button updateButton;
    String title="";
    String details="";
    String date="";
    String updateFlag="NO";

    /**
     * Opens this app's store page, preferring the Play Store app (com.android.vending) and falling
     * back to the web URL when no such handler is found.
     */
    public static void openAppInMarket(Context context) {
        boolean marketFound = false;
        // find all applications able to handle our rateIntent
        final String appPackageName = context.getPackageName();
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("market://details?id=" + appPackageName));
        final List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // look for Google Play application
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name);
                // make sure it does NOT open in the stack of your activity
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // task reparenting if needed
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // if the Google Play was already open in a search result
                // this make sure it still go to the app page you requested
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // this make sure only the Google Play app is allowed to
                // intercept the intent
                rateIntent.setComponent(componentName);
                // setComponent pins the intent to the store app, so no chooser is shown.
                context.startActivity(rateIntent);
                marketFound = true;
                break;

            }
        }
        // if GP not present on device, open web browser
        if (!marketFound) {
            // Reached only when no resolved handler belongs to the Play Store package. A browser
            // must handle this URL, or startActivity throws ActivityNotFoundException.
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ appPackageName));
            context.startActivity(webIntent);
        }
    }

    public void okButton(View view){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notification);
        title = getIntent().getStringExtra("V_TITLE");
        details = getIntent().getStringExtra("V_DETAILS");
        date = getIntent().getStringExtra("V_DATE");
        // V_UPDATE must be present, since equals is called on it below. Only the exact text "YES"
        // shows the update button.
        updateFlag = getIntent().getStringExtra("V_UPDATE");
        titleView = (TextView) findViewById(R.id.textViewTitle);
        detailsView = (TextView) findViewById(R.id.textViewDetails);
        updateButton = (Button)findViewById(R.id.buttonUpdate);
        titleView.setText(date + " : " + title);
        detailsView.setText(details);
        if(updateFlag.equals("YES"))
            updateButton.setVisibility(View.VISIBLE);
        else
            updateButton.setVisibility(View.GONE);
    }

    public void updateNow(View view){
        openAppInMarket(this);
        finish();
    }
}
