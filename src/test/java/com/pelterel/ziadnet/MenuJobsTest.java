/*
 * Robolectric tests of the screens opened from MainActivity's options menu: account amounts, old
 * orders, account movements, transfers to another customer, the notifications list, password reset
 * and the about screens. openFromMenu clicks a menu item and expects the matching activity to be
 * started. The transfer tests go through searchCustomer, which opens the transfer screen and
 * searches by code or phone. Balance checks read MainActivity's amount label, so a change made on
 * a child screen must show on the main screen that opened it.
 */
package com.pelterel.ziadnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends AppTestBase {

    /**
     * Clicks one item of the main screen's menu and returns the activity it must start, typed as
     * the caller asks.
     */
    private static <T extends android.app.Activity> T openFromMenu(MainActivity main, int item, Class<T> type) throws Exception {
        shadowOf(main).clickMenuItem(item);
        return next(main, type);
    }

    @Test
    public void yourAccountShowsAndRefreshesAmounts() throws Exception {
        YourAccountActivity account = openFromMenu(openMain(), R.id.action_your_account, YourAccountActivity.class);
        assertEquals("محمد أحمد", text(account, R.id.textViewCustomerName));
        assertEquals("50000", text(account, R.id.editTextLastAmount));
        // Refreshing shows an in-progress text in the balance field until the reply arrives; after
        // that, all four amounts are filled again.
        account.findViewById(R.id.floatingActionButtonRefresh).performClick();
        assertEquals("جاري التحديث ,,,", text(account, R.id.editTextLastAmount));
        waitForReplies();
        assertEquals("50000", text(account, R.id.editTextLastAmount));
        assertEquals("10000", text(account, R.id.textViewOpenAmount));
        assertEquals("20000", text(account, R.id.textViewCashAmount));
        assertEquals("3500", text(account, R.id.textViewOrderAmount));
    }

    @Test
    public void oldOrdersAllOrOfOnePhone() throws Exception {
        OldOrdersParametersActivity old = openFromMenu(openMain(), R.id.action_old_orders, OldOrdersParametersActivity.class);
        RecyclerView list = (RecyclerView) old.findViewById(R.id.recyclerViewOldOrders);
        // Searching by phone with the field empty sets an error on it instead of listing.
        click(old, R.id.buttonPhoneOldOrders);
        assertNotNull(error(old, R.id.editTextOldOrdersPhone));
        // All old orders gives two rows, one phone gives one row, and a phone with none gives zero
        // rows plus the no-orders message.
        click(old, R.id.buttonAllOldOrders);
        assertEquals(2, list.getAdapter().getItemCount());
        type(old, R.id.editTextOldOrdersPhone, "773456789");
        click(old, R.id.buttonPhoneOldOrders);
        assertEquals(1, list.getAdapter().getItemCount());
        // buildOrderRows is called statically with the OLD_ORDERS key; its first row is expected
        // to carry flag 1 after the phone search.
        assertEquals("1", MainActivity.buildOrderRows("OLD_ORDERS").get(0).getFlag());
        type(old, R.id.editTextOldOrdersPhone, "779876543");
        click(old, R.id.buttonPhoneOldOrders);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("لا يوجد طلبات ", text(old, R.id.textViewOldOrdersMessage));
    }

    @Test
    public void accountDetailsOfTodayAndOfAll() throws Exception {
        AccountDetailsActivity details = openFromMenu(openMain(), R.id.action_account_details, AccountDetailsActivity.class);
        ListView list = (ListView) details.findViewById(R.id.listViewAccountDetails);
        click(details, R.id.buttonDetailsToday);
        assertEquals(1, list.getAdapter().getCount());
        click(details, R.id.buttonDetailsAll);
        assertEquals(2, list.getAdapter().getCount());
        // Today gives one movement and all gives two; each item reads as comma-joined fields, and
        // the first of the full list is a deposit of 30000.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("2026-11-01 10.00,إيداع,30000,"));
        click(details, R.id.buttonDetailsMonth);
        assertTrue(list.getAdapter().getCount() >= 1);
    }

    @Test
    public void accountDetailsOfUserWithoutMovements() throws Exception {
        // User 10005 has no movements, so asking for all of them shows the no-data message.
        MainActivity main = next(signIn("10005", "12345"), MainActivity.class);
        AccountDetailsActivity details = openFromMenu(main, R.id.action_account_details, AccountDetailsActivity.class);
        click(details, R.id.buttonDetailsAll);
        assertEquals("لا يوجد بيانات ", text(details, R.id.textViewDetailsMessage));
    }

    /**
     * Opens the transfer screen from the menu, types a customer code or phone and searches;
     * callers then check the result panel or the field error.
     */
    private static TransferAmountActivity searchCustomer(MainActivity main, String code) throws Exception {
        TransferAmountActivity transfer = openFromMenu(main, R.id.action_transfer_amount, TransferAmountActivity.class);
        type(transfer, R.id.editTextTransCustomerCodePhone, code);
        click(transfer, R.id.buttonTransSearch);
        return transfer;
    }

    @Test
    public void transferFindsCustomerAndSendsAfterConfirming() throws Exception {
        MainActivity main = openMain();
        TransferAmountActivity transfer = searchCustomer(main, "30010");
        // A found customer makes the result panel visible with the customer's name.
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.searchResultLayout).getVisibility());
        assertEquals("مؤسسة النور للاتصالات", text(transfer, R.id.textViewCustomerNameResult));
        type(transfer, R.id.editTextTransAmount, "1000");
        // Sending asks for confirmation. Accepting finishes the screen with a success toast and
        // lowers the main balance from 50000 to 49000, which is the 1000 sent.
        click(transfer, R.id.buttonTransSend);
        assertEquals("هل انت متأكد انك تريد ارسال الحوالة", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(transfer.isFinishing());
        assertEquals("تمت العملية بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals("49000", text(main, R.id.textViewLastAmountMain));
    }

    @Test
    public void transferChecksCodeAndAmount() throws Exception {
        MainActivity main = openMain();
        // An empty code sets a field error and a four-character code the too-short error; the
        // unknown code 99999 gives a not-found toast and keeps the result panel gone.
        TransferAmountActivity transfer = searchCustomer(main, "");
        assertNotNull(error(transfer, R.id.editTextTransCustomerCodePhone));
        type(transfer, R.id.editTextTransCustomerCodePhone, "3001");
        click(transfer, R.id.buttonTransSearch);
        assertEquals("الرمز قصير جداً", error(transfer, R.id.editTextTransCustomerCodePhone).toString());
        type(transfer, R.id.editTextTransCustomerCodePhone, "99999");
        click(transfer, R.id.buttonTransSearch);
        assertEquals("لم يتم العثور على العميل الطلوب", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, transfer.findViewById(R.id.searchResultLayout).getVisibility());

        // A phone number is accepted for the search as well as a code.
        transfer = searchCustomer(main, "776543210");
        // Both an empty amount and zero are refused at the amount field.
        for (String amount : new String[]{"", "0"}) {
            type(transfer, R.id.editTextTransAmount, amount);
            click(transfer, R.id.buttonTransSend);
            assertNotNull(error(transfer, R.id.editTextTransAmount));
        }
        // 60000 is above the balance of 50000, so even after confirming there is no success toast
        // and the main balance stays 50000.
        type(transfer, R.id.editTextTransAmount, "60000");
        click(transfer, R.id.buttonTransSend);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNotEquals("تمت العملية بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals("50000", text(main, R.id.textViewLastAmountMain));
        // Not sent for lack of a connection: the screen stays open and says so.
        transfer = searchCustomer(main, "30010");
        type(transfer, R.id.editTextTransAmount, "1000");
        click(transfer, R.id.buttonTransSend);
        // The connection is cut after the send click and before the confirmation, so the dialog is
        // already up and only the sending step meets the lost connection.
        noNetwork();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(transfer.isFinishing());
        assertEquals("لا يوجد اتصال , يرجى المحاولة مرة اخرى", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListRefreshAndOpen() throws Exception {
        NotificationsActivity notifications = openFromMenu(openMain(), R.id.action_notifications, NotificationsActivity.class);
        ListView list = (ListView) notifications.findViewById(R.id.listViewNotifications);
        // Two notifications are listed; each title is the date and the title joined by ' : '.
        // Refreshing from the menu keeps the count at two.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-01 : تحديث", ((NotificationsActivity.NotificationItem) list.getAdapter().getItem(0)).getTitle());
        shadowOf(notifications).clickMenuItem(R.id.action_refresh);
        waitForReplies();
        assertEquals(2, list.getAdapter().getCount());
        // Clicking position 1 opens the second notification, where the update button stays gone;
        // OK closes the screen.
        list.performItemClick(null, 1, 1);
        ShowNotificationActivity shown = next(notifications, ShowNotificationActivity.class);
        assertEquals("2026-12-15 : عرض خاص", text(shown, R.id.textViewTitle));
        assertEquals(View.GONE, shown.findViewById(R.id.buttonUpdate).getVisibility());
        shown.findViewById(R.id.buttonOk).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void resetPasswordChangesIt() throws Exception {
        MainActivity main = openMain();
        ResetPasswordActivity reset = openFromMenu(main, R.id.action_reset_password, ResetPasswordActivity.class);
        // A valid new password with its matching confirmation finishes the reset screen with a
        // success toast.
        type(reset, R.id.editTextNewPassword, "newpass1");
        type(reset, R.id.editTextConfirmNewPassword, "newpass1");
        click(reset, R.id.buttonResetPassword);
        assertTrue(reset.isFinishing());
        assertEquals("تمت إعادة تعيين كلمة المرور بنجاح", ShadowToast.getTextOfLatestToast());
        // The session goes on with the new password.
        main.findViewById(R.id.fabRefersh).performClick();
        waitForReplies();
        assertTrue(tableText(main).contains("1001|"));
        // The old password 12345 is now refused, while the refresh just above shows the open
        // session still loads orders.
        assertEquals("اسم المستخدم او كلمة المرور غير صحيحة", text(signIn("10001", "12345"), R.id.textViewRegisterInfo));
    }

    @Test
    public void resetPasswordChecksItsFields() throws Exception {
        ResetPasswordActivity reset = openFromMenu(openMain(), R.id.action_reset_password, ResetPasswordActivity.class);
        // Rows are new password, confirmation and the field expected to carry the error: both
        // empty, a four-character password, a mismatched confirmation, an empty confirmation.
        String[][] cases = {{"", "", "new"}, {"1234", "1234", "new"}, {"newpass1", "newpass2", "confirm"}, {"newpass1", "", "confirm"}};
        for (String[] c : cases) {
            type(reset, R.id.editTextNewPassword, c[0]);
            type(reset, R.id.editTextConfirmNewPassword, c[1]);
            click(reset, R.id.buttonResetPassword);
            int field = c[2].equals("new") ? R.id.editTextNewPassword : R.id.editTextConfirmNewPassword;
            assertNotNull(c[0] + "/" + c[1], error(reset, field));
            ((android.widget.TextView) reset.findViewById(field)).setError(null);
        }
        // With valid fields but no connection, the reset shows the no-connection toast and the
        // screen stays open.
        noNetwork();
        type(reset, R.id.editTextNewPassword, "newpass1");
        type(reset, R.id.editTextConfirmNewPassword, "newpass1");
        click(reset, R.id.buttonResetPassword);
        assertEquals("لا يوجد اتصال , يرجى المحاولة مرة اخرى", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void aboutAndCompanyOpenFromMenu() throws Exception {
        MainActivity main = openMain();
        AboutActivity about = openFromMenu(main, R.id.action_login_about, AboutActivity.class);
        assertEquals("زياد نت\n Ver : 1.0", text(about, R.id.textViewAbout));
        AboutCompanyActivity company = openFromMenu(main, R.id.action_company_about, AboutCompanyActivity.class);
        // The company text starts with the name in two scripts, then a phone line, each on its own
        // line.
        assertTrue(text(company, R.id.textViewAbout).startsWith("Ziad Net\nزياد نت\n777000000\n"));
    }
}
