/*
 * Finds where a part is held in inventory, sending the user's position with each search. onCreate
 * posts a statistics request (code 7). Each added character in the search field posts a suggestion
 * request (code 8), which fills the autocomplete with descriptions and a parallel list of part
 * ids. The search button posts the chosen id with the current coordinates (code 9) and lists the
 * results through DealerAdapter. Every response goes through onResponse, which posts its UI work
 * to handler. Location comes from a ServicesClient that onStart connects and onStop disconnects,
 * with updates started on connect or resume and stopped on pause.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.evridex.utility.scanner.BarScannerActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.Category;
import unnamed.ConnectionStatus;
import unnamed.DealerAdapter;
import unnamed.IntPair;
import unnamed.JsonParser;
import unnamed.LocationServiceProvider;
import unnamed.LocationUpdateListener;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PlayServicesChecker;
import unnamed.RecyclerItemAnimator;
import unnamed.ResponseListener;
import unnamed.ServicesClient;

public class InventoryView extends BaseActivity implements ServicesClient.ConnectionCallbacks, ServicesClient.ConnectionFailedListener, LocationUpdateListener, ResponseListener
{
    Location lastLocation;
    /**
     * These stay 0.0 until the first fix arrives. They are read both when a search is built and
     * when the result adapter is created.
     */
    double latitude,longitude;
    /**
     * Built only when checkPlayServices passes in onCreate; otherwise it stays null, which the
     * null checks in onStart, onStop and onResume guard against.
     */
    ServicesClient googleApiClient;
    LocationRequest locationRequest;
    String lastUpdateTime,
            partNo2;
    TextView firstStatText, secondStatText,partNoText,descriptionText;
    ImageView searchButton,scanButton;
    RecyclerView resultList;
    /**
     * partSuggestions and partIds are parallel lists from the same response: the description at
     * index i belongs to the id at index i.
     */
    ArrayList<String> partSuggestions = new ArrayList<>();
    ArrayList<Integer> partIds;
    AutoCompleteTextView partSearchField;
    /**
     * Holds the id to search for; 0 when the text does not exactly match a suggestion.
     */
    int selectedPartId;
    LinearLayout resultLayout;
    ArrayList<Category> items;
    DealerAdapter resultAdapter;
    /**
     * Created in onCreate on the main thread, so runnables posted from onResponse touch views on
     * that thread.
     */
    Handler handler;
    IntPair inventoryStats;
    private AnalyticsTracker analytics;
    /**
     * Builds the body of the inventory search (code 9) from selectedPartId and the current
     * coordinates.
     */
    private JSONObject buildInventoryJson()
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            // The id is turned into its decimal text before encryption, so id 42 is encrypted as
            // "42".
            jsonObj.put("Id",OrderDialogs.encryptSecret(String.valueOf(selectedPartId)));
            // Coordinates go in unencrypted, taken from the last fix, or 0.0 if none has arrived.
            jsonObj.put("lat",latitude);
            jsonObj.put("lon",longitude);
        }
        catch (Exception e)
        {
            // On any exception the object is returned with whatever was put before it, and the
            // search is still sent.
            e.printStackTrace();
        }
        return jsonObj;
    }
    /**
     * Copies the coordinates from lastLocation; a null location leaves the previous values
     * unchanged.
     */
    private void updateLocation()
    {
        Log.d("InventoryScreen","UI update initiated .............");
        if (lastLocation != null)
        {
            latitude = lastLocation.getLatitude();
            longitude = lastLocation.getLongitude();
        }
    }
    /**
     * Returns true only when the availability code is 0. A resolvable problem shows the resolution
     * dialog. Any other problem shows a toast and finishes the activity. Both failure paths return
     * false, so onCreate then builds no location client.
     */
    private boolean checkPlayServices()
    {
        int resultCode = PlayServicesChecker.getAvailabilityCode(this);
        if (resultCode != 0)
        {
            if (PlayServicesChecker.isUserResolvable(resultCode))
            {
                // 1000 is the request code of the resolution dialog
                PlayServicesChecker.getErrorDialog(resultCode,this,1000).show();
            } else
            {
                Toast.makeText(getApplicationContext(),"This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Builds the body for the statistics request; it depends on no screen state.
     */
    private JSONObject buildStatsJson()
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("","");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObj;
    }
    /**
     * partNo2 holds the trimmed field text captured in onTextChanged; it is encrypted under
     * "partno" for the suggestion request.
     */
    private JSONObject buildPartNoJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("partno", OrderDialogs.encryptSecret(partNo2));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
    @Override
    public void onConnectionSuspended(int i)
    {
    }
    /**
     * Failure is only logged. No retry is made, so the coordinates keep their last values, or 0.0.
     */
    @Override
    public void onConnectionFailed(ConnectionStatus connectionResult)
    {
        Log.d("InventoryScreen","Connection failed: " + connectionResult.toString());
    }
    /**
     * Records the fix and its local time of day. Only later searches use the new coordinates;
     * results already shown keep the coordinates they were built with.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        Log.d("InventoryScreen","Firing onLocationChanged..............................................");
        lastLocation = location;
        lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateLocation();
    }
    @Override
    public void onConnected(Bundle connectionHint)
    {
        startLocationUpdates();
    }
    /**
     * The UI work is posted to handler, which onCreate creates on the main thread. The progress
     * dialog is dismissed before posting, whatever the request code.
     */
    @Override
    public void onResponse(final ApiResponse response, final int requestCode)
    {
        OrderDialogs.dismissProgressDialog();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Code 7 is the statistics request from onCreate. The parsed pair's two numbers go
                // into the two stat views.
                if(requestCode == 7)
                {
                    if (response.hasError())
                    {
                        Toast.makeText(InventoryView.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        inventoryStats = JsonParser.parseInventoryStats(response.getData());
                        firstStatText.setText(String.valueOf(inventoryStats.first));
                        secondStatText.setText(String.valueOf(inventoryStats.second));
                    }
                }else if(requestCode == 8)
                {
                    // A failing suggestion request shows a toast, which can happen once per typed
                    // character.
                    if (response.hasError())
                    {
                        Toast.makeText(InventoryView.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        // Descriptions and ids are parsed from the same data. onItemClick finds the
                        // picked text in the descriptions to index partIds, so both lists must keep
                        // the same order and length.
                        partSuggestions = JsonParser.parsePartDescriptions(response.getData());
                        partIds = JsonParser.parsePartIds(response.getData());
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(InventoryView.this, android.R.layout.select_dialog_item, partSuggestions);
                        // Each response installs a new adapter, replacing the whole dropdown
                        // content.
                        partSearchField.setAdapter(adapter);
                    }
                }else if(requestCode == 9)
                {
                    if (response.hasError())
                    {
                        Toast.makeText(InventoryView.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                    {

                        // The old result list is emptied before the reference is replaced by the
                        // newly parsed one.
                        if(items!=null)
                        {
                            items.clear();
                        }
                        items = JsonParser.parseInventoryItems(response.getData());
                        // The first item supplies the part number and description header, so a
                        // non-empty result is required before reading index 0. An empty result
                        // hides the result section and shows a toast.
                        if(items.size()>0)
                        {
                            resultLayout.setVisibility(View.VISIBLE);
                            partNoText.setText(items.get(0).partNumber);
                            descriptionText.setText(items.get(0).description);
                            // The adapter receives the coordinates as they are at the moment the
                            // response is handled.
                            resultAdapter = new DealerAdapter(InventoryView.this, items,latitude,longitude);
                            resultList.setAdapter(resultAdapter);
                        }else
                        {
                            Toast.makeText(InventoryView.this,"Data Not Found This Search",Toast.LENGTH_SHORT).show();
                            resultLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    /**
     * Builds the location request: updates every 10 000 ms, no faster than every 5 000 ms, at high
     * accuracy. startLocationUpdates passes locationRequest on, and onCreate runs this only when
     * the Play services check passes.
     */
    protected void refreshBadge()
    {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The scanner is started with request code 0; codes 0 and 1 are handled the same way.
        switch (requestCode)
        {
            case 0:
            case 1:
                if (resultCode == RESULT_OK)
                {
                    // A scan fills only an empty field, so typed text is never replaced. Setting
                    // the text fires the watcher with before 0 and count equal to the scan's
                    // length, so suggestions are requested for the scanned value.
                    if (partSearchField.getText().toString().isEmpty())
                    {
                        partSearchField.setText(intent.getStringExtra("SCAN_RESULT"));
                    }
                }
                else if (resultCode == RESULT_CANCELED && intent!=null)
                {
                    // A cancelled scan that returns data shows its ERROR_INFO text, but only when
                    // that text is non-empty.
                    String infoString = intent.getStringExtra("ERROR_INFO");
                    if(!TextUtils.isEmpty(infoString))
                    {
                        Toast.makeText(this, infoString, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_inventory_view, (ViewGroup) appBar, true);

        analytics = AnalyticsTracker.getInstance(this);

        // The handler must exist before the first request below, because onResponse posts to it.
        handler= new Handler();
        if (checkPlayServices())
        {
            googleApiClient = new ServicesClient.Builder(this).addApi(LocationServiceProvider.API).addConnectionCallbacks((ServicesClient.ConnectionCallbacks) this).addConnectionFailedListener((ServicesClient.ConnectionFailedListener) this).build();
            refreshBadge();

        }
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Stored in the inherited userId field.
            userId = (String)extras.get("UserID");
        }

        // Because onResponse only posts its UI work, the statistics result is applied after
        // onCreate returns, once the stat views below have been found.
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl+"InventoryStatistics",buildStatsJson(),InventoryView.this,7);

        firstStatText = (TextView)findViewById(R.id.inv_no_1);
        secondStatText = (TextView)findViewById(R.id.inv_no_2);
        partNoText = (TextView)findViewById(R.id.part_no_text);
        descriptionText = (TextView)findViewById(R.id.part_description_text);

        resultLayout = (LinearLayout)findViewById(R.id.inv_result_layout);

        partSearchField = (AutoCompleteTextView)findViewById(R.id.input_company_address_city);
        searchButton = (ImageView)findViewById(R.id.vin_search);
        scanButton = (ImageView)findViewById(R.id.imageView);
        resultList = (RecyclerView)findViewById(R.id.inv_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.setItemAnimator(new RecyclerItemAnimator());
        scanButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes through initDrawer, which asks for camera permission before opening the
                // scanner.
                initDrawer();
            }
        });
        partSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // only query suggestions while text is being added
                if(count > before)
                {
                    // Example: typing one character gives before 0 and count 1, so a request is
                    // sent. Deleting one gives before 1 and count 0, so none is sent. Replacing
                    // three selected characters with one gives before 3 and count 1, so none is
                    // sent. Each added character sends its own code 8 request.
                    partNo2 = partSearchField.getText().toString().trim();
                    searchParts();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        partSearchField.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes the filtered dropdown, so the picked text is looked up in the
                // full suggestion list, which keeps the order of partIds.
                selectedPartId = partIds.get(partSuggestions.indexOf((String) parent.getItemAtPosition(position)));
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The search uses the field text as typed, without the trim that the suggestion
                // request applies.
                final String partNo = partSearchField.getEditableText().toString();
                if(partNo == null || partNo.equals(""))
                {
                    Toast.makeText(InventoryView.this,"Please Enter The Part Number Or Description",Toast.LENGTH_SHORT).show();

                    // Empty input clears the previous result list and hides the result section
                    // instead of searching.
                    if(items!=null)
                    {
                        items.clear();
                    }
                    resultLayout.setVisibility(View.GONE);
                }else
                {
                    // Text that is not exactly one of the suggestions resets the id to 0, and text
                    // that is takes that suggestion's id, so an id picked earlier is not sent for
                    // different text.
                    if(!partSuggestions.contains(partNo))
                    {
                        selectedPartId = 0;
                    }
                    else
                    {
                        selectedPartId = partIds.get(partSuggestions.indexOf(partNo));
                    }

                    // The progress dialog covers the search and is dismissed when onResponse
                    // receives any response.
                    OrderDialogs.showProgressDialog(InventoryView.this, "");

                    ApiClient.post(ApiConfig.baseUrl+"GetInventory", buildInventoryJson(), InventoryView.this,9);
                }

            }
        });
    }
    @Override
    protected void onPause()
    {
        // Any exception from stopping updates is swallowed, so pausing always completes.
        super.onPause();
        try
        {
            stopLocationUpdates();
        } catch (Exception e)
        {
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Screen tracking and the event are logged on every resume, not only the first.
        analytics.trackScreen(this, "Inventory Screen" ,null);
        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Inventory Screen");
        analytics.logEvent("Inventory_Screen", params);
        // Its result is ignored here, but it can still show the resolution dialog or finish the
        // activity on each resume.
        checkPlayServices();
        // Updates restart here only if the client is already connected; on a fresh start,
        // onConnected starts them instead.
        if (googleApiClient != null && googleApiClient.isConnected())
        {
            startLocationUpdates();
            Log.d("InventoryScreen","Location update resumed .....................");
        }
        // Only the GPS provider counts, so with GPS off the settings dialog appears on every
        // resume, even if network location is on.
        if (!isGpsEnabled()) {
            showLocationSettingsDialog();
        }
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Log.d("InventoryScreen", "onStart fired ..............");
        // Connecting leads to onConnected, which starts the location updates.
        if (googleApiClient != null)
        {
            googleApiClient.connect();
        }
    }
    @Override
    public void onStop()
    {
        super.onStop();
        Log.d("InventoryScreen", "onStop fired ..............");
        // Updates were already stopped in onPause; disconnecting here releases the client until
        // the next onStart.
        if (googleApiClient != null && googleApiClient.isConnected())
        {
            googleApiClient.disconnect();
        }
        Log.d("InventoryScreen", "isConnected ...............: " + (googleApiClient != null && googleApiClient.isConnected()));
    }
    /**
     * Opens the barcode scanner after camera permission is granted, or shows the no-camera toast
     * on a device without the camera feature.
     */
    public void initDrawer()
    {
        requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (hasCamera()) {
                    Intent intent = new Intent(InventoryView.this, BarScannerActivity.class);
                    // Request code 0 is handled in onActivityResult, which puts the scan into an
                    // empty search field.
                    startActivityForResult(intent, 0);
                } else {
                    showNoCameraToast();
                }
            }

            @Override
            public void onDenied() {
                Toast.makeText(InventoryView.this, "Camera Access Permission is required to Scan Bar Code.", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onRationale() {
                // The rationale case goes to the inherited handlePermissionDenied.
                handlePermissionDenied(InventoryView.this);
            }
        });
    }
    /**
     * Shows the no-camera message as a long, vertically centred toast built from a custom layout.
     */
    public void showNoCameraToast()
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.cameraavilbletoast,(ViewGroup) findViewById(R.id.camera_toast_layout));
        TextView textView = (TextView)layout.findViewById(R.id.server_error_text);
        textView.setText(getResources().getString(R.string.no_camera));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    public boolean hasCamera()
    {
        // FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera gets
        // the no-camera toast.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    /**
     * Shows no progress dialog, though onResponse still dismisses one on every response, including
     * code 8.
     */
    public void searchParts()
    {
        ApiClient.post(ApiConfig.baseUrl+"GetPartDesInvPool",buildPartNoJson(),this,8);
    }
    /**
     * Either fine or coarse permission is enough. Without both, no updates are requested and the
     * coordinates keep their last values, or 0.0.
     */
    protected void startLocationUpdates()
    {
        if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                PermissionHelper.checkPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationServiceProvider.FUSED_LOCATION_API.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }
    protected void stopLocationUpdates()
    {
        LocationServiceProvider.FUSED_LOCATION_API.removeLocationUpdates(googleApiClient, this);
        Log.d("InventoryScreen","Location update stopped .......................");
    }
    public boolean isGpsEnabled()
    {
        LocationManager manager = (LocationManager) getSystemService(this.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    AlertDialog locationDialog;
    /**
     * The dialog is kept in locationDialog so that both button handlers can dismiss it; each call
     * replaces the field with the newest dialog.
     */
    public void showLocationSettingsDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(" Please enable the location settings of your device to make user advance location based tracking.")
                .setTitle("Location Denied!")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Opens the system location settings. Returning to this screen
                                // runs onResume, which checks GPS again.
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                                locationDialog.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                locationDialog.dismiss();
                            }
                        });
        locationDialog = builder.create();
        locationDialog.show();
    }
}
