/*
 * Runs the main screen shown after login: a table tab of pending orders with per-row actions, a
 * balance area, a scrolling note in a WebView, and a menu that opens other screens. Each server
 * call sets AppState.command and AppState.description and then calls AppState.sendRequest; a false
 * return leads to an orange message row in the orders table. The public static methods take lists
 * of comma-separated records and either fill shared String[][] tables in AppGlobals or in this
 * class, or rebuild views, growing each table one row at a time with the growRows helpers. Because
 * those methods are static, they reach the screen only through static view fields and
 * currentActivity, so onCreate must bind these before any of them run. A background thread posts a
 * notification sync to the UI thread once a minute until onDestroy interrupts it.
 */
package com.pelterel.ziadnet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The static fields below belong to the class, not to one instance, so each onCreate rebinds them
 * and a newer instance replaces the views and context an older one had set.
 */
public class MainActivity extends AppCompatActivity {


	/**
	 * Bound in onCreate; loadScrollingNotes writes into it, so notes can only be shown after
	 * onCreate has run.
	 */
	private static WebView dataWebView;
	WebSettings webSettings;
	/**
	 * Set on the first back press and cleared by a delayed task 2000 ms later; a second press
	 * while it is set exits.
	 */
	boolean backPressedOnce = false;
	/**
	 * One order id per table row, at the same index as the row and as the id given to that row's
	 * action button, so a button click can map its view id back to an order.
	 */
	public static String[][] orderIds = new String[0][1] ;
	/**
	 * The 13 raw fields of each pending order, copied by showOrdersTable and read by
	 * buildOrderRows. Both this and orderIds are reset to empty at the start of showOrdersTable
	 * and by showLoadingRow, so they only hold rows from the latest table build.
	 */
	public static String[][] orderRows = new String[0][13] ;

	/**
	 * Holds one line of the RecyclerView list; every value is a string except the drawable id.
	 * buildOrderRows sets flag to "0" for pending orders and "1" for old orders.
	 */
	public static class OrderRow {
		private int iconRes;
		private String title;
		private String orderNumber;
		private String orderDate;
		private String orderType;
		private String serviceName;
		private String price;
		private String phone;
		private String programCode;
		private String details;
		private String status;
		private String note;
		private String sentFrom;
		private String extraInfo;
		private String flag;


		/**
		 * Values are stored as given, with no null or format checks, so a null field reaches the
		 * adapter unchanged.
		 */
		public OrderRow(int iconRes, String title, String orderNumber,
                        String orderDate, String orderType, String serviceName,
                        String price, String phone, String programCode,
                        String details, String status, String note,
                        String sentFrom, String extraInfo, String flag) {
			super();
			this.iconRes = iconRes;
			this.title = title;
			this.orderNumber = orderNumber;
			this.orderDate = orderDate;
			this.orderType = orderType;
			this.serviceName = serviceName;
			this.price = price;
			this.phone = phone;
			this.programCode = programCode;
			this.details = details;
			this.status = status;
			this.note = note;
			this.sentFrom = sentFrom;
			this.extraInfo = extraInfo;
			this.flag = flag;

		}
		public String getFlag() {
			return flag;
		}
		public int getIconRes() {
			return iconRes;
		}
		public String getOrderDate() {
			return orderDate;
		}
		public String getOrderType() {
			return orderType;
		}
		public String getServiceName() {
			return serviceName;
		}
		public String getPrice() {
			return price;
		}
		public String getPhone() {
			return phone;
		}
		public String getProgramCode() {
			return programCode;
		}

		public String getStatus() {
			return status;
		}
		public String getNote() {
			return note;
		}
		public String getSentFrom() {
			return sentFrom;
		}

		public String getExtraInfo() {
			return extraInfo;
		}

