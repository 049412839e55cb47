/*
 * Runs the activation step: the user enters an activation code plus first and last name, and the
 * code, upper-cased, is stored in IntelliApp.aq and posted to GetAndroidDealerAvailability with
 * request code 30. onResponse reads the last record of that reply and, from its status and the
 * permitted and active activation counts, opens LoginActivity, shows a maximum-activations alert,
 * or falls back to a GetOemAuthorization request with code 31. A non-empty result for code 31 also
 * opens LoginActivity. Both requests build their payload from IntelliApp.aq through
 * buildDealerCodeJson, so that value must be set before either post.
 */
package com.evridex.intellicataloge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.ApiConfig;
import unnamed.ApiClient;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.ApiResponse;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;

public class AuthenticationActivity extends Activity implements ResponseListener {

    Button submitButton;

    ImageView LogoImg;
    ImageView LogoImg2;
    String brand;
    private AnalyticsTracker analytics;

    NodeList xmlNodes = null;
    EditText keyEdit, fname, lname;

    public static String TAG = AuthenticationActivity.class.getSimpleName();

    /**
     * Names captured on each submit click and forwarded to LoginActivity as the Fname and Lname
     * extras.
     */
    String fNam, lName;

    /**
     * Created with the activity on the main thread; onResponse posts its work here so dialogs,
     * toasts and navigation run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Builds JSONObject payload carrying the activation code.
     *
     * @return JSONObject with DEALERCODE field.
     */
    public JSONObject buildDealerCodeJson() {
        JSONObject jsonObject = new JSONObject();
        // The stored code goes through OrderDialogs.encryptSecret before being placed under
        // DEALERCODE; a JSONException is only printed and an object without that field is
        // returned.
        try {
            jsonObject.put("DEALERCODE", OrderDialogs.encryptSecret(IntelliApp.aq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onResponse(ApiResponse body, int action) {

        // The progress dialog is closed on the thread that delivered the reply, before the rest of
        // the work is posted.
        OrderDialogs.dismissProgressDialog();

        final ApiResponse finalBody = body;
        final int finalAction = action;

        handler.post(new Runnable() {
            public void run() {
                if (finalBody.hasError()) {
                    Toast.makeText(AuthenticationActivity.this, finalBody.getMessage(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (finalAction == 30) {

                        // Fist Network calling for validation in the Authentication
                        if (finalBody.getData() != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(finalBody.getData());
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("GetAndroidDealerAvailabilityResult");


                                // Only the last record of the array is examined. An empty array
                                // makes getJSONObject(-1) throw a JSONException, which the catch
                                // below prints, so none of the branches below runs.
                                int i = jsonArray.length() - 1;
                                JSONObject myJsonObj = jsonArray.getJSONObject(i);
                                int lenghth = jsonArray.length();
                                myJsonObj.getInt("ImeiTotal");
                                int ImeiPermit = myJsonObj.getInt("maxpermit");
                                Boolean status = myJsonObj.getBoolean("status");
                                // getInt and getBoolean throw a JSONException when a key is
                                // missing, which also ends this branch in the catch.
                                int activeCOunt = myJsonObj.getInt("ActiveCount");

                                // An inactive status sends the code on to the OEM authorization
                                // check (request 31) instead of deciding here.
                                if (lenghth < 1 || !status) {
                                    if (!OrderDialogs.isNetworkAvailable(AuthenticationActivity.this)) {
                                        OrderDialogs.showNoInternetMessage(AuthenticationActivity.this);
                                        // Returning here also skips hiding the keyboard below.
                                        return;
                                    }
                                    OrderDialogs.showProgressDialog(AuthenticationActivity.this, "");
                                    ApiClient.post(ApiConfig.baseUrl + "GetOemAuthorization", buildDealerCodeJson(), AuthenticationActivity.this, 31);
                                } else if (ImeiPermit >= lenghth) {
                                    if (ImeiPermit <= activeCOunt) {
                                        OrderDialogs.showNormalDialog(
                                                AuthenticationActivity.this,
                                                "Alert",
                                                "The Code Provided Has Reached The Maximum Activations. Please Contact System Administrator.",
                                                "Ok", 3);
                                    } else {
                                        AppPreferences appPreferences = new AppPreferences(AuthenticationActivity.this);
                                        // Authorization is reset to false before LoginActivity
                                        // takes over, and this activity is finished so Back does
                                        // not return to it.
                                        appPreferences.setAuthorized(false);
                                        Intent intent = new Intent(AuthenticationActivity.this, LoginActivity.class);
                                        intent.putExtra("dealorCode", IntelliApp.aq);
                                        intent.putExtra("Fname", fNam);
                                        intent.putExtra("Lname", lName);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {

                                    OrderDialogs.showNormalDialog(AuthenticationActivity.this, "Alert",
                                            "The Code Provided Has Reached The Maximum Activations. Please Contact System Administrator.",
                                            "Ok", 3);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after every successful reply with code 30, except when the
                        // no-network path returned early.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(keyEdit.getWindowToken(), 0);
                    } else if (finalAction == 31) {
                        int oemcount = 0;
                        if (finalBody.getData() != null) {
                            try {

                                JSONObject jsonObject = new JSONObject(finalBody.getData());
                                JSONArray jsonArray = jsonObject
                                        .getJSONArray("GetOemAuthorizationResult");
                                // The number of OEM authorization entries decides the outcome; a
                                // missing body or unparsable JSON leaves it at 0 and shows the
                                // invalid-code toast.
                                oemcount = jsonArray.length();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (oemcount > 0) {
                            Intent intent = new Intent(AuthenticationActivity.this, LoginActivity.class);
                            intent.putExtra("dealorCode", IntelliApp.aq);
                            intent.putExtra("Fname", fNam);
                            intent.putExtra("Lname", lName);
                            // Unlike the code-30 path, this does not finish the activity or change
                            // the authorized flag.
                            startActivity(intent);
                        } else {
                            Toast.makeText(AuthenticationActivity.this, "Please Enter A Valid Activation Code.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, which Android enforces by
        // throwing otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        analytics = AnalyticsTracker.getInstance(this);
        setContentView(R.layout.activity_keyauth);


        brand = ApiConfig.brand;

        OrderDialogs.checkLicenseValidation(this, this);


        keyEdit = (EditText) findViewById(R.id.keyEdit);
        fname = (EditText) findViewById(R.id.fname);
        lname = (EditText) findViewById(R.id.lname);
        submitButton = (Button) findViewById(R.id.button);
        LogoImg = (ImageView) findViewById(R.id.logoImg);
        LogoImg2 = (ImageView) findViewById(R.id.logoimg2);


        // Brand-specific logos
        if (brand.equals("Mahindra")) {

            // A brand matching none of these names keeps whatever backgrounds the layout gives the
            // two logo views.
            LogoImg.setBackgroundResource(R.mipmap.primary_small_logo);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo2);


        } else if (brand.equals("Mahindra Navistar")) {

            LogoImg.setBackgroundResource(R.mipmap.primary_small_logo);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo4);


        } else if (brand.equals("MahindraUSA")) {

            LogoImg.setBackgroundResource(R.mipmap.primary_small_logo);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo27);


        } else if (brand.equals("Perodua")) {

            LogoImg.setBackgroundResource(R.mipmap.secondary_small_logo);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo5);

        } else if (brand.equals("Maruti")) {

            LogoImg.setBackgroundResource(R.mipmap.tertiary_small_logo);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo3);


        } else if (brand.equals("Mahindra Farm")) {

            LogoImg.setBackgroundResource(R.mipmap.primary_small_logo);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo);


        } else if (brand.equals("DEMO")) {

            LogoImg.setBackgroundResource(R.mipmap.logo_small);
            LogoImg2.setBackgroundResource(R.mipmap.cat_logo26);

        }


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The code is upper-cased, so "ab12" and "AB12" are sent the same; the fields are
                // checked in the order code, first name, last name, and only the first empty one
                // is reported.
                final String strMatch = keyEdit.getText().toString().toUpperCase();
                fNam = fname.getText().toString();
                lName = lname.getText().toString();
                if (strMatch.equals("")) {
                    Toast.makeText(AuthenticationActivity.this,
                            "Please Enter Activation Code", Toast.LENGTH_SHORT).show();
                } else if (fNam.equals("")) {
                    Toast.makeText(AuthenticationActivity.this,
                            "Please Enter First Name", Toast.LENGTH_SHORT).show();
                } else if (lName.equals("")) {
                    Toast.makeText(AuthenticationActivity.this,
                            "Please Enter Last Name", Toast.LENGTH_SHORT).show();
                } else {

                    if (!OrderDialogs.isNetworkAvailable(AuthenticationActivity.this)) {
                        OrderDialogs.showNoInternetMessage(AuthenticationActivity.this);
                        return;
                    }
                    // Stored before the request because buildDealerCodeJson reads IntelliApp.aq,
                    // and the later LoginActivity intents forward the same value as dealorCode.
                    IntelliApp.aq = strMatch;

                    OrderDialogs.showProgressDialog(AuthenticationActivity.this, "");
                    ApiClient.post(ApiConfig.baseUrl + "GetAndroidDealerAvailability", buildDealerCodeJson(), AuthenticationActivity.this, 30);

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen logs another screen view and sign_up
        // event.
        analytics.trackScreen(this, "Authentication", null);
        final Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Authentication Screen");
        analytics.logEvent("sign_up", params);
    }

}
