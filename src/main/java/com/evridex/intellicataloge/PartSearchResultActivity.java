/*
 * Shows a scrolling list of part search results and fetches further pages from the "partlist"
 * endpoint as the user reaches the bottom. onCreate picks the data source from
 * IntelliApp.comingFrom. One source is the rows already in OrderDialogs.partRows, paged by
 * PartListTask with PartSearchActivity's static pageSize. The other is
 * VoiceActivity.suggestionMaps, paged by MorePartsTask with this activity's own pageSize. Each
 * task posts a JSON body on a background thread, turns every returned object into a string map,
 * appends it to the shared rows and refreshes the adapter, while isLoading, loadState and
 * pageState gate new page requests. onResponse handles query ids 43, 44 and 45 on the main thread
 * by opening part detail, alternate-part or stock dialogs.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.ParamNode;
import unnamed.ParamStore;
import unnamed.PartSearchListAdapter;
import unnamed.ResponseListener;

public class PartSearchResultActivity extends BaseActivity  implements ResponseListener{
	
	 ListView resultList;
	 String userId27, partNo4, description, vehicle, variant;
	 PartSearchListAdapter adapter;
	 View footerView;
	 /**
	  * loadState is 1 when the voice list may ask for another page, 0 while a MorePartsTask
	  * request is out, and 2 after a request got no response, until a scroll-state change resets
	  * it to 1.
	  */
	 int loadedCount = 0, loadState = 1;
	 String lastQuery = null;
	 /**
	  * Overwritten from the "total" field of every parsed row, so after a page it holds the last
	  * row's value.
	  */
	 public static String totalCount;
	 /**
	  * Header text that shows the total in parentheses; static so the tasks can update it.
	  */
	 public static TextView resultCountView;
	 NodeList lastResponse = null;
	 /**
	  * True from the start of a page request until a non-empty page is parsed; onScroll starts no
	  * request while it is set.
	  */
	 boolean isLoading = false;
	 public static int pageMode;
	 String countryId,accountType, accountRegion; 
	 
	 /**
	  * Stays 1 until the first onScroll callback of the search branch sets it to 2, so that first
	  * callback can only arm loading and never starts a request.
	  */
	 int pageState=1;
	 /* Keys*/
     public static String groupIdKey="aGroupID";
     public static String assemblyNameKey="AssemblyName";
     public static String partIdKey="PartId";
     
     /**
      * Created with the activity on the main thread, so runnables posted from onResponse run on
      * the main looper.
      */
     Handler mainHandler = new Handler();
    
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    getLayoutInflater().inflate(R.layout.part_search_result, (ViewGroup) appBar);
	    isLoading = false;
	    ImageButton imgBtnBack = (ImageButton) findViewById(R.id.cart);
	    resultCountView=(TextView) findViewById(R.id.headerText);
		OrderDialogs.checkLicenseValidation(this, this);
		imgBtnBack.setVisibility(View.INVISIBLE);
		resultList = (ListView)findViewById(R.id.list);
		pageMode=1;
		resultList.setEmptyView(findViewById(android.R.id.empty));
		/*
		 * Extras passed in by the previous activity
		 */
		Bundle extras = getIntent().getExtras();
		 
		//clear count view 
		resultCountView.setText("");
	    // Without extras the query fields stay null and IntelliApp.comingFrom keeps whatever it
	    // held before; it must be non-null for the branch below.
	    if (extras != null) 
	    { 
	       userId27 = extras.getString("UserID");			     
	       partNo4 = extras.getString("Partno");
	       description = extras.getString("Description");
	       vehicle = extras.getString("Vehicle");
	       variant = extras.getString("Variant");
	       IntelliApp.comingFrom = extras.getString("Coming");
	    }
	    
		//Country ID
		countryId = Integer.toString(appState.countryId.intValue());
		//Account Type 
		accountType = appState.currency ;
		//Region 
		accountRegion = appState.region;
	     

		// The comparison ignores case but otherwise must match the caller's string exactly. With
		// no network neither branch sets an adapter, so the list shows only its empty view.
		if(IntelliApp.comingFrom.equalsIgnoreCase("PartSerachActivity"))
		{
			if (!OrderDialogs.isNetworkAvailable(this)) {
				OrderDialogs.showNoInternetMessage(this);
			} else {
				// A totalCount of "37" shows as "(37)".
				resultCountView.setText("("+PartSearchActivity.totalCount+")");
				// Built from OrderDialogs.partRows, the same list PartListTask appends each new
				// page to before calling notifyDataSetChanged.
				adapter = new PartSearchListAdapter(this, OrderDialogs.partRows, userId27, accountType, accountRegion);						
				resultList.setAdapter(adapter);
     			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     			// The footer is inflated once and added before, then removed after, each page
     			// request.
     			footerView = inflater.inflate(R.layout.list_footer, null, false);
    				    				
     			 //For Infinite Scrolling 
     			 resultList.setOnScrollListener( new OnScrollListener()
				    	{
				    		@Override 
				    		public void onScrollStateChanged(AbsListView view, int scrollState)
				    		{ 
				    			// A page that got no response is asked for again once the user scrolls.
				    			if (loadState == 2) { isLoading = false; loadState = 1; }
				    		} 
				    		
				    		 @Override 
				    		 public void onScroll(AbsListView view, int visibleItemCount, int firstvisibleItem, int totalItemCount)
				    		 {
				    			 
				    			 // True when the last row is on screen: with rows 10 to 19 visible
				    			 // out of 20, 10 + 10 equals 20.
				    			 if ((visibleItemCount+firstvisibleItem) == totalItemCount && !isLoading && pageState==2)
				    			 {
				    				 //Add Footer view
				    				 resultList.addFooterView(footerView);
				    				 // pageSize acts as a page number here: "1" becomes "2" before
				    				 // the request, and a null response sets it back.
				    				 PartSearchActivity.pageSize = "" + (Integer.parseInt(PartSearchActivity.pageSize) + 1);
				    				 PartListTask mPartListTask = new PartListTask();
				    	 			 mPartListTask.execute(new String[0]);
				    			 }
				    			 // Set after the check, so the first callback never triggers a
				    			 // load.
				    			 pageState = 2;
				    		} 
				   		});
     			 
     			IntelliApp.isVoiceSearch = false;
			}
		}
		else if(IntelliApp.comingFrom.equalsIgnoreCase("VoiceActivity"))
		{		
			if (!OrderDialogs.isNetworkAvailable(this))
			{
				OrderDialogs.showNoInternetMessage(this);
			} 
			else
			{
				IntelliApp.isVoiceSearch = true; 
				resultList = (ListView)findViewById(R.id.list);
				resultList.setEmptyView(findViewById(android.R.id.empty));
				// MorePartsTask adds each new row both through adapter.addItem and into
				// OrderDialogs.partRows.
				adapter = new PartSearchListAdapter(this, VoiceActivity.suggestionMaps, userId27, accountType, accountRegion);						
				resultList.setAdapter(adapter);
				
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				footerView = inflater.inflate(R.layout.list_footer, null, false);
    				    				
     			//For Infinite Scrolling 
	    		resultList.setOnScrollListener( new OnScrollListener()
		    	{
		    		@Override 
		    		public void onScrollStateChanged(AbsListView view, int scrollState)
		    		{
		    			// A page that got no response is asked for again once the user scrolls.
		    			if (loadState == 2) { isLoading = false; loadState = 1; }
		    		}
		    		
		    		@Override 
		    		public void onScroll(AbsListView view, int visibleItemCount, int firstvisibleItem, int totalItemCount)
		    		{
		    			 
		    			 if ((visibleItemCount+firstvisibleItem) == totalItemCount && !isLoading && loadState==1)
		    			 {
		    				 //Add Footer view
		    				 resultList.addFooterView(footerView);
		    				 // The counter starts at "0", so the first request sends page 1.
		    				 int pageInt = Integer.parseInt(PartSearchResultActivity.this.pageSize);
		    				 pageInt++;
		    				 PartSearchResultActivity.this.pageSize = "" + pageInt;
		    				 
		    				 MorePartsTask morePartsTask = new MorePartsTask();
		    				 morePartsTask.execute(new String[0]);
		    				 // Set on the main thread right after execute, because isLoading is
		    				 // only set later on the background thread; this blocks repeated
		    				 // onScroll calls in between.
		    				 loadState = 0;
		    			 }
		    		} 
		   		});
			}
		 }	
	 }

	/**
	 * Builds the PartListTask request body from PartSearchActivity's static search values. Any
	 * exception is printed and the partly filled object is still returned; a non-numeric pageSize,
	 * for example, leaves out pagesize and UserType.
	 */
	private JSONObject initDrawer() {
		JSONObject data = new JSONObject();

		try {			
			// Today's date as day, three-letter month and four-digit year; Locale.US keeps the
			// month name English on any device locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
			Date date = new Date();
			String StartDate = dateFormat.format(date);

			data.put("UserId", OrderDialogs.encryptSecret(userId));
			data.put("StartDate", StartDate);
			data.put("Model", PartSearchActivity.vehicleId);
			data.put("Variant", PartSearchActivity.modelId);
			data.put("Partno", OrderDialogs.encryptSecret(partNo4));
			data.put("Description", PartSearchActivity.partDescription);
			data.put("iCountryId", OrderDialogs.encryptSecret(countryId));
			data.put("pagesize", Integer.parseInt(PartSearchActivity.pageSize));
			data.put("UserType", OrderDialogs.encryptSecret("1"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	@Override
	protected void onResume() {		
		// Refreshes the cart badge each time the activity comes back to the foreground.
		updateCartBadge(false);
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	 }		 
	 
	 /**
	  * Fetches and appends one page for the list that came from the part search screen.
	  */
	 public class PartListTask extends android.os.AsyncTask {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before doInBackground, so the next onScroll already sees
				// a load in progress.
				isLoading = true;
			}

			/**
			 * Runs on the background thread; initDrawer reads PartSearchActivity.pageSize at that
			 * moment.
			 */
			protected String requestParts(String... params) {
				String jsonStr = AccessoryMenuActivity.postJson(ApiConfig.baseUrl+
						"partlist", initDrawer());
				return jsonStr;
			}

			protected void parseParts(String jsonStr) {
				// Calls AsyncTask's own onPostExecute, not this class's override, so it does not
				// loop back into parseParts.
				super.onPostExecute(jsonStr);
				if (jsonStr != null) {
					 try {
						 JSONArray jsonArray = new JSONArray(jsonStr);
						 // On an empty array the footer is removed and a toast shown, but
						 // isLoading stays true, so this list asks for no further pages.
						 if (jsonArray.length() > 0) {
							 for (int i = 0; i < jsonArray.length(); i++) {
								 HashMap<String, String> map = new HashMap<String, String>();
								 JSONObject parts = new JSONObject();
								 parts = jsonArray.getJSONObject(i);
								 map.put("Id", parts.getString("partNumber"));
								 map.put("title", parts.getString("description"));
								 map.put("Qty", String.valueOf(parts.getInt("quantity")));
								 map.put("Non Servicable", parts.getString("NS"));
								 map.put("IHistory", parts.getString("history"));
								 map.put("Group", parts.getString("GroupNo"));
	
								 map.put("Price1", parts.getString("Price1"));
								 map.put("Price2", parts.getString("Price2"));
								 map.put("Vehicle", parts.getString("Vehicle"));
								 map.put("Model", parts.getString("Model"));
	
								 map.put("CatmapID", parts.getString("CatmapID"));
								 map.put("ID", parts.getString("ID"));
								 map.put("AssemblyID", parts.getString("AssemblyID"));
								 // Numeric fields are stored as decimal strings. A missing key
								 // makes getString or getInt throw, which ends the loop; rows
								 // added before it stay in the list.
								 map.put(PartSearchResultActivity.groupIdKey, String.valueOf(parts.getInt("AGroupId")));
								 map.put(PartSearchResultActivity.partIdKey, String.valueOf(parts.getInt("PartId")));
								 map.put(PartSearchResultActivity.assemblyNameKey, parts.getString("AssemblyName"));
								 // Keeps only the text before the first space, so "A B" becomes
								 // "A".
								 map.put("S Date", parts.getString("startdate").split(" ")[0]);
								 map.put("non_orderableable", String.valueOf(parts.getInt("Orderable")));
								 PartSearchResultActivity.totalCount = String.valueOf(parts.getInt("total"));
	
								 OrderDialogs.partRows.add(map);
							 }
							 adapter.notifyDataSetChanged();
							 // isLoading is still true for any request started from onScroll, so
							 // the footer added there is removed here.
							 if (isLoading) {
								 resultList.removeFooterView(footerView);
							 }
							 isLoading = false;
						 } else {
							 resultList.removeFooterView(footerView);
							 Toast.makeText(PartSearchResultActivity.this, getResources().getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
						 }
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 } else {
					 if (pageState == 1) {
						 Toast.makeText(PartSearchResultActivity.this, "Part Not Available.", Toast.LENGTH_LONG).show();
					 } else {
						 Toast.makeText(PartSearchResultActivity.this, "No More Parts Available.", Toast.LENGTH_LONG).show();
					 }
					 resultList.removeFooterView(footerView);
					 // Steps the page number back so the failed page is asked for again: "3"
					 // returns to "2", and the next scroll requests "3".
					 PartSearchActivity.pageSize = "" + (Integer.parseInt(PartSearchActivity.pageSize) - 1);
					 // Lets onScrollStateChanged clear isLoading and re-arm paging.
					 loadState = 2;
				 }
			}

			@Override
			protected Object doInBackground(Object[] params) {
				// The cast holds because execute received a String array as its varargs.
				return requestParts((String[])params);
			}

			@Override
			protected void onPostExecute(Object result) {
				parseParts((String) result);
			}
		}
	 
	/**
	 * Fetches and appends one page for the list that came from voice search.
	 */
	public class MorePartsTask extends android.os.AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			String jsonStr = requestParts((String[])params);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(Object result) {
			parseParts((String) result);
		}

		protected String requestParts(String... params) {
			// Set on the background thread; the loadState of 0 set in onScroll covers the gap
			// before this runs.
			isLoading = true;
			String jsonStr = AccessoryMenuActivity.postJson(ApiConfig.baseUrl+
					"partlist", refreshBadge());
			return jsonStr;
		}

		protected void parseParts(String jsonStr) {
			super.onPostExecute(jsonStr);

			if (jsonStr != null) {
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					if (jsonArray.length() > 0) {

						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject parts = new JSONObject();
							parts = jsonArray.getJSONObject(i);

							map.put("Id", parts.getString("partNumber"));
							map.put("title", parts.getString("description"));
							map.put("Qty", String.valueOf(parts.getInt("quantity")));
							map.put("Non Servicable", parts.getString("NS"));
							map.put("IHistory", parts.getString("history"));
							map.put("Group", parts.getString("GroupNo"));

							map.put("Price1", parts.getString("Price1"));
							map.put("Price2", parts.getString("Price2"));
							map.put("Vehicle", parts.getString("Vehicle"));
							map.put("Model", parts.getString("Model"));

							map.put("CatmapID", parts.getString("CatmapID"));
							map.put("ID", parts.getString("ID"));
							map.put("AssemblyID", parts.getString("AssemblyID"));
							map.put(PartSearchResultActivity.groupIdKey, String.valueOf(parts.getInt("AGroupId")));
							map.put(PartSearchResultActivity.partIdKey, String.valueOf(parts.getInt("PartId")));
							map.put(PartSearchResultActivity.assemblyNameKey, parts.getString("AssemblyName"));

							PartSearchResultActivity.totalCount = String.valueOf(parts.getInt("total"));

							// The header changes only for a non-zero total; a total of 0 leaves
							// the earlier text.
							if (Integer.parseInt(PartSearchResultActivity.totalCount.trim()) != 0 && !PartSearchResultActivity.totalCount.equals("")) {
								String Text=PartSearchResultActivity.totalCount;
								resultCountView.setText(String.valueOf("(" +Text)+")");
							}
							map.put("S Date", parts.getString("startdate").split(" ")[0]);
							map.put("non_orderableable", String.valueOf(parts.getInt("Orderable")));

							OrderDialogs.partRows.add(map);
							adapter.addItem(map);
							// Points selectedRows at the voice suggestion list, reassigned on
							// every row.
							OrderDialogs.selectedRows = VoiceActivity.suggestionMaps;
						}
						resultList.removeFooterView(footerView);
						// onCreate sets pageMode to 1, so the list is refreshed here.
						if (PartSearchResultActivity.pageMode == 1) {
							adapter.notifyDataSetChanged();
							PartSearchResultActivity.pageMode = 1;
						}
						isLoading = false;
						// Re-arms paging for the next bottom-of-list scroll.
						loadState = 1;
					} else {
						// loadState stays 0 here, so the voice list asks for no further pages.
						Toast.makeText(PartSearchResultActivity.this, getResources().getString(R.string.no_data_found), Toast.LENGTH_LONG).show();
						resultList.removeFooterView(footerView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// No response: the same page is requested again on the user's next scroll.
				Toast.makeText(PartSearchResultActivity.this, "No More Parts Available.", Toast.LENGTH_LONG).show();
				resultList.removeFooterView(footerView);
				pageSize = "" + (Integer.parseInt(pageSize) - 1);
				loadState = 2;
			}
		}

		/**
		 * Same request body as initDrawer, but takes Model, Variant and Description from this
		 * activity's extras and pagesize from its own pageSize. Exceptions are printed and a
		 * partial object is returned.
		 */
		private JSONObject refreshBadge() {
			JSONObject data = new JSONObject();

			try {

				SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
				Date date = new Date();
				String StartDate = dateFormat.format(date);
				data.put("UserId", OrderDialogs.encryptSecret(userId));
				data.put("StartDate", StartDate);
				data.put("Model", vehicle);
				data.put("Variant", variant);
				data.put("Partno", OrderDialogs.encryptSecret(partNo4));
				data.put("Description", description);

				data.put("iCountryId", OrderDialogs.encryptSecret(countryId));
				data.put("pagesize", Integer.parseInt(pageSize));
				data.put("UserType", OrderDialogs.encryptSecret("1"));

			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return data;
		}
	}

	/**
	 * Page counter for the voice branch, kept as a string and parsed on each use.
	 */
	String pageSize="0";
	String pendingCount="0";
	
	@Override
	public void onResponse(ApiResponse response, int queryId) {
		
		// The callback may arrive on any thread; posting to mainHandler keeps toasts and dialogs
		// on the main thread.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				// Dismissed for every response before any branching.
				OrderDialogs.dismissProgressDialog();
				boolean dueToFailure = response.hasError();
				if (dueToFailure) {
					OrderDialogs.showToast( PartSearchResultActivity.this, response.getMessage());
				} else {

					// Only the first parsed node is used.
					if (queryId == 45) {

						if (response.getData() != null) {
							ArrayList<ParamNode> suggestionList = JsonParser
									.parseParamNodes(response.getData());
							ParamNode para = null;
							
							if (suggestionList != null && suggestionList.size() > 0) {
								para = suggestionList.get(0);
							}
	
							
							if (para != null)
							{
								// && binds tighter than ||, so this is true when the code is none
								// of the three values, or when the part is not serviceable or not
								// orderable. An "Out of Stock" code with both flags true goes to
								// alternate parts. "In Stock" with isOrderable false does too.
								if(!para.code.equals("In Stock") && !para.code.equalsIgnoreCase("Limited Availability") 
										&& !para.code.equalsIgnoreCase("")  || IntelliApp.isServiceable == false || IntelliApp.isOrderable == false )
								{								
									// Checks the literal text "null": such a part with both flags
									// set opens the detail dialog instead of alternate parts.
									if(para.code.equals("null") && IntelliApp.isServiceable && IntelliApp.isOrderable)
									{
										OrderDialogs.showPartDetail(para, null,
												PartSearchResultActivity.this, 0);
									}
									else
									{
										OrderDialogs.getAlternateParts(PartSearchResultActivity.this,para);
									}
								}
								else
								{
									OrderDialogs.showPartDetail(para, null,
											PartSearchResultActivity.this, 0);
								}
							}
							else
							{
								Toast.makeText(PartSearchResultActivity.this, "Part not availbale", Toast.LENGTH_SHORT).show();
							}
						}

					} else if (queryId == 43) {

						if (response.getData() != null) {
							ArrayList<ParamStore> imageList = JsonParser
									.parseParamStores(response.getData());
							
							// A non-empty list always opens the detail dialog, whatever the two
							// flags say.
							if(IntelliApp.isServiceable == false && imageList.size() == 0 )
							{
								Toast.makeText(PartSearchResultActivity.this, "The Selected Part Can't Be Ordered As This is a Non Serviceable Part.", Toast.LENGTH_LONG).show();
								
							}
							else if(IntelliApp.isOrderable == false && imageList.size() == 0 )
							{
								Toast.makeText(PartSearchResultActivity.this, "The Selected Part Can't Be Ordered As This is a Non Orderable Part.", Toast.LENGTH_LONG).show();
								
							}
							else
							{
								OrderDialogs.showPartDetail(null, imageList,
										PartSearchResultActivity.this, 0);
								
							}
						}

					} else if (queryId == 43) {

						if (response.getData() != null) {
							ArrayList<ParamStore> imageList = JsonParser
									.parseParamStores(response.getData());
							OrderDialogs.showPartDetail(null, imageList,
									PartSearchResultActivity.this, 0);
						}

					}
					/*
					 * Part number lookup result
					 */
					if (queryId == 44) {
						if (response.hasError()) {
							Toast.makeText(PartSearchResultActivity.this,
									response.getMessage(), Toast.LENGTH_SHORT).show();
						} else {
							if (response.getData() != null) {
								ArrayList<ParamStore> imageList = JsonParser.parseParamStores(response
										.getData());
								// Query 44 is tested apart from the 43/45 chain; a non-empty list
								// opens the stock dialog, an empty one shows a toast.
								if(imageList.size()>0)
								{
									OrderDialogs
									.showStockDetailsDialog(
											PartSearchResultActivity.this,
											imageList);
								}
								else
								{
									Toast.makeText(PartSearchResultActivity.this,
											"Part not found! ",
											Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					}
				}
			}
		});
	}
}
