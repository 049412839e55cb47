/*
 * Shows the part returns of the distributor id passed in the launching intent as a paged list,
 * filters them by name prefix as the user types, and sends statistics, tag-generation and
 * shipment-detail requests for them. onCreate sends the first page request with code 12, and
 * onResponse, run through handler20, builds the adapter over displayedItems and copies the rows
 * into allItems. Later pages come from LoadNextPageTask when the list is scrolled to its end, and
 * the loading and canLoadMore fields stop a second fetch from starting while one runs. filterItems
 * and the page task both refill displayedItems from allItems in place and then notify the adapter.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.ResultHolder;
import unnamed.Group;
import unnamed.ShipmentInfo;
import unnamed.JsonParser;
import unnamed.ReturnListAdapter;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.OrderDialogs;

/**
 * Lists a distributor's part returns page by page and filters them by name prefix. Every request
 * reports back through onResponse, which branches on the request code passed to
 * ApiClient.post.
 */
public class PartReturnHome extends BaseActivity implements ResponseListener {
    /**
     * Static, so every instance shares it and it outlives the activity; onCreate resets it to 1,
     * and LoadNextPageTask notifies the adapter only while it is 1.
     */
    public static int resultFlag;
    private AnalyticsTracker analytics;
    ResultHolder pendingRequest = null;
    int tagPosition;
    TextView tagText;
    ImageView tagImage;
    Handler handler20 = new Handler();
    ListView listView;
    TextView totalLabel;
    ReturnListAdapter adapter;
    EditText searchBox2;
    ArrayList<Group> allItems = new ArrayList<>();
    ArrayList<Integer> selectedIds;
    ArrayList<Group> displayedItems = new ArrayList<>();
    /**
     * Starts true so the scroll listener starts no page fetch until a code 12 reply without error
     * clears it; doInBackground sets it true again for each page.
     */
    boolean loading = true;
    int canLoadMore = 1;           // 1 = allowed, 0 = busy, 2 = allowed once the user scrolls
    String pageNo = "1";                 // current page number
    View footerView;               // footer shown while the next page loads
    /**
     * Read from the "distributerId" extra and sent by refreshBadge with every page request.
     */
    int distributorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.part_return_home, (ViewGroup) appBar);
        analytics = AnalyticsTracker.getInstance(this);

        listView = (ListView) findViewById(R.id.list_grouping);
        searchBox2 = (EditText) findViewById(R.id.searchBox);
        totalLabel = (TextView) findViewById(R.id.tv_b2b_total);

        // Reset here because the static value may have been left by an earlier instance.
        resultFlag = 1;
        loading = true;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            userId = (String) bundle.get("UserID");
            // Casting the Object to int unboxes it, so when a bundle is passed it must hold this
            // extra as an Integer.
            distributorId = (int) bundle.get("distributerId");

        }

        OrderDialogs.showProgressDialog(this, "");
        // pageNo is still "1" here, so this asks for the first page; the progress dialog is
        // dismissed in onResponse.
        ApiClient.post(ApiConfig.baseUrl + "GetPartReturnListNew", refreshBadge(), this, 12);

        searchBox2.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // filter search.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every keystroke with the whole current text, not only the changed
                // characters.
                filterItems(searchBox2.getEditableText().toString());
            }

        }); // end searchbox
        // Inflated once and reused: each page fetch adds it to the list and each outcome of
        // onPostExecute removes it.
        footerView = ((LayoutInflater) PartReturnHome.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.load_more, null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // After a failed page, the next page is asked for again once the user scrolls.
                if (canLoadMore == 2 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    canLoadMore = 1;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last row is on screen, for example first visible 10 plus 8 visible
                // rows equals 18 in total.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
                    if (canLoadMore == 1) {
                        if (!OrderDialogs.isNetworkAvailable(PartReturnHome.this)) {
                            OrderDialogs.showNoInternetMessage(PartReturnHome.this);
                        } else {
                            listView.addFooterView(footerView);
                            // pageNo moves before the task runs because refreshBadge reads it in
                            // doInBackground; for example "1" becomes 2 and is stored as "2".
                            int p = Integer.parseInt(pageNo) + 1;
                            pageNo = "" + p;
                            new LoadNextPageTask().execute();
                            // onScroll keeps firing while the task waits to start, and loading is
                            // only set true inside doInBackground, so setting 0 here is what stops
                            // a second fetch for the same page.
                            canLoadMore = 0;
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.trackScreen(this, "Part Return", null);
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", "Part Return");
        analytics.logEvent("Part_Return", bundle);
    }

    /**
     * Posts the page request on a background thread through AccessoryMenuActivity.postJson and
     * handles the reply on the UI thread in onPostExecute. A non-empty page is appended. An empty
     * page leaves loading true and canLoadMore 0, so no further page is asked for. A null reply
     * rolls pageNo back so the same page can be asked for again.
     */
    public class LoadNextPageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            loading = true;
            // refreshBadge runs on the background thread and picks up the pageNo that onScroll has
            // already moved forward.
            return AccessoryMenuActivity.postJson(ApiConfig.baseUrl + "GetPartReturnListNew", refreshBadge());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    ArrayList<Group> gourpList = JsonParser.parseGroups(result);
                    if (gourpList.size() > 0) {
                        // The page is appended to allItems so that later filtering keeps the new
                        // rows, and its rows that match the current filter go to displayedItems.
                        // displayedItems is the list held by the adapter, so
                        // notifyDataSetChanged is enough to show them.
                        String filter = searchBox2.getText().toString().toLowerCase();
                        for (Group g : gourpList) {
                            if (g.name.toLowerCase().startsWith(filter)) {
                                displayedItems.add(g);
                            }
                        }
                        allItems.addAll(gourpList);
                        listView.removeFooterView(footerView);
                        if (resultFlag == 1) {
                            adapter.notifyDataSetChanged();
                            resultFlag = 1;
                        } else {
                            Toast.makeText(PartReturnHome.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                            listView.removeFooterView(footerView);
                        }

                        // Clearing both flags lets the next scroll to the end fetch the following
                        // page.
                        loading = false;
                        canLoadMore = 1;
                    } else {
                        String eMessage = getResources().getString(R.string.error_msg1);
                        Toast.makeText(PartReturnHome.this, eMessage, Toast.LENGTH_LONG).show();
                        listView.removeFooterView(footerView);
                    }
                } else {
                    Toast.makeText(PartReturnHome.this, "Could not load more records", Toast.LENGTH_SHORT).show();
                    listView.removeFooterView(footerView);
                    // Steps back to the page that failed, for example "3" becomes "2", so the next
                    // fetch asks for page 3 again.
                    pageNo = "" + (Integer.parseInt(pageNo) - 1);
                    loading = false;
                    // With 2, onScroll fetches nothing until a touch scroll sets 1 again.
                    canLoadMore = 2;
                }

            } catch (Exception e) {
                // On any exception paging is enabled again but pageNo is not rolled back, so the
                // next fetch asks for the page after it.
                e.printStackTrace();
                listView.removeFooterView(footerView);
                loading = false;
                canLoadMore = 1;
            }
        }

    }

    /**
     * Sends the statistics request with code 13; its reply is turned into an id list and shown in
     * a counts dialog.
     */
    public void perfromStatistics(View view) {
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl + "GetViewStats", initDrawer(), this, 13);
    }

    /**
     * Builds the body {"userID": userId passed through OrderDialogs.encryptSecret}; if put throws,
     * the error is printed and the object is sent without that field.
     */
    private JSONObject initDrawer() {
        JSONObject param = new JSONObject();
        try {
            param.put("userID", OrderDialogs.encryptSecret(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public void onResponse(ApiResponse apiResponse, int requestCode) {
        // The dialog is dismissed before the reply is handled, so a new request started below can
        // show its own dialog.
        OrderDialogs.dismissProgressDialog();
        final int status = requestCode;
        final ApiResponse response = apiResponse;
        // handler20 was created while the activity was being built on the main thread, so run
        // executes on the UI thread and may touch views; status and response are final copies so
        // the Runnable can capture them.
        handler20.post(new Runnable() {
            public void run() {


                if (status == 12) {
                    if (response.hasError()) {
                        Toast.makeText(PartReturnHome.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<Group> parsed = JsonParser.parseGroups(response.getData());
                        if (parsed.size() > 0) {
                            // displayedItems becomes the parsed list and the new adapter holds it,
                            // while allItems is a separate copy, so filtering can clear
                            // displayedItems without losing rows.
                            displayedItems = parsed;
                            allItems = new ArrayList<>();
                            allItems.addAll(displayedItems);
                            adapter = new ReturnListAdapter(PartReturnHome.this, displayedItems);
                            listView.setAdapter(adapter);
                            // The total shown comes from the total field of the first row.
                            totalLabel.setText("(" + displayedItems.get(0).total + ")");
                        } else {
                            Toast.makeText(PartReturnHome.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                        }
                        // Cleared even when no rows came back, which lets the scroll listener
                        // start fetching pages.
                        loading = false;
                    }

                } else if (status == 13) {
                    if (response.hasError()) {
                        Toast.makeText(PartReturnHome.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // Kept in a field and handed to the counts dialog when it has any entries.
                        selectedIds = JsonParser.parseSelectedIds(response.getData());
                        if (selectedIds.size() > 0) {
                            OrderDialogs.showCountsDialog(PartReturnHome.this, selectedIds);
                        } else {
                            Toast.makeText(PartReturnHome.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (status == 15) {
                    if (response.hasError()) {
                        Toast.makeText(PartReturnHome.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (response.getData() != null) {
                            try {
                                JSONArray jsonarray = new JSONArray(response.getData());
                                JSONObject ticketJson = new JSONObject();

                                // The reply holds one row, for the return that was tapped.
                                ticketJson = jsonarray.getJSONObject(0);
                                String statusMsg = ticketJson.getString("Message");
                                String result = ticketJson.getString("Status");

                                // Both branches show Message; only a non-empty Status also reloads
                                // the list.
                                if (result.equals("")) {
                                    Toast.makeText(PartReturnHome.this, statusMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(PartReturnHome.this, statusMsg, Toast.LENGTH_LONG).show();
                                    OrderDialogs.showProgressDialog(PartReturnHome.this, "");

                                    // The reply comes back with code 12, which replaces both lists
                                    // and the adapter; refreshBadge sends the current pageNo, so
                                    // this asks for that page rather than page 1.
                                    ApiClient.post(ApiConfig.baseUrl + "GetPartReturnList", refreshBadge(), PartReturnHome.this, 12);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    }
                } else if (status == 27) {
                    if (response.hasError()) {
                        Toast.makeText(PartReturnHome.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<ShipmentInfo> sGroup = JsonParser.parseShipments(response.getData(), PartReturnHome.this);
                        // Only the first shipment is used; an empty message means the shipment can
                        // be opened in Tracking.
                        ShipmentInfo item = sGroup.get(0);
                        if (item.message.equals("")) {
                            Intent intent = new Intent(PartReturnHome.this, Tracking.class);
                            // shipmentNo and trackingOrderNo were stored by loadShipmentDetails
                            // before its request was sent.
                            intent.putExtra("ShipmentNumber", shipmentNo);
                            intent.putExtra("TrackingOrderNumber", trackingOrderNo);
                            intent.putExtra("UserID", userId);
                            intent.putExtra("PartReturn", "PartReturn");
                            intent.putExtra("tmodel", item);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PartReturnHome.this, item.message, Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
    }

    /**
     * Matches rows whose name starts with the text, ignoring case. displayedItems is refilled in
     * place because the adapter holds that same list. If allItems is empty (no code 12 reply yet),
     * the list is cleared but the adapter is not notified.
     */
    public void filterItems(String searchText) {
        String searchtext = searchText;
        displayedItems.clear(); // Clear the listed views.

        if (allItems.size() > 0) {
            if (searchtext.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                for (int i = 0; i < allItems.size(); i++) {
                    // Both sides are lower-cased, so "Brake" matches a row named "brake pad".
                    if (allItems.get(i).name.toLowerCase().startsWith(searchtext.toLowerCase())) {
                        displayedItems.add(allItems.get(i));
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Written by loadShipmentDetails before the code 27 request and read when its reply arrives,
     * so they must be set first.
     */
    String trackingOrderNo;
    String shipmentNo;
    public void loadShipmentDetails(String ShipmentNo, String trackingOrderNumber) {
        this.shipmentNo = ShipmentNo;
        this.trackingOrderNo = trackingOrderNumber;
        OrderDialogs.showProgressDialog(this, "");
        // The courier id is always sent as 1; the reply is handled under code 27.
        ApiClient.post(ApiConfig.baseUrl + "GetShipmentDetails", buildShipmentJson(ShipmentNo, 1), this, 27);
    }

    /**
     * Keeps the tapped row's views and position in fields, then sends the return number, priority
     * and distributor id with code 15. The distributor id comes from IntelliApp.distributorId, not
     * from the intent extra.
     */
    public void requestTagGeneration(String returnNo, String Priority, TextView tv, ImageView iv, int pos) {
        tagText = tv;
        tagImage = iv;
        tagPosition = pos;
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl + "CallTagGeneration", buildTagJson(returnNo, Priority), this, 15);
    }

    private JSONObject buildShipmentJson(String shipmentNo, int couId) {
        JSONObject param = new JSONObject();
        try {
            param.put("CourierId", couId);
            param.put("ShipNo", shipmentNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    private JSONObject buildTagJson(String returnNo, String priority) {
        JSONObject param = new JSONObject();
        try {
            param.put("ReturnNo", returnNo);
            param.put("Priority", priority);
            param.put("DistributorId", OrderDialogs.encryptSecret(String.valueOf(IntelliApp.distributorId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Body for every page request: distId passed through OrderDialogs.encryptSecret and page
     * parsed from pageNo at call time, so the page sent is whatever pageNo holds when the body is
     * built.
     */
    private JSONObject refreshBadge() {
        JSONObject param = new JSONObject();
        try {
            param.put("distId", OrderDialogs.encryptSecret(String.valueOf(distributorId)));
            param.put("page", Integer.parseInt(pageNo));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;

    }

}
