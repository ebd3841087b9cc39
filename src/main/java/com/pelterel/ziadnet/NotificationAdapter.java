/*
 * Adapts NotificationsActivity items to the platform's two-line list row. The superclass builds or
 * reuses the row and fills text1 from the item's toString. getView then overwrites text1 with the
 * title and text2 with the details.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the notifications, each with its title over its details.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationsActivity.NotificationItem> {

    public NotificationAdapter(Activity activity, ArrayList<NotificationsActivity.NotificationItem> items) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both texts are set on every call, so a recycled row keeps no values from its earlier
        // item.
        View view = super.getView(position, convertView, parent);
        NotificationsActivity.NotificationItem item = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.getDetails());
        return view;
    }
}
