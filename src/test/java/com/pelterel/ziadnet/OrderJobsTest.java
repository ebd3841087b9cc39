/*
 * Robolectric tests of order creation started from MainActivity: the create screen, and the
 * category and product pickers it opens for a result. They also cover the phone balance and loan
 * queries, and what a sent order does to the main screen's balance and table. Each picker's result
 * is handed back by hand, innermost first. A confirmation dialog shown after sending, such as the
 * duplicate warning, is answered after the create screen has already finished.
 */
package com.pelterel.ziadnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderJobsTest extends AppTestBase {

    /**
     * The floating create button on the main screen opens AddOrderByCateActivity.
     */
    private static AddOrderByCateActivity openCreateOrder(MainActivity main) throws Exception {
        main.findViewById(R.id.fabCreateOrder).performClick();
        return next(main, AddOrderByCateActivity.class);
    }

    /** Picks a category and a product as the user does, and hands each result back. */
    private static void chooseProduct(AddOrderByCateActivity create, int category, int product) throws Exception {
        click(create, R.id.buttonChooseProduct);
        // The request intent is peeked, not taken, so next can still consume the start;
        // receiveResult needs this same intent to match the request.
        Intent toCategories = shadowOf(create).peekNextStartedActivityForResult().intent;
        SelectProductCategoriesActivity categories = next(create, SelectProductCategoriesActivity.class);
        ((ListView) categories.findViewById(R.id.listViewProductCategories)).performItemClick(null, category, category);
        Intent toProducts = shadowOf(categories).peekNextStartedActivityForResult().intent;
        AddProductToOrderActivity products = next(categories, AddProductToOrderActivity.class);
        ((ListView) products.findViewById(R.id.listViewProducts)).performItemClick(null, product, product);
        // Results go back innermost first. The product screen's result reaches the category
        // screen, whose own result then reaches the create screen; swapping the two lines would
        // hand the create screen a result not yet set.
        shadowOf(categories).receiveResult(toProducts, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
        shadowOf(create).receiveResult(toCategories, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
    }

    /**
     * Sends an order for the given picks and phone and expects the create screen to finish at
     * once, even when a duplicate confirmation still follows.
     */
    private static void sendOrder(MainActivity main, int category, int product, String phone) throws Exception {
        AddOrderByCateActivity create = openCreateOrder(main);
        chooseProduct(create, category, product);
        type(create, R.id.editTextOrderPhone, phone);
        click(create, R.id.buttonSendOrder);
        assertTrue(create.isFinishing());
    }

    @Test
    public void createdOrderAppearsInOrders() throws Exception {
        MainActivity main = openMain();
        AddOrderByCateActivity create = openCreateOrder(main);
        // Category 1, product 0 is the 500 item; the price label shows it as a double, 500.0.
        chooseProduct(create, 1, 0);
        assertEquals("رصيد 500", text(create, R.id.textViewProductName));
        assertEquals("500.0", text(create, R.id.textViewProductPrice));
        type(create, R.id.editTextOrderPhone, "771234567");
        click(create, R.id.buttonSendOrder);
        assertEquals("تم انشاء الطلب بنجاح", ShadowToast.getTextOfLatestToast());
        // The balance drops from 50000 to 49500 by the 500 price. After a refresh, new order 1009
        // is listed, making seven.
        assertEquals("49500", text(main, R.id.textViewLastAmountMain));
        main.findViewById(R.id.fabRefersh).performClick();
        waitForReplies();
        assertTrue(tableText(main).contains("1009|"));
        assertTrue(tableText(main).contains("|رصيد 500|500|771234567|"));
        assertEquals(7, listed(main));
    }

    @Test
    public void createOrderNeedsProductAndPhone() throws Exception {
        MainActivity main = openMain();
        AddOrderByCateActivity create = openCreateOrder(main);
        type(create, R.id.editTextOrderPhone, "771234567");
        click(create, R.id.buttonSendOrder);
        // With no product chosen, the error goes on the product name label even though a phone is
        // typed.
        assertNotNull(error(create, R.id.textViewProductName));
        chooseProduct(create, 0, 0);
        type(create, R.id.editTextOrderPhone, "");
        click(create, R.id.buttonSendOrder);
        assertNotNull(error(create, R.id.editTextOrderPhone));
        assertFalse(create.isFinishing());
    }

    @Test
    public void duplicateOrderIsSentOnlyWhenConfirmed() throws Exception {
        MainActivity main = openMain();
        // This product and phone are answered as a duplicate. Declining keeps six orders; sending
        // again and accepting adds the seventh.
        sendOrder(main, 0, 0, "773456789");
        assertEquals("هذا الطلب مكرر  هل انت متأكد انك تريد ارساله ؟", dialogMessage());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(6, listed(main));

        sendOrder(main, 0, 0, "773456789");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("تم انشاء الطلب بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(7, listed(main));
    }

    @Test
    public void orderAboveBalanceIsRefused() throws Exception {
        // User 10004 has a balance of 0, so the order is refused by a dialog, and the refusal also
        // appears as a row in the main table.
        MainActivity main = next(signIn("10004", "12345"), MainActivity.class);
        sendOrder(main, 0, 0, "771234567");
        assertEquals("لا يمكن انشاء الطلب , الرصيد لا يسمح بذلك", dialogMessage());
        assertTrue(tableText(main).contains("لا يمكن انشاء الطلب , الرصيد لا يسمح بذلك|"));
        assertEquals("0", text(main, R.id.textViewLastAmountMain));
    }

    @Test
    public void balanceAndOffersOfPhone() throws Exception {
        AddOrderByCateActivity create = openCreateOrder(openMain());
        // Rows are phone and expected dialog text: a list of offers, a current balance of 2750, no
        // offers. An unknown phone gets a toast instead.
        String[][] cases = {{"771234567", "الباقات الموجودة هي :    \nباقة مزايا شهرية\nباقة نت 2 جيجا\n"},
                {"773456789", "الرصيد الحالي هو :    (2750)"}, {"772345678", " لا يوجد باقات   "}};
        for (String[] c : cases) {
            type(create, R.id.editTextOrderPhone, c[0]);
            click(create, R.id.buttonQueryBalance);
            assertEquals(c[1], dialogMessage());
        }
        type(create, R.id.editTextOrderPhone, "779876543");
        click(create, R.id.buttonQueryBalance);
        assertEquals("لا يمكن الاستعلام يرجى التأكد من الرقم و المحاولة مرة اخرى", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void solfahOfPhoneSetsTheChoice() throws Exception {
        AddOrderByCateActivity create = openCreateOrder(openMain());
        type(create, R.id.editTextOrderPhone, "772345678");
        // A phone with a loan moves the static offersSpinner to position 1 and one without moves
        // it to 0; an unknown phone only shows the cannot-query message.
        click(create, R.id.buttonQuerySolfah);
        assertEquals(" المشترك لديه سلفة  ", dialogMessage());
        assertEquals(1, AddOrderByCateActivity.offersSpinner.getSelectedItemPosition());
        type(create, R.id.editTextOrderPhone, "773456789");
        click(create, R.id.buttonQuerySolfah);
        assertEquals(" المشترك ليس لديه سلفة  ", dialogMessage());
        assertEquals(0, AddOrderByCateActivity.offersSpinner.getSelectedItemPosition());
        type(create, R.id.editTextOrderPhone, "779876543");
        click(create, R.id.buttonQuerySolfah);
        assertEquals(" لا يمكن الاستعلام عن السلفة ", dialogMessage());
    }

    @Test
    public void solfahQueryNeedsBalance() throws Exception {
        // With user 10004's zero balance, the loan query is refused for lack of balance.
        AddOrderByCateActivity create = openCreateOrder(next(signIn("10004", "12345"), MainActivity.class));
        type(create, R.id.editTextOrderPhone, "772345678");
        click(create, R.id.buttonQuerySolfah);
        assertEquals(" لا يمكن الاستعلام عن السلفة, الرصيد لا يسمح بذلك   ", dialogMessage());
    }
}
