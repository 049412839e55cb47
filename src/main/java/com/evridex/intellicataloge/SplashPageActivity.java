/*
 * Runs the startup checks behind the splash screen and then routes to authentication, login or
 * home. onCreate starts a chain of phone state, camera and storage permission requests. Once
 * storage is settled, checkSessionAndNavigate checks for root, posts the alert-message request,
 * and then either fetches a seed when none is stored or posts the device check. All replies arrive
 * in onResponse and are switched on the request code: 93 stores the seed and then sends the device
 * check, 62 fills BaseActivity's alert fields, and 35 reads the device configuration. After
 * splashDelayMillis, code 35 picks the next screen from the record count, auth status,
 * registration count and stored user info.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.ConfigItem;
import unnamed.JsonParser;
import unnamed.MessageDialog;
import unnamed.OrderDialogs;
import unnamed.PermissionActivity;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.ResponseListener;
import unnamed.RootChecker;

//#################################################
//## Class containing logic for SPLASH SCREEN (SplashPageActivity)

public class SplashPageActivity extends PermissionActivity implements ResponseListener{
	// ## Class containing logic to show splash screen ....
	// ############################################################
	// ## will run the Handler code after the given milliseconds ...
	private static int splashDelayMillis = 1800;
	private static int shortDelayMillis = 100;

	/**
	 * Created in the constructor and bound to that thread's looper; onResponse posts its work
	 * through it so the UI changes run on that thread.
	 */
	Handler handler;
	AppPreferences sessionStore;
	String updateAvailable;
	NodeList xmlNodes;

	boolean navigated;
	String minimumVersion;
	int deactivatedFlag;
	ArrayList<ConfigItem> configItems;
	/**
	 * Filled from the configuration items in onResponse and read later by the delayed navigation;
	 * with several items, the values of the last one processed remain.
	 */
	Integer authStatus;
	Integer recordCount;
	Integer registeredCount;


	private JSONObject buildSplashPayload() {
		JSONObject payload = new JSONObject();
		try {
			payload.put("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payload;
	}

	private JSONObject buildAlertPayload() {
		JSONObject payload = new JSONObject();
		try {
			payload.put("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payload;
	}

	/**
	 * Keys are added only when READ_PHONE_STATE is granted, so without it the returned object is
	 * empty; an exception partway is printed and the keys put before it are kept.
	 */
	private JSONObject buildDevicePayload() {
		JSONObject payload = new JSONObject();
		try {
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if(PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
					String imei = manager.getDeviceId();
					OrderDialogs.getDeviceId(this);
					String encryptedImei = OrderDialogs.encryptSecret(imei);
					payload.put("imei", encryptedImei);
					payload.put("version", SettingActivity.appVersion);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payload;
	}
	/**
	 * Non-cancelable alert whose only button dismisses it and restarts the permission chain, so
	 * the user is asked for the mandatory permission again.
	 */
	public void showAlertDialog(Activity activity, String msg){

		MessageDialog alertDialog = new MessageDialog(activity);
		alertDialog.setTitle("Alert");
		alertDialog.setMessage(msg);
		alertDialog.setPositiveText("OK");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveListener(new MessageDialog.DialogClickListener() {
			@Override
			public void onClick(MessageDialog dialog) {
				dialog.dismissAnimated();
				requestPermissions();
			}
		});

		if(!alertDialog.isShowing())
			alertDialog.show();
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		// The progress dialog is closed at once, then the reply is handled through the handler; an
		// error reply only shows its message in a toast.
		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (response.hasError()) {
					Toast.makeText(SplashPageActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					if(requestCode==35){
						AppPreferences app1 = AppPreferences.getInstance(SplashPageActivity.this);
						// The configuration text is parsed into items, and recordCount keeps how
						// many there are.
						configItems = JsonParser.parseConfigItems(response.getData());

						recordCount = configItems.size();
						// Each item overwrites the fields and stores its license date; an update
						// flag of "YES" or a deactivated flag of 1 shows the matching alert and
						// returns before any navigation is scheduled.
						for (int i = 0; i < recordCount; i++) {
							registeredCount = configItems.get(i).registeredCount;
							authStatus = configItems.get(i).authStatus;
							String licenseExpiryDate = configItems.get(i).licenseExpiryDate;
							deactivatedFlag = configItems.get(i).deactivated;

							minimumVersion = configItems.get(i).minimumVersion;
							updateAvailable = configItems.get(i).updateAvailable;
							app1.setLicenseDate(licenseExpiryDate);
							if (updateAvailable.equals("YES")) {
								OrderDialogs.showUpgradeAlert(SplashPageActivity.this,
										"Application Update is available ",
										true);
								return;
							} else if (deactivatedFlag == 1) {
								OrderDialogs.showCloseAppAlert(SplashPageActivity.this,SplashPageActivity.this,
										"Your Device Has Been deactivated, Please Contact System Administrator!");
								return;

							}
						}
						// After splashDelayMillis, no records or an auth status of 1 lead to
						// authentication, as does a registration count below 1. Otherwise the set
						// preference flag leads to login, and an unset one to home, built from the
						// stored user info.
						new android.os.Handler().postDelayed(
								new Runnable() {
									@Override
									public void run() {
										if (recordCount == 0)

										{
											Intent intent = new Intent(SplashPageActivity.this, AuthenticationActivity.class);
											startActivity(intent);
											finish();
										} else {
											if (authStatus != 1)
											{
												if (registeredCount >= 1)
													{
														AppPreferences appPrefs = new AppPreferences(SplashPageActivity.this);
														String data = appPrefs.getUserInfo();

														if (appPrefs.isBooleanFlag())

														{
															Intent i = new Intent(
																	SplashPageActivity.this,
																	LoginActivity.class);
																	startActivity(i);
																	finish();
														}
														else
														{
														appPrefs.setBooleanFlag(false);
														// split drops trailing empty strings, so "######"
														// gives an empty array and sends the user to login,
														// while "u1#2#3" gives three fields.
														String[] userInfoArray = data.split("#");
														//if the details of user are not valid
														if (data.equals("######") && userInfoArray.length == 0)
																{
																	Intent loginIntent = new Intent(
																			SplashPageActivity.this,
																			LoginActivity.class);
																			startActivity(loginIntent);
																			finish();
																} else {

														Intent homeActivity = new Intent(
																SplashPageActivity.this,
																HomeActivity.class);

															// The first three fields are the user id and the
															// role and country ids, and parseInt needs the last
															// two to be integers.
															homeActivity.putExtra(
																	"UserID",
																	userInfoArray[0]);
															homeActivity.putExtra(
																	"RoleId",
																	Integer.parseInt(userInfoArray[1]));
															homeActivity.putExtra(
																	"CountryId",
																	Integer.parseInt(userInfoArray[2]));
															// lngid is set when there are at least four
															// fields. An empty fourth field is passed as null.
															if (userInfoArray.length >= 4)
																if (userInfoArray[3].equals(""))
																	homeActivity.putExtra(
																			"lngid",
																	(String) null);
																else
																	homeActivity.putExtra(
																			"lngid",
																	userInfoArray[3]);
															// More than four fields reads indexes 4 to 6. Trailing
															// fields that split dropped because they were empty
															// are passed as empty strings.
															if (userInfoArray.length > 4) {
																homeActivity.putExtra(
																		"Fname",
																		userInfoArray[4]);
																homeActivity.putExtra(
																		"Lname",
																		userInfoArray.length > 5 ? userInfoArray[5] : "");
																homeActivity.putExtra(
																		"dealerCode",
																		userInfoArray.length > 6 ? userInfoArray[6] : "");

															}
															else {
																homeActivity.putExtra(
																		"Fname",
																	(String) null);
																homeActivity.putExtra(
																		"Lname",
																	(String) null);
																homeActivity.putExtra(
																		"dealerCode",
																	(String) null);
															}
															// If a HomeActivity is already in the task, the
															// activities above it are closed and it receives
															// this intent.
															homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(homeActivity);
															finish();
														}
													}
												} else {
													Intent i = new Intent(
															SplashPageActivity.this,
															AuthenticationActivity.class);
													startActivity(i);
													// ## Stopping this splash activity and removing it from the stack of activities...
													finish();

												}
											} else {
												// ## Redirecting to Authentication Activity ...
												Intent i = new Intent(
														SplashPageActivity.this,
														AuthenticationActivity.class);
												startActivity(i);

												// ## Stopping this splash activity and removing it from the stack of activities...
												finish();
											}
										}
									}
								},
								splashDelayMillis);
					} else if (requestCode == 36) {
						// Reads "ID" from the first array element; a value of 1 opens
						// authentication with no history, top-cleared and kept out of recents,
						// while any other value or a parse failure does nothing more.
						try {
							String response1 = response.getData();
							JSONArray responseArray = new JSONArray(response1);
							JSONObject responseObj = new JSONObject();

							responseObj = responseArray.getJSONObject(0);
							int termconditionFlag = responseObj.getInt("ID");
							if (termconditionFlag == 1) {
								Context context = getApplicationContext();
								Intent intent = new Intent(context, AuthenticationActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(requestCode==62){
						// Stores the first element's message and active flag in BaseActivity
						// statics for other screens; a null body leaves them unchanged, and a JSON
						// error is printed.
						if(response.getData()!=null){
							try {
								JSONArray jsArray = new JSONArray(response.getData());
								JSONObject alertMsgResponse = jsArray.getJSONObject(0);
								BaseActivity.alertMessage = alertMsgResponse.getString("Message");
								BaseActivity.alertActive = alertMsgResponse.getInt("Active");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					else if(requestCode== 93){
						if(response.getData()!=null){
							// The seed is kept in IntelliApp and in sessionStore, whose non-empty
							// value makes checkSessionAndNavigate skip the seed request; the
							// device check (35) is then sent when online.
							try {
								JSONArray jsArray = new JSONArray(response.getData());
								JSONObject alertMsgResponse = jsArray.getJSONObject(0);
								IntelliApp.getInstance().setSeed(alertMsgResponse.getString("Seed"));
								sessionStore.setUselessData(alertMsgResponse.getString("Seed"));
								if(OrderDialogs.isNetworkAvailable(SplashPageActivity.this)){
									ApiClient.post(ApiConfig.baseUrl + "GetAndroidImeiAvailability", buildDevicePayload(), SplashPageActivity.this, 35);
								}else{
									OrderDialogs.showNoInternetMessage(SplashPageActivity.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Phone state must be granted to continue; a denied camera request still moves on to storage,
	 * and storage reaches checkSessionAndNavigate whether granted or denied. Denying phone state
	 * shows an alert whose button restarts the chain, and every rationale callback goes to
	 * handlePermissionDenied.
	 */
	public void requestPermissions(){
		   requestPermission(Manifest.permission.READ_PHONE_STATE, new PermissionCallback() {
			@Override
			public void onGranted() {
				requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {
					@Override
					public void onGranted() {
						requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
							@Override
							public void onGranted() {
								checkSessionAndNavigate();
							}

							@Override
							public void onDenied() {
								checkSessionAndNavigate();
							}

							@Override
							public void onRationale() {
								handlePermissionDenied(SplashPageActivity.this);
							}
						});
					}
					@Override
					public void onDenied() {
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
								@Override
								public void onGranted() {
									checkSessionAndNavigate();
								}

								@Override
								public void onDenied() {
									checkSessionAndNavigate();
								}

								@Override
								public void onRationale() {
									handlePermissionDenied(SplashPageActivity.this);
								}
							});
					}
					@Override
					public void onRationale() {
						handlePermissionDenied(SplashPageActivity.this);
					}
				});

			}
			@Override
			public void onDenied() {

				showAlertDialog(SplashPageActivity.this,"Phone State Permission is Mandatory. Please Allow to Access Application");
			}

			@Override
			public void onRationale() {
				handlePermissionDenied(SplashPageActivity.this);
			}
		});
	}
	public void checkSessionAndNavigate(){

		   // On a rooted device only the alert is shown and no request is sent.
		   if (new RootChecker(this).isRooted())
			   OrderDialogs.showRootDetectedAlert(this);
		   else
			{


				Intent intent = getIntent();
				boolean exitValue = intent.getBooleanExtra("EXIT", false);
				// An EXIT extra set to true ends the app: finish closes this screen and
				// killProcess ends the process.
				if (exitValue == true) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
				else {

				// When online, the alert-message request (62) is posted; offline, a no-internet
				// message is shown.
				if (OrderDialogs.isNetworkAvailable(this))
				{
					ApiClient.post(ApiConfig.baseUrl + "AlertMessage", buildAlertPayload(), SplashPageActivity.this, 62);
				}
				else
				{
					OrderDialogs.showNoInternetMessage(this);
				}
				}
				// A missing or empty stored seed means the seed is fetched first (93), and its
				// reply sends the device check; otherwise the device check (35) is sent at once.
				if(sessionStore.getUselessData() == null || sessionStore.getUselessData().equalsIgnoreCase(""))
				{
					if(OrderDialogs.isNetworkAvailable(this)){
						ApiClient.post(ApiConfig.baseUrl + "Splash", buildSplashPayload(), SplashPageActivity.this, 93);
					} else{
						OrderDialogs.showNoInternetMessage(this);
					}
				}
				else {
					if (OrderDialogs.isNetworkAvailable(this)) {

						ApiClient.post(ApiConfig.baseUrl + "GetAndroidImeiAvailability", buildDevicePayload(), SplashPageActivity.this, 35);
					} else {
						OrderDialogs.showNoInternetMessage(this);
					}
				}
		}
	}
	/**
	 * Creating the handler here ensures it exists before onResponse can post to it.
	 */
	public SplashPageActivity() {
		navigated = false;
		xmlNodes = null;
		handler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ## Method to be ran when this class will get execuated ...
		// #######################################################
		super.onCreate(savedInstanceState);
		// Window features are requested before setContentView, since they cannot be added after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		analyticsTracker = AnalyticsTracker.getInstance(this);
		setContentView(R.layout.activity_splash_page);
		// sessionStore is set before the permission chain starts, since a quick grant can reach
		// checkSessionAndNavigate, which reads it.
		sessionStore = AppPreferences.getInstance(this);
		requestPermissions();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this stopped screen repeats the device check when online, so the
		// navigation is decided again; offline nothing happens.
		if(OrderDialogs.isNetworkAvailable(this)){
			ApiClient.post(ApiConfig.baseUrl + "GetAndroidImeiAvailability", buildDevicePayload(), SplashPageActivity.this, 35);
		}
	}

	private AnalyticsTracker analyticsTracker;

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a screen view and a view_item event each time the screen resumes; the tracker is
		// set in onCreate, which runs before the first onResume.
		analyticsTracker.trackScreen(this, "Splash Screen", null);
		Bundle params = new Bundle();
		params.putString("item_category", "screen");
		params.putString("item_name", "Splash Screen");
		analyticsTracker.logEvent("view_item", params);
	}

}
