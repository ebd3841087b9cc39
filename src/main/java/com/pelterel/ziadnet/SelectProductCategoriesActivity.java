/*
 * Lets the user pick a product category from the shared AppGlobals.pairs table, opens
 * AddProductToOrderActivity for it, and passes the product that activity returns back to whoever
 * started this screen. onCreate binds the list and calls loadCategories, whose click listener
 * starts the child with request code 0. onActivityResult then reads the child's string extras into
 * the fields, converts price and id, repacks everything under the same keys and finishes with
 * RESULT_OK. The fields hold only the product being relayed and are reset before each one.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SelectProductCategoriesActivity extends Activity{
    private ListView categoryList;
    /**
     * Product values copied from the child's result; all stay as the strings received except price
     * and id, which are parsed and later turned back into strings.
     */
    private String phoneNo;
    private String progNo;
    private String tellNo;
    private String minimumQuantity;
    private String quantity ;
    private String giveMe ;
    private String giveMeValue ;
    private String haveAtt  ;
    private String haveAtt1  ;
    private String haveAtt2  ;
    
    private int productId;
    private String productName;
    private float productPrice;

    /**
     * Must run after categoryList is bound in onCreate; with pairCount 0 the list is empty and
     * nothing can be clicked.
     */
    public void loadCategories(){
        List<String> categoriesList = new ArrayList<String>();
        // Only the first AppGlobals.pairCount rows are listed. Column 1 is the shown text and
        // column 0 the id sent on click, so list positions match row indexes.
        for(int i=0;i<AppGlobals.pairCount;i++ )
            categoriesList.add(AppGlobals.pairs[i][1]);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, R.layout.listview_layout, categoriesList);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectProductCategoriesActivity.this, AddProductToOrderActivity.class);
                // position indexes straight into AppGlobals.pairs, which relies on the list
                // above being built in the same row order.
                intent.putExtra("PRODUCT_CATE_ID", AppGlobals.pairs[position][0]);
                // Request code 0 is the only one onActivityResult acts on; any other code, or a
                // child that ends without RESULT_OK, leaves this screen open.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0 && resultCode == RESULT_OK) {
            try{
                // Defaults are set first so a failure part way through leaves no value from the
                // previous product.
                productId = 0;
                productName = "";
                phoneNo = "0";
                productPrice = 0;
                progNo = "0";
                tellNo = "0";
                quantity = "0";
                minimumQuantity = "0";
                giveMe = "0";
                giveMeValue = "0";
                haveAtt = "0";
                haveAtt1 = "0";
                haveAtt2 = "0";
                // getStringExtra returns null for a missing key, so a missing extra throws here
                // and jumps to the catch, with no result set and the screen left open.
                productName = data.getStringExtra("PRODUCT_NAME").toString();
                // Price round-trips through float: "12.50" becomes 12.5f and is sent back as
                // "12.5"; a non-numeric price throws NumberFormatException.
                productPrice = Float.parseFloat(data.getStringExtra("PRODUCT_PRICE").toString());
                phoneNo = data.getStringExtra("PRODUCT_PHONE_NO").toString();
                progNo = data.getStringExtra("PRODUCT_PROG_NO").toString();
                tellNo = data.getStringExtra("PRODUCT_TELL_NO").toString();
				quantity= data.getStringExtra("PRODUCT_QUANTITY").toString();
                minimumQuantity= data.getStringExtra("MANIMUM_QUANTITY").toString();
                giveMe = data.getStringExtra("PRODUCT_GIVE_ME").toString();
                giveMeValue = data.getStringExtra("PRODUCT_GIVE_ME_VALUE").toString();
                haveAtt= data.getStringExtra("PRODUCT_HAVE_ATT").toString();
                haveAtt1 = data.getStringExtra("PRODUCT_HAVE_ATT1").toString();
                haveAtt2 = data.getStringExtra("PRODUCT_HAVE_ATT2").toString();
                // The id round-trips the same way: "007" parses to 7 and is returned as "7".
                productId = Integer.parseInt(data.getStringExtra("PRODUCT_ID").toString());
                // A fresh intent carries the values back under the same keys the child used,
                // MANIMUM_QUANTITY spelled as received, so the caller reads them unchanged.
                Intent intent = new Intent();
                intent.putExtra("PRODUCT_ID", Integer.toString(productId));
                intent.putExtra("PRODUCT_NAME", productName);
                intent.putExtra("PRODUCT_PRICE", Float.toString(productPrice));
                intent.putExtra("PRODUCT_PROG_NO", progNo);
                intent.putExtra("PRODUCT_TELL_NO", tellNo);
                intent.putExtra("PRODUCT_PHONE_NO",phoneNo);
                intent.putExtra("PRODUCT_QUANTITY",quantity);
                intent.putExtra("MANIMUM_QUANTITY",minimumQuantity);
                intent.putExtra("PRODUCT_GIVE_ME",giveMe);
                intent.putExtra("PRODUCT_GIVE_ME_VALUE",giveMeValue);
                intent.putExtra("PRODUCT_HAVE_ATT",haveAtt);
                intent.putExtra("PRODUCT_HAVE_ATT1",haveAtt1);
                intent.putExtra("PRODUCT_HAVE_ATT2",haveAtt2);
                setResult(RESULT_OK, intent);
                finish();
            }catch (Exception ex){
                // Only the fields are reset here; setResult and finish are skipped, so the user
                // stays on the list and can pick again.
                productId = 0;
                productName = "";
                productPrice = 0;
                phoneNo = "0";
                progNo = "0";
                quantity = "0";
                minimumQuantity = "0";
                giveMe = "0";
                giveMeValue = "0";
                tellNo = "0";
                haveAtt = "0";
                haveAtt1 = "0";
                haveAtt2 = "0";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product_categories);
        // categoryList must be bound before loadCategories attaches the adapter and listener to
        // it.
        categoryList = (ListView) findViewById(R.id.listViewProductCategories);
        loadCategories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_product_categories, menu);
        return true;
    }
}
