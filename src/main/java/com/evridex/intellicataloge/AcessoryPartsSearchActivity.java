/*
 * Lists accessory parts in one of two modes, chosen in onCreate from the launching intent. Without
 * a Details extra it pages through the full list: the scroll listener adds a loading footer,
 * advances pageNumber and posts GetAcessoryPartList with request code 25. onResponse then appends
 * the rows, removes the footer and clears isLoadingMore, so the next end-of-list scroll asks for
 * the following page. With Details it posts one GetAcessoryPartListSearch request with code 28,
 * records the term when rows come back, and builds the list and count from that single reply. Each
 * row is flattened into a map of string values, keyed by the server's field names, for
 * PartsListAdapter.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;
import unnamed.PartsListAdapter;
import unnamed.ResponseListener;

public class AcessoryPartsSearchActivity extends AccessoryMenuActivity implements ResponseListener {
    String intentUserId, lngId, searchDetails, categoryTypeId, vehicleName;
    ListView listView;
    PartsListAdapter adapter;
    /**
     * totalCount is static; onCreate resets it, so each visit shows its own total.
     */
    public TextView countView;
    public static String totalCount = "";
    /**
     * Backs the adapter built in onCreate and the one built from a search reply; paging replies
     * add rows through adapter.addRow.
     */
    ArrayList<HashMap<String, String>> partsList = new ArrayList<>();
    String selectedFilter = null;
    NodeList xmlNodes = null;
    Integer resultCount;
    private AnalyticsTracker analytics;
    Handler uiHandler = new Handler();
    /**
     * Last page number requested, kept as text. It starts at "0", so the first paging request
     * sends 1.
     */
    String pageNumber = "0";
    View footerView;
    /**
     * isLoadingMore is true while a page request is outstanding and makes onScroll send nothing.
     * retryOnScroll is set after a failed page so that the next scroll-state change clears
     * isLoadingMore.
     */
    boolean isLoadingMore, retryOnScroll;
    /**
     * Starts at 0 and becomes 1 once a search reply returns rows. It decides between an alert and
     * a toast-and-close when a search reply is empty.
     */
    int searchState;

    /**
     * Builds the GetAcessoryPartList body. Country id and user id go through encryptSecret, the
     * language id is an int, and the key pagesize carries the current page number, so it must be
     * called after onScroll has advanced pageNumber. A parse failure is only printed, and the
     * partial object is still sent.
     */
    private JSONObject refreshSessionBadges() {
        JSONObject sessionData = new JSONObject();
        try {
            sessionData.put("cid",  OrderDialogs.encryptSecret(categoryTypeId));
            sessionData.put("userid", OrderDialogs.encryptSecret(intentUserId));
            sessionData.put("lngid", Integer.parseInt(lngId));
            sessionData.put("pagesize", Integer.parseInt(pageNumber));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return sessionData;
    }

    /**
     * Builds the GetAcessoryPartListSearch body: the encrypted search text, country id and user
     * id, plus the language id as an int. It has no page field, so a search is one request.
     */
    private JSONObject setupNavigationDrawer() {
        JSONObject drawerData = new JSONObject();
        try {
            drawerData.put("details",  OrderDialogs.encryptSecret(searchDetails));
            drawerData.put("cid",  OrderDialogs.encryptSecret(categoryTypeId));
            drawerData.put("userid", OrderDialogs.encryptSecret(intentUserId));
            drawerData.put("lngid", Integer.parseInt(lngId));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return drawerData;
    }

    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        // The dialog is dismissed before any branch runs. UI work then goes through uiHandler,
        // created on the thread that built the activity.
        OrderDialogs.dismissProgressDialog();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (response.hasError()){
                    // An error with an empty message shows no toast but still runs the page
                    // rollback below.
                    if (!response.getMessage().equals("")) {
                        Toast.makeText(AcessoryPartsSearchActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    if (requestCode == 25) {
                        listView.removeFooterView(footerView);
                        // For example, a failed request for page 3 leaves "2". The next
                        // scroll-state change clears isLoadingMore, and reaching the end of the
                        // list again raises the page back to 3 and resends it.
                        pageNumber = "" + (Integer.parseInt(pageNumber) - 1);
                        retryOnScroll = true;
                    }
                }else if(requestCode == 25){
                    if (response.getData() != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.getData());
                            // Counts the rows in this page only.
                            resultCount = jsonArray.length();
                            if (resultCount > 0) {
                                for (int i = 0; i < resultCount; i++) {
                                    HashMap<String, String> partsLable = new HashMap<String, String>();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject = jsonArray.getJSONObject(i);
                                    partsLable.put("ID", String.valueOf(jsonObject.getInt("ID")));
                                    partsLable.put("VehicleId", String.valueOf(jsonObject.getInt("VehicleId")));
                                    partsLable.put("partNumber", String.valueOf(jsonObject.getString("partNumber")));
                                    partsLable.put("description", String.valueOf(jsonObject.getString("description")));
                                    partsLable.put("Vehicle", String.valueOf(jsonObject.getString("Vehicle")));
                                    partsLable.put("AccTypeName", String.valueOf(jsonObject.getString("AccTypeName")));
                                    partsLable.put("Price", String.valueOf(jsonObject.getDouble("Price")));
                                    partsLable.put("BrandName", String.valueOf(jsonObject.getString("BrandName")));
                                    partsLable.put("ColorName", String.valueOf(jsonObject.getString("ColorName")));
                                    partsLable.put("ColorId", String.valueOf(jsonObject.getInt("ColorId")));
                                    partsLable.put("Image", String.valueOf(jsonObject.getString("Image")));
                                    partsLable.put("VariantId", String.valueOf(jsonObject.getInt("VariantId")));
                                    partsLable.put("Qty", String.valueOf(jsonObject.getInt("Qty")));
                                    partsLable.put("AccTypeId", String.valueOf(jsonObject.getInt("AccTypeId")));
                                    partsLable.put("CategoryTypeId", String.valueOf(jsonObject.getInt("CategoryTypeId")));
                                    partsLable.put("OrderableStatus", String.valueOf(jsonObject.getInt("Orderable")));
                                    // Only the first row read while totalCount is empty sets it,
                                    // so the count shown stays that first page's server total for
                                    // the rest of the visit. A missing total key throws and ends
                                    // the loop in the catch below.
                                    if (totalCount.equals(""))
                                        totalCount = String.valueOf(jsonObject.getInt("total"));
                                    // Rows are appended one by one; the single
                                    // notifyDataSetChanged after the loop redraws once per page.
                                    adapter.addRow(partsLable);
                                }
                                adapter.notifyDataSetChanged();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        countView.setText("(" + totalCount + ")");
                                    }
                                });
                                // Clearing isLoadingMore here is what lets the next end-of-list
                                // scroll fetch the following page.
                                listView.removeFooterView(footerView);
                                isLoadingMore = false;
                            }
                            // isLoadingMore is still true here only when the page had zero rows.
                            // The footer goes and a no-more-results toast shows, while
                            // isLoadingMore stays true, so onScroll sends no further page
                            // requests.
                            if (isLoadingMore) {
                                listView.removeFooterView(footerView);
                                Toast.makeText(AcessoryPartsSearchActivity.this, getResources().getString(R.string.no_more_results), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ee) {
                            // Rows already added in this page are kept, and isLoadingMore is
                            // cleared. pageNumber is not rolled back, so the next end-of-list
                            // scroll asks for the page after this one.
                            ee.printStackTrace();
                            adapter.notifyDataSetChanged();
                            listView.removeFooterView(footerView);
                            isLoadingMore = false;
                        }
                    } else {
                        // With no data the footer is removed but isLoadingMore stays set, so no
                        // more pages are requested.
                        Toast.makeText(AcessoryPartsSearchActivity.this, getResources().getString(R.string.no_data_error), Toast.LENGTH_LONG).show();
                        listView.removeFooterView(footerView);
                    }
                }else if(requestCode == 28){
                    if (response.getData() != null) {
                        try {
                            final JSONArray jsonArray = new JSONArray(response.getData());
                            resultCount = jsonArray.length();
                            if (resultCount > 0) {
                                // A search that returns rows is saved with addSearch and sets
                                // searchState to 1.
                                DatabaseHelper dbHandler = new DatabaseHelper(AcessoryPartsSearchActivity.this);
                                dbHandler.addSearch(searchDetails);
                                searchState = 1;
                                for (int i = 0; i < resultCount; i++) {
                                    HashMap<String, String> partsLable = new HashMap<String, String>();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject = jsonArray.getJSONObject(i);
                                    partsLable.put("ID", String.valueOf(jsonObject.getInt("ID")));
                                    partsLable.put("partNumber", String.valueOf(jsonObject.getString("partNumber")));
                                    partsLable.put("description", String.valueOf(jsonObject.getString("description")));
                                    partsLable.put("Vehicle", String.valueOf(jsonObject.getString("Vehicle")));
                                    partsLable.put("AccTypeName", String.valueOf(jsonObject.getString("AccTypeName")));
                                    partsLable.put("VehicleId", String.valueOf(jsonObject.getInt("VehicleId")));
                                    partsLable.put("Price", String.valueOf(jsonObject.getDouble("Price")));
                                    partsLable.put("BrandName", String.valueOf(jsonObject.getString("BrandName")));
                                    partsLable.put("ColorName", String.valueOf(jsonObject.getString("ColorName")));
                                    partsLable.put("ColorId", String.valueOf(jsonObject.getInt("ColorId")));
                                    partsLable.put("Image", String.valueOf(jsonObject.getString("Image")));
                                    partsLable.put("VariantId", String.valueOf(jsonObject.getInt("VariantId")));
                                    partsLable.put("Qty", String.valueOf(jsonObject.getInt("Qty")));
                                    partsLable.put("AccTypeId", String.valueOf(jsonObject.getInt("AccTypeId")));
                                    partsLable.put("CategoryTypeId", String.valueOf(jsonObject.getInt("CategoryTypeId")));
                                    partsLable.put("OrderableStatus", String.valueOf(jsonObject.getInt("Orderable")));
                                    partsList.add(partsLable);
                                    listView = (ListView) findViewById(R.id.listView);
                                    listView.setEmptyView(findViewById(android.R.id.empty));
                                    adapter = new PartsListAdapter(AcessoryPartsSearchActivity.this, partsList, intentUserId, vehicleName);
                                    listView.setAdapter(adapter);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the number of rows in this reply, not a server
                                        // total.
                                        countView.setText("(" + resultCount + ")");
                                    }
                                });
                            } else {
                                // On an empty reply while searchState is still 0, the alert names
                                // the search text, e.g. No results found for - 'filter'. If an
                                // earlier search reply had rows, an empty one shows a toast and
                                // closes the screen.
                                if (searchState == 0 && resultCount == 0) {
                                    String title = "No results found for - '" + searchDetails + "'";
                                    OrderDialogs.showAlert(AcessoryPartsSearchActivity.this, title);
                                } else {
                                    Toast.makeText(AcessoryPartsSearchActivity.this, getResources().getString(R.string.no_more_results), Toast.LENGTH_LONG).show();
                                    onBackPressed();
                                }
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    } else {
                        // A reply with no data at all is treated as no results and closes the
                        // screen.
                        Toast.makeText(AcessoryPartsSearchActivity.this, getResources().getString(R.string.no_more_results), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.activity_accessory_parts_search,
                (ViewGroup) appBar);
        analytics = AnalyticsTracker.getInstance(this);
        OrderDialogs.checkLicenseValidation(this, this);
        // Cleared for each visit so paging starts open.
        isLoadingMore = false;
        totalCount = "";
        countView = (TextView) findViewById(R.id.partsCount);
        listView = (ListView) findViewById(R.id.listView);
        listView.setFocusableInTouchMode(false);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            intentUserId = b.getString("UserID");
            // Only when extras exist and UserID is missing, the id falls back to
            // IntelliApp.userId, which is also copied into the inherited userId field.
            if (intentUserId == null) {
                intentUserId = IntelliApp.userId;
                userId = intentUserId;
            }
            lngId = b.getString("lngid");
            searchDetails = b.getString("Details");
        }
        // categoryTypeId holds the country id from appState and is sent as cid. vehicleName holds
        // the currency passed to the adapter.
        categoryTypeId = Integer.toString(appState.countryId);
        vehicleName = appState.currency;
        if (searchDetails == null) {
            if (OrderDialogs.isNetworkAvailable(AcessoryPartsSearchActivity.this)) {
                listView.setEmptyView(findViewById(android.R.id.empty));
                // In paging mode the adapter exists before any reply, so paging replies can call
                // addRow on it.
                adapter = new PartsListAdapter(this, partsList, intentUserId, vehicleName);
                listView.setAdapter(adapter);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, then added to and removed from the list around each
                // page request.
                footerView = layoutInflater.inflate(R.layout.footerview, null, false);
                // loads the next page once the end of the list is reached
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // While the list is still empty, 0 + 0 == 0, so the first onScroll call
                        // requests page 1. After that the condition holds whenever the last item
                        // is in view and no request is outstanding.
                        if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingMore) {
                            listView.addFooterView(footerView);
                            int pageNo = Integer.parseInt(pageNumber);
                            pageNo = pageNo + 1;
                            pageNumber = "" + pageNo;
                            isLoadingMore = true;
                            ApiClient.post(ApiConfig.baseUrl + "GetAcessoryPartList", refreshSessionBadges(), AcessoryPartsSearchActivity.this, 25);
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView v, int s) {
                        // A page that failed to load is asked for again once the user scrolls.
                        if (retryOnScroll) { retryOnScroll = false; isLoadingMore = false; }
                    }
                });
            } else {
                OrderDialogs.showNoInternetMessage(AcessoryPartsSearchActivity.this);
            }
        } else {
            // Search mode sets up no scroll listener or footer. The adapter is built only when the
            // reply has rows.
            if (OrderDialogs.isNetworkAvailable(this)) {
                OrderDialogs.showProgressDialog(AcessoryPartsSearchActivity.this, "");
                ApiClient.post(ApiConfig.baseUrl + "GetAcessoryPartListSearch", setupNavigationDrawer(), this, 28);
            } else {
                OrderDialogs.showNoInternetMessage(AcessoryPartsSearchActivity.this);
            }
        }
    }

    protected void onResume() {
        // refreshOrderBadge(false) runs before super.onResume. Each resume then reports the screen
        // as "Lubricants Parts Search" and logs a Lubricants_Parts_Search event whose bundle marks
        // it as a screen.
        refreshOrderBadge(false);
        super.onResume();
        analytics.trackScreen(this, "Lubricants Parts Search", null);
        Bundle viewBundel = new Bundle();
        viewBundel.putString("item_category","screen");
        viewBundel.putString("item_name", "Lubricants Parts Search");
        analytics.logEvent("Lubricants_Parts_Search",viewBundel);
    }

    protected void onStart() {
        super.onStart();
    }
}
