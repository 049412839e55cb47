/*
 * Runs the home screen of the catalogue app: it lays out a grid of feature tiles, shows only those
 * the user's module rights allow, and opens a feature screen when a tile is tapped, passing along
 * the user and language ids. On creation it reads login details from the launching intent or falls
 * back to app-wide state. When online, it then posts a device-information request whose reply
 * chains a distributor lookup and a device-availability check. Every server reply arrives in
 * onResponse, which moves onto the main thread through uiHandler and branches on the integer task
 * id given when the request was posted. Module rights are cached as a '#'-joined string together
 * with the date they were fetched, so the server is asked again only when that date is judged
 * expired. The JSON builders check the phone-state permission, read device ids, and pass selected
 * values through OrderDialogs.encryptSecret before they go into a request body.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.ConfigItem;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.PermissionHelper;
import unnamed.ResponseListener;
import unnamed.WakeLockHelper;

/**
 * Implements ResponseListener so that ApiClient.post can deliver each reply back here with the
 * task id it was posted under. Fields and methods such as userId, appState, appBar,
 * locationGranted and checkLocationPermission are not declared here and are inherited from
 * BaseActivity.
 */
public class HomeActivity extends BaseActivity implements ResponseListener {

    /**
     * Static, so one language id is shared by every instance for the life of the process. onCreate
     * defaults it to "1" when the intent carries no lngid, and most tile clicks pass it on as the
     * lngid extra.
     */
    public static String languageId;
    /**
     * onCreate sets it to the same value as languageId after the "1" default has been applied.
     */
    public static String currentLanguageId;
    /**
     * Role id taken from the launching intent, or from appState when the intent had none.
     * buildRoleJson sends it in the module-rights request, and the accessory tile forwards it as
     * the RoleId extra.
     */
    static Integer roleId2;
    /**
     * Number of items in the last task 35 reply, used as the bound of that reply's loop.
     */
    Integer listSize;
    IntelliApp appInstance;
    /**
     * Feature tiles. onCreate looks them up only when the network check passes, so they stay null
     * when offline. The rights handling in this class only ever switches them to VISIBLE and never
     * hides them again.
     */
    RelativeLayout vinSearchLayout, figureLayout, partSearchLayout, orderLayout, reserveLayout, logoutLayout,
            feedbackLayout, favouriteLayout, voiceLayout, accessoryLayout, accidentalLayout,
            settingsLayout, accountLayout, inventoryLayout, manageOrdersLayout, partReturnLayout,
            literatureLayout, modelSearchLayout, priceCheckLayout;
    /**
     * onCreate shows only one of leftBanner and rightBanner, depending on
     * BaseActivity.alertActive. searchIndicator is toggled by setSearchIndicator.
     */
    ImageView leftBanner, rightBanner, searchIndicator;
    /**
     * Preferences wrapper created in onCreate. It is used to read and write the cached rights
     * string, its fetch date, the FCM token with its app version, and the currency info.
     */
    AppPreferences sessionStore;
    ImageView logoImage;
    String languageCodeKey = "LanguageCode", languageNameKey = "LanguageName";
    /**
     * Config items parsed from the task 35 reply.
     */
    ArrayList<ConfigItem> deviceList;
    NodeList nodes = null;
    /**
     * deviceCount, deviceStatusId and deviceStatus are overwritten by each item of the task 35
     * loop, so after the loop they hold the last item's values. A deviceStatus of 1 triggers the
     * close-app alert.
     */
    Integer deviceCount, deviceStatusId, accountType, deviceStatus;
    /**
     * imei is filled by buildDeviceInfoJson and copied into appState in onCreate. The dealer code
     * and both names come from intent extras.
     */
    String imei, dealerCode, firstName, lastName;
    /**
     * gcmId starts empty and is replaced through refreshBadge only when the intent has extras.
     * Without extras, the device-info request sends an empty gcmid.
     */
    String gcmId = "", updateAvailable, deviceUpdateInfo, placeholder = "", activeStatus;
    /**
     * Created during field initialisation, which runs on the main thread for an activity, so it
     * posts to the main looper. onResponse uses it so that views are touched only from that
     * thread, whatever thread delivers the reply.
     */
    Handler uiHandler = new Handler();
    private AnalyticsTracker analytics;
    /**
     * On any broadcast it takes a wake lock through WakeLockHelper and releases it straight away.
     * The intent's contents are not read.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WakeLockHelper.acquire(getApplicationContext());
            WakeLockHelper.release();
        }
    };

    /**
     * Builds the body for the ModuleRight request (task 33). If roleId2 is null, String.valueOf
     * picks its Object overload and yields the text "null". onCreate first tries to fill roleId2
     * from appState.
     */
    private JSONObject buildRoleJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("RoleId", OrderDialogs.encryptSecret(String.valueOf(roleId2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the body for the DeviceLogout request (task 59). When READ_PHONE_STATE is not granted
     * it returns null rather than an empty object. Any exception is printed and the partly filled
     * object is returned.
     */
    private JSONObject buildLogoutJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // The permission check has to come before getDeviceId, because the platform requires
            // READ_PHONE_STATE for that call.
            if (PermissionHelper.checkPermission(HomeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String uid = tManager.getDeviceId();

            jsonObject.put("userid", OrderDialogs.encryptSecret(userId));
            jsonObject.put("imei", OrderDialogs.encryptSecret(uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the body for the DeviceInformation request (task 72), which starts the request chain
     * in onCreate. Besides building JSON it sets the imei field, which onCreate copies into
     * appState right after this call returns. It returns null when READ_PHONE_STATE is not
     * granted, because jsonObject is only created after that check.
     */
    private JSONObject buildDeviceInfoJson() {
        JSONObject jsonObject = null;
        PackageInfo pInfo = null;
        String appVersionName = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionName = pInfo.versionName;
        String osVersion = android.os.Build.VERSION.RELEASE;
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // widthPixels is an int and xdpi a float, so the division is done in float and gives the
        // width in inches. Example: 1200 px at 400 dpi is 3 in and 1600 px at 400 dpi is 4 in, so
        // x is 9, y is 16 and the diagonal below is 5.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        // Screen size
        double screenInches = Math.sqrt(x + y);

        String decimal = "##.##";
        // US symbols keep '.' as the decimal separator, so Double.parseDouble can read the
        // formatted text back whatever the device locale. A comma separator would make parseDouble
        // throw NumberFormatException.
        DecimalFormat df = new DecimalFormat(decimal, new DecimalFormatSymbols(Locale.US));

        // Rounds to at most two decimals using DecimalFormat's default half-even rounding. In the
        // example, 5 is formatted as "5", and Double.toString below turns it into "5.0".
        screenInches = Double.parseDouble(df.format(screenInches));

        String sizeInches = Double.toString(screenInches);
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return jsonObject;
        }
        // Stored in the field rather than a local so that onCreate can copy it into appState.
        // Unlike mobileno and userid, it goes into the JSON without passing through encryptSecret.
        imei = tManager.getDeviceId();

        // A missing line number is reported as "Null"
        String mNumber = tManager.getLine1Number();
        if (tManager.getLine1Number() == null) {
            mNumber = "Null";

        }
        jsonObject = new JSONObject();

        try {
            jsonObject.put("release", osVersion);
            jsonObject.put("brand", brand);
            jsonObject.put("device", device);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("model", model);
            jsonObject.put("mobileno", OrderDialogs.encryptSecret(mNumber));
            jsonObject.put("imei", imei);
            jsonObject.put("size", sizeInches);
            jsonObject.put("userid", OrderDialogs.encryptSecret(userId));
            jsonObject.put("actcode", OrderDialogs.encryptSecret(dealerCode));
            jsonObject.put("fname", firstName);
            jsonObject.put("lname", lastName);
            // gcmid is the token chosen in onCreate through refreshBadge. AppVersion is read from
            // SettingActivity's static field, not from the package info read above.
            jsonObject.put("gcmid", gcmId);
            jsonObject.put("AppVersion", SettingActivity.appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("GCM_ID", gcmId);
        return jsonObject;
    }

    /**
     * Builds the body for GetAndroidImeiAvailability (task 35), which is posted only from the task
     * 72 reply. Like buildLogoutJson, it returns null without READ_PHONE_STATE.
     */
    private JSONObject buildImeiJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (PermissionHelper.checkPermission(HomeActivity.this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String uid = tManager.getDeviceId();

            jsonObject.put("imei", OrderDialogs.encryptSecret(uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the installed versionCode. The -1 is only an initial value, because a missing
     * package throws RuntimeException instead of returning. refreshBadge compares this result with
     * the version saved next to the FCM token.
     */
    public int getVersionCode(Context context) {
        String packageName = context.getPackageName();
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return versionCode;
    }

    /**
     * Receives every ApiClient reply posted with this listener and posts the work to uiHandler, so
     * all view changes run on the main thread. The progress dialog is dismissed first for every
     * reply, which is what closes the dialog opened by the logout tile. An error reply shows its
     * message as a toast, unless the message is empty, and skips all task handling.
     */
    @Override
    public void onResponse(final ApiResponse result, final int taskId) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject;
                JSONArray jsonArray;
                OrderDialogs.dismissProgressDialog();
                if (result.hasError()) {
                    if (!result.getMessage().equals(""))
                        Toast.makeText(HomeActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Task 33, ModuleRight: each entry of ModuleRightResult adds one token to a
                    // '#'-joined rights string and may reveal tiles. A recognised name with Rights
                    // 1 appends "1", and anything else appends "0". Checkout and Show Price append
                    // "1" without showing a tile. Example: Default Features 1, Accessories Module
                    // 0, Parts Return 1 gives "1#0#1" and shows the default tiles plus the
                    // part-return tile.
                    if (33 == taskId) {
                        if (result.getData() != null) {
                            try {
                                String rights;
                                JSONObject jsonTempObj = new JSONObject(result.getData());
                                JSONArray jsonArr = jsonTempObj.getJSONArray("ModuleRightResult");
                                rights = null;
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    jsonObject = new JSONObject();
                                    jsonObject = jsonArr.getJSONObject(i);
                                    String fName = jsonObject.getString("RightName");
                                    // Rights is read as an int and converted to text, so only the
                                    // value 1 passes the "1" checks below.
                                    String rightStatus = String.valueOf(jsonObject.getInt("Rights"));
                                    if (fName.equals("Default Features") && rightStatus.equalsIgnoreCase("1")) {
                                        // Default features start the rights string anew
                                        rights = rightStatus;
                                        literatureLayout.setVisibility(View.VISIBLE);
                                        figureLayout.setVisibility(View.VISIBLE);
                                        partSearchLayout.setVisibility(View.VISIBLE);
                                        inventoryLayout.setVisibility(View.VISIBLE);
                                        feedbackLayout.setVisibility(View.VISIBLE);
                                        favouriteLayout.setVisibility(View.VISIBLE);
                                        voiceLayout.setVisibility(View.VISIBLE);
                                        settingsLayout.setVisibility(View.VISIBLE);
                                        logoutLayout.setVisibility(View.VISIBLE);
                                        accountLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Accessories Module") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        accessoryLayout.setVisibility(View.VISIBLE);
                                        logoutLayout.setVisibility(View.VISIBLE);
                                        accountLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Parts Return") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        partReturnLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Checkout") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                    } else if (fName.equals("Manage Orders") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        manageOrdersLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Order Cart") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        orderLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Show Price") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                    } else if (fName.equals("Accidental Repair Feature") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        accidentalLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Model Search") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        modelSearchLayout.setVisibility(View.VISIBLE);
                                    } else if (fName.equals("Price Check") && rightStatus.equalsIgnoreCase("1")) {
                                        rights = rights + "#" + rightStatus;
                                        // The price-check tile also needs the secondary preference
                                        // value to be "1". The rights token is appended either
                                        // way.
                                        if (new AppPreferences(HomeActivity.this).getSecondaryValue().equals("1"))
                                            priceCheckLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        rights = rights + "#" + 0;
                                    }
                                }
                                // If the first entry was not Default Features with 1, rights was
                                // still null when the first token was appended, and string
                                // concatenation wrote "null#". This removes that prefix. Example:
                                // Accessories Module 1 as the first entry gives "null#1", which is
                                // stored as "1". An empty result array leaves rights null, and
                                // null is stored.
                                if (rights != null && rights.startsWith("null#"))
                                    rights = rights.substring("null#".length());
                                // The fetch date is saved in the same MM-dd-yyyy pattern that
                                // onCreate parses when deciding whether the cache has expired.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
                                // The rights go both to the in-memory AppSession and to
                                // preferences, so a later onCreate can reuse them without a
                                // request.
                                AppSession.getInstance().rights = rights;
                                sessionStore.setRightsModule(rights);

                                sessionStore.setRightModuleDate(formatter.format(new Date()));
                            } catch (Exception e) {
                                // A JSON error stops the loop. Tiles already shown stay visible,
                                // and the cache and date are not written.
                                e.printStackTrace();
                            }
                        }
                    } else if (taskId == 59) {
                        // Task 59, DeviceLogout: only the ID of the first array element is read.
                        // -1 clears the stored session, blanks the saved user and restarts at
                        // LoginActivity. CLEAR_TASK with NEW_TASK removes the current task's
                        // activities, and NEW_TASK is also needed when starting from the
                        // application context. Any other ID leaves the user on this screen with no
                        // message.
                        try {
                            if (result.getData() != null) {
                                String json = result.getData();
                                JSONArray jsonLoginArray = new JSONArray(json);
                                jsonObject = new JSONObject();
                                jsonObject = jsonLoginArray.getJSONObject(0);
                                int id = jsonObject.getInt("ID");
                                if (id == -1) {
                                    AppPreferences session = new AppPreferences(HomeActivity.this);
                                    session.clearKeepUselessData();
                                    session.saveUser("", "", "", "", "", "", "");
                                    Context context = getApplicationContext();
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (72 == taskId) {
                        // Task 72, DeviceInformation: the reply body is not read. A successful
                        // reply triggers the DistributorId request (task 74) and, when online, the
                        // device availability check (task 35).
                        System.out.println();
                        ApiClient.post(ApiConfig.baseUrl + "DistributorId", initDrawer(), HomeActivity.this, 74);
                        if (OrderDialogs.isNetworkAvailable(HomeActivity.this)) {
                            ApiClient.post(ApiConfig.baseUrl + "GetAndroidImeiAvailability", buildImeiJson(), HomeActivity.this, 35);
                        } else {
                            OrderDialogs.showNoInternetMessage(HomeActivity.this);
                        }
                    } else if (73 == taskId) {
                        // Task 73: each array element's boolean status becomes "true" or "false"
                        // and is written to activeStatus and appState, so the last element's value
                        // wins.
                        if (result.getData() != null) {
                            try {

                                JSONArray jsonTempObj_JSONArray = new JSONArray(result.getData());
                                JSONObject jsonTempObj;
                                for (int i = 0; i < jsonTempObj_JSONArray.length(); i++) {

                                    jsonTempObj = new JSONObject();
                                    jsonTempObj = jsonTempObj_JSONArray.getJSONObject(i);
                                    activeStatus = String.valueOf(jsonTempObj.getBoolean("status"));
                                    appState.activeStatus = activeStatus;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (74 == taskId) {
                        // Task 74, DistributorId: the first entry's RoleId and Code go into
                        // IntelliApp's static fields, and performPartReturn later sends the
                        // RoleId. Any error is swallowed, leaving the previous values in place.
                        if (result.getData() != null) {
                            try {
                                JSONObject jsonTempObj = new JSONObject(result.getData());
                                jsonArray = jsonTempObj.getJSONArray("DistributorIdResult");
                                jsonObject = new JSONObject();
                                jsonObject = jsonArray.getJSONObject(0);
                                IntelliApp.distributorId = jsonObject.getInt("RoleId");
                                IntelliApp.distributorCode = jsonObject.getString("Code");
                            } catch (Exception ex) {

                            }
                        }

                    } else if (35 == taskId) {
                        // Task 35: for each config item the license date is saved, and an upgrade
                        // alert is shown when updateAvailable is "YES". An item with deactivated 1
                        // shows the close-app alert and returns from the runnable, so
                        // checkLicenseValidation is skipped. Otherwise the license check runs once
                        // after the loop; an empty list goes straight to it.
                        AppPreferences session = AppPreferences.getInstance(HomeActivity.this);
                        deviceList = JsonParser.parseConfigItems(result.getData());
                        listSize = deviceList.size();

                        for (int i = 0; i < listSize; i++) {
                            deviceCount = deviceList.get(i).registeredCount;
                            deviceStatusId = deviceList.get(i).authStatus;
                            String licenseDate = deviceList.get(i).licenseExpiryDate;
                            deviceStatus = deviceList.get(i).deactivated;
                            deviceUpdateInfo = deviceList.get(i).minimumVersion;
                            updateAvailable = deviceList.get(i).updateAvailable;

                            session.setLicenseDate(licenseDate);
                            if (updateAvailable.equals("YES")) {
                                OrderDialogs.showUpgradeAlert(HomeActivity.this, "Application Update is available ", true);
                            }
                            // deviceStatus is an Integer, so this comparison unboxes it.
                            if (deviceStatus == 1) {
                                OrderDialogs.showCloseAppAlert(HomeActivity.this, HomeActivity.this, "Your Device Has Been deactivated, Please Contact System Administrator!");
                                return;
                            }
                        }
                        OrderDialogs.checkLicenseValidation(HomeActivity.this, HomeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * A value of 1 hides the search indicator and any other value shows it. perfomSearchIndicater
     * passes 1.
     */
    public void setSearchIndicator(int ShowStatus) {
        if (ShowStatus == 1) {
            searchIndicator.setVisibility(View.GONE);

        } else searchIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the stored FCM token, or "" when none is stored or when it was saved under a
     * different versionCode than the one now installed, so a token from another build is not
     * reused. onCreate treats "" as the signal to fetch and save a new token.
     */
    public String refreshBadge() {
        String token = sessionStore.getFcmId();
        if (token.isEmpty()) {
            Log.i("FCM", "Registration not found.");
            token = "";
        } else if (sessionStore.getAppVersion() != getVersionCode(this)) {
            Log.i("FCM", "App version changed.");
            token = "";
        }

        return token;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appInstance = IntelliApp.getInstance();

        analytics = AnalyticsTracker.getInstance(HomeActivity.this);

        // The tile grid is inflated into the inherited appBar container, so the findViewById calls
        // below find views from that layout.
        getLayoutInflater().inflate(R.layout.activity_service_tile, (ViewGroup) appBar);
        leftBanner = (ImageView) findViewById(R.id.leftBanner);
        rightBanner = (ImageView) findViewById(R.id.rightBanner);

        // Leaves exactly one banner visible: the right one while BaseActivity.alertActive is above
        // zero, the left one otherwise.
        if (BaseActivity.alertActive > 0) {
            leftBanner.setVisibility(View.GONE);
            rightBanner.setVisibility(View.VISIBLE);
        } else {
            leftBanner.setVisibility(View.VISIBLE);
            rightBanner.setVisibility(View.GONE);
        }
        Intent i = getIntent();
        Bundle extras;
        logoImage = (ImageView) findViewById(R.id.logoImage);
        searchIndicator = (ImageView) findViewById(R.id.searchIndicator);
        sessionStore = new AppPreferences(HomeActivity.this);
        String currency_Complete = sessionStore.getCurrencyInfo();
        // The stored currency info is expected as "id&&currency", for example "2&&USD", which
        // gives id 2 and currency "USD". A non-numeric id makes parseInt throw in the line that
        // reads it.
        String[] arrOfStrCur = currency_Complete.split("&&");
        // A stored value without "&&" splits into a single element, so reading index 1 below would
        // throw ArrayIndexOutOfBoundsException.
        extras = i.getExtras();
        // With extras, the identity comes from the launching intent and userId is also written to
        // IntelliApp.userId. Without extras, the userId saved there by an earlier launch is
        // reused.
        if (extras != null) {

            userId = (String) extras.get("UserID");
            roleId2 = (Integer) extras.get("RoleId");
            IntelliApp.userId = userId;
            languageId = (String) extras.get("lngid");
            dealerCode = (String) extras.get("dealerCode");
            firstName = (String) extras.get("Fname");
            lastName = (String) extras.get("Lname");
            sessionStore = new AppPreferences(HomeActivity.this);
            gcmId = refreshBadge();
            // A blank result from refreshBadge means there is no usable token, so a new one is
            // fetched, saved with the current versionCode, and read back through refreshBadge.
            if (gcmId.equalsIgnoreCase("")) {
                //refresh FCM ID
                FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
                String token = instance.getToken();

                sessionStore.saveFcmToken(token, getVersionCode(this));
                gcmId = refreshBadge();
            }

            // currentLanguageId is assigned again after the "1" default below, so in this branch
            // its final value always equals languageId.
            this.currentLanguageId = languageId;
            if (languageId == null) {
                languageId = "1";
            }
            currentLanguageId = languageId;
        } else {
            userId = IntelliApp.userId;
        }
        // The stored currency is applied only while the shared state has none, so a currency
        // already set there is kept.
        if (appState.currency.equals("")) {
            appState.countryId = Integer.parseInt(arrOfStrCur[0]);
            appState.currency = arrOfStrCur[1];
        }
        if (OrderDialogs.isNetworkAvailable(HomeActivity.this)) {
            // buildDeviceInfoJson runs while the arguments are evaluated, before the post, so the
            // imei field it sets is ready for the appState copy a few lines down.
            ApiClient.post(ApiConfig.baseUrl + "DeviceInformation", buildDeviceInfoJson(), HomeActivity.this, 72);
            // Launches without a RoleId extra take the role from appState, and accountType is then
            // copied from appState.countryId.
            if (roleId2 == null) {
                roleId2 = appState.roleId;
                accountType = appState.countryId;
            }
            sessionStore.setIndicatorShow(true);
            appState.roleId = roleId2;
            appState.imei = imei;
            appState.userId = userId;
            vinSearchLayout = (RelativeLayout) findViewById(R.id.vinLayout);
            figureLayout = (RelativeLayout) findViewById(R.id.figureLayout);
            partSearchLayout = (RelativeLayout) findViewById(R.id.partSearchLayout);
            orderLayout = (RelativeLayout) findViewById(R.id.orderLayout);
            reserveLayout = (RelativeLayout) findViewById(R.id.reserveLayout);
            logoutLayout = (RelativeLayout) findViewById(R.id.logoutLayout);
            feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
            favouriteLayout = (RelativeLayout) findViewById(R.id.favouriteLayout);
            voiceLayout = (RelativeLayout) findViewById(R.id.voiceLayout);
            accessoryLayout = (RelativeLayout) findViewById(R.id.accessoryLayout);
            accidentalLayout = (RelativeLayout) findViewById(R.id.accidentalLayout);
            settingsLayout = (RelativeLayout) findViewById(R.id.settingsLayout);
            accountLayout = (RelativeLayout) findViewById(R.id.accountLayout);
            inventoryLayout = (RelativeLayout) findViewById(R.id.inventoryLayout);
            partReturnLayout = (RelativeLayout) findViewById(R.id.partReturnLayout);
            manageOrdersLayout = (RelativeLayout) findViewById(R.id.manageOrdersLayout);
            literatureLayout = (RelativeLayout) findViewById(R.id.literatureLayout);
            modelSearchLayout = (RelativeLayout) findViewById(R.id.modelSearchLayout);
            priceCheckLayout = (RelativeLayout) findViewById(R.id.priceCheckLayout);

            // Rights come from the cache unless OrderDialogs.isExpired judges the saved fetch date
            // expired. In that case task 33 fetches them, and onResponse shows the tiles when the
            // reply arrives.
            if (OrderDialogs.isNetworkAvailable(HomeActivity.this)) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("MM-dd-yyyy");

                Date fetchDate = null;
                try {
                    // A stored date that does not match MM-dd-yyyy throws ParseException. The
                    // catch below then skips both the fetch and the cached path, so no tile is
                    // revealed by rights on this launch, while the click listeners are still set.
                    fetchDate = inputFormat.parse(sessionStore.getRightModuleDate());
                    boolean isExpired = OrderDialogs.isExpired(fetchDate);
                    if (isExpired) {
                        ApiClient.post(ApiConfig.baseUrl + "ModuleRight", buildRoleJson(), this, 33);
                    } else {
                        String rights = sessionStore.getRightsModule();
                        AppSession.getInstance().rights = rights;
                        if (rights != null) {
                            // Positions are read by index: 0 shows the default tiles, 1
                            // accessories, 2 accidental repair, 4 the order cart, 5 part return, 7
                            // manage orders, 8 model search and 9 price check. Other positions,
                            // and values other than "1", change nothing. Example: "1#0#1" shows
                            // the default tiles and the accidental repair tile.
                            String[] arrOfStr = rights.split("#");

                            for (int a = 0; a < arrOfStr.length; a++) {
                                if (a == 0 && arrOfStr[a].equals("1")) {
                                    literatureLayout.setVisibility(View.VISIBLE);
                                    figureLayout.setVisibility(View.VISIBLE);
                                    partSearchLayout.setVisibility(View.VISIBLE);
                                    inventoryLayout.setVisibility(View.VISIBLE);
                                    feedbackLayout.setVisibility(View.VISIBLE);
                                    favouriteLayout.setVisibility(View.VISIBLE);
                                    voiceLayout.setVisibility(View.VISIBLE);
                                    settingsLayout.setVisibility(View.VISIBLE);
                                    logoutLayout.setVisibility(View.VISIBLE);
                                    accountLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 1 && arrOfStr[a].equals("1")) {
                                    accessoryLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 2 && arrOfStr[a].equals("1")) {
                                    accidentalLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 4 && arrOfStr[a].equals("1")) {
                                    orderLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 5 && arrOfStr[a].equals("1")) {

                                    partReturnLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 7 && arrOfStr[a].equals("1")) {

                                    manageOrdersLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 8 && arrOfStr[a].equals("1")) {

                                    modelSearchLayout.setVisibility(View.VISIBLE);
                                }
                                if (a == 9 && arrOfStr[a].equals("1")) {
                                    if (new AppPreferences(HomeActivity.this).getSecondaryValue().equals("1"))
                                        priceCheckLayout.setVisibility(View.VISIBLE);
                                }
                            }
                            // With any cached rights string, logout and account are shown even
                            // when position 0 is not "1".
                            logoutLayout.setVisibility(View.VISIBLE);
                            accountLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Each listener reads userId and languageId from the fields when tapped, so it
                // uses their values at click time rather than at setup.
                priceCheckLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, PriceCheck.class);
                        intent.putExtra("UserID", userId);
                        startActivity(intent);
                    }
                });
                modelSearchLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, ModalSearch.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                vinSearchLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, VinSrchActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("Page", "vin");
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                voiceLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, VoiceActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                orderLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, OrderActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("Page", "order");
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                figureLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, CategoryActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("CID", 0);
                        intent.putExtra("Page", "figure");
                        intent.putExtra("lngid", languageId);
                        intent.putExtra("ComeFrom", "");
                        startActivity(intent);
                    }
                });
                partSearchLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, PartSearchActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("Page", "partsearch");
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                feedbackLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, FeedBackActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                favouriteLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, FavouriteActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                accidentalLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, AccidentalCategoryActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                settingsLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                accessoryLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, AcessoryHomeActivity.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        intent.putExtra("RoleId", roleId2);
                        startActivity(intent);
                    }
                });
                accountLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, UserProfile.class);
                        intent.putExtra("UserID", userId);
                        intent.putExtra("lngid", languageId);
                        startActivity(intent);
                    }
                });
                // The logout tile shows a progress dialog that the task 59 reply closes. The
                // session is cleared only if that reply carries ID -1.
                logoutLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        if (OrderDialogs.isNetworkAvailable(HomeActivity.this)) {
                            OrderDialogs.showProgressDialog(HomeActivity.this, "");
                            ApiClient.post(ApiConfig.baseUrl + "DeviceLogout", buildLogoutJson(), HomeActivity.this, 59);
                        } else {
                            OrderDialogs.showNoInternetMessage(HomeActivity.this);
                        }
                    }
                });
                // performInventoryView reads the inherited locationGranted flag and calls this
                // method again when the flag is false.
                checkLocationPermission();
            } else {
                OrderDialogs.showNoInternetMessage(HomeActivity.this);
            }
        } else {
            OrderDialogs.showNoInternetMessage(HomeActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Each time the screen comes to the front, a screen view and a Home event are logged, and
        // the inherited updateCartBadge refreshes the cart badge.
        analytics.trackScreen(this, "Home Screen", null);
        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Home Screen");
        analytics.logEvent("Home", params);
        updateCartBadge(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Hides the tapped view and also hides the search indicator.
     */
    public void perfomSearchIndicater(View view) {
        view.setVisibility(View.GONE);
        setSearchIndicator(1);
    }

    /**
     * Opens the inventory screen only when locationGranted is true. Otherwise it asks for the
     * location permission again and does nothing else.
     */
    public void performInventoryView(View view) {
        if (locationGranted) {
            Intent intent = new Intent(HomeActivity.this, InventoryView.class);
            intent.putExtra("UserID", userId);
            startActivity(intent);
        } else {
            checkLocationPermission();
        }

    }

    public void performLiteratuer(View view) {
        Intent intent = new Intent(HomeActivity.this, Literatuer.class);
        intent.putExtra("UserID", userId);
        startActivity(intent);
    }

    /**
     * Unlike the literature and part-return screens, manage orders also receives the language id.
     */
    public void performManegeOrder(View view) {
        Intent intent = new Intent(HomeActivity.this, ManageOrders.class);
        intent.putExtra("UserID", userId);
        intent.putExtra("lngid", languageId);
        startActivity(intent);
    }

    /**
     * distributorId is filled by the task 74 reply. Before that reply arrives, it holds
     * whatever IntelliApp already had.
     */
    public void performPartReturn(View view) {
        Intent intent = new Intent(HomeActivity.this, PartReturnHome.class);
        intent.putExtra("UserID", userId);
        intent.putExtra("distributerId", IntelliApp.distributorId);
        startActivity(intent);
    }

    /**
     * Builds the body for the DistributorId request (task 74), which is posted from the task 72
     * reply. usertype is the same secondary preference value that must be "1" for the price-check
     * tile to appear.
     */
    public JSONObject initDrawer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", OrderDialogs.encryptSecret(userId));
            jsonObject.put("usertype", OrderDialogs.encryptSecret(new AppPreferences(HomeActivity.this).getSecondaryValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


}
