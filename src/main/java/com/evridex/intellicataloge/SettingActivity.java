/*
 * Settings screen with a notification switch kept in step with AppPreferences and the server, rows
 * that open the password and country screens, and a device deactivation. onCreate binds the views,
 * restores the switch from stored state and then attaches the listeners. Turning the switch on
 * posts NotificationUpdate with code 94, while turning it off first opens a confirmation from
 * OrderDialogs. onResponse works on handler: a code 94 reply confirms or reverses the switch, and
 * a successful code 36 reply clears local login data and restarts at AuthenticationActivity.
 * notificationsEnabled tells a reply which direction was requested.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.AnalyticsTracker;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;
import unnamed.PermissionHelper;
import unnamed.ResponseListener;
import unnamed.TransparentDialog;

public class SettingActivity extends BaseActivity implements ResponseListener {
    /**
     * languageId starts as "1" and is reset to it when the lngid extra is missing. extraUserId
     * stays null without extras.
     */
    String extraUserId, languageId = "1";
    private RelativeLayout deactivateLayout, passwordLayout, countryLayout;
    /**
     * Direction of the latest switch request. The switch listener sets it true after posting, and
     * updateNotifications(0) sets it false before posting. onResponse reads it to decide what to
     * store or reverse.
     */
    boolean notificationsEnabled;
    SwitchCompat notificationSwitch;
    TextView notificationStatus;
    static String appVersion = "5.0";
    /**
     * Built once per instance from the static appVersion during field initialisation, so a later
     * change to appVersion does not update this text.
     */
    String versionText = "Build = " + appVersion;

    TextView versionView;
    Button dialogCancelButton, dialogConfirmButton;
    Handler handler = new Handler();
    AppPreferences preferenceStore;
    private AnalyticsTracker analyticsTracker;

    /**
     * Builds the NotificationUpdate body: the status goes plain under id, and the device id passes
     * through encryptSecret.
     */
    private JSONObject buildNotificationRequest(int status, String deviceId) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", status);
            request.put("imei", OrderDialogs.encryptSecret(deviceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    // show device deactivation dialog
    private void initDrawer() {
        // Opened from the deactivateLayout row. An exception while building the dialog is printed
        // and no dialog is shown.
        try {
            // The no-title feature must be requested before setContentView, because Android throws
            // if it is requested afterwards.
            final Dialog dialog = new TransparentDialog(this, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_deactivation_popup);
            // get dialog view..
            dialogCancelButton = (Button) dialog.findViewById(R.id.btnPopupCancel);
            dialogConfirmButton = (Button) dialog.findViewById(R.id.btnPopupYes);
            // cancel button click
            dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // yes button click
            dialogConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked before the dialog is dismissed, so without a
                    // connection the dialog stays open while the no-internet message shows.
                    if (OrderDialogs.isNetworkAvailable(SettingActivity.this)) {
                        // hide dialog
                        dialog.dismiss();
                        // launch request
                        String url = ApiConfig.baseUrl + "DeviceDeActivate";
                        // buildDeactivateRequest returns null when READ_PHONE_STATE is not
                        // granted, and that value is passed on as the body.
                        JSONObject request = buildDeactivateRequest();
                        ApiClient.post(url, request, SettingActivity.this, 36);
                    } else {
                        OrderDialogs.showNoInternetMessage(SettingActivity.this);
                    }
                }
            });
            // show dialog
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the DeviceDeActivate body from the encryptSecret of TelephonyManager.getDeviceId().
     * It returns null when READ_PHONE_STATE is not granted. If an exception occurs before the put,
     * the empty object is returned.
     */
    private JSONObject buildDeactivateRequest() {
        JSONObject request = new JSONObject();
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            // check permission...
            if (PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                request = null;
            } else {
                // set request...
                request.put("imei", OrderDialogs.encryptSecret(
                        telephonyManager.getDeviceId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The progress dialog is closed for every request code, on the thread that delivers the reply,
     * before the runnable is posted.
     */
    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        // dismiss alert
        OrderDialogs.dismissProgressDialog();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response.hasError()) {
                    Toast.makeText(SettingActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    // A failed update reverses the switch. For example, the user turns it on, so
                    // notificationsEnabled is true; the error then stores 0, shows OFF, unchecks
                    // the switch and clears the flag. When its state flips, setChecked fires the
                    // change listener set in onCreate.
                    if (requestCode == 94) {
                        // if old value was true...
                        if (notificationsEnabled) {
                            preferenceStore.setNotificationState(0);
                            notificationStatus.setText("OFF");
                            notificationStatus.setTextColor(Color.parseColor("#ff0000"));
                            notificationSwitch.setChecked(false);
                            notificationsEnabled = false;
                        } else {
                            preferenceStore.setNotificationState(1);
                            notificationStatus.setText("ON");
                            notificationStatus.setTextColor(Color.parseColor("#0167cc"));
                            notificationsEnabled = true;
                            notificationSwitch.setChecked(true);
                        }
                    }
                } else if (requestCode == 94) {
                    // success
                    String body = response.getData();
                    // The body is a JSON array, and only the first object's Status is read. Status
                    // 1 stores and labels the direction held in notificationsEnabled.
                    if (body != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(body);
                            JSONObject firstItem = jsonArray.getJSONObject(0);
                            int status = firstItem.getInt("Status");
                            // check status
                            if (status == 1) {
                                if (notificationsEnabled) {
                                    preferenceStore.setNotificationState(1);
                                    notificationStatus.setText("ON");
                                    notificationStatus.setTextColor(Color.parseColor("#0167cc"));
                                } else {
                                    preferenceStore.setNotificationState(0);
                                    notificationStatus.setText("OFF");
                                    notificationStatus.setTextColor(Color.parseColor("#ff0000"));
                                }
                            } else {
                                // check app storage..
                                int value = preferenceStore.getNotificationState();
                                if (value == 1) {
                                    notificationSwitch.setChecked(true);
                                    notificationStatus.setText("ON");
                                    notificationStatus.setTextColor(Color.parseColor("#0167cc"));
                                } else {
                                    notificationSwitch.setChecked(false);
                                    notificationStatus.setText("OFF");
                                    notificationStatus.setTextColor(Color.parseColor("#ff0000"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (requestCode == 36) {
                    // Only the first object's ID is read. ID 1 wipes local login data, and any
                    // other value leaves the screen as it is. A malformed body is printed and
                    // otherwise ignored.
                    try {
                        String body = response.getData();
                        JSONArray jsonArray = new JSONArray(body);
                        JSONObject firstItem = new JSONObject();
                        firstItem = jsonArray.getJSONObject(0);
                        int deactivateId = firstItem.getInt("ID");
                        // get app preferences...
                        if (deactivateId == 1) {
                            // Order of steps: preferences are reset and the user is saved with
                            // empty fields, the epclogin file is cleared,
                            // DatabaseHelper.createAllTables runs, and then the task is replaced
                            // by AuthenticationActivity.
                            AppPreferences prefs = new AppPreferences(SettingActivity.this);
                            prefs.setAuthorized(true);
                            prefs.clearKeepUselessData();
                            prefs.saveUser("", "", "", "", "", "", "");
                            // shared prefs...
                            SharedPreferences pref = getSharedPreferences("epclogin", 0); // 0 - for private mode
                            SharedPreferences.Editor editor = pref.edit();
                            editor.clear();
                            editor.commit();
                            DatabaseHelper helper = new DatabaseHelper(SettingActivity.this, null, null, 1);
                            helper.createAllTables();
                            Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
                            // NEW_TASK together with CLEAR_TASK finishes every activity in the
                            // task, so Back cannot return to this screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Status 0 clears notificationsEnabled before posting, while for status 1 the caller sets the
     * flag. Without a network nothing is posted, and the switch keeps its new position.
     */
    public void updateNotifications(int status) {
        if (status == 0) {
            notificationsEnabled = false;
        }
        if (OrderDialogs.isNetworkAvailable(this)) {
            OrderDialogs.showProgressDialog(this, "");
            String url = ApiConfig.baseUrl + "NotificationUpdate";
            JSONObject request = buildNotificationRequest(status, OrderDialogs.getDeviceId((Context) this));
            ApiClient.post(url, request, this, 94);
        } else {
            OrderDialogs.showNoInternetMessage((Context) this);
        }
    }


    /**
     * Turns the switch on. If it was off, setChecked fires the listener, which posts an update
     * with status 1.
     */
    public void refreshBadge() {
        notificationSwitch.setChecked(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.activity_setting, (ViewGroup) appBar);
        analyticsTracker = AnalyticsTracker.getInstance(this);
        OrderDialogs.checkLicenseValidation(this, this);
        preferenceStore = new AppPreferences(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extraUserId = extras.getString("UserID");
            // The extra is cast to String, so a non-String lngid value throws ClassCastException.
            languageId = (String) extras.get("lngid");
            if (languageId == null) {
                languageId = "1";
            }
        }
        // get notification switch
        notificationSwitch = (SwitchCompat) findViewById(R.id.switch_notification);
        notificationStatus = (TextView) findViewById(R.id.tv_notification_status);
        // country view...
        countryLayout = (RelativeLayout) findViewById(R.id.chg_country_lay);
        // The country row starts hidden and is shown only when getSecondaryValue() returns "1".
        countryLayout.setVisibility(View.GONE);
        // get version...
        versionView = (TextView) findViewById(R.id.tv_app_version);
        versionView.setText(versionText);
        deactivateLayout = (RelativeLayout) findViewById(R.id.deact_lay);
        // country layout
        if (preferenceStore.getSecondaryValue().equals("1")) {
            countryLayout.setVisibility(View.VISIBLE);
        }
        passwordLayout = (RelativeLayout) findViewById(R.id.change_password_lay);
        // This row opens ChangePasswordActivity with the user and language read from the extras above.
        passwordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                intent.putExtra("UserID", extraUserId);
                intent.putExtra("lngid", languageId);
                startActivity(intent);

            }
        });
        // country click listener...
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, ChangeCountryActivity.class);
                intent.putExtra("UserID", extraUserId);
                intent.putExtra("lngid", languageId);
                startActivity(intent);
            }
        });
        deactivateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The deactivate row opens the deactivation dialog.
                initDrawer();
            }
        });
        // check value, if true
        if (preferenceStore.getNotificationState() == 1) {
            notificationSwitch.setChecked(true);
            notificationStatus.setText("ON");
            notificationStatus.setTextColor(Color.parseColor("#0167cc"));
        } else {
            notificationSwitch.setChecked(false);
            notificationStatus.setText("OFF");
            notificationStatus.setTextColor(Color.parseColor("#ff0000"));
        }
        // first launch: notifications are on by default
        String name = preferenceStore.getFirstTimeNotificationStatus();
        if (name == null || name.equalsIgnoreCase("")) {
            notificationSwitch.setChecked(true);
            notificationStatus.setText("ON");
            notificationStatus.setTextColor(Color.parseColor("#0167cc"));
            preferenceStore.setFirstTimeNotificationStatus("done");
        }
        // Turning the switch on posts at once and only then sets notificationsEnabled. Turning it
        // off only opens the confirmation dialog, and no request is posted here.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateNotifications(1);
                    notificationsEnabled = true;
                } else {
                    OrderDialogs.showSettingConfirmDialog(SettingActivity.this, "Alert", "If you disable notifications, you will not receive the important product and promotion updates from Acme Parts Department. Do you want to proceed ?", "Ok", 0);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen logs a screen view and a Settings
        // event.
        analyticsTracker.trackScreen(this, "Settings", null);
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", "Settings");
        analyticsTracker.logEvent("Settings", bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void performPrivacyPolicyClick(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    public void performRateApp(View view) {
        // This needs an app that handles market: URIs; otherwise ActivityNotFoundException is
        // caught and printed.
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evridex.intellicataloge"));
        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
