/*
 * Binds MainActivity.OrderRow objects to item_order cards in a RecyclerView. Each holder looks up
 * the icon and two text views once, when it is created, and onBindViewHolder fills them from the
 * row at that position. The list passed in is stored as given, so its size when read sets the item
 * count.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the rows of MainActivity.buildOrderRows, one card per order: its icon, its number and
 * date, and the rest of its fields.
 */
public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrderHolder> {
    private final List<MainActivity.OrderRow> rows;
    private final Activity activity;

    public OrdersAdapter(List<MainActivity.OrderRow> rows, Activity activity) {
        this.rows = rows;
        this.activity = activity;
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView details;

        OrderHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.imageViewOrderIcon);
            title = (TextView) view.findViewById(R.id.textViewOrderTitle);
            details = (TextView) view.findViewById(R.id.textViewOrderDetails);
        }
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the card gets the parent's
        // layout params while the RecyclerView attaches it itself.
        return new OrderHolder(activity.getLayoutInflater().inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        MainActivity.OrderRow row = rows.get(position);
        holder.icon.setImageResource(row.getIconRes());
        holder.title.setText(row.getOrderNumber() + " : " + row.getOrderDate());
        // The details span three lines: type, service and price; phone, program code and extra
        // info; status, note and sender, each joined by " - ".
        holder.details.setText(row.getOrderType() + " - " + row.getServiceName() + " - " + row.getPrice()
                + "\n" + row.getPhone() + " - " + row.getProgramCode() + " - " + row.getExtraInfo()
                + "\n" + row.getStatus() + " - " + row.getNote() + " - " + row.getSentFrom());
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
