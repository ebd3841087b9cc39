/*
 * Robolectric tests of MainActivity after a sign-in: the order table, the balance labels, the note
 * web view, refresh by button and by swipe, and the per-order actions that each need a
 * confirmation. Back-press handling and the background notification sync are covered too. Most
 * tests reach the screen through openMain. They assert on tableText, where cells are read joined
 * by '|', and on the listed count. After any action that goes to the server, waitForReplies is
 * called before the result is read.
 */
package com.pelterel.ziadnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.TableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MainJobsTest extends AppTestBase {

    @Test
    public void firstLoadShowsOrdersAmountAndNote() throws Exception {
        MainActivity main = openMain();
        // header, six orders, hide-all
        assertEquals(8, ((TableLayout) main.findViewById(R.id.tab1)).getChildCount());
        // Order 1003's row starts with its number, its time and its operator cell.
        assertTrue(tableText(main).contains("1003|2026-12-12 11.15|يمن موبايل|"));
        assertEquals(6, listed(main));
        assertEquals("50000", text(main, R.id.textViewLastAmountMain));
        assertEquals("محمد أحمد", text(main, R.id.textViewCustomerName));
        WebView note = (WebView) main.findViewById(R.id.HLWebView);
        // The note is loaded into the WebView as data, so the shadow's last loaded data is read
        // instead of a URL.
        assertTrue(shadowOf(note).getLastLoadData().data.contains("أهلا بكم في زياد نت"));
    }

    @Test
    public void refreshByButtonAndBySwipeReloadsOrders() throws Exception {
        MainActivity main = openMain();
        // A refresh first replaces the table with a single loading row; the orders come back only
        // after waitForReplies.
        main.findViewById(R.id.fabRefersh).performClick();
        assertTrue(tableText(main).startsWith("جاري تحميل البيانات ,,,|"));
        waitForReplies();
        assertEquals(8, ((TableLayout) main.findViewById(R.id.tab1)).getChildCount());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.rvDetailsRefresh);
        // Once the reply is in, the swipe indicator is expected to be off.
        assertFalse(swipe.isRefreshing());

        // The listener the screen registered is read from SwipeRefreshLayout's private mListener
        // field and called directly in place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(tableText(main).startsWith("جاري تحميل البيانات ,,,|"));
        waitForReplies();
        assertEquals(6, listed(main));
        assertTrue(tableText(main).contains("1006|"));
    }

    @Test
    public void cancelHideRetryAndHideAllChangeTheOrders() throws Exception {
        MainActivity main = openMain();
        // clickInTable finds the button by order number and label. Cancelling 1001 and confirming
        // removes it and raises the balance from 50000 to 51000.
        clickInTable(main, "1001", "إلغاء");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("تم تحديث الطلبات", ShadowToast.getTextOfLatestToast());
        assertFalse(tableText(main).contains("1001|"));
        assertEquals("51000", text(main, R.id.textViewLastAmountMain));

        clickInTable(main, "1004", "اخفاء");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tableText(main).contains("1004|"));

        // Retrying 1003 brings its row back in the waiting state, with a cancel button again; the
        // whole row is compared cell by cell.
        clickInTable(main, "1003", "اعادة المحاولة");
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tableText(main).contains("1003|2026-12-12 11.15|يمن موبايل|باقة مزايا 2000|2000|771234567|102|بدون سلفة|باقة مزايا 2000|قيد الانتظار|-|إلغاء|"));

        // A null order number targets the hide-all row. Count trace: six orders, minus cancelled
        // 1001, minus hidden 1004, minus 1005 and 1006 leaves two, and no hide button remains.
        clickInTable(main, null, "اخفاء الكل");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tableText(main).contains("1005|"));
        assertFalse(tableText(main).contains("1006|"));
        assertFalse(tableText(main).contains("اخفاء"));
        assertEquals(2, listed(main));
    }

    @Test
    public void declinedConfirmationChangesNothing() throws Exception {
        MainActivity main = openMain();
        clickInTable(main, "1001", "إلغاء");
        // Refusing the confirmation must leave both the row and the balance as they were.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(tableText(main).contains("1001|"));
        assertEquals("50000", text(main, R.id.textViewLastAmountMain));
    }

    @Test
    public void backTwiceLeaves() throws Exception {
        MainActivity main = openMain();
        // The first back press only warns with a toast; only the second finishes the activity.
        main.onBackPressed();
        assertEquals("الرجاء الضغط مرة أخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void syncPostsUnseenNotificationThatOpensItsScreen() throws Exception {
        MainActivity main = openMain();
        // syncNotifications is static and is called directly; the served data holds one
        // notification not yet seen, so exactly one is posted.
        MainActivity.syncNotifications();
        waitForReplies();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("عرض خاص", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's content intent is replayed into a new ShowNotificationActivity, which
        // must open on that same notification with its date and title joined by ' : '.
        ShowNotificationActivity shown = Robolectric.buildActivity(ShowNotificationActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals("2026-12-15 : عرض خاص", text(shown, R.id.textViewTitle));
        assertEquals("خصم على باقات مزايا", text(shown, R.id.textViewDetails));
        // Seen now: the next sync posts nothing new.
        MainActivity.syncNotifications();
        waitForReplies();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void recreatedMainScreenKeepsOneSyncThread() throws Exception {
        // The intent is taken from a real sign-in so the controller can build MainActivity itself
        // and later recreate it.
        Intent intent = shadowOf(signIn("10001", "12345")).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitForReplies();
        controller.recreate();
        waitForReplies();
        // Each counted thread is given up to 500 ms to end, so threads stopping after the recreate
        // are not counted.
        for (Thread thread : syncThreads()) {
            thread.join(500);
        }
        // After the recreate only one sync thread may remain.
        assertEquals(1, syncThreads().size());
    }

    @Test
    public void userWithoutOrdersOrAccountIsTold() throws Exception {
        // User 10005 has no orders and no account: the table shows the no-orders row, nothing is
        // listed, and the balance label carries the no-account text.
        MainActivity main = next(signIn("10005", "12345"), MainActivity.class);
        assertTrue(tableText(main).contains("لا يوجد طلبات |"));
        assertEquals(0, listed(main));
        assertEquals("يبدوا انه لا يوجد حساب لهذا المستخدم", text(main, R.id.textViewLastAmountMain));
        // The balance button's ERROR reply, with the account screen never opened as on a fresh start.
        Field accountView = YourAccountActivity.class.getDeclaredField("lastAmountView");
        accountView.setAccessible(true);
        accountView.set(null, null);
        click(main, R.id.buttonLastAmount);
        // The ERROR reply puts the no-account text into the balance field and leaves the manual
        // bonus at 0.
        assertEquals("يبدوا انه لا يوجد حساب لهذا المستخدم", text(main, R.id.editTextLastAmount));
        assertEquals("0", text(main, R.id.textViewManaulBonus));
    }

    @Test
    public void balanceButtonShowsTheSixAmounts() throws Exception {
        MainActivity main = openMain();
        // Each of the six labels gets its own amount from the balance reply.
        click(main, R.id.buttonLastAmount);
        assertEquals("50000", text(main, R.id.editTextLastAmount));
        assertEquals("10000", text(main, R.id.textViewOpenAmount));
        assertEquals("20000", text(main, R.id.textViewCashAmount));
        assertEquals("3500", text(main, R.id.textViewOrderAmount));
        assertEquals("500", text(main, R.id.textViewAutoBonus));
        assertEquals("250", text(main, R.id.textViewManaulBonus));
    }

    @Test
    public void refreshWithoutNetworkSaysSo() throws Exception {
        MainActivity main = openMain();
        // The connection is cut only after the screen has loaded, so only the refresh meets it,
        // and the table then shows the no-connection row.
        noNetwork();
        main.findViewById(R.id.fabRefersh).performClick();
        assertTrue(tableText(main).contains("لا يوجد اتصال , يرجى المحاولة مرة اخرى|"));
    }
}
