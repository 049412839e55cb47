/*
 * Lists orders from the OrderMasterListNew service a page at a time, with an optional from and to
 * date filter chosen in date dialogs. The first page, and the first page after each filter change,
 * replaces both the local orders list and the shared OrderDialogs.orderHistory. That shared list
 * backs the list adapter and the search suggestions. Later pages come from OrderListTask, which
 * appends to both lists. The loading and pageReady flags together gate scroll paging, and
 * initDrawer puts pageNumber into every list request. The detail and tracking chains in onResponse
 * post each next request from the previous reply and pass their state through the orderId,
 * orderNumber, courierId and shipmentNumber fields.
 */
package com.evridex.intellicataloge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.VehicleSpecs;
import unnamed.ModelItem;
import unnamed.SearchRecord;
import unnamed.OrderItem;
import unnamed.ShipmentInfo;
import unnamed.JsonParser;
import unnamed.OrderAdapter2;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.OrderDialogs;

/**
 * Screen that lists orders a page at a time, filters them by date range and opens order details or
 * shipment tracking. Replies arrive through onResponse and are routed by request code: 16
 * for the order list, 17 then 18 then 19 for details, and 26 then 27 for tracking.
 */
public class ManageOrders extends BaseActivity implements ResponseListener
{

	ListView ordersList;
	/**
	 * Static, so it is shared by every instance. onCreate sets it to 1, and a loaded page
	 * refreshes the adapter only while it is 1.
	 */
	public static int viewMode ;
	View loadingFooter;
	/**
	 * Scroll paging is blocked while this is true. It starts true and becomes false only after a
	 * page with at least one row has arrived, or a page request has failed.
	 */
	boolean loading = true;
	/**
	 * A second gate for paging: it is set to 0 when a page request starts and back to 1 when rows
	 * arrive. A failed page sets it to 2, which the user's next scroll turns back to 1.
	 */
	int pageReady = 1;
	/**
	 * The page last asked for, kept as text and parsed each time it changes. It goes back to "1"
	 * for each new filter and steps down by one after a failed page.
	 */
	String pageNumber = "1";


	/**
	 * Tells onDateSet which view the next pick writes to, either "fromDate" or "toDate". The two
	 * click handlers set it before the dialog opens.
	 */
	String dateTarget = "";

	/**
	 * Formats the text shown in both date views and each picked date, and parses that text back in
	 * initDrawer.
	 */
	SimpleDateFormat dateFormat ;
	/**
	 * The date the picker opens at: today at first, then the last date picked. These fields are
	 * updated even when the pick itself is rejected.
	 */
	private int pickerYear;
	private int pickerMonth;
	private int pickerDay;
	TextView fromDateView , toDateView ;
	/**
	 * Records for the current filter. A code 16 reply replaces this list, and each loaded page
	 * appends to it alongside OrderDialogs.orderHistory.
	 */
	ArrayList<SearchRecord> orders;
	ArrayList<ModelItem> orderSummaries ;
	ArrayList<VehicleSpecs> orderDetails ;
	ArrayList<OrderItem> orderItems ;
	OrderAdapter2 ordersAdapter;
	
	
	LinearLayout filterLayout;
	TextView countLabel;
	AutoCompleteTextView searchView;
	int selectedPosition;

	ArrayList<SearchRecord> pendingOrders = new ArrayList<SearchRecord>();

	Handler uiHandler = new Handler();

	/**
	 * The latest page task, kept so that fetchOrderList can cancel it.
	 */
	OrderListTask pageTask;

	/**
	 * State carried between the two tracking requests: the reply to code 26 sets this, and
	 * buildShipmentParams sends it with code 27.
	 */
	String shipmentNumber ;
	String userIdExtra;
	String orderNumber;
	/**
	 * orderId is set by buildOrderReportParams and fetchShipmentTracking. It is read later by
	 * buildOrderCountParams and buildOrderIdOnlyParams, so it must be set before those run.
	 */
	int courierId , orderId ;


	private AnalyticsTracker analytics;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The screen layout is inflated into the appBar view group inherited from BaseActivity.
		getLayoutInflater().inflate(R.layout.activity_manage_orders, (ViewGroup) appBar);

		analytics = AnalyticsTracker.getInstance(this);
		
