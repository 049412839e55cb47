/*
 * Looks up a part's price and stock. Typing in partNoInput posts the text to the
 * AutoCompletePartNo endpoint with request code 91, and the reply fills the dropdown. The Go
 * button posts the entered part number to PartPriceAll with code 89. Both posts name this activity
 * as the ResponseListener, and onResponse moves to the main thread through handler before touching
 * any view. A price reply either hides the result area and explains its status in a toast, or
 * fills the description, price and stock views and the rows of resultsList. A camera scan can fill
 * the part field through onActivityResult.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.scanner.BarScannerActivity;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountRecyclerAdapter;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppSession;
import unnamed.AnalyticsTracker;
import unnamed.JsonParser;
import unnamed.ModelNode;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;
import unnamed.RecyclerItemAnimator;
import unnamed.ResponseListener;

/**
 * Price Check Activity
 */

public class PriceCheck extends BaseActivity implements ResponseListener {
    /**
     * Rows shown by resultsAdapter. onResponse changes this list in place with clear and addAll,
     * then calls notifyDataSetChanged().
     */
    AutoCompleteTextView partNoInput;
    TextView priceView;
    TextView stockView;
    TextView titleView;

    TextView descriptionView;
    RecyclerView resultsList;
    LinearLayout resultLayout;

    AmountRecyclerAdapter resultsAdapter;
    /**
     * Created in the constructor, so the list already exists when onCreate hands it to
     * AmountRecyclerAdapter.
     */
    ArrayList<ModelNode> results;

    private AnalyticsTracker analyticsTracker;
    /**
     * Stays empty when the activity starts without extras, and becomes null when the extras lack
     * UserID. Both request builders send it.
     */
    String currentUserId = "";
    /**
     * Created on the thread that constructs the activity, which is the main thread, so runnables
     * posted from onResponse run where views may be changed.
     */
    Handler handler = new Handler();
    /**
     * Holds the raw text from the last Go press, untrimmed. perfromGo rejects only an empty
     * string, so a value made only of spaces is still sent.
     */
    String partNumber = "";

    // Constructor
    public PriceCheck() {
        results = new ArrayList<>();
    }

