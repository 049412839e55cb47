/*
 * An Android screen for searching parts by part number, description, vehicle and model. onCreate
 * wires up the views and posts a vehicle-list request. Every server reply arrives in onResponse,
 * which routes it by request code: 79 fills the vehicle spinner, 82 the model spinner, 61 and 81
 * the autocomplete lists, 80 the search results that open PartSearchResultActivity, 70 the
 * alternate parts that open ShippingInfo, and 44 the stock dialog. Static fields such as
 * vehicleId, modelId, partNo3 and partDescription carry the current filters between the listeners,
 * the request builders and the result screen. A camera-permission flow launches a barcode scanner
 * whose result fills the part-number field.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.scanner.BarScannerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.ItemAdapter;
import unnamed.Option;
import unnamed.VinService;
import unnamed.ParamStore;
import unnamed.JsonParser;
import unnamed.ApiConfig;
import unnamed.AlternatePart;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;

public class PartSearchActivity extends BaseActivity implements View.OnTouchListener, ResponseListener {
    /**
     * "-1" stands for "nothing selected" and is also what the placeholder at spinner position 0
     * carries. Because the fields are static, they belong to the class, not to one screen
     * instance, so a value set here stays after the activity is recreated.
     */
    static String vehicleId = "-1", modelId = "-1";
    /**
     * Overwritten for each row of a code-80 reply, so it ends up holding the "total" of the last
     * row parsed.
     */
    public static String totalCount;
    /**
     * partNo3 and partDescription are the trimmed field texts captured when Search is pressed.
     * pageSize is reset to "1" in both onCreate and onResume and is parsed as an int in
     * PartListParam.
     */
    public static String partNo3, partDescription, languageIdCache, pageSize = "1";
    private Button searchButton, resetButton;
    private AnalyticsTracker tracker;
    // autocomplete
    private AutoCompleteTextView partNoInput, descriptionInput;
    /**
     * partNoText and descriptionText are the trimmed texts sent by the autocomplete requests.
     * countryId is filled from appState in onCreate and is read by every request builder.
     */
    String partNoText, descriptionText, countryId;
    VinService dataHelper = new VinService();
    String responseString = null;
    NodeList responseNodes = null;
    /**
     * Created while the activity is constructed, so this Handler is bound to that thread's looper.
     * onResponse posts through it so that all UI updates from replies run there.
     */
    Handler mHandler = new Handler();


    /**
     * These look up the same view ids as partNoInput and descriptionInput, so each pair refers to
     * one widget through two types.
     */
    EditText partNoField, descriptionField;
    // Spinner
    public ItemAdapter vehicleAdapter, modelAdapter;
    public Spinner vehicleSpinner, modelSpinner;
    /**
     * Both arrays back the spinner adapters. Index 0 is a placeholder with code -1, and server
     * entries follow from index 1, so a spinner position is also the array index.
     */
    Option vehicle[], model[];

    /**
     * Builds the FillVehicle body. If any put or encryptSecret call throws, the exception is
     * printed and the object is returned holding only the fields added before the failure.
     */
    private JSONObject FillVehicleParam() {
        JSONObject objReq = new JSONObject();
        try {
            objReq.put("blnAccessLvl", true);
            objReq.put("UserID", OrderDialogs.encryptSecret(userId));
            objReq.put("LngId", lngId);
            objReq.put("countryid", OrderDialogs.encryptSecret(countryId));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objReq;
    }

    /**
     * The vehicle id is sent unencrypted, the current time goes through Date.toGMTString, and the
     * language is fixed at "1" instead of using lngId.
     */
    private JSONObject FillModelParam(String selectedVehicleId) {
        JSONObject objReq = new JSONObject();
        try {
            objReq.put("VehicleIDs", selectedVehicleId);
            objReq.put("SelDate", new Date().toGMTString());
            objReq.put("CountryID", OrderDialogs.encryptSecret(countryId));
            objReq.put("LngId", "1");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objReq;
    }

    /**
     * Sends the current description text together with the selected vehicle and model, so
     * description suggestions are narrowed by both spinners.
     */
    private JSONObject AutoDescriptionParam() {
        JSONObject objReq = new JSONObject();
        try {
            objReq.put("UserID", OrderDialogs.encryptSecret(userId));
            objReq.put("LngId", lngId);
            objReq.put("StartDate", new Date().toGMTString());
            objReq.put("description", descriptionText);
            objReq.put("vehicle", vehicleId);
            objReq.put("model", modelId);
            objReq.put("countryid", OrderDialogs.encryptSecret(countryId));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return objReq;
    }

    /**
     * Unlike the description request, this one always sends "-1" for vehicle and model, whatever
     * the spinners show.
     */
    private JSONObject AutoPartNoParam() {
        JSONObject objReq = new JSONObject();
        try {
            objReq.put("UserID", OrderDialogs.encryptSecret(userId));
            objReq.put("LngId",lngId);
            objReq.put("StartDate", new Date().toGMTString());
            objReq.put("searchvalue", partNoText);
            objReq.put("vehicle", "-1");
            objReq.put("model", "-1");
            objReq.put("countryid", OrderDialogs.encryptSecret(String.valueOf(countryId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objReq;
    }

    /**
     * The US locale keeps the month abbreviation in English whatever the device locale. If
     * pageSize is not numeric, parseInt throws. The catch then returns the object without
     * "pagesize" or "UserType", because both are added after that point.
     */
    private JSONObject PartListParam() {
        JSONObject objReq = new JSONObject();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
            objReq.put("UserId", OrderDialogs.encryptSecret(userId));
            objReq.put("StartDate", dateFormat.format(new Date()));
            objReq.put("Model", vehicleId);
            objReq.put("Variant", modelId);
            objReq.put("Partno", OrderDialogs.encryptSecret(partNo3));
            objReq.put("Description", partDescription);
            objReq.put("iCountryId", OrderDialogs.encryptSecret(countryId));
            objReq.put("pagesize", Integer.parseInt(pageSize));
            objReq.put("UserType", OrderDialogs.encryptSecret("1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objReq;
    }

    // API
    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        // Work is posted to mHandler and the progress dialog is dismissed first. This closes the
        // dialog opened before each request, whichever branch runs next. A code that matches no
        // branch only dismisses the dialog.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OrderDialogs.dismissProgressDialog();
                // Parses the reply into ParamStore entries and shows them in the stock dialog. An
                // empty list shows a toast, and a null reply does nothing further.
                if (requestCode == 44) {
                    if (response.getData() != null) {
                        ArrayList<ParamStore> StringObj = JsonParser.parseParamStores(response.getData());
                        if (StringObj.size() > 0) {
                            OrderDialogs.showStockDetailsDialog(PartSearchActivity.this, StringObj);
                        } else {
                            Toast.makeText(PartSearchActivity.this, "Part Not Found! ", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (requestCode == 81) {
                    // Description suggestions: descriptionList is cleared, then each array element
                    // adds its "Description" value. Each map holds a single key, so the inner loop
                    // adds exactly one string per element. If parsing fails partway, the entries
                    // added so far stay in the list.
                    if (response.getData() != null) {
                        try {
                            JSONArray StringObj = new JSONArray(response.getData());
                            descriptionList.clear();
                            for (int j = 0; j < StringObj.length(); j++) {
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject json_data = new JSONObject();
                                json_data = StringObj.getJSONObject(j);
                                map.put("description", json_data.getString("Description"));
                                descriptionRecords.add(map);
                                for (String key : map.keySet()) {
                                    String value = map.get(key);
                                    descriptionList.add(value);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((ArrayAdapter) descriptionInput.getAdapter()).notifyDataSetChanged();
                    }

                } else if (requestCode == 61) {
                    // Part-number suggestions work the same way as the description branch. Each
                    // element's "PartNo" becomes one entry in partNoList, which backs the adapter
                    // that updatePartNoSuggestions installed.
                    if (response.getData() != null) {
                        try {
                            JSONArray StringObj = new JSONArray(response.getData());
                            partNoList.clear();
                            for (int j = 0; j < StringObj.length(); j++) {
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject json_data = new JSONObject();
                                json_data = StringObj.getJSONObject(j);
                                map.put("PartNo", json_data.getString("PartNo"));
                                partNoRecords.add(map);
                                for (String key : map.keySet()) {
                                    String value = map.get(key);
                                    partNoList.add(value);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((ArrayAdapter) partNoInput.getAdapter()).notifyDataSetChanged();
                    }
                } else if (requestCode == 70) {
                    // Replaces OrderDialogs.alternateParts with the parsed ID, CarrierName and
                    // MethodName entries, then opens ShippingInfo. If any element fails to parse,
                    // the catch skips the startActivity call.
                    if (response.getData() != null) {
                        try {
                            JSONArray StringObj = new JSONArray(response.getData());
                            OrderDialogs.alternateParts.clear();
                            for (int j = 0; j < StringObj.length(); j++) {
                                JSONObject json_data = new JSONObject();
                                json_data = StringObj.getJSONObject(j);
                                AlternatePart part = new AlternatePart();
                                part.id = json_data.getString("ID");
                                part.carrierName = json_data.getString("CarrierName");
                                part.methodName = json_data.getString("MethodName");
                                OrderDialogs.alternateParts.add(part);
                            }
                            Context context = getApplicationContext();
                            Intent i = new Intent(context, ShippingInfo.class);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (requestCode == 80) {
                    // Search results: each element becomes one row map in OrderDialogs.partRows. A
                    // non-empty array opens the result screen. An empty array shows
                    // no_parts_found. A parse error or a null reply shows "Parts Not Available".
                    if (response.getData() != null) {
                        try {
                            JSONArray StringObj = new JSONArray(response.getData());
                            OrderDialogs.partRows.clear();
                            if (StringObj.length() > 0) {
                                for (int j = 0; j < StringObj.length(); j++) {

                                    HashMap<String, String> map = new HashMap<>();
                                    JSONObject json_data = new JSONObject();
                                    json_data = StringObj.getJSONObject(j);
                                    map.put("Id", json_data.getString("partNumber"));
                                    map.put("title", json_data.getString("description"));
                                    // quantity is read with getInt and stored as text. A
                                    // non-numeric value throws, which drops the whole reply into
                                    // the catch branch.
                                    map.put("Qty", String.valueOf( json_data.getInt("quantity")));
                                    map.put("Non Servicable", json_data.getString("NS"));
                                    map.put("IHistory", json_data.getString("history"));
                                    map.put("Group", json_data.getString("GroupNo"));
                                    map.put("Price1", json_data.getString("Price1"));
                                    map.put("Price2", json_data.getString("Price2"));
                                    map.put("Vehicle", json_data.getString("Vehicle"));
                                    map.put("Model", json_data.getString("Model"));
                                    map.put("CatmapID", json_data.getString("CatmapID"));
                                    map.put("ID", json_data.getString("ID"));
                                    map.put("AssemblyID", json_data.getString("AssemblyID"));
                                    map.put(PartSearchResultActivity.groupIdKey, String.valueOf(json_data.getInt("AGroupId")));
                                    map.put(PartSearchResultActivity.partIdKey, String.valueOf(json_data.getInt("PartId")));
                                    map.put(PartSearchResultActivity.assemblyNameKey, json_data.getString("AssemblyName"));
                                    // Keeps only the text before the first space in startdate. A
                                    // value with no space is kept whole.
                                    map.put("S Date", json_data.getString("startdate").split(" ")[0]);
                                    // The Orderable integer is stored as a string under the key
                                    // "non_orderableable", spelled exactly as it stands here.
                                    map.put("non_orderableable", String.valueOf(json_data.getInt("Orderable")));
                                    totalCount = String.valueOf(json_data.getInt("total"));
                                    OrderDialogs.partRows.add(map);
                                }
                                // The filters are passed as extras along with the source tag
                                // "PartSerachActivity". The rows themselves travel through the
                                // static OrderDialogs.partRows.
                                Context context = getApplicationContext();
                                Intent i = new Intent(context, PartSearchResultActivity.class);
                                i.putExtra("UserID", userId);
                                i.putExtra("Partno", partNo3);
                                i.putExtra("Description", PartSearchActivity.partDescription);
                                i.putExtra("Vehicle", PartSearchActivity.vehicleId);
                                i.putExtra("Variant", PartSearchActivity.modelId);
                                i.putExtra("Coming", "PartSerachActivity");
                                startActivity(i);
                            } else {
                                Toast.makeText(PartSearchActivity.this, getResources().getString(R.string.no_parts_found), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(PartSearchActivity.this, "Parts  Not Available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PartSearchActivity.this, "Parts  Not Available.", Toast.LENGTH_LONG).show();
                    }
                } else if (requestCode == 79) {
                    if (response.getData() != null) {
                        try {
                            JSONArray StringObj = new JSONArray(response.getData());
                            // One extra slot for the placeholder: a reply with 3 vehicles gives 4
                            // options, with the vehicles at positions 1 to 3.
                            vehicle = new Option[StringObj.length() + 1];
                            Option option0 = new Option();
                            option0.setCode(Integer.parseInt("-1"));
                            option0.setLabel(getResources().getString(R.string.select_vehicle));
                            vehicle[0] = option0;
                            for (int j = 0; j < StringObj.length(); j++) {
                                Option option = new Option();
                                JSONObject json_data = new JSONObject();
                                json_data = StringObj.getJSONObject(j);
                                option.setCode(json_data.getInt("Id"));
                                option.setLabel(json_data.getString("CategoryName"));
                                vehicle[j + 1] = option;
                            }
                            // If parsing throws before this line, vehicleAdapter keeps its
                            // previous value, which is null on first load. That value is still
                            // passed to setAdapter below.
                            vehicleAdapter = new ItemAdapter(PartSearchActivity.this, android.R.layout.simple_spinner_item, vehicle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The prompt is built as HTML so that Html.fromHtml renders it in white
                        // text.
                        String s = "<font color='#ffffff'>" + getResources().getString(R.string.select_vehicle_prompt) + "</font>";
                        vehicleSpinner.setPrompt(Html.fromHtml(s));
                        vehicleSpinner.setPadding(5, 5, 5, 5);
                        vehicleSpinner.setAdapter(vehicleAdapter);
                    }

                } else if (requestCode == 82) {
                    if (response.getData() != null) {
                        try {
                            JSONArray StringObj = new JSONArray(response.getData());
                            // Same layout as the vehicle array: a -1 placeholder at index 0, with
                            // models at index j + 1.
                            model = new Option[StringObj.length() + 1];
                            Option option0 = new Option();
                            option0.setCode(Integer.parseInt("-1"));
                            option0.setLabel(getResources().getString(R.string.select_model));
                            model[0] = option0;
                            for (int j = 0; j < StringObj.length(); j++) {
                                Option option = new Option();
                                HashMap<String, String> map = new HashMap<>();
                                JSONObject json_data = new JSONObject();
                                json_data = StringObj.getJSONObject(j);
                                map.put("title", json_data.getString("CategoryName"));
                                map.put("Id", String.valueOf(json_data.getInt("Id")));
                                option.setCode(json_data.getInt("Id"));
                                option.setLabel(json_data.getString("CategoryName"));
                                model[j + 1] = option;
                            }
                            modelAdapter = new ItemAdapter(PartSearchActivity.this, android.R.layout.simple_spinner_item, model);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both branches set the same adapter and padding. Only the prompt text
                        // changes: the variant prompt for one configured brand value, the model
                        // prompt for every other brand.
                        if (ApiConfig.brand.equals("ExampleBrand")) {
                            modelSpinner.setAdapter(modelAdapter);
                            String s = "<font color='#ffffff'>" + getResources().getString(R.string.select_variant_prompt) + "</font>";
                            modelSpinner.setPrompt(Html.fromHtml(s));
                            modelSpinner.setPadding(5, 5, 5, 5);
                        } else {
                            modelSpinner.setAdapter(modelAdapter);
                            String s = "<font color='#ffffff'>" + getResources().getString(R.string.select_model_prompt) + "</font>";
                            modelSpinner.setPrompt(Html.fromHtml(s));
                            modelSpinner.setPadding(5, 5, 5, 5);
                        }
                    }
                }
            }
        });
    }

    /**
     * A real vehicle id posts FillModel with code 82, and the model spinner is filled later in
     * onResponse. For "-1", a single-placeholder adapter is built here and no request is sent.
     * Both paths then install a fresh model-selection listener, replacing the one set by the
     * previous call.
     */
    public void loadModels(String selectedVehicleId) {
        if (!selectedVehicleId.equals("-1")) {
            OrderDialogs.showProgressDialog(this, "");
            ApiClient.post(ApiConfig.baseUrl + "FillModel", FillModelParam(selectedVehicleId), this, 82);
        } else {
            Option model0 = new Option();
            model = new Option[1];
            model0.setCode(Integer.parseInt("-1"));
            model0.setLabel(getResources().getString(R.string.select_model));
            model[0] = model0;
            modelAdapter = new ItemAdapter(PartSearchActivity.this, android.R.layout.simple_spinner_item, model);
            modelSpinner.setPadding(5, 5, 5, 5);
            modelSpinner.setAdapter(modelAdapter);
            if (ApiConfig.brand.equals("ExampleBrand")) {
                String s = "<font color='#ffffff'>" + getResources().getString(R.string.select_variant_prompt) + "</font>";
                modelSpinner.setPrompt(Html.fromHtml(s));
            } else {
                String s = "<font color='#ffffff'>" + getResources().getString(R.string.select_model_prompt) + "</font>";
                modelSpinner.setPrompt(Html.fromHtml(s));
            }

        }
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Converts the selected option's code to text, so position 0 yields "-1". It then
                // requests part-number suggestions with the current text.
                modelId = Integer.toString(modelAdapter.getItemAt(arg2).getCode());
                updatePartNoSuggestions();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 0 and 1 are handled the same way. The scanner is started with 0 in
        // refreshBadge.
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // A scan result fills the part number only when the field is empty, so text
                    // the user already typed is not replaced.
                    if (partNoField.getText().toString().isEmpty()) {
                        String contents = intent.getStringExtra("SCAN_RESULT");
                        partNoField.setText(contents);

                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // On cancel, the scanner may return an ERROR_INFO extra. It is shown only when
                    // present and non-empty.
                    if (intent != null) {
                        String errorInfo = intent.getStringExtra("ERROR_INFO");
                        if (!TextUtils.isEmpty(errorInfo)) {
                            Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Handle cancel
                }
        }
    }

    /**
     * Asks for the camera permission before scanning. When granted, BarScannerActivity is started
     * for result code 0 if the device reports a camera; otherwise the custom no-camera toast from
     * initDrawer is shown. Denial shows a toast, and the rationale case goes to
     * handlePermissionDenied.
     */
    public void refreshBadge() {
        requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (hasCamera()) {
                    Intent i = new Intent(PartSearchActivity.this, BarScannerActivity.class);
                    startActivityForResult(i, 0);
                } else {
                    initDrawer();
                }
            }
            @Override
            public void onDenied() {
                Toast.makeText(PartSearchActivity.this, "Camera Access Permission is required to Scan Bar Code.", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onRationale() {
                handlePermissionDenied(PartSearchActivity.this);
            }
        });
    }

    /**
     * Has the single-View signature that layout onClick handlers use, and delegates to
     * refreshBadge.
     */
    public void launchScanner(View v) {
        refreshBadge();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset here and again in onResume. Because the field is static, a value set elsewhere
        // would otherwise carry into this screen's searches.
        pageSize = "1";
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen's layout is inflated into the appBar container rather than set with
        // setContentView. All findViewById calls below depend on this line running first.
        getLayoutInflater().inflate(R.layout.activity_part_search, (ViewGroup) appBar);
        tracker = AnalyticsTracker.getInstance(this);
        OrderDialogs.checkLicenseValidation(this, this);
        searchButton = (Button) findViewById(R.id.searchButton5);
        resetButton = (Button) findViewById(R.id.resetButton);
        partNoField = (EditText) findViewById(R.id.partNo);
        descriptionField = (EditText) findViewById(R.id.partDesc);
        partNoInput = (AutoCompleteTextView) findViewById(R.id.partNo);
        descriptionInput = (AutoCompleteTextView) findViewById(R.id.partDesc);
        partNoInput.setOnTouchListener(this);
        descriptionInput.setOnTouchListener(this);

        vehicleSpinner = (Spinner) findViewById(R.id.spinner1);
        modelSpinner = (Spinner) findViewById(R.id.spinner2);
        // Suggestions appear in the dropdown only after at least two characters have been typed.
        partNoInput.setThreshold(2);
        descriptionInput.setThreshold(2);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only when launched with FromActivity "GCM" are the user, role and language taken
            // from the extras. A missing lngid falls back to "1", and languageIdCache is then set
            // to that final value.
            if (extras.get("FromActivity") != null && extras.get("FromActivity").equals("GCM")) {
                userId = (String) extras.get("UserID");
                roleId = (Integer) extras.get("RoleId");
                lngId = (String) extras.get("lngid");
                languageIdCache = lngId;
                if (lngId == null){
                    lngId = "1";
                }
                languageIdCache = lngId;
            }
        }
        // countryId is taken from the app state whether or not extras exist.
        countryId = Integer.toString(appState.countryId);


        // Posts the initial vehicle request with code 79. The dialog opened here is closed when
        // onResponse runs.
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl + "FillVehicle", FillVehicleParam(), PartSearchActivity.this, 79);

        // return listener on description
        descriptionField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, so both the down and up events of Enter hide the
                // keyboard. Returning true consumes them, so the field does not receive the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //Logic for ENTER key press

                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(
                            descriptionField.getWindowToken(), 0);
                    return true;
                }

                return false;

            }
        });
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the placeholder, which gives "-1". loadModels then resets the
                // model list to its placeholder without a server call.
                vehicleId = Integer.toString(vehicleAdapter.getItemAt(arg2).getCode());
                loadModels(vehicleId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });// spinner vehicle search

        // Clears both text fields and reloads the vehicle list with code 79. The
        // notifyDataSetChanged calls run right away on whatever adapters exist at that moment,
        // before the new reply arrives.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                partNoField.setText("");
                descriptionField.setText("");
                OrderDialogs.showProgressDialog(PartSearchActivity.this, "");
                ApiClient.post(ApiConfig.baseUrl + "FillVehicle", FillVehicleParam(), PartSearchActivity.this, 79);
                if (vehicleAdapter != null) {
                    vehicleAdapter.notifyDataSetChanged();
                }
                if (modelAdapter != null) {
                    modelAdapter.notifyDataSetChanged();
                }
            }

        });
        // onClick register
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection, only the no-internet message is shown and nothing
                // is captured.
                if (!OrderDialogs.isNetworkAvailable(PartSearchActivity.this)) {
                    OrderDialogs.showNoInternetMessage(PartSearchActivity.this);
                } else {
                    partNo3 = partNoField.getText().toString().trim();
                    partDescription = descriptionField.getText().toString().trim();
                    // matches("") is true only for an empty string. For example, with blank texts
                    // and vehicle "-1" the alert is shown, but blank texts with vehicle "12" still
                    // send the search.
                    if (partNo3.matches("") && partDescription.matches("") && vehicleId.equals("-1") && modelId.equals("-1")) {
                        String str = getResources().getString(R.string.enter_search_criteria);
                        OrderDialogs.showNormalDialog(PartSearchActivity.this, "Alert", str, "Ok", 0);
                    } else {
                        OrderDialogs.showProgressDialog(PartSearchActivity.this, "");
                        ApiClient.post(ApiConfig.baseUrl + "partList", PartListParam(), PartSearchActivity.this, 80);
                    }
                }
            }
        });
        // Captures the fields' text at creation. Afterwards the text watchers update these values.
        descriptionText = descriptionInput.getText().toString().trim();
        partNoText = partNoInput.getText().toString().trim();

        partNoInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the new text and before is the number of characters replaced. Typing into
                // "ab" gives 3 - 0 = 3, which triggers a request; clearing "abc" gives 0 - 3 = -3,
                // which does not. Suggestions are requested only while a vehicle is selected.
                if ((s.length() - before) > 0 && !(vehicleId.equals("-1"))) {
                    partNoText = partNoInput.getText().toString().trim();
                    updatePartNoSuggestions();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Picking an item from the dropdown hides the soft keyboard, using the window token of the
        // chosen row view.
        partNoInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        descriptionInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trigger rule as the part-number watcher. The request also sends the
                // selected vehicle and model, so suggestions follow the spinners.
                if ((s.length() - before) > 0 && !(vehicleId.equals("-1"))) {
                    descriptionText = descriptionInput.getText().toString().trim();
                    updateDescriptionSuggestions();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        descriptionInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }


    @Override
    protected void onResume() {
        // Refreshes the cart badge, records the screen view and logs a "Parts_Search" event with
        // its category and name. pageSize is reset before super.onResume runs.
        updateCartBadge(false);
        tracker.trackScreen(this, "Parts Search", null);
        Bundle itemBundle = new Bundle();
        itemBundle.putString("item_category", "screen");
        itemBundle.putString("item_name", "Parts Search");
        tracker.logEvent("Parts_Search", itemBundle);
        pageSize = "1";
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Turns focusable-in-touch-mode back on for whichever known field was touched. Returning
        // false lets normal touch handling, such as cursor placement, continue.
        switch (view.getId()) {

            case R.id.autoCompleteTextView1: //search
                searchAutoComplete.setFocusableInTouchMode(true);
                break;
            case R.id.partNo: // part number
                partNoInput.setFocusableInTouchMode(true);

                break;
            case R.id.partDesc: // description
                descriptionInput.setFocusableInTouchMode(true);

                break;
        }
        return false;
    }


    /**
     * Builds a custom toast from the toast_no_camera layout, centred vertically and shown for the
     * long duration. It is used when the permission is granted but no camera is reported.
     */
    public void initDrawer() {
        View layout = getLayoutInflater().inflate(R.layout.toast_no_camera, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(getResources().getString(R.string.no_camera_found));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Checks the platform's FEATURE_CAMERA flag through the PackageManager.
     */
    public boolean hasCamera() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    /**
     * partNoRecords collects one map per suggestion and is not cleared by the code-61 branch.
     * partNoList is cleared on each reply and is the list the dropdown shows.
     */
    ArrayList<HashMap<String, String>> partNoRecords = new ArrayList<>();
    ArrayList<String> partNoList = new ArrayList<String>();

    /**
     * Posts the part-number suggestion request with code 61, then installs a new adapter over
     * partNoList. That adapter is the one the code-61 branch later notifies once it has refilled
     * the same list.
     */
    public void updatePartNoSuggestions() {
        ApiClient.post(ApiConfig.baseUrl + "AutoCompletePartNo", AutoPartNoParam(), PartSearchActivity.this, 61);
        ArrayAdapter
                aa = new ArrayAdapter(this, android.R.layout.select_dialog_item, partNoList);
        partNoInput.setAdapter(aa);
        System.out.println();
    }

    ArrayList<HashMap<String, String>> descriptionRecords = new ArrayList<>();
    ArrayList<String> descriptionList = new ArrayList<String>();

    /**
     * Posts the description suggestion request with code 81 and wraps descriptionList in a new
     * adapter. The code-81 branch refills that list and notifies this adapter.
     */
    public void updateDescriptionSuggestions() {
        ApiClient.post(ApiConfig.baseUrl + "AutoCompleteDescription", AutoDescriptionParam(), PartSearchActivity.this, 81);
        ArrayAdapter adapter  = new ArrayAdapter(this, android.R.layout.select_dialog_item, descriptionList);
        descriptionInput.setAdapter(adapter);
    }


}