		ordersList = (ListView) findViewById(R.id.ordersList);
		viewMode = 1;
		loading = true ;



		dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
		fromDateView = (TextView) findViewById(R.id.fromDate);
		toDateView = (TextView) findViewById(R.id.toDate);
		fromDateView.setText("All Dates");
		toDateView.setText("All Dates");
		
		//FETCH FILTER LAYOUT HERE SO THAT LATER IT WILL BE HIDDEN
		filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
		
		countLabel = (TextView) findViewById(R.id.count);
		searchView = (AutoCompleteTextView) findViewById(R.id.manageOrderSearchView);

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		// Suggestions start showing once two characters are typed.
		searchView.setThreshold(2);

		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			userIdExtra = extras.getString("UserID");
			// Copies the user id from the intent into the inherited userId as well.
			userId = userIdExtra;
		}

		final Calendar calendar = Calendar.getInstance();
		pickerYear = calendar.get(Calendar.YEAR);
		pickerMonth = calendar.get(Calendar.MONTH);
		pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
		orders = new ArrayList<SearchRecord>();


		// The first request is made while both views read "All Dates", so initDrawer sends empty
		// fromdate and todate with page 1.
		OrderDialogs.showProgressDialog(ManageOrders.this,"");
		ApiClient.post(ApiConfig.baseUrl+"OrderMasterListNew", initDrawer(), this, 16);


		searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) 
			{

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
				selectedPosition = position;
				// A row is chosen by exact equality between its sortKey and the typed text, and
				// the first match wins. Its index in orderHistory is also its list position,
				// because the adapter is built over that same list.
				for(int index=0; index<=OrderDialogs.orderHistory.size()-1; index++)
				{
					if(OrderDialogs.orderHistory.get(index).sortKey.equals(searchView.getEditableText().toString()))
					{
						ordersList.setSelected(true);
						ordersList.setSelection(index);
						break;
					}

				}

			}
		});

		// Inflated once, added to the list while a page loads and removed when the page ends.
		loadingFooter = ((LayoutInflater)this.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, null , false);
		ordersList.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				// After a failed page, the next page is asked for again once the user scrolls.
				if (pageReady == 2 && scrollState == SCROLL_STATE_TOUCH_SCROLL)
				{
					pageReady = 1;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) 
				{
					// For example, with pageNumber "1", reaching the end raises it to "2" and
					// starts OrderListTask. pageReady 0 then blocks further triggers until rows
					// arrive or the request fails.
					if(pageReady == 1)
					{
						// Without a network the page number is not advanced, and pageReady stays
						// 1.
						if (!OrderDialogs.isNetworkAvailable(ManageOrders.this)) 
						{
							OrderDialogs.showNoInternetMessage(ManageOrders.this);

						}
						else
						{
							ordersList.addFooterView(loadingFooter);
							int pageNumber1 = Integer.parseInt(pageNumber) + 1;
							pageNumber = "" + pageNumber1;
							pageTask = new OrderListTask();
							pageTask.execute(new String[0]);
							pageReady = 0;
						}
					}
				}
			}
		});


	}


	/**
	 * Builds the body of every order list request, including the ones OrderListTask sends from its
	 * background thread. The dates come from the two views, the distributor id goes through
	 * OrderDialogs.encryptSecret, the trimmed inherited lngId is sent as an int, and the current
	 * pageNumber is sent as the page. If any step throws, the keys not yet put are left out and
	 * the partly filled object is still returned.
	 */
	private JSONObject initDrawer()
	{
		JSONObject jsonObject = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

		try 
		{

			String strFrom , strTo ;
			strFrom = fromDateView.getText().toString();
			strTo = toDateView.getText().toString();


			// Each shown date is parsed as shown and then sent with the pattern dd-MMM-yyyy and
			// English month names.
			if(strFrom.equalsIgnoreCase("All Dates"))
			{
				jsonObject.put("fromdate", "");
			}
			else
			{
				Date dateObjFrom =  dateFormat.parse(strFrom);
				Calendar calFrom = Calendar.getInstance();
				calFrom.setTime(dateObjFrom);
				jsonObject.put("fromdate", sdf.format(calFrom.getTime()));

			}
			if(strTo.equalsIgnoreCase("All Dates"))
			{
				jsonObject.put("todate", "");
			}
			else
			{
				Date dateObjFrom =  dateFormat.parse(strTo);
				Calendar calFrom = Calendar.getInstance();
				calFrom.setTime(dateObjFrom);
				jsonObject.put("todate", sdf.format(calFrom.getTime()));


			}
			jsonObject.put("distributorid", OrderDialogs.encryptSecret(String.valueOf(IntelliApp.distributorId)));
			// lngId must hold digits once trimmed; otherwise the parse throws, and the page key is
			// never added.
			jsonObject.put("lngid", Integer.parseInt((lngId.trim())));
			jsonObject.put("page", Integer.parseInt(pageNumber));


		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}



		return jsonObject;
	}


	/**
	 * Both dates must be picked before filtering. Each view is checked against "All Dates"
	 * ignoring case.
	 */
	public void clickDateFilterApply(View view)
	{

		if (fromDateView.getText().toString().equalsIgnoreCase("All Dates"))
		{
			Toast.makeText(this,"Please select Start Date",Toast.LENGTH_LONG).show();
		}
		else if (toDateView.getText().toString().equalsIgnoreCase("All Dates"))
		{

			Toast.makeText(this,"Please select End Date",Toast.LENGTH_LONG).show();
		}
		else
		{
			fetchOrderList(fromDateView.getText().toString(),toDateView.getText().toString());
		}

	}

	public void clickFromDate(View view){

		dateTarget = "fromDate";
		refreshBadge();
	}

	public void clickToDate(View view){

		dateTarget = "toDate";
		refreshBadge();
	}

	/**
	 * Opens a date picker for the view named by dateTarget. A pick is kept only when it leaves the
	 * from date no later than the to date, as judged by OrderDialogs.compareDate.
	 */
	public void refreshBadge()
	{
		DatePickerDialog dpDialog  = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int day) 
			{
				pickerYear = year;
				pickerMonth = month;
				pickerDay = day;

				// The month is passed as DatePicker reports it, counted from 0.
				Date date = OrderDialogs.makeDate(pickerDay, pickerMonth, pickerYear);
				String selectedDate = dateFormat.format(date);
				Log.d("date", selectedDate);


				if(dateTarget.equalsIgnoreCase("toDate"))
				{
					// A to date is kept only when compareDate of the shown from text against it
					// returns 0 or less. While the from view still shows its default, any to date
					// is kept.
					if (!fromDateView.getText().toString().equalsIgnoreCase("All dates"))
					{
						int res = OrderDialogs.compareDate(fromDateView.getText().toString(), date);
						if(res <=0){

							toDateView.setText(selectedDate);

						}else{
							Toast.makeText(ManageOrders.this, "Please select date which is greater than or equal to 'Start Date'", Toast.LENGTH_LONG).show();
						}

					}
					else
					{
						toDateView.setText(selectedDate);
					}

				}
				else if (dateTarget.equalsIgnoreCase("fromDate")) 
				{

					// The mirror case: a from date is kept only when compareDate of the shown to
					// text against it returns 0 or more.
					if (!toDateView.getText().toString().equalsIgnoreCase("All dates")) 
					{
						int res = OrderDialogs.compareDate(toDateView.getText().toString(), date);

						if(res >=0)
							fromDateView.setText(selectedDate);
						else
							Toast.makeText(ManageOrders.this, "Please select date which is less than or equal to 'End Date'", Toast.LENGTH_LONG).show();

					}
					else
					{
						fromDateView.setText(selectedDate);
					}
				}



			}
		}, pickerYear, pickerMonth, pickerDay);
		dpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
			}
		});
		dpDialog.show(); //show the dated picker

	}


	/**
	 * Restarts the list at page 1. Any running page task is cancelled and the footer dropped
	 * first, so a late page is not appended to the new filter. The code 16 reply then replaces
	 * both lists.
	 */
	public void fetchOrderList(String fromDate , String toDate)
	{
		orders.clear();
		if (pageTask != null)
		{
			pageTask.cancel(true);
		}
		ordersList.removeFooterView(loadingFooter);
		pageNumber = "1";
		OrderDialogs.showProgressDialog((Context) this,"");
		ApiClient.post(ApiConfig.baseUrl+"OrderMasterListNew", initDrawer(), ManageOrders.this, 16);

	}

	/**
	 * Runs the same exact sortKey match as choosing a suggestion and scrolls to the first matching
	 * row.
	 */
	public void performmanageOrderSearch(View view)
	{

		for(int index=0; index<=OrderDialogs.orderHistory.size()-1; index++)
		{
			if(OrderDialogs.orderHistory.get(index).sortKey.equals(searchView.getEditableText().toString()))
			{
				ordersList.setSelected(true);
				ordersList.setSelection(index);
				break;
			}

		}
	}

	/**
	 * Also stores orderId in the field. Step 19 reads that field through buildOrderCountParams,
	 * after steps 17 and 18 have run.
	 */
	private JSONObject buildOrderReportParams(String orderNumber, int orderId)
	{
		this.orderId = orderId;
		JSONObject body = new JSONObject();
		try 
		{
			body.put("OrderNo", OrderDialogs.encryptSecret(orderNumber));
			body.put("OrderId", OrderDialogs.encryptSecret(String.valueOf(orderId)));
		} catch (Exception e) {e.printStackTrace();}
		return body;
	}
	private JSONObject buildOrderIdParams(int orderId)
	{
		JSONObject body = new JSONObject();
		try 
		{
			body.put("OrderId", OrderDialogs.encryptSecret(String.valueOf(orderId)));
		} catch (Exception e) {e.printStackTrace();}
		return body;
	}
	private JSONObject buildOrderCountParams()
	{
		JSONObject jsonObject = new JSONObject();
		try 
		{
			jsonObject.put("OrderId", OrderDialogs.encryptSecret(String.valueOf(orderId)));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}



		return jsonObject;
	}

	/**
	 * Refreshes the adapter's rows and hides the filter layout.
	 */
	public void perfromDelete(View view)
	{
		ordersAdapter.notifyDataSetChanged();
		ordersAdapter.notifyDataSetInvalidated();
		filterLayout.setVisibility(View.GONE);
	}

	public void perfroPreferences(View view)
	{
		filterLayout.setVisibility(View.GONE);
	}

	public void perfromDrawer(View view)
	{
		filterLayout.setVisibility(View.GONE);
	}

	public void perfromSave(View view)
	{
		filterLayout.setVisibility(View.GONE);
	}
	
	public void perfronSearch(View view) 
	{
		filterLayout.setVisibility(View.GONE);
	}

	/**
	 * Sends the courier id and ship number as they are, without OrderDialogs.encryptSecret, unlike
	 * the order detail bodies.
	 */
	private JSONObject buildShipmentParams()
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("CourierId", courierId);
			jsonObject.put("ShipNo", shipmentNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Sends orderId as a plain int.
	 */
	private  JSONObject buildOrderIdOnlyParams()
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("OrderId", orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Starts the tracking chain. This progress dialog stays open through codes 26 and 27.
	 */
	public  void fetchShipmentTracking(int orderId, String orderNumber, int courierId)
	{
		this.orderId = orderId;
		this.orderNumber = orderNumber;
		this.courierId = courierId;
		OrderDialogs.showProgressDialog((Context) this, "");
		ApiClient.post(ApiConfig.baseUrl + "FillShipNoTrack", buildOrderIdOnlyParams(), this, 26);
	}

	@Override
	public void onResponse(ApiResponse response, final int requestCode) {
		// All handling is posted to uiHandler, which was created with the activity, so views are
		// only touched from that thread.
		uiHandler.post(new Runnable() {

			public void run() {
				// The dialog closes at once for every code except 26 and 27. Those codes keep it
				// open between their two requests and close it on an error, on a missing ship
				// number, or at the end of step 27.
				if(requestCode!= 27 && requestCode!= 26)
				{
					OrderDialogs.dismissProgressDialog();
				}


				if (response.hasError()) {
					Toast.makeText(ManageOrders.this, response.getMessage(), Toast.LENGTH_SHORT).show();
					if (requestCode == 27 || requestCode == 26)
					{
						OrderDialogs.dismissProgressDialog();
					}
				}
				else {
					ShipmentInfo info;
					if (requestCode == 16)
					{
						// A code 16 reply is only ever requested for page 1, so it replaces both
						// lists instead of appending. The count label shows the rank field of the
						// first record.
						orders.clear();
						OrderDialogs.orderHistory.clear();



						orders = JsonParser.parseSearchRecords(response.getData());

						if(orders.size() > 0 )
						{
							OrderDialogs.orderHistory = new ArrayList<SearchRecord>(orders);
							countLabel.setText("("+OrderDialogs.orderHistory.get(0).rank+")");

							loading = false;
							pageReady = 1;
						}
						else
						{
							// With no records, loading and pageReady are left as they were.
							countLabel.setText("(0)");
							Toast.makeText(ManageOrders.this, "No records for selected dates", Toast.LENGTH_LONG).show();
						}

						// The adapter is built over OrderDialogs.orderHistory itself. Pages
						// appended to that list later therefore appear after notifyDataSetChanged.
						ordersAdapter = new OrderAdapter2( ManageOrders.this , OrderDialogs.orderHistory ,filterLayout);
						ordersList.setAdapter(ordersAdapter);
						// The suggestion list is rebuilt from the sortKey of every record.
						String[] items = new String[OrderDialogs.orderHistory.size()];
						for(int index=0; index<=OrderDialogs.orderHistory.size()-1; index++)
						{
							items[index] = OrderDialogs.orderHistory.get(index).sortKey.toString();

						}
						ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(ManageOrders.this, android.R.layout.select_dialog_singlechoice, items);

						//setting adapter
						searchView.setAdapter(itemsAdapter);
					}

					else if(requestCode == 17)
					{
						// Step 17 replaces OrderDialogs.models. Only when there is at least one
						// summary does it ask for the details of the first summary's orderID;
						// otherwise the chain ends with the dialog closed.
						orderSummaries = JsonParser.parseModelItems(response.getData());
						OrderDialogs.models.clear();
						OrderDialogs.models.addAll(orderSummaries);
						System.out.println();
						if (orderSummaries.size() > 0)
						{
							OrderDialogs.showProgressDialog(ManageOrders.this,"");
							ApiClient.post(ApiConfig.baseUrl+"GetOrderDetailList" ,buildOrderIdParams( orderSummaries.get(0).orderID), ManageOrders.this, 18 );
						}
					}

					else if(requestCode==18)
					{

						// Step 18 replaces OrderDialogs.favourites, then asks for the count using
						// the orderId field stored in step 17.
						OrderDialogs.favourites.clear();
						orderDetails = JsonParser.parseVehicleSpecs(response.getData());
						OrderDialogs.favourites.addAll(orderDetails);
						OrderDialogs.showProgressDialog(ManageOrders.this,"");
						ApiClient.post(ApiConfig.baseUrl+"GetOrderDetailListCount",buildOrderCountParams() , ManageOrders.this,19);
					}

					else if(requestCode == 19)
					{
						// Step 19 replaces OrderDialogs.shipMethodCache and then opens
						// OrderDetails with the user id.
						OrderDialogs.shipMethodCache.clear();
						orderItems = JsonParser.parseOrderItems(response.getData());
						OrderDialogs.shipMethodCache.addAll(orderItems);

						Context context = getApplicationContext();
						Intent intent = new Intent(context , OrderDetails.class);
						intent.putExtra("UserID", userIdExtra);
						startActivity(intent);

					}
					else if (requestCode == 26) {

						// Only the first element of the reply array is read. An empty array or a
						// parse error leaves shipNo null, and the chain ends with a message.
						info = new ShipmentInfo();
						try {

							JSONArray jsonArray = new JSONArray(response.getData());

							if (jsonArray.length() > 0) {

								JSONObject jsonObject = new JSONObject();
								jsonObject = jsonArray.getJSONObject(0);
								info.shipmentId = jsonObject.getInt("ID");
								info.shipNo = jsonObject.getString("ShipNo");

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (info.shipNo == null) {
							Toast.makeText(ManageOrders.this, " There Is No Any Shipment No For This Order ", Toast.LENGTH_SHORT).show();
							OrderDialogs.dismissProgressDialog();
						} else {
							shipmentNumber = info.shipNo;
							// The dialog opened by fetchShipmentTracking is still showing here.
							ApiClient.post(ApiConfig.baseUrl + "GetShipmentDetails", buildShipmentParams(), ManageOrders.this, 27);
						}

					} else if (requestCode == 27) {

						// The first parsed ShipmentInfo decides the outcome. An empty message
						// opens Tracking with the ship number, order number, user id and the
						// ShipmentInfo itself. Any other message is shown in a toast.
						ShipmentInfo tmodel = (ShipmentInfo) JsonParser.parseShipments(response.getData(), ManageOrders.this).get(0);
						if (tmodel.message.equals("")) {
							Intent intent = new Intent(ManageOrders.this, Tracking.class);
							intent.putExtra("ShipmentNumber", shipmentNumber);
							intent.putExtra("TrackingOrderNumber", orderNumber);
							intent.putExtra("UserID", userIdExtra);
							intent.putExtra("tmodel", tmodel);
							OrderDialogs.dismissProgressDialog();
							ManageOrders.this.startActivity(intent);
						} else {
							OrderDialogs.dismissProgressDialog();
							Toast.makeText(ManageOrders.this, tmodel.message, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

	}

	/**
	 * Starts the detail chain of steps 17, 18 and 19, which ends by opening OrderDetails.
	 */
	public void fetchOrderReports(String orderNumber, int orderId)
	{
		OrderDialogs.showProgressDialog((Context) this, "");
		ApiClient.post(ApiConfig.baseUrl + "OrderReports", buildOrderReportParams(orderNumber , orderId), (ResponseListener) this, 17);

	}


	//FOR ORDER LIST PAGINATION
	public class OrderListTask extends AsyncTask
	{
		/**
		 * Runs off the main thread, as AsyncTask does, and returns whatever text
		 * AccessoryMenuActivity.postJson returns. onOrdersLoaded treats a null result as a failed
		 * page.
		 */
		@Override
		protected Object doInBackground(Object... params) {

			return loadOrders((String[])params);
		}

		/**
		 * Runs on the main thread once the request returns.
		 */
		@Override
		protected void onPostExecute(Object result) {
			onOrdersLoaded((String) result);
		}

		protected String loadOrders(String... params)
		{


			// Set from the background thread, so scroll paging stays blocked while the page is
			// fetched.
			loading = true ;
			// The body is built now, from pageNumber as already advanced by the scroll listener
			// and from the current date views.
			String requestResponse = AccessoryMenuActivity.postJson(ApiConfig.baseUrl+"OrderMasterListNew" ,  initDrawer());

			return requestResponse;


		}

		/**
		 * Runs on the main thread. New rows are appended to both lists. An empty page only removes
		 * the footer and leaves loading true and pageReady 0, so no further page is requested. A
		 * failed page is asked for again after the user's next scroll.
		 */
		protected void onOrdersLoaded(String requestResponse)
		{
			super.onPostExecute(requestResponse);
			if (requestResponse != null)
			{
				try{
					ArrayList<SearchRecord> searchRecords = JsonParser.parseSearchRecords(requestResponse);

					if(searchRecords.size() > 0 )
					{
						// The rows go into both lists. The adapter shows orderHistory, and orders
						// keeps its own copy.
						orders.addAll(searchRecords);
						OrderDialogs.orderHistory.addAll(searchRecords);

						String[] items = new String[OrderDialogs.orderHistory.size()];
						for(int index=0; index<=OrderDialogs.orderHistory.size()-1; index++)
						{
							items[index] = OrderDialogs.orderHistory.get(index).sortKey.toString();

						}
						ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(ManageOrders.this, android.R.layout.select_dialog_singlechoice, items);

						//setting adapter
						searchView.setAdapter(itemsAdapter);

						ordersList.removeFooterView(loadingFooter);
						if(viewMode == 1)
						{
							ordersAdapter.notifyDataSetChanged();
							viewMode =1;

						}
						loading = false;
						pageReady = 1;
					}
					else
					{
						ordersList.removeFooterView(loadingFooter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(ManageOrders.this, "Could not load more records", Toast.LENGTH_SHORT).show();
				ordersList.removeFooterView(loadingFooter);
				// For example, a failed request for page 3 sets pageNumber back to "2", so the
				// next trigger asks for page 3 again.
				pageNumber = "" + (Integer.parseInt(pageNumber) - 1);
				loading = false;
				pageReady = 2;
			}
		}
	}
}
