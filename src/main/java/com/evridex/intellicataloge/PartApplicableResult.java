/*
 * Pages through the vehicles a part number applies to, fetched from the server, and shows them in
 * an expandable list with one group per result row. onCreate reads the part number from the intent
 * extras, builds the adapter and loading footer, and attaches a scroll listener. When the list end
 * is visible, loading is false and lastScrollState is 1, the listener increments pageNumber and
 * posts request code 75 built by buildRequest. onResponse turns each JSON row into a VehicleGroup
 * with its "Applicables" as child maps, updates the count label and removes the footer. The fields
 * loading, lastScrollState, pageNumber and totalCount together decide whether another page may be
 * requested.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;
import unnamed.VehicleExpandableAdapter;
import unnamed.VehicleGroup;

public class PartApplicableResult extends BaseActivity implements ResponseListener {
    String userId25;
    ExpandableListView listView;
    DisplayMetrics displayMetrics;
    AppPreferences session;
    String desc, vehicle, variant,countText;
    /**
     * totalCount is empty until the first non-empty page supplies "total", and onCreate resets it.
     * Later, an empty string tells onResponse that no page has produced results yet, so an empty
     * reply raises an alert instead of just removing the footer. partNumber comes from the
     * "Partno" extra and feeds the request, the count label and the saved search term.
     */
    public static String totalCount = "", partNumber;
    VehicleExpandableAdapter mAdapter;
    public TextView tv;
    int screenWidth;
    /**
     * Groups list handed to the adapter in onCreate; new groups reach the screen through
     * mAdapter.addGroup.
     */
    ArrayList<VehicleGroup> groups = new ArrayList<>();
    /**
     * Collects every child map from every page, flattened, next to the copies held by each group.
     */
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    String pSearch = null;
    NodeList nl = null;

    /**
     * Static, so its value outlives a single screen; onCreate sets it to false again before any
     * request.
     */
    static boolean loading = false;
    View footerView;
    Handler handler = new Handler();
    /**
     * Kept as a string and incremented before each request, so the first request sends 1. An error
     * reply steps it back by one.
     */
    String pageNumber = "0";
    // 1 while the next page may be requested, 0 while a request is pending or after an error
    // response until the user scrolls
    int lastScrollState = 1;

    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        // Dismissed on the calling thread before the handler runs the view updates.
        OrderDialogs.dismissProgressDialog();
        // handler was created while the activity was constructed, so these view updates run on
        // that thread's looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!response.hasError()) {
                    if (requestCode == 75) {
                        if (response.getData() != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response.getData());
                                if (jsonArray.length() > 0) {
                                    DatabaseHelper db = new DatabaseHelper(PartApplicableResult.this);
                                    // Called once for every non-empty page, not only the first.
                                    db.addSearchTerm(partNumber);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        VehicleGroup group = new VehicleGroup();
                                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                                        // getJSONArray and the getString/getInt calls throw
                                        // JSONException on a missing key. The rest of that page is
                                        // then skipped, but groups added before the failing row
                                        // stay in the adapter.
                                        JSONArray jsonArray1 = jsonObject.getJSONArray("Applicables");
                                        // Server fields go into setters with different names: make
                                        // holds the part number, family the description, engine
                                        // the "servicable" value and code the quantity.
                                        group.setMake(jsonObject.getString("partNumber"));
                                        group.setFamily(jsonObject.getString("description"));
                                        group.setEngine(jsonObject.getString("servicable"));
                                        group.setCode(jsonObject.getString("qty"));
                                        // Only the first non-empty page sets the total; totals on
                                        // later pages are ignored until onCreate clears it.
                                        if (totalCount.equals("")) {
                                            totalCount = String.valueOf(jsonObject.getInt("total"));
                                        }
                                        if (jsonArray1.length() > 0) {
                                            for (int k = 0; k < jsonArray1.length(); k++) {
                                                HashMap<String, String> arr = new HashMap<>();
                                                JSONObject jsonObject1 = jsonArray1.getJSONObject(k);
                                                arr.put("Variant", jsonObject1.getString("Variant"));
                                                arr.put("Vehicle", jsonObject1.getString("Vehicle"));
                                                arr.put("quantity", String.valueOf(jsonObject1.getInt("quantity")));
                                                // split(" ")[0] keeps only the text before the first
                                                // space, dropping anything after it such as a time
                                                // part. A value with no space is kept whole.
                                                arr.put("startdate", jsonObject1.getString("startdate").split(" ")[0]);
                                                arr.put("enddate", jsonObject1.getString("enddate").split(" ")[0]);
                                                group.addModel(arr);
                                                arrayList.add(arr);
                                            }
                                            mAdapter.addGroup(group);
                                            mAdapter.notifyDataSetChanged();
                                            // Example: totalCount "12" and partNumber "X1" give
                                            // the label (12) Records Found for "X1".
                                            countText="(" + totalCount + ") Records Found for "+"\""+partNumber+"\"";
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv.setText(countText);
                                                }
                                            });
                                            // Runs once per row of the page; the footer is added
                                            // again by onScroll before the next request.
                                            listView.removeFooterView(footerView);
                                            // Reopens the gate so the next time the list end is
                                            // visible, the following page is fetched.
                                            lastScrollState = 1;
                                        } else {
                                            mAdapter.addGroup(group);
                                            mAdapter.notifyDataSetChanged();
                                            countText="(" + totalCount + ") Records Found for "+"\""+partNumber+"\"";
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv.setText(countText);
                                                }
                                            });
                                            listView.removeFooterView(footerView);
                                            lastScrollState = 1;
                                        }
                                    }
                                    // The value returned by groupSize is not used.
                                    mAdapter.groupSize();
                                    // loading is cleared after a non-empty page or an error
                                    // response. After an empty page, a null body or a
                                    // JSONException, it stays true and lastScrollState stays 0, so
                                    // onScroll sends no further requests for this screen.
                                    loading = false;
                                } else {
                                    // An empty array after earlier pages means there is no more
                                    // data, so only the footer goes. An empty first page shows an
                                    // alert naming the part number.
                                    if (!totalCount.equalsIgnoreCase("")) {
                                        listView.removeFooterView(footerView);
                                    } else if (totalCount.equalsIgnoreCase("")) {
                                        listView.removeFooterView(footerView);
                                        String message = "No results found for - '" + partNumber + "'";
                                        OrderDialogs.showAlert(PartApplicableResult.this, message);
                                    } else {
                                        Toast.makeText(PartApplicableResult.this, getResources().getString(R.string.NORESULT), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With a null body the footer is removed only when no page has
                            // produced results yet, but the toast is shown in both cases.
                            if (totalCount.equalsIgnoreCase("")) {
                                listView.removeFooterView(footerView);
                            }
                            Toast.makeText(PartApplicableResult.this, getResources().getString(R.string.NORESULT), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Shown for any request code; the paging state is adjusted only for code 75.
                    Toast.makeText(PartApplicableResult.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    if (requestCode == 75) {
                        listView.removeFooterView(footerView);
                        // Example: a failed request for page "3" sets pageNumber back to "2", so
                        // the next request sends 3 again.
                        pageNumber = (Integer.parseInt(pageNumber) - 1) + "";
                        loading = false;
                    }
                }
            }
        });
    }


    /**
     * The UserId sent comes from the session, not from the userID argument. The part number is
     * encrypted with OrderDialogs.encryptSecret. The "pagesize" key carries the page number that
     * onScroll passes in. A parse failure is caught and returns the object as filled so far.
     */
    private JSONObject buildRequest(String userID, String partNo, String pagesize) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("UserId", session.getUserId());
            jsObj.put("Partno", OrderDialogs.encryptSecret(partNo));
            jsObj.put("pagesize", Integer.parseInt(pagesize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    public void finishActivity(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen's layout is inflated into the appBar container that BaseActivity supplies.
        getLayoutInflater().inflate(R.layout.activity_parts_applicable_result, (ViewGroup) appBar);
        session = new AppPreferences(this);
        OrderDialogs.checkLicenseValidation(this, this);
        // Looks up the same view that listView is later bound to; here it is only used to remove
        // the group indicator arrow.
        ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.partsApplicableSearch);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        expandableList.setGroupIndicator(null);
        loading = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId25 = bundle.getString("UserID");
            partNumber = bundle.getString("Partno");
            desc = bundle.getString("Description");
            vehicle = bundle.getString("Vehicle");
            variant = bundle.getString("Variant");
        }
        // When offline, listView, tv, mAdapter and the scroll listener are never set up and no
        // request is sent.
        if (OrderDialogs.isNetworkAvailable(this)) {
            listView = (ExpandableListView) findViewById(R.id.partsApplicableSearch);
            listView.setEmptyView(findViewById(android.R.id.empty));
            tv = (TextView) findViewById(R.id.totalCount_part);
            tv.setText("");
            totalCount = "";
            countText="";
            mAdapter = new VehicleExpandableAdapter(this, groups);
            listView.setAdapter(mAdapter);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated once and then added and removed around each page request.
            footerView = inflater.inflate(R.layout.loading, null, false);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With an empty list, 0 + 0 == 0 holds, so the first page is requested as soon
                    // as onScroll is first called. Later pages are requested each time the last
                    // row becomes visible.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !loading) {
                        if (lastScrollState == 1) {
                            listView.addFooterView(footerView);
                            int temp = Integer.parseInt(pageNumber) + 1;
                            pageNumber = temp + "";
                            loading = true;
                            String url = ApiConfig.baseUrl + "partApplicabilityList";
                            // Request code 75 is the only code onResponse processes for this
                            // screen.
                            ApiClient.post(url, buildRequest(userId25, partNumber, pageNumber), PartApplicableResult.this, 75);
                            // Blocks repeated onScroll calls from sending the same page while it
                            // is pending.
                            lastScrollState = 0;
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // After an error response the same page is asked for again once the user
                    // scrolls.
                    if (!loading) lastScrollState = 1;
                }
            });
        } else {
            OrderDialogs.showNoInternetMessage(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