    // Request For Price Check
    private JSONObject buildPriceRequest(String partNumber, String userId) {
        // Builds the PartPriceAll body. The quantity is fixed at 1, and the part number, session
        // country and user each pass through OrderDialogs.encryptSecret. Both order-type fields
        // are plain zero, one as a string and one as an int. A JSONException is only printed, so
        // the caller can get a partly filled object.
        JSONObject priceRequestParams = new JSONObject();
        try {
            priceRequestParams.put("Qty", OrderDialogs.encryptSecret("1"));
            priceRequestParams.put("PartNo", OrderDialogs.encryptSecret(partNumber));
            priceRequestParams.put("CountryID", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
            priceRequestParams.put("hfOrderType", "0");
            priceRequestParams.put("otype", 0);
            priceRequestParams.put("userid", OrderDialogs.encryptSecret(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return priceRequestParams;
    }

    /**
     * Builds the AutoCompletePartNo body. Unlike the price body, the search text goes unencoded,
     * while user and country pass through encryptSecret. Vehicle and model are fixed at -1.
     */
    private JSONObject buildSearchRequest(String partNumber) {
        JSONObject searchRequestParams = new JSONObject();
        try {
            searchRequestParams.put("UserID", OrderDialogs.encryptSecret(currentUserId));
            searchRequestParams.put("LngId", lngId);
            // StartDate is the current time in the string form Date.toGMTString produces.
            searchRequestParams.put("StartDate", new Date().toGMTString());
            searchRequestParams.put("searchvalue", partNumber);
            searchRequestParams.put("vehicle", "-1");
            searchRequestParams.put("model", "-1");
            searchRequestParams.put("countryid", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return searchRequestParams;
    }

    /**
     * Single callback for both posts. Code 89 carries the price reply and code 91 the suggestion
     * list. Any reply with an error shows the same toast whatever its code, and on a price error
     * the previous result stays on screen.
     */
    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the price lookup shows a progress dialog, so only its response dismisses it.
                if (requestCode == 89)
                    OrderDialogs.dismissProgressDialog();
                if (response.hasError()) {
                    Toast.makeText(PriceCheck.this, "Response Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    if (requestCode == 89) {
                        // Only the first child is read. Its title holds the status word, and its
                        // subtitle holds the part description. The reply must have at least one
                        // child, because get(0) on an empty list throws IndexOutOfBoundsException.
                        ModelNode node = JsonParser.parseNode(response.getData());
                        String status = node.getChildren().get(0).title;
                        // A blank subtitle means no part was priced. For example, title "Invalid"
                        // with subtitle "" hides resultLayout, empties the rows and shows the
                        // invalid-part toast.
                        if (node.getChildren().get(0).subtitle.trim().equals("")) {
                            resultLayout.setVisibility(View.GONE);
                            results.clear();
                            resultsAdapter.notifyDataSetChanged();

                            // Status words are matched after trimming but with exact case. A
                            // status that matches no branch clears the result with no message.
                            // "Not Vaild" and "Invalid" share one message.
                            if (status.trim().equals("Not Vaild")) {
                                Toast.makeText(PriceCheck.this, "The Part Number You Have Specified Is Not A Valid Part No.", Toast.LENGTH_LONG).show();
                            } else if (status.trim().equals("NonServiceable")) {
                                Toast.makeText(PriceCheck.this, "The Part Number You Have Specified Is A Non Serviceable Part.", Toast.LENGTH_LONG).show();
                            } else if (status.trim().equals("Update")) {
                                Toast.makeText(PriceCheck.this, "Part Quantity Successfully Updated In Order List.", Toast.LENGTH_LONG).show();
                            } else if (status.trim().equals("Valid")) {
                                Toast.makeText(PriceCheck.this, "Please Enter A Valid Part No.", Toast.LENGTH_LONG).show();
                            } else if (status.trim().equals("Invalid")) {
                                Toast.makeText(PriceCheck.this, "The Part Number You Have Specified Is Not A Valid Part No.", Toast.LENGTH_LONG).show();
                            } else if (status.trim().equals("accessory parts")) {
                                Toast.makeText(PriceCheck.this, "Please Order The Accessory Parts From The Accessory Part Section", Toast.LENGTH_LONG).show();
                            } else if (status.trim().equals("spare parts")) {
                                Toast.makeText(PriceCheck.this, "Please Order The Spare Parts From The Spare Part Section", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A non-blank subtitle is a hit: the subtitle becomes the description,
                            // icon the price text, and name the stock state.
                            resultLayout.setVisibility(View.VISIBLE);
                            descriptionView.setText(node.getChildren().get(0).subtitle);
                            priceView.setText(node.getChildren().get(0).icon);
                            // Stock text is compared ignoring case. Any other value clears
                            // stockView's text.
                            if (node.getChildren().get(0).name.trim().equalsIgnoreCase("In Stock")) {
                                stockView.setTextColor(Color.parseColor("#008000"));
                                stockView.setText("In Stock");
                                // Only the in-stock case sets the shared OrderDialogs.pageNo, to
                                // 3. The other stock states leave it unchanged.
                                OrderDialogs.pageNo = 3;
                            } else if (node.getChildren().get(0).name.trim().equalsIgnoreCase("Sold Out")) {
                                stockView.setText("Sold Out");
                                stockView.setTextColor(Color.RED);
                            } else if (node.getChildren().get(0).name.trim().equalsIgnoreCase("Limited Availability")) {
                                stockView.setText("Limited Availability");
                                stockView.setTextColor(Color.parseColor("#FFA500"));
                            } else {
                                stockView.setText("");
                            }
                            // Every child becomes a row, including the first child, whose fields
                            // also fill the header views above.
                            results.clear();
                            results.addAll(node.getChildren());
                            resultsAdapter.notifyDataSetChanged();

                        }
                    } else {
                        if (requestCode == 91) {
                            if (response != null) {
                                // Each suggestion reply gets a new ArrayAdapter, so the last reply
                                // to arrive sets the dropdown contents.
                                ArrayList<String> suggestions = JsonParser.parseList(response.getData());
                                ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<String>
                                        (PriceCheck.this, android.R.layout.select_dialog_item, suggestions);
                                partNoInput.setAdapter(suggestionAdapter);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Called on most text changes, so several of these requests can be outstanding at once. Each
     * reply comes back to onResponse with code 91.
     */
    public void searchPartNumbers(String searchValue) {
        String searchUrl = ApiConfig.baseUrl + "AutoCompletePartNo";
        JSONObject searchRequest = buildSearchRequest(searchValue);
        ApiClient.post(searchUrl, searchRequest, this, 91);
    }

    /**
     * Reports whether the device declares the camera feature. launchBarAndQRCodeScanner uses the
     * result to choose between scanning and a message.
     */
    public boolean refreshBadge() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * The field is cleared first because onActivityResult copies a scan only into an empty field.
     * Clearing it sends no search, since the TextWatcher sees a negative length difference.
     * Scanner results return with request code 0.
     */
    public void launchBarAndQRCodeScanner(View view) {
        if (refreshBadge()) {
            partNoInput.setText("");
            Intent intent = new Intent(this, BarScannerActivity.class);
            startActivityForResult(intent, 0);
        } else {
            // Without a camera, shows the custom toast built by initDrawer instead of scanning.
            initDrawer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Case 0 has no break and falls through into case 1, so a scanner result and request code
        // 1 are handled the same way.
        switch (requestCode) {
            case 0: // barcode scanner

            case 1:

                if (resultCode == RESULT_OK) {
                    // A scan is written only into an empty field, which keeps any text typed after
                    // the scanner opened. Writing it fires the TextWatcher; for example, "ABC"
                    // into an empty field gives 3 - 0 > 0, which triggers a search.
                    if (partNoInput.getText().toString().isEmpty())
                        partNoInput.setText(intent.getStringExtra("SCAN_RESULT"));
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled scan may carry an ERROR_INFO extra, which is shown only when
                    // non-empty. A cancel with no intent does nothing.
                    if (intent != null) {
                        String error = intent.getStringExtra("ERROR_INFO");
                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen layout is inflated into the appBar view group rather than set with
        // setContentView, and the findViewById calls below depend on it being attached there.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_price_check, (ViewGroup) appBar);
        analyticsTracker = AnalyticsTracker.getInstance(this);
        resultsList = (RecyclerView) findViewById(R.id.rv_result_fragment_amount);
        partNoInput = (AutoCompleteTextView) findViewById(R.id.et_fragment_price_part_no);
        descriptionView = (TextView) findViewById(R.id.tv_part_name);
        titleView = (TextView) findViewById(R.id.tv_price_check_title);
        priceView = (TextView) findViewById(R.id.tv_price_service_amount);
        stockView = (TextView) findViewById(R.id.tv_part_account_in_stock);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result_amount_fragment);
        // The adapter receives the same results list that onResponse later clears and refills.
        resultsAdapter = new AmountRecyclerAdapter(this, results);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(layoutManager);
        resultsList.setItemAnimator(new RecyclerItemAnimator());
        resultsList.setAdapter(resultsAdapter);
        // A threshold of 1 lets the suggestion dropdown appear after a single typed character.
        partNoInput.setThreshold(1);
        Bundle extras = getIntent().getExtras();
        // Must run before any request is built, because both builders read currentUserId.
        if (extras != null) {
            currentUserId = extras.getString("UserID");
        }
        // fetch part number suggestions while the user types
        partNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches when the new text length exceeds the replaced span. Typing "C" after
                // "AB" gives 3 - 0 = 3, and deleting the last character of "ABC" gives 2 - 1 = 1,
                // so both search. Clearing "ABC" gives 0 - 3, so it does not. The keyword is
                // trimmed, so spaces alone send an empty search.
                if (s.length() - before > 0) {
                    String keyword = partNoInput.getText().toString().trim();
                    searchPartNumbers(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // requestPermission is called on each onCreate. The grant and denial callbacks do nothing,
        // and the rationale case is passed to handlePermissionDenied.
        requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {
                // nothing
            }

            @Override
            public void onDenied() {
                // nothing
            }

            @Override
            public void onRationale() {
                handlePermissionDenied(PriceCheck.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the scanner, so each one logs a screen
        // view and a Price_Check event.
        analyticsTracker.trackScreen(this, "Price Check", null);
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", "Price Check");
        analyticsTracker.logEvent("Price_Check", bundle);
    }

    /**
     * Go button handler. An empty field only shows a toast. Otherwise the progress dialog opens
     * and the price body is posted with code 89, whose reply closes that dialog.
     */
    public void perfromGo(View view) /* search button click */ {
        partNumber = partNoInput.getEditableText().toString();
        if (partNumber == null || partNumber.equals("")) {
            Toast.makeText(PriceCheck.this, "Please Enter The Part Number", Toast.LENGTH_SHORT).show();
        } else {
            OrderDialogs.showProgressDialog(this, "");
            String url = ApiConfig.baseUrl + "PartPriceAll";
            JSONObject request = buildPriceRequest(partNumber, currentUserId);
            ApiClient.post(url, request, this, 89);
        }
    }

    /**
     * Builds a toast from the custom_toast layout that shows the no-drawer message string, centred
     * vertically, for the long duration.
     */
    public void initDrawer() {
        LayoutInflater inflater = getLayoutInflater();
        View toastRoot = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        // set a message
        TextView text = (TextView) toastRoot.findViewById(R.id.toast_text);
        text.setText(getResources().getString(R.string.fragment_scanner_no_drawer_msg));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
    }
}
