/*
 * Filters the loaded product table down to one category and lets the user pick a product from it.
 * Only the first orderDetailCount rows are scanned. Matching rows go into products in the same
 * order as the names shown, so one list position indexes both.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the products of the category in the PRODUCT_CATE_ID extra (column 1 of
 * AppGlobals.orderDetails); a tap returns the product's columns as the PRODUCT_* extras.
 */
public class AddProductToOrderActivity extends Activity {
    /**
     * Indexed by product column: entry i names the extra that carries column i. Column 1, the
     * category id, is not returned, and each row needs at least 14 columns.
     */
    private static final String[] EXTRAS = {"PRODUCT_ID", null, "PRODUCT_NAME", "PRODUCT_PRICE",
            "PRODUCT_PHONE_NO", "PRODUCT_PROG_NO", "PRODUCT_TELL_NO", "PRODUCT_QUANTITY",
            "MANIMUM_QUANTITY", "PRODUCT_GIVE_ME", "PRODUCT_GIVE_ME_VALUE", "PRODUCT_HAVE_ATT",
            "PRODUCT_HAVE_ATT1", "PRODUCT_HAVE_ATT2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_to_order);
        String categoryId = getIntent().getStringExtra("PRODUCT_CATE_ID");
        final List<String[]> products = new ArrayList<String[]>();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < AppGlobals.orderDetailCount; i++) {
            // Compared with equals on the row's value, so a missing category extra matches no row
            // and the list is empty.
            if (AppGlobals.orderDetails[i][1].equals(categoryId)) {
                products.add(AppGlobals.orderDetails[i]);
                // Shown as name - price, for example "Card 100 - 95".
                names.add(AppGlobals.orderDetails[i][2] + " - " + AppGlobals.orderDetails[i][3]);
            }
        }
        ListView productList = (ListView) findViewById(R.id.listViewProducts);
        productList.setAdapter(new ArrayAdapter<>(this, R.layout.listview_layout, names));
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                for (int column = 0; column < EXTRAS.length; column++) {
                    if (EXTRAS[column] != null) {
                        intent.putExtra(EXTRAS[column], products.get(position)[column]);
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
