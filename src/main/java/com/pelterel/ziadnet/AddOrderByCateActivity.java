/*
 * Builds a top-up order from a product picked on another screen, a phone number and a solfah
 * choice. chooseProduct starts the picker with request code 0, and onActivityResult copies back
 * the product's id, name and price. The balance query, the solfah query and the order itself each
 * store a command and description in AppState first, then go through AppState.sendRequest. The
 * static fields hold the newest instance and its spinner.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * The create-order screen: a product chosen through SelectProductCategoriesActivity, the phone to
 * top up and the solfah choice; the phone's balance and offers (CMD0000000021) and solfah
 * (CMD0000000042) can be queried first. The order goes out as CMD0000000038.
 */
public class AddOrderByCateActivity extends AppCompatActivity {
    public static Activity activity;
    /** Position 0 without solfah, 1 with solfah. */
    public static Spinner offersSpinner;
    private TextView productNameView;
    private TextView productPriceView;
    private EditText phoneInput;
    private String productId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order_by_cate);
        activity = this;
        offersSpinner = (Spinner) findViewById(R.id.spinnerOffers);
        productNameView = (TextView) findViewById(R.id.textViewProductName);
        productPriceView = (TextView) findViewById(R.id.textViewProductPrice);
        phoneInput = (EditText) findViewById(R.id.editTextOrderPhone);
    }

    public void chooseProduct(View view) {
        startActivityForResult(new Intent(this, SelectProductCategoriesActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the earlier product. A successful one also removes the
        // required-field error that sendOrder may have set on the name.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            productId = data.getStringExtra("PRODUCT_ID");
            productNameView.setText(data.getStringExtra("PRODUCT_NAME"));
            productNameView.setError(null);
            productPriceView.setText(data.getStringExtra("PRODUCT_PRICE"));
        }
    }

    /** Returns the typed phone, or null after marking the empty field. */
    private String phone() {
        String phone = phoneInput.getText().toString();
        // An empty phone marks the field, moves focus to it and returns null, so callers send
        // nothing.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            phoneInput.requestFocus();
            return null;
        }
        return phone;
    }

    private void queryPhone(View view, String command) {
        String phone = phone();
        if (phone != null) {
            AppState.command = command;
            AppState.description = phone;
            AppState.sendRequest(view, AppState.command, AppState.description);
        }
    }

    public void queryBalance(View view) {
        queryPhone(view, "CMD0000000021");
    }

    public void querySolfah(View view) {
        queryPhone(view, "CMD0000000042");
    }

    public void sendOrder(View view) {
        // productId starts as "" and is set only by a returned pick, so no order goes out before a
        // product is chosen.
        if (TextUtils.isEmpty(productId)) {
            productNameView.setError(getString(R.string.error_field_required));
            return;
        }
        String phone = phone();
        if (phone != null) {
            AppState.command = "CMD0000000038";
            // The spinner position becomes the SOLFAH value, 0 or 1; for example product 7, phone
            // 777123456 and solfah give PRODUCT_ID:7,PHONE:777123456,SOLFAH:1.
            AppState.description = "PRODUCT_ID:" + productId + ",PHONE:" + phone + ",SOLFAH:" + offersSpinner.getSelectedItemPosition();
            AppState.sendRequest(view, AppState.command, AppState.description);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