		public String getTitle() {
			return title;
		}
		public String getOrderNumber() {
			return orderNumber;
		}
	}
	/**
	 * Draws one line of text into a bitmap that is just big enough for it, for use as a button
	 * image; onCreate uses it for the create-order button label.
	 */
	public static Bitmap createTextBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		// Paint.ascent() is negative (its distance above the baseline), so negating it gives a
		// baseline low enough for the tallest glyph to start at y = 0.
		float baseline = -paint.ascent();
		int width = (int) paint.measureText(text);
		// With an ascent of -37.1 and a descent of 9.8, the baseline is 37.1 and the height is
		// (int) 46.9 = 46. The int casts truncate, so up to a pixel at the right or bottom edge
		// can be cut off.
		int height = (int) (baseline + paint.descent());
		// Empty text measures 0 wide, and Bitmap.createBitmap rejects a zero width, so text must
		// not be empty.
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}
	/**
	 * Turns one of two shared tables into OrderRow objects in table order. "PENDING_ORDERS" reads
	 * orderRows and "OLD_ORDERS" reads OldOrdersParametersActivity.rows; any other name gives an
	 * empty list, and a null name throws because equals is called on it.
	 */
	public static List<OrderRow> buildOrderRows(String listname) {
		List<OrderRow> result = new ArrayList<OrderRow>();
		if (listname.equals("PENDING_ORDERS")) {
			// orderRows is empty after showLoadingRow, so a refresh made while a load is in
			// progress yields an empty list.
			for (int i = 0; i < orderRows.length; i++) {
				// Field positions as passed: title and order number both come from field 0, then
				// date 1, type 2, service 5, price 3, phone 6, program code 7, details 9, status
				// 4, note 12, sent-from 10 and extra info 8. Any null cell throws on toString.
				result.add(new OrderRow(R.drawable.ic_launcher, orderRows[i][0].toString(),
						orderRows[i][0].toString(), orderRows[i][1].toString(),
						orderRows[i][2].toString(), orderRows[i][5].toString(),
						orderRows[i][3].toString(), orderRows[i][6].toString(),
						orderRows[i][7].toString(), orderRows[i][9].toString(),
						orderRows[i][4].toString(), orderRows[i][12].toString(),
						orderRows[i][10].toString(), orderRows[i][8].toString(),"0"));
			}
		} else if(listname.equals("OLD_ORDERS")) {
			// Uses the same positions as the pending list, except that the note comes from field
			// 14, so each of these rows needs at least 15 columns.
			for (int i = 0; i < OldOrdersParametersActivity.rows.length; i++) {
				result.add(new OrderRow(R.drawable.ic_launcher, OldOrdersParametersActivity.rows[i][0].toString(),
						OldOrdersParametersActivity.rows[i][0].toString(), OldOrdersParametersActivity.rows[i][1].toString(),
						OldOrdersParametersActivity.rows[i][2].toString(), OldOrdersParametersActivity.rows[i][5].toString(),
						OldOrdersParametersActivity.rows[i][3].toString(), OldOrdersParametersActivity.rows[i][6].toString(),
						OldOrdersParametersActivity.rows[i][7].toString(), OldOrdersParametersActivity.rows[i][9].toString(),
						OldOrdersParametersActivity.rows[i][4].toString(), OldOrdersParametersActivity.rows[i][14].toString(),
						OldOrdersParametersActivity.rows[i][10].toString(), OldOrdersParametersActivity.rows[i][8].toString(),"1"));
		}
		}

		return result;
	}
	/**
	 * Bound in onCreate; a pull gesture on it calls fetchOrders.
	 */
	public static SwipeRefreshLayout refreshLayout;
	/**
	 * The context used by every static method here for views, dialogs and notifications. It is set
	 * in onCreate and must be set before any of those methods run.
	 */
	public static Activity currentActivity ;

	/**
	 * This and the amount views below are bound in onCreate; onLastAmountClick and
	 * showAccountDetails write to them.
	 */
	private static Button lastAmountButton;
	private static EditText lastAmountEdit;
	/**
	 * The main-screen balance text that setAmountInfo updates.
	 */
	public static TextView lastAmountText;
	private static TextView openAmountText;
	private static TextView cashAmountText;
	private static TextView orderAmountText;
	private static TextView autoBonusText;
	private static TextView manualBonusText;
	private TextView customerNameText;

	/**
	 * Also passed as the view argument to AppState.sendRequest from static code and dialogs that
	 * have no view of their own.
	 */
	public static FloatingActionButton refreshButton;

	/**
	 * Bound at the end of onCreate; refreshOrdersList sets its adapter.
	 */
	static RecyclerView ordersList;

	/**
	 * Refresh path shared by the pull-to-refresh gesture and the refresh button; it sends
	 * CMD0000000017.
	 */
	private void fetchOrders(View view) {
		try {

			// Clearing the table first also removes the old action buttons and empties orderIds
			// and orderRows, so no row from the previous list stays pressable while the request is
			// out.
			showLoadingRow();
			AppState.command = "CMD0000000017";
			AppState.description = "get Orders ";
			// A false return means the request was not handed off; the message row is appended
			// under the loading row rather than replacing it.
			if (! AppState.sendRequest(view,  AppState.command,  AppState.description)) {
				addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
			}
		} catch (Exception e) {
			// Any exception is printed to stderr and the screen keeps its loading row.
			System.err.println(e);
		}
	}

	/**
	 * Stores all six amounts in AppState but shows only the last amount; the balance button's
	 * CMD0000000031 reply fills the amount views through showAccountDetails. lastAmountText must
	 * already be bound by onCreate.
	 */
	public static void setAmountInfo(String lastAmount, String cashAmount, String orderAmount, String autoBonus, String manualBonus, String openAmount) {

		AppState.lastAmount = lastAmount;
		AppState.cashAmount = cashAmount;
		AppState.orderAmount = orderAmount;
		AppState.autoBonus = autoBonus;
		AppState.manualBonus = manualBonus;
		AppState.openAmount = openAmount;
		// Only this one view changes here; the other five amounts wait in AppState until the
		// balance button is used.
		lastAmountText.setText(lastAmount);
	}

	/**
	 * Posts a high-priority status bar notification; tapping it opens ShowNotificationActivity
	 * with the title, details and date as extras.
	 */
	public static void showNotification(String title, String details, String date,int notificationId) {
		try {

			Intent notificationIntent = new Intent(currentActivity, ShowNotificationActivity.class);
			notificationIntent.putExtra("V_TITLE",title);
			notificationIntent.putExtra("V_DETAILS", details);
			notificationIntent.putExtra("V_DATE", date);
			// With CLEAR_TOP, if a ShowNotificationActivity is already in the task, the activities
			// above it are closed and it receives the intent instead of a second copy being
			// stacked.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// V_UPDATE is always "NO" on this path.
			notificationIntent.putExtra("V_UPDATE", "NO");
			// notificationId is also the request code, so each id keeps its own PendingIntent and
			// its own extras; FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same id
			// and replaces it with this one.
			PendingIntent contentIntent = PendingIntent.getActivity(currentActivity, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(currentActivity);
			
			// setAutoCancel removes the notification once it is tapped.
			builder.setContentTitle(title).setSmallIcon(R.mipmap.applogo)
					.setLargeIcon(AppGlobals.largeIcon).setContentText(details).setPriority(Notification.PRIORITY_HIGH).setContentIntent(contentIntent).setAutoCancel(true);


			Notification n = builder.build();

			NotificationManager nm = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting with an id that is already shown replaces that notification rather than
			// adding another.
			nm.notify(notificationId, n);

		} catch (Exception err) {
			// A failure, for example a null currentActivity context reaching the builder, is
			// printed and shown as a long toast with the exception message.
			err.printStackTrace();
			Toast.makeText(currentActivity, err.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Rebuilds AppGlobals.openOrders from comma-separated lines of at least 6 fields, resets the
	 * count and raises a notification for each line whose field 5 is below 1. Example:
	 * "7,x,Title,Body,When,0" gives row {"7","x","Title","Body","When","0"} and a notification
	 * titled "Title" with text "Body" and date "When".
	 */
	public static void loadOpenOrders(String[] openOrdersList) {
		// The table starts with zero rows, so its declared width has no effect; growRows6 gives
		// every row 6 columns, which the write to index 5 below needs.
		AppGlobals.openOrders=new String[0][5];
		AppGlobals.openOrderCount=0;
		IdGenerator idGenerator = new IdGenerator();
		for (int i = 0; i < openOrdersList.length; i++) {
			// Copies the whole table once per line, so loading n lines copies about n²/2 rows.
			AppGlobals.openOrders=growRows6(AppGlobals.openOrders,1);
			AppGlobals.openOrderCount++;
			// String.split drops trailing empty strings, so a line ending in empty fields, such as
			// "1,2,3,,,", yields fewer than 6 elements and the indexing below throws.
			String[] orderData = openOrdersList[i].toString().split("\\,");
			AppGlobals.openOrders[i][0]=orderData[0].toString();
			AppGlobals.openOrders[i][1]=orderData[1].toString();
			AppGlobals.openOrders[i][2]=orderData[2].toString();
			AppGlobals.openOrders[i][3]=orderData[3].toString();
			AppGlobals.openOrders[i][4]=orderData[4].toString();
			AppGlobals.openOrders[i][5]=orderData[5].toString();
			// Field 5 must be an integer or parseInt throws NumberFormatException, which this
			// method does not catch; "0" or any negative value notifies. Adding i to the generated
			// id gives lines in the same call different notification ids when next returns the
			// same base value.
			if (Integer.parseInt(orderData[5].toString())<1) { showNotification(orderData[2].toString(), orderData[3].toString(), orderData[4].toString(),  idGenerator.next() + i); }
				System.out.println(idGenerator.current());


		}

	}

	// Copies the rows into a new array one row longer
	public static String[][] growRows6(String[][] rows,int added_rows) {
		// Each row of rows must have at least 6 entries or the copy throws. New rows are filled
		// with null: 2 rows with added_rows 1 gives a 3 x 6 array whose last row is all null.
		int current_rows = rows.length;
		int current_cols = 6;
		current_rows = current_rows + added_rows;

		String[][] newarr = new String[current_rows][current_cols];

		for (int rowindex = 0; rowindex < rows.length; rowindex++) {

			newarr[rowindex][0]= rows[rowindex][0] ;
			newarr[rowindex][1]= rows[rowindex][1] ;
			newarr[rowindex][2]= rows[rowindex][2] ;
			newarr[rowindex][3]= rows[rowindex][3] ;
			newarr[rowindex][4]= rows[rowindex][4] ;
			newarr[rowindex][5]= rows[rowindex][5] ;
		}
		return newarr;
	}


	/**
	 * Fills the six amount views from a CMD0000000031 reply, in the reply's order. The views must
	 * already be bound by onCreate.
	 */
	public static void showAccountDetails(String lastAmount, String openAmount, String cashAmount, String orderAmount, String autoBonus, String manualBonus) {
		lastAmountEdit.setText(lastAmount);
		openAmountText.setText(openAmount);
		cashAmountText.setText(cashAmount);
		orderAmountText.setText(orderAmount);
		autoBonusText.setText(autoBonus);
		manualBonusText.setText(manualBonus);
	}

	/**
	 * Handles the balance button: it shows placeholders, then sends CMD0000000031.
	 */
	private  void  onLastAmountClick(View view) {
		try {

			// Placeholders stay until something writes the amounts; the two bonus views are left
			// as they were.
			lastAmountEdit.setText("جاري التحديث ,,," );
			openAmountText.setText("0" );
			cashAmountText.setText("0" );
			orderAmountText.setText("0" );

			AppState.command = "CMD0000000031";
			AppState.description = "get Last Amount ";
			// On a false return the failure text replaces the placeholder in the same edit field.
			if (! AppState.sendRequest(view,  AppState.command,  AppState.description)) {   lastAmountEdit.setText("لا يوجد اتصال , حاول مرة أخرى") ;}

		} catch (Exception e) {
				System.err.println(e);
			}

}



	/**
	 * Appends an orange row with the message to the tab1 table without clearing it, so it shows
	 * under whatever rows are already there.
	 */
	public static void addMessageRow(String message) {

		TableRow messageRow=new TableRow(currentActivity);
		messageRow.setMinimumHeight(30);
		messageRow.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView messageText=new TextView(currentActivity);
		messageText.setText(message);
		messageText.setPadding(40, 0, 10, 40);
		messageText.setTextColor(Color.BLACK);
		messageText.setBackgroundColor(Color.parseColor("#FFFF8800"));
		messageText.setGravity(Gravity.CENTER);
		messageRow.addView(messageText);
		((TableLayout) currentActivity.findViewById(R.id.tab1)).addView(messageRow);

	}

	/**
	 * Rebuilds the tab1 table from comma-separated pending-order lines of at least 13 fields: a
	 * header row, then one row per line with an action cell chosen by field 7, then a row with a
	 * hide-all button when any row had a hide button. It also refills orderIds and orderRows,
	 * which buildOrderRows and the action buttons read.
	 */
	public static void showOrdersTable(String[] PendingOrdersList) {
		try {

			// The header has 12 cells: 11 titled columns and a blank one over the action column.
			TableRow tableHeadRow = new TableRow(currentActivity);
			tableHeadRow.setMinimumHeight(50);
			tableHeadRow.setBackgroundColor(Color.parseColor("#FFFF8800"));

			TextView tvcolNumber=new TextView(currentActivity);
			tvcolNumber.setText("رقم الطلب");
			tvcolNumber.setPadding(10, 0, 10, 0);
			tvcolNumber.setTextColor(Color.BLACK);
			tvcolNumber.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tvcolNumber.setGravity(Gravity.CENTER);
			tableHeadRow.addView(tvcolNumber);

			TextView tvcolDate=new TextView(currentActivity);
			tvcolDate.setText("تاريخ الطلب");
			tvcolDate.setPadding(20, 0, 20, 0);
			tvcolDate.setTextColor(Color.BLACK);
			tvcolDate.setGravity(Gravity.CENTER);
			tvcolDate.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolDate);

			TextView tvcolOrderType=new TextView(currentActivity);
			tvcolOrderType.setText("نوع الطلب");
			tvcolOrderType.setPadding(20, 0, 20, 0);
			tvcolOrderType.setTextColor(Color.BLACK);
			tvcolOrderType.setGravity(Gravity.CENTER);
			tvcolOrderType.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolOrderType);

			TextView tvcolServiceName=new TextView(currentActivity);
			tvcolServiceName.setText("خدمة سلفني");
			tvcolServiceName.setPadding(20, 0, 20, 0);
			tvcolServiceName.setTextColor(Color.BLACK);
			tvcolServiceName.setGravity(Gravity.CENTER);
			tvcolServiceName.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolServiceName);

			TextView tvcolPrice=new TextView(currentActivity);
			tvcolPrice.setText("سعر الطلب");
			tvcolPrice.setPadding(20, 0, 20, 0);
			tvcolPrice.setTextColor(Color.BLACK);
			tvcolPrice.setGravity(Gravity.CENTER);
			tvcolPrice.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolPrice);

			TextView tvcolPhone=new TextView(currentActivity);
			tvcolPhone.setText("رقم الهاتف");
			tvcolPhone.setPadding(20, 0, 20, 0);
			tvcolPhone.setTextColor(Color.BLACK);
			tvcolPhone.setGravity(Gravity.CENTER);
			tvcolPhone.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolPhone);

			TextView tvcolprogramCode=new TextView(currentActivity);
			tvcolprogramCode.setText("الرقم البرمجي");
			tvcolprogramCode.setPadding(20, 0, 20, 0);
			tvcolprogramCode.setTextColor(Color.BLACK);
			tvcolprogramCode.setGravity(Gravity.CENTER);
			tvcolprogramCode.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolprogramCode);

			TextView tvcolDetails=new TextView(currentActivity);
			tvcolDetails.setText("تفاصيل اخرى");
			tvcolDetails.setPadding(20, 0, 20, 0);
			tvcolDetails.setTextColor(Color.BLACK);
			tvcolDetails.setGravity(Gravity.CENTER);
			tvcolDetails.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolDetails);

			TextView tvcolOrderState=new TextView(currentActivity);
			tvcolOrderState.setText("حالة الطلب");
			tvcolOrderState.setPadding(20, 0, 20, 0);
			tvcolOrderState.setTextColor(Color.BLACK);
			tvcolOrderState.setGravity(Gravity.CENTER);
			tvcolOrderState.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolOrderState);

			TextView tvcolNotes=new TextView(currentActivity);
			tvcolNotes.setText("ملاحظة");
			tvcolNotes.setPadding(20, 0, 20, 0);
			tvcolNotes.setTextColor(Color.BLACK);
			tvcolNotes.setGravity(Gravity.CENTER);
			tvcolNotes.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolNotes);
			
			TextView tvcolorderSentFromDevice=new TextView(currentActivity);
			tvcolorderSentFromDevice.setText("ارسل الطلب من الجهاز");
			tvcolorderSentFromDevice.setPadding(20, 0, 20, 0);
			tvcolorderSentFromDevice.setTextColor(Color.BLACK);
			tvcolorderSentFromDevice.setGravity(Gravity.CENTER);
			tvcolorderSentFromDevice.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolorderSentFromDevice);

			TextView tvcolDelete=new TextView(currentActivity);
			tvcolDelete.setText(" ");
			tvcolDelete.setPadding(20, 0, 20, 0);
			tvcolDelete.setTextColor(Color.BLACK);
			tvcolDelete.setGravity(Gravity.CENTER);
			tvcolDelete.setBackgroundColor(Color.parseColor("#FFFF8800"));
			tableHeadRow.addView(tvcolDelete);
			// Removing all views drops the loading row and any message rows before the header is
			// added.
			TableLayout ordersTable = (TableLayout) currentActivity.findViewById(R.id.tab1);
			ordersTable.removeAllViews();
			ordersTable.addView(tableHeadRow);

			// Incremented once per line before use, so it always equals i and so matches the row's
			// index in orderIds.
			int buttonArrayIndex = -1;
			String hideButtonVisibleFlag="NO";
			// Reset here so indexes line up with the rows built in this call only.
			orderIds=new String[0][1];
			orderRows=new String[0][13];
			for (int i = 0; i < PendingOrdersList.length; i++) {
				buttonArrayIndex++;

				// Both arrays grow by one row per line, keeping orderIds[i] and orderRows[i] on
				// the same order.
				orderIds=growRows1(orderIds,1);
				orderRows=growRows13(orderRows,1);

				// A line with fewer than 13 fields throws ArrayIndexOutOfBoundsException, which
				// the catch at the end prints; the rows added before it stay in the table and the
				// hide-all row is not added.
				String[] orderData = PendingOrdersList[i].toString().split("\\,");
				orderIds[i][0]=orderData[0].toString();
				orderRows[i][0]=orderData[0].toString();
				orderRows[i][1]=orderData[1].toString();
				orderRows[i][2]=orderData[2].toString();
				orderRows[i][3]=orderData[3].toString();
				orderRows[i][4]=orderData[4].toString();
				orderRows[i][5]=orderData[5].toString();
				orderRows[i][6]=orderData[6].toString();
				orderRows[i][7]=orderData[7].toString();
				orderRows[i][8]=orderData[8].toString();
				orderRows[i][9]=orderData[9].toString();
				orderRows[i][10]=orderData[10].toString();
				orderRows[i][11]=orderData[11].toString();
				orderRows[i][12]=orderData[12].toString();


				String rowColor;

				// Row colour depends on the status id and, for status 2, on the status text
				if (orderData[7].toString().equalsIgnoreCase("1")) {

					// Example: field 7 "2" with field 8 "PENDING_X" is coloured #0099cc, and "2"
					// with "TRY_AGAIN" is black. Statuses 4, 5 and 6 share #ae2b3f, and any
					// unlisted status uses #01409c.
					rowColor="#711b28";
				} else if (orderData[7].toString().equalsIgnoreCase("2")) {

					// TRY_AGAIN must match exactly and case-sensitively, while PENDING only has to
					// appear somewhere in the text.
					if (orderData[8].toString().equals("TRY_AGAIN")){
					rowColor="#000000";
					} else if (orderData[8].toString().contains("PENDING")){
						rowColor="#0099cc";
					} else {
							rowColor="#01409c";
						}
				} else if (orderData[7].toString().equalsIgnoreCase("3")) {

					rowColor="#428357";
				} else if (orderData[7].toString().equalsIgnoreCase("4")) {

					rowColor="#ae2b3f";
				} else if (orderData[7].toString().equalsIgnoreCase("5")) {

					rowColor="#ae2b3f";
				} else if (orderData[7].toString().equalsIgnoreCase("6")) {

					rowColor="#ae2b3f";
				} else
				{

					rowColor="#01409c";
				}

				TableRow orderRow=new TableRow(currentActivity);
				orderRow.setMinimumHeight(50);
				// Shows only where the cells don't cover the row, because each cell below paints
				// the status colour.
				orderRow.setBackgroundColor(Color.parseColor("#a81a28"));

				// Cells left to right show fields 1, 2, 3, 12, 4, 5, 9, 10, 6, 8 and 11, then the
				// action cell.
				TextView tvcolNumber2=new TextView(currentActivity);
				tvcolNumber2.setText(orderData[1].toString());
				tvcolNumber2.setPadding(10, 0, 10, 0);
				tvcolNumber2.setTextColor(Color.WHITE);
				tvcolNumber2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolNumber2);

				TextView tvcolDate2=new TextView(currentActivity);
				tvcolDate2.setText(orderData[2].toString());
				tvcolDate2.setPadding(20, 0, 20, 0);
				tvcolDate2.setTextColor(Color.WHITE);
				tvcolDate2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolDate2);

				TextView tvcolOrderType2=new TextView(currentActivity);
				tvcolOrderType2.setText(orderData[3].toString());
				tvcolOrderType2.setPadding(20, 0, 20, 0);
				tvcolOrderType2.setTextColor(Color.WHITE);
				tvcolOrderType2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolOrderType2);

				TextView tvcolServiceName2=new TextView(currentActivity);
				tvcolServiceName2.setText(orderData[12].toString());
				tvcolServiceName2.setPadding(20, 0, 20, 0);
				tvcolServiceName2.setTextColor(Color.WHITE);
				tvcolServiceName2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolServiceName2);

				TextView tvcolPrice2=new TextView(currentActivity);
				tvcolPrice2.setText(orderData[4].toString());
				tvcolPrice2.setPadding(20, 0, 20, 0);
				tvcolPrice2.setTextColor(Color.WHITE);
				tvcolPrice2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolPrice2);

				TextView tvcolPhone2=new TextView(currentActivity);
				tvcolPhone2.setText(orderData[5].toString());
				tvcolPhone2.setPadding(20, 0, 20, 0);
				tvcolPhone2.setTextColor(Color.WHITE);
				tvcolPhone2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolPhone2);

				TextView tvcolProgramCode2=new TextView(currentActivity);
				tvcolProgramCode2.setText(orderData[9].toString());
				tvcolProgramCode2.setPadding(20, 0, 20, 0);
				tvcolProgramCode2.setTextColor(Color.WHITE);
				tvcolProgramCode2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolProgramCode2);

				TextView tvcolOrderDet2=new TextView(currentActivity);
				tvcolOrderDet2.setText(orderData[10].toString());
				tvcolOrderDet2.setPadding(20, 0, 20, 0);
				tvcolOrderDet2.setTextColor(Color.WHITE);
				tvcolOrderDet2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolOrderDet2);

				TextView tvcolDetails2=new TextView(currentActivity);
				tvcolDetails2.setText(orderData[6].toString());
				tvcolDetails2.setPadding(20, 0, 20, 0);
				tvcolDetails2.setTextColor(Color.WHITE);
				tvcolDetails2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolDetails2);

				TextView tvcolOrderState2=new TextView(currentActivity);
				tvcolOrderState2.setText(orderData[8].toString());
				tvcolOrderState2.setPadding(20, 0, 20, 0);
				tvcolOrderState2.setTextColor(Color.WHITE);
				tvcolOrderState2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolOrderState2);

				TextView tvcolNotes2=new TextView(currentActivity);
				tvcolNotes2.setText(orderData[11].toString());
				tvcolNotes2.setPadding(20, 0, 20, 0);
				tvcolNotes2.setTextColor(Color.WHITE);
				tvcolNotes2.setBackgroundColor(Color.parseColor(rowColor));
				orderRow.addView(tvcolNotes2);


				// The action cell depends on field 7: "1" gives a cancel button, "3", "4" and "5"
				// a hide button, "2" with TRY_AGAIN a retry button, and any other value a "---"
				// text.
				if (orderData[7].toString().equalsIgnoreCase("1")) {

							Button orderCancelBtn = new Button(currentActivity);
							orderCancelBtn.setText("إلغاء");
							// The row index is stored as the view id so the shared listener can
							// find the order when the button is clicked.
							orderCancelBtn.setId(buttonArrayIndex);

							orderCancelBtn.setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The lookup reads orderIds at click time, so it
											// relies on no new table build having replaced
											// orderIds since this row was drawn.
											int buttonArrayIndex = v.getId();
											String orderNumber = orderIds[buttonArrayIndex][0].toString();

											new AlertDialog.Builder(currentActivity)
													.setTitle("تأكيد حذف الطلب")
													.setMessage("هل انت متاكد انك تريد الغاء هذا الطلب ؟")
													.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															// Showing the loading row first clears the table,
															// removing this button so it can't be pressed twice
															// for the same request.
															showLoadingRow();
															AppState.command = "CMD0000000037";
															// For per-order commands the description carries the
															// order number from field 0, not a text label.
															AppState.description = orderNumber;
															if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {
																addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
															}
														}})
													.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {

														}})
													.setIcon(android.R.drawable.ic_dialog_alert)
													.show();

										}
									});

							orderRow.addView(orderCancelBtn);

				} else  if (orderData[7].toString().equalsIgnoreCase("3")) {

					// Any hide button makes the hide-all row show a button after the loop.
					hideButtonVisibleFlag="YES";
					Button orderHideBtn = new Button(currentActivity);
					orderHideBtn.setText("اخفاء");
					orderHideBtn.setId(buttonArrayIndex);

					orderHideBtn.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int buttonArrayIndex = v.getId();

									String orderNumber = orderIds[buttonArrayIndex][0].toString();

									new AlertDialog.Builder(currentActivity)
											.setTitle("تأكيد اخفاء الطلب")
											.setMessage("هل انت متاكد انك تريد اخفاء هذا الطلب من القائمة الرئيسية ؟")
											.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													showLoadingRow();
													AppState.command = "CMD0000000007";
													AppState.description = orderNumber;
													if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {
														addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
													}
												}})
											.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

												}})
											.setIcon(android.R.drawable.ic_dialog_alert)
											.show();

								}
							});

					orderRow.addView(orderHideBtn);

				} else  if (orderData[7].toString().equalsIgnoreCase("2")) {

					// A status "2" row without TRY_AGAIN gets no action cell at all, so that row
					// has one cell fewer than the header.
					if (orderData[8].toString().equals("TRY_AGAIN")) {

						Button orderTryAgainBtn = new Button(currentActivity);
						orderTryAgainBtn.setText("اعادة المحاولة");
						orderTryAgainBtn.setId(buttonArrayIndex);

						orderTryAgainBtn.setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										int buttonArrayIndex = v.getId();
										String orderNumber = orderIds[buttonArrayIndex][0].toString();

										new AlertDialog.Builder(currentActivity)
												.setTitle("تأكيد اعادة الطلب")
												.setMessage("هل انت متاكد انك تريد اعادة تنفيذ هذا الطلب ؟")
												.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
														showLoadingRow();
														AppState.command = "CMD0000000027";
														AppState.description = orderNumber;
														if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {															addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
														}
													}})
												.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {

													}})
												.setIcon(android.R.drawable.ic_dialog_alert)
												.show();

									}
								});

						orderRow.addView(orderTryAgainBtn);
					}

				}  else  if (orderData[7].toString().equalsIgnoreCase("4")) {

					hideButtonVisibleFlag="YES";
					Button orderHideBtn = new Button(currentActivity);
					orderHideBtn.setText("اخفاء");
					orderHideBtn.setId(buttonArrayIndex);

					orderHideBtn.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int buttonArrayIndex = v.getId();

									String orderNumber = orderIds[buttonArrayIndex][0].toString();

									new AlertDialog.Builder(currentActivity)
											.setTitle("تأكيد اخفاء الطلب")
											.setMessage("هل انت متاكد انك تريد اخفاء هذا الطلب من القائمة الرئيسية ؟")
											.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													showLoadingRow();
													AppState.command = "CMD0000000007";
													AppState.description = orderNumber;
													if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {														addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
													}
												}})
											.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

												}})
											.setIcon(android.R.drawable.ic_dialog_alert)
											.show();

								}
							});

					orderRow.addView(orderHideBtn);

				}  else  if (orderData[7].toString().equalsIgnoreCase("5")) {

					hideButtonVisibleFlag="YES";
					Button orderHideBtn = new Button(currentActivity);
					orderHideBtn.setText("اخفاء");
					orderHideBtn.setId(buttonArrayIndex);

					orderHideBtn.setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int buttonArrayIndex = v.getId();

									String orderNumber = orderIds[buttonArrayIndex][0].toString();

									new AlertDialog.Builder(currentActivity)
											.setTitle("تأكيد اخفاء الطلب")
											.setMessage("هل انت متاكد انك تريد اخفاء هذا الطلب من القائمة الرئيسية ؟")
											.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													showLoadingRow();
													AppState.command = "CMD0000000007";
													AppState.description = orderNumber;
													if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {														addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
													}
												}})
											.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {

												}})
											.setIcon(android.R.drawable.ic_dialog_alert)
											.show();

								}
							});

					orderRow.addView(orderHideBtn);

				}

				else  {
					// Status "6" and any unlisted status get a "---" cell in the row colour.
					TextView tvInProcess2=new TextView(currentActivity);
					tvInProcess2.setText("---");
					tvInProcess2.setPadding(20, 0, 20, 0);
					tvInProcess2.setTextColor(Color.WHITE);
					tvInProcess2.setBackgroundColor(Color.parseColor(rowColor));
					orderRow.addView(tvInProcess2);

				}
				ordersTable.addView(orderRow);
			}
			// Added even when empty, so the table always ends with this row.
			TableRow hideAllRow=new TableRow(currentActivity);

			if (hideButtonVisibleFlag.equals("YES")) {
				Button orderHideAllBtn = new Button(currentActivity);
				orderHideAllBtn.setText("اخفاء الكل");
				// Its listener never reads the id, so the value 20 can coincide with a row button
				// id without changing what this button does.
				orderHideAllBtn.setId(20);

				orderHideAllBtn.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {


								new AlertDialog.Builder(currentActivity)
										.setTitle("تأكيد اخفاء الطلبات")
										.setMessage("هل انت متاكد انك تريد اخفاء جميع الطلبات من القائمة الرئيسية ؟")
										.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												showLoadingRow();
												AppState.command = "CMD0000000015";
												// CMD0000000015 is sent with "ALL" instead of an
												// order number.
												AppState.description = "ALL";
												if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {													addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
												}
											}})
										.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {

											}})
										.setIcon(android.R.drawable.ic_dialog_alert)
										.show();

							}
						});

				hideAllRow.addView(orderHideAllBtn);

			}
			ordersTable.addView(hideAllRow);

		} catch (Exception err) {
			// Only the exception message is printed; the table keeps whatever was added before the
			// failure.
			System.out.println(err.getMessage());

		}

	}

	/**
	 * Opens the create-order screen with request code 0; onActivityResult ignores the result.
	 */
	private  void  openCreateOrder(View view) {
		try {

			startActivityForResult(new Intent(MainActivity.this, AddOrderByCateActivity.class), 0);

		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * Rebuilds AppGlobals.orderDetails from comma-separated lines of at least 30 fields and stores
	 * the number of lines in orderDetailCount.
	 */
	public static void loadOrderDetails(String[] orderDetailsList) {
		// The table starts with zero rows, so the declared 29 columns have no effect; growRows30
		// makes each row 30 wide, which index 29 below needs.
		AppGlobals.orderDetails=new String[0][29];
		int k = 0;
		for (int i = 0; i < orderDetailsList.length; i++) {
			AppGlobals.orderDetails=growRows30(AppGlobals.orderDetails,1);
			String[] orderData = orderDetailsList[i].toString().split("\\,");
			// Copies fields 0 to 29 in order; a shorter line throws ArrayIndexOutOfBoundsException
			// out of this method, before orderDetailCount is updated.
			AppGlobals.orderDetails[k][0]=orderData[0].toString();AppGlobals.orderDetails[k][1]=orderData[1].toString();AppGlobals.orderDetails[k][2]=orderData[2].toString();AppGlobals.orderDetails[k][3]=orderData[3].toString();AppGlobals.orderDetails[k][4]=orderData[4].toString();AppGlobals.orderDetails[k][5]=orderData[5].toString();AppGlobals.orderDetails[k][6]=orderData[6].toString();AppGlobals.orderDetails[k][7]=orderData[7].toString();AppGlobals.orderDetails[k][8]=orderData[8].toString();AppGlobals.orderDetails[k][9]=orderData[9].toString();AppGlobals.orderDetails[k][10]=orderData[10].toString();AppGlobals.orderDetails[k][11]=orderData[11].toString();AppGlobals.orderDetails[k][12]=orderData[12].toString();AppGlobals.orderDetails[k][13]=orderData[13].toString();AppGlobals.orderDetails[k][14]=orderData[14].toString();AppGlobals.orderDetails[k][15]=orderData[15].toString();AppGlobals.orderDetails[k][16]=orderData[16].toString();AppGlobals.orderDetails[k][17]=orderData[17].toString();AppGlobals.orderDetails[k][18]=orderData[18].toString();AppGlobals.orderDetails[k][19]=orderData[19].toString();AppGlobals.orderDetails[k][20]=orderData[20].toString();AppGlobals.orderDetails[k][21]=orderData[21].toString();AppGlobals.orderDetails[k][22]=orderData[22].toString();AppGlobals.orderDetails[k][23]=orderData[23].toString();AppGlobals.orderDetails[k][24]=orderData[24].toString();AppGlobals.orderDetails[k][25]=orderData[25].toString();AppGlobals.orderDetails[k][26]=orderData[26].toString();AppGlobals.orderDetails[k][27]=orderData[27].toString();AppGlobals.orderDetails[k][28]=orderData[28].toString();AppGlobals.orderDetails[k][29]=orderData[29].toString();

			// k advances once per line, so it always equals i and the count matches the number of
			// lines.
			k++;
		}
		AppGlobals.orderDetailCount = k;

	}

	/**
	 * Same scheme as growRows6 with 30 columns: each row of rows needs at least 30 entries, and
	 * the added rows are all null.
	 */
	public static String[][] growRows30(String[][] rows, int added_rows) {
		int current_rows = rows.length;
		int current_cols = 30;
		current_rows = current_rows + added_rows;

		String[][] newarr = new String[current_rows][current_cols];

		for (int rowindex = 0; rowindex < rows.length; rowindex++) {

			newarr[rowindex][0] = rows[rowindex][0];
			newarr[rowindex][1] = rows[rowindex][1];
			newarr[rowindex][2] = rows[rowindex][2];
			newarr[rowindex][3] = rows[rowindex][3];
			newarr[rowindex][4] = rows[rowindex][4];
			newarr[rowindex][5] = rows[rowindex][5];
			newarr[rowindex][6] = rows[rowindex][6];
			newarr[rowindex][7] = rows[rowindex][7];
			newarr[rowindex][8] = rows[rowindex][8];
			newarr[rowindex][9] = rows[rowindex][9];
			newarr[rowindex][10] = rows[rowindex][10];
			newarr[rowindex][11] = rows[rowindex][11];
			newarr[rowindex][12] = rows[rowindex][12];
			newarr[rowindex][13] = rows[rowindex][13];
			newarr[rowindex][14] = rows[rowindex][14];
			newarr[rowindex][15] = rows[rowindex][15];
			newarr[rowindex][16] = rows[rowindex][16];
			newarr[rowindex][17] = rows[rowindex][17];
			newarr[rowindex][18] = rows[rowindex][18];
			newarr[rowindex][19] = rows[rowindex][19];
			newarr[rowindex][20] = rows[rowindex][20];
			newarr[rowindex][21] = rows[rowindex][21];
			newarr[rowindex][22] = rows[rowindex][22];
			newarr[rowindex][23] = rows[rowindex][23];
			newarr[rowindex][24] = rows[rowindex][24];
			newarr[rowindex][25] = rows[rowindex][25];
			newarr[rowindex][26] = rows[rowindex][26];
			newarr[rowindex][27] = rows[rowindex][27];
			newarr[rowindex][28] = rows[rowindex][28];
			newarr[rowindex][29] = rows[rowindex][29];
		}
		return newarr;
	}


	/**
	 * Rebuilds AppGlobals.pairs from lines of at least two comma-separated fields and stores the
	 * number of lines in pairCount.
	 */
	public static void loadPairs(String[] pairsList) {
		// Starts with zero rows, so the declared single column has no effect; growRows2 gives each
		// row the 2 columns used below.
		AppGlobals.pairs=new String[0][1];
		int k = 0;
		for (int i = 0; i < pairsList.length; i++) {
			AppGlobals.pairs=growRows2(AppGlobals.pairs,1);
			String[] orderData = pairsList[i].toString().split("\\,");
			AppGlobals.pairs[k][0]=orderData[0].toString();AppGlobals.pairs[k][1]=orderData[1].toString();

				k++;
		}
		// Set only after every line succeeds; a short line throws first and leaves pairCount as it
		// was.
		AppGlobals.pairCount = k;
		
	}

	/**
	 * Same scheme for 2 columns: each source row needs at least 2 entries, and the added rows are
	 * null-filled.
	 */
	public static String[][] growRows2(String[][] rows,int added_rows) {
		int current_rows = rows.length;
		int current_cols = 2;
		current_rows = current_rows + added_rows;

		String[][] newarr = new String[current_rows][current_cols];

		for (int rowindex = 0; rowindex < rows.length; rowindex++) {

			newarr[rowindex][0]= rows[rowindex][0] ;
			newarr[rowindex][1]= rows[rowindex][1] ;
		}
		return newarr;
	}

	/**
	 * Same scheme for 1 column, used for orderIds.
	 */
	public static String[][] growRows1(String[][] rows,int added_rows) {
		int current_rows = rows.length;
		int current_cols = 1;
		current_rows = current_rows + added_rows;

		String[][] newarr = new String[current_rows][current_cols];

		for (int rowindex = 0; rowindex < rows.length; rowindex++) {

			newarr[rowindex][0]= rows[rowindex][0] ;
		}
		return newarr;
	}

	/**
	 * Rebuilds AppGlobals.infoTable from lines of at least 13 comma-separated fields and shows
	 * field 9 of each line in the WebView as a scrolling marquee.
	 */
	public static void loadScrollingNotes(String[] notesList) {
		// Starts with zero rows, so the declared 12 columns have no effect; growRows13 makes each
		// row 13 wide, which index 12 below needs.
		AppGlobals.infoTable=new String[0][12];
		int k = 0;
		for (int i = 0; i < notesList.length; i++) {
			AppGlobals.infoTable=growRows13(AppGlobals.infoTable,1);
			String[] noteData = notesList[i].toString().split("\\,");
			AppGlobals.infoTable[k][0]=noteData[0].toString();AppGlobals.infoTable[k][1]=noteData[1].toString();AppGlobals.infoTable[k][2]=noteData[2].toString();AppGlobals.infoTable[k][3]=noteData[3].toString();AppGlobals.infoTable[k][4]=noteData[4].toString();AppGlobals.infoTable[k][5]=noteData[5].toString();AppGlobals.infoTable[k][6]=noteData[6].toString();AppGlobals.infoTable[k][7]=noteData[7].toString();AppGlobals.infoTable[k][8]=noteData[8].toString();AppGlobals.infoTable[k][9]=noteData[9].toString();
			// Each line overwrites scrollingNote and reloads the WebView, so once the loop ends
			// the note shown is the last line's field 9.
			AppGlobals.scrollingNote = noteData[9];

			// htmlEncode escapes characters such as <, > and &, so the note shows as literal text
			// inside the markup rather than being read as HTML.
			String html="<html><marquee direction='right' height='20' style='color:black'  scrollamount='3'>" +
					TextUtils.htmlEncode(AppGlobals.scrollingNote) +
					"</marquee></html>";

			// Needs dataWebView bound by onCreate; loadData replaces the page each time it is
			// called.
			dataWebView
					.loadData(html,
							"text/html; charset=utf-8",
							"utf-8");

			// Fields 10 to 12 are written after the WebView load, so a line with only 10 to 12
			// fields still updates the note before the indexing here throws.
			AppGlobals.infoTable[k][10]=noteData[10].toString();AppGlobals.infoTable[k][11]=noteData[11].toString();AppGlobals.infoTable[k][12]=noteData[12].toString();
			k++;
		}


	}

	/**
	 * Serves both orderRows and infoTable: each source row needs at least 13 entries, and the
	 * added rows are null-filled.
	 */
	public static String[][] growRows13(String[][] rows, int added_rows) {
		int current_rows = rows.length;
		int current_cols = 13;
		current_rows = current_rows + added_rows;

		String[][] newarr = new String[current_rows][current_cols];

		for (int rowindex = 0; rowindex < rows.length; rowindex++) {

			newarr[rowindex][0]= rows[rowindex][0] ;
			newarr[rowindex][1]= rows[rowindex][1] ;
			newarr[rowindex][2]= rows[rowindex][2] ;
			newarr[rowindex][3]= rows[rowindex][3] ;
			newarr[rowindex][4]= rows[rowindex][4] ;
			newarr[rowindex][5]= rows[rowindex][5] ;
			newarr[rowindex][6]= rows[rowindex][6] ;
			newarr[rowindex][7]= rows[rowindex][7] ;
			newarr[rowindex][8]= rows[rowindex][8] ;
			newarr[rowindex][9]= rows[rowindex][9] ;
			newarr[rowindex][10] = rows[rowindex][10];
			newarr[rowindex][11] = rows[rowindex][11];
			newarr[rowindex][12] = rows[rowindex][12];

		}
		return newarr;
	}

	/**
	 * Builds the list from orderRows, so it only has rows after showOrdersTable has filled that
	 * table; ordersList must already be bound by onCreate.
	 */
	public static void refreshOrdersList() {
		OrdersAdapter ordersAdapter = new OrdersAdapter(buildOrderRows("PENDING_ORDERS"), currentActivity);
		ordersList.setAdapter(ordersAdapter);
	}

	/**
	 * Called from the periodic sync; the return value of sendRequest is ignored, so a failed sync
	 * shows nothing.
	 */
	public static void syncNotifications(){
		AppState.command = "CMD0000000022";
		AppState.description = "get notifications Sync" ;
		AppState.sendRequest(refreshButton,  AppState.command,  AppState.description);

	}


	/**
	 * Replaces the whole tab1 table with a single orange "loading" row and empties orderIds and
	 * orderRows. The callers run it just before sending a request.
	 */
	public static void showLoadingRow() {

		TableRow messageRow=new TableRow(currentActivity);
		messageRow.setMinimumHeight(30);
		messageRow.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView messageText=new TextView(currentActivity);
		messageText.setText("جاري تحميل البيانات ,,,");
		messageText.setPadding(40, 0, 10, 40);
		messageText.setTextColor(Color.BLACK);
		messageText.setBackgroundColor(Color.parseColor("#FFFF8800"));
		messageText.setGravity(Gravity.CENTER);
		messageRow.addView(messageText);

		TextView tvcolDate=new TextView(currentActivity);
		tvcolDate.setText("تاريخ الطلب");
		tvcolDate.setPadding(20, 0, 20, 0);
		tvcolDate.setTextColor(Color.BLACK);
		tvcolDate.setGravity(Gravity.CENTER);
		tvcolDate.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView tvcolOrderType=new TextView(currentActivity);
		tvcolOrderType.setText("نوع الطلب");
		tvcolOrderType.setPadding(20, 0, 20, 0);
		tvcolOrderType.setTextColor(Color.BLACK);
		tvcolOrderType.setGravity(Gravity.CENTER);
		tvcolOrderType.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView tvcolPrice=new TextView(currentActivity);
		tvcolPrice.setText("سعر الطلب");
		tvcolPrice.setPadding(20, 0, 20, 0);
		tvcolPrice.setTextColor(Color.BLACK);
		tvcolPrice.setGravity(Gravity.CENTER);
		tvcolPrice.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView tvcolPhone=new TextView(currentActivity);
		tvcolPhone.setText("رقم الهاتف");
		tvcolPhone.setPadding(20, 0, 20, 0);
		tvcolPhone.setTextColor(Color.BLACK);
		tvcolPhone.setGravity(Gravity.CENTER);
		tvcolPhone.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView tvcolOrderState=new TextView(currentActivity);
		tvcolOrderState.setText("حالة الطلب");
		tvcolOrderState.setPadding(20, 0, 20, 0);
		tvcolOrderState.setTextColor(Color.BLACK);
		tvcolOrderState.setGravity(Gravity.CENTER);
		tvcolOrderState.setBackgroundColor(Color.parseColor("#FFFF8800"));

		TextView tvcolDelete=new TextView(currentActivity);
		tvcolDelete.setText(" ");
		tvcolDelete.setPadding(20, 0, 20, 0);
		tvcolDelete.setTextColor(Color.BLACK);
		tvcolDelete.setGravity(Gravity.CENTER);
		tvcolDelete.setBackgroundColor(Color.parseColor("#FFFF8800"));

		// Removing every row drops all action buttons along with the old orders.
		TableLayout ordersTable = (TableLayout) currentActivity.findViewById(R.id.tab1);
		ordersTable.removeAllViews();
		ordersTable.addView(messageRow);

		// Emptied together so buildOrderRows returns nothing while a load is in progress.
		orderIds=new String[0][1];
		orderRows=new String[0][13];
	}

	/**
	 * Results from the screens opened with startActivityForResult arrive here and are ignored, so
	 * the request codes 0, 1 and 5 used below change nothing in this class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Request code 1 is also used by openTransfer; the two can't be told apart here, and the
	 * result is ignored anyway.
	 */
	private void openResetPassword() {

	startActivityForResult(new Intent(MainActivity.this, ResetPasswordActivity.class), 1);
	}
	private void openNotifications() {

		startActivityForResult(new Intent(MainActivity.this, NotificationsActivity.class), 5);
	}
	private void openTransfer() {

		startActivityForResult(new Intent(MainActivity.this, TransferAmountActivity.class), 1);
	}

	private void openAbout() {
		startActivity(new Intent(MainActivity.this, AboutActivity.class));

	}
	private void openCompanyAbout() {
		startActivity(new Intent(MainActivity.this, AboutCompanyActivity.class));

	}
	private void openYourAccount() {
		startActivity(new Intent(MainActivity.this, YourAccountActivity.class));

	}

	private void openOldOrders() {
		startActivity(new Intent(MainActivity.this, OldOrdersParametersActivity.class));
	}
	private void openAccountDetails() {
		startActivity(new Intent(MainActivity.this, AccountDetailsActivity.class));
	}

	/**
	 * Exits only if back is pressed again within 2000 ms of a first press, which shows a hint
	 * toast.
	 */
	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.backPressedOnce = true;
		Toast.makeText(this, "الرجاء الضغط مرة أخرى للخروج", Toast.LENGTH_SHORT).show();

		// The Handler binds to the UI thread's Looper, so the reset runs on the same thread that
		// reads the flag.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				backPressedOnce = false;
			}
		}, 2000);
	}


	/**
	 * Waits 60000 ms before the first sync. It then posts syncNotifications to a Handler made on
	 * the calling thread, so it runs on the UI thread when called from onCreate. The thread runs
	 * until it is interrupted, which onDestroy does.
	 */
	public void startPeriodicSync() {
		// A Handler created with no arguments binds to the calling thread's Looper, so this method
		// must be called on a thread that has one.
		final Handler handler = new Handler();
		syncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Keeps polling even after an exception
				while (true) {
					try {
						// An interrupt throws out of sleep and ends the thread.
						while (true) {
							// Waits a full minute before each sync, so the first one comes 60 s
							// after start.
							Thread.sleep(60000);
							// The post moves the call onto the handler's thread, because
							// syncNotifications touches fields that the UI thread uses.
							handler.post(new Runnable() {
								@Override
								public void run() {

									syncNotifications();
								}
							});
						}
					} catch (InterruptedException e) {
						// An interrupt, from sleep or pending on entry to it, ends the run method
						// and so the thread.
						return;
					} catch (Exception e) {
					}
				}
			}
		});
		syncThread.start();
	}

	/**
	 * Set by startPeriodicSync, which onCreate calls; onDestroy reads it.
	 */
	private Thread syncThread;

	@Override
	protected void onDestroy() {
		// Stops the polling loop so no sync is posted after this activity is gone.
		syncThread.interrupt();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds every static view and currentActivity, finishes the login screen, sends the first
		// orders request and starts the once-a-minute sync. Static methods that reach the screen
		// work only after this has run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.rvDetailsRefresh);

		// A pull gesture refreshes the orders by the same path as the refresh button.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fetchOrders(refreshLayout);

			}
		});


		IdGenerator idGenerator = new IdGenerator();
		System.out.println(idGenerator.next());
		// Bound outside the try below, so setAmountInfo can reach it even if a later step fails.
		lastAmountText = (TextView) findViewById(R.id.textViewLastAmountMain);
		refreshButton = (FloatingActionButton) findViewById(R.id.fabRefersh);
		refreshButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Starts the pull-to-refresh spinner by hand, since a button click does
						// not trigger the gesture.
						refreshLayout.setRefreshing(true);

						fetchOrders(v);
					}
				});

		FloatingActionButton createOrderButton = (FloatingActionButton) findViewById(R.id.fabCreateOrder);
		createOrderButton.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openCreateOrder(v);
					}
				});

		try {
			// White text at size 40 drawn to a bitmap serves as the create-order button icon.
			createOrderButton.setImageBitmap(createTextBitmap("جديد", 40, Color.WHITE));
			// Set here, before addMessageRow or any static method below can need it.
			currentActivity = this;

			lastAmountButton = (Button) findViewById(R.id.buttonLastAmount);
			// MULTIPLY tints the button's existing background with this colour instead of
			// replacing the drawable.
			lastAmountButton.getBackground().setColorFilter(Color.parseColor("#e6dbce"), PorterDuff.Mode.MULTIPLY);
			// The listener field is set by a field initializer when the object is constructed, so
			// it is already non-null here.
			lastAmountButton.setOnClickListener(lastAmountClickListener);

			lastAmountEdit = (EditText) findViewById(R.id.editTextLastAmount);
			openAmountText = (TextView) findViewById(R.id.textViewOpenAmount);
			cashAmountText = (TextView) findViewById(R.id.textViewCashAmount);
			orderAmountText = (TextView) findViewById(R.id.textViewOrderAmount);
			autoBonusText = (TextView) findViewById(R.id.textViewAutoBonus);
			manualBonusText = (TextView) findViewById(R.id.textViewManaulBonus);
			customerNameText = (TextView) findViewById(R.id.textViewCustomerName);
			// Shows the user name held in AppState.
			customerNameText.setText(AppState.userName);

			dataWebView = (WebView) findViewById(R.id.HLWebView);
			webSettings = dataWebView.getSettings();
			// Pages loaded into the WebView are read as UTF-8 when they don't state an encoding,
			// which keeps Arabic notes readable.
			webSettings.setDefaultTextEncodingName("utf-8");

			try {

				TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
				// setup() must run before tabs are added when the TabHost is found in a layout
				// rather than supplied by a TabActivity.
				tabHost.setup();

				TabHost.TabSpec tab1 = tabHost.newTabSpec("Tab 1");
				tab1.setContent(R.id.tab1);
				tab1.setIndicator(getString(R.string.tab1_name));

				TabHost.TabSpec tab2 = tabHost.newTabSpec("Tab 2");
				tab2.setContent(R.id.tab2);
				tab2.setIndicator(getString(R.string.tab2_name));

				// Only the first tab spec is added to the TabHost.
				tabHost.addTab(tab1);

				// Close the login screen
				LoginActivity.activity.finish();

				// Request the orders
				AppState.command = "CMD0000000035";
				// The first load sends CMD0000000035, while later refreshes in fetchOrders send
				// CMD0000000017.
				AppState.description = "get Orders ";
				if (! AppState.sendRequest(refreshButton,  AppState.command,  AppState.description)) {
					addMessageRow( "لا يوجد اتصال , يرجى المحاولة مرة اخرى");
				}
			} catch (Exception e) {
				// A failure in the tab setup, the login finish or the first request shows its
				// message as a toast; the rest of onCreate still runs.
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}

	} catch (Exception err) {
			// Reached if a view lookup or setup step before the tab block throws; the remaining
			// bindings in that block are skipped.
			Toast.makeText(getApplicationContext(), err.getMessage(), Toast.LENGTH_LONG).show();
	}
		// Poll server notifications every minute
		this.startPeriodicSync();


		AppGlobals.requestQueue.start();

		// Reads dataWebView, so it throws if the binding step above failed before reaching it.
		dataWebView.setVisibility(View.VISIBLE);
		// Bound last; refreshOrdersList depends on it.
		ordersList = (RecyclerView)findViewById(R.id.rvDetails);
		ordersList.setLayoutManager(new LinearLayoutManager(this));

	}

	/**
	 * Kept as a field so onCreate can register it on the balance button; it forwards to
	 * onLastAmountClick.
	 */
	private View.OnClickListener lastAmountClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onLastAmountClick(v);
		}
	};

	/**
	 * Sends CMD0000000000 with the clicked view, following the same command-then-send order as the
	 * other requests.
	 */
	private View.OnClickListener commandClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppState.command = "CMD0000000000";
			AppState.description = "Check DeviceID and UserId and Password ";
			AppState.sendRequest(v, AppState.command, AppState.description);
		}
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each menu item opens one screen and returns true to mark the selection as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_your_account:
				openYourAccount();
				return true;
			case R.id.action_old_orders:
				openOldOrders();
				return true;
			case R.id.action_account_details:
				openAccountDetails();
				return true;
			case R.id.action_transfer_amount:
				openTransfer();
				return true;
			case R.id.action_notifications:
				openNotifications();
				return true;
			case R.id.action_reset_password:
				openResetPassword();
				return true;
			case R.id.action_login_about:
				openAbout();
				return true;
			case R.id.action_company_about:
				openCompanyAbout();
				return true;
			default:
				// Unhandled items go to the superclass so the default handling still applies.
				return super.onOptionsItemSelected(item);
		}
	}

}
