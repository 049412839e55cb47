/*
 * Runs the login screen: it restores remembered credentials, sends them to the ValidateUser
 * service and, on success, chains UserDetails and ModuleRight requests before opening
 * HomeActivity. Each request goes through ApiClient.post with this activity as the listener and a
 * numeric id (32 validate, 10 details, 33 rights, 34 forgotten password). onResponse switches on
 * that id on the main thread, and each handler starts the next request, so the order is fixed.
 * Results pass between steps through fields such as userId, roleId and countryId, the AppSession
 * singleton and AppPreferences. onResume clears two preference flags; back sets one and the
 * recent-apps check sets both again.
 */
package com.evridex.intellicataloge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;

public class LoginActivity extends Activity implements View.OnClickListener,
		ResponseListener {

	ImageView headerImage;
	ImageView footerImage;
	AppPreferences session;
	String userId;
	private Button loginButton;
	private Button resetButton;
	private Button forgotPasswordButton;
	private AnalyticsTracker analytics;

	String currency = "";
	String dealerCode;
	String userCode;
	String userType;
	/**
	 * Static, so it is shared by every instance; while it holds "0" the language list starts with
	 * the English label from resources instead of the device language name.
	 */
	static String languageFlag = "0";
	String languageCodeKey = "LanguageCode";
	String languageNameKey = "LanguageName";
	Button titleButton;
	String englishLanguageLabel;
	String displayLanguage;
	String languageId = "1";
	String firstName;
	String lastName;
	String selectedLanguage = "0";
	/**
	 * Set to true by the ModuleRight handler when any right equals 1; navigateToHome reads it to
	 * decide between opening HomeActivity and showing the not-authorized dialog.
	 */
	Boolean authorized = false;

	CheckBox rememberCheckBox;
	CheckBox showPasswordCheckBox;
	EditText usernameField;
	EditText passwordField;
	/**
	 * Holds the ID returned by ValidateUser, where 0 means the credentials were rejected.
	 */
	int validatedUserId = 0;
	int roleId;
	int countryId;
	String clientName;

	List<String> languageOptions = new ArrayList<String>();
	NodeList nodeList = null;
	boolean inProgress = false;
	/**
	 * FCM registration token; it stays empty until getStoredRegistrationId finds a stored token
	 * whose app version matches.
	 */
	String registrationId = "";
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * onResponse run on that thread and may touch views and toasts.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		analytics = AnalyticsTracker.getInstance(this);

		Bundle extras = getIntent().getExtras();
		session = new AppPreferences(this);
		clientName = ApiConfig.brand;
		if (extras != null) {
			dealerCode = extras.getString("dealorCode");
			firstName = extras.getString("Fname");
			lastName = extras.getString("Lname");

		}

		setContentView(R.layout.activity_login);
		titleButton = (Button) findViewById(R.id.dealorCode_field);

		headerImage = (ImageView) findViewById(R.id.header_image);
		footerImage = (ImageView) findViewById(R.id.footer_image);

		// Runs before the session is reset and the form is wired, with this activity passed both
		// as context and as response listener.
		OrderDialogs.checkLicenseValidation(this, this);

		// Clears rights, country and login state on the shared session singleton; the ModuleRight
		// and UserDetails handlers refill rights and country for this login.
		final AppSession app = AppSession.getInstance();
		app.rights = "";
		app.countryId = 0;
		app.loginState = 0;
		// Maps a few native language names to their English names, e.g. "italiano" becomes
		// "Italian"; any other name is kept as the platform returned it.
		displayLanguage = Locale.getDefault().getDisplayLanguage();
		if (displayLanguage.equals("italiano")) {
			displayLanguage = "Italian";
		} else if (displayLanguage.equals("français")) {
			displayLanguage = "French";
		} else if (displayLanguage.equals("Ελληνικά")) {
			displayLanguage = "Greek";
		} else if (displayLanguage.equals("español")) {
			displayLanguage = "Spanish";
		}

		// When offline, only a message is shown; the screen is still built so the user can retry
		// once connected.
		boolean online = OrderDialogs.isNetworkAvailable(LoginActivity.this);
		if (!online) {
			OrderDialogs.showNoInternetMessage(LoginActivity.this);
		}
		{
			// The token lookup runs only when online. A stored token is reused if its app version
			// matches; otherwise a fresh Firebase token is saved with the current version code and
			// read back through the same check. Any exception here leaves registrationId unchanged
			// and the screen still loads.
			if (online) try {
				if (registrationId.equalsIgnoreCase("")) {
					registrationId = getStoredRegistrationId();
					if (registrationId.equalsIgnoreCase("")) {
						String token = FirebaseInstanceId.getInstance().getToken();
						session.saveFcmToken(token, getAppVersionCode(LoginActivity.this));
						registrationId = getStoredRegistrationId();
					}
				}
			} catch (Exception e) {

			}

			usernameField = (EditText) findViewById(R.id.username_field);
			passwordField = (EditText) findViewById(R.id.password_field);
			rememberCheckBox = (CheckBox) findViewById(R.id.remember_checkbox);
			showPasswordCheckBox = (CheckBox) findViewById(R.id.showPassword);

			englishLanguageLabel = getResources().getString(
					R.string.language_wise_id);

			// Remember-me starts checked, and clearFields restores that default.
			rememberCheckBox.setChecked(true);

			// Picks header and footer images by the configured brand string; a brand matching none
			// of these branches keeps the layout's own images. One branch also replaces the title
			// button text.
			if (clientName.equals("Mahindra")) {
				headerImage.setBackgroundResource(R.drawable.new_mahindra_top);
				footerImage
						.setBackgroundResource(R.drawable.new_mahindra_bottom);
			} else if (clientName.equals("Mahindra Navistar")) {
				headerImage.setBackgroundResource(R.drawable.new_mahindra_top);
				footerImage.setBackgroundResource(R.drawable.mahindra_navistar);
			} else if (clientName.equals("MahindraUSA")) {
				headerImage.setBackgroundResource(R.drawable.new_mahindra_top);
				footerImage.setBackgroundResource(R.drawable.mahindra_usa);
				titleButton.setText("Contoso Parts Catalog");
			} else if (clientName.equals("Perodua")) {
				headerImage.setBackgroundResource(R.drawable.perodua_top);
				footerImage.setBackgroundResource(R.drawable.perodua_bottom);
			} else if (clientName.equals("Maruti")) {
				headerImage.setBackgroundResource(R.drawable.maruti_top);
				footerImage.setBackgroundResource(R.drawable.maruti_bottom);
			} else if (clientName.equals("Mahindra Farm")) {
				headerImage.setBackgroundResource(R.drawable.new_mahindra_top);
				footerImage.setBackgroundResource(R.drawable.farm_bottom);
			} else if (clientName.equals("DEMO")) {
				headerImage.setBackgroundResource(R.drawable.mastertop);
				footerImage.setBackgroundResource(R.drawable.catalog_bottom);
			}

			if (languageFlag.equals("0")) {
				languageOptions.add(englishLanguageLabel);
			} else {
				languageOptions.add(displayLanguage);
			}

			// Prefills the form from the "epclogin" preferences, written by the validate handler
			// when remember-me is checked: the username is stored Base64-encoded and the password
			// through OrderDialogs.encryptSecret, so each is reversed with its own decoder. On any
			// exception the stack trace is printed and the form is left as it is.
			SharedPreferences savedUsername = getSharedPreferences("epclogin",
					MODE_PRIVATE);
			try {
				byte[] data = Base64.decode(
						savedUsername.getString("username", ""),
						Base64.DEFAULT);
				String text = new String(data, "UTF-8");
				String textP = OrderDialogs.decryptSecret(
						savedUsername.getString("password", ""));
				usernameField.setText(text);
				passwordField.setText(textP);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Makes the field focusable on touch; returning false lets the normal touch handling
			// (cursor placement, keyboard) continue.
			usernameField.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					return false;
				}
			});
			passwordField.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					return false;
				}
			});

			loginButton = (Button) findViewById(R.id.login_btn);
			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					String userName = usernameField.getEditableText()
							.toString();
					String password = passwordField.getEditableText()
							.toString();

					// Empty checks run before the network check, so a blank field only shows a
					// toast and sends nothing.
					if (userName.equals("")) {
						OrderDialogs.showToast(getBaseContext(),
								"Please Enter The Username");
					} else if (password.equals("")) {
						OrderDialogs.showToast(getBaseContext(),
								"Please Enter The Password");
					} else if (OrderDialogs.isNetworkAvailable(
							LoginActivity.this)) {

						OrderDialogs.showProgressDialog(LoginActivity.this, "");
						// Request id 32 routes the reply to the validate branch of onResponse; the
						// progress dialog opened just above stays up until that chain dismisses
						// it.
						ApiClient.post(ApiConfig.baseUrl+"ValidateUser",
								buildLoginJson(usernameField.getText()
										.toString(), passwordField.getText()
										.toString()), LoginActivity.this,
								32);
					} else {
						OrderDialogs.showNoInternetMessage(LoginActivity.this);
					}
				}
			});
			resetButton = (Button) findViewById(R.id.reset_btn);
			resetButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clearFields();
				}
			});
			forgotPasswordButton = (Button) findViewById(R.id.forgot_password_btn);
			forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the forgotten-password dialog from its own layout; its Submit button
					// sends request 34 with the username and email.
					final LayoutInflater _inflater = LayoutInflater
							.from(LoginActivity.this);
					AlertDialog.Builder _alertBuilder = new AlertDialog.Builder(
							LoginActivity.this);
					View _view = _inflater.inflate(
							R.layout.forgot_password_dialog, null);

					final EditText _usernameInput = (EditText) _view
							.findViewById(R.id.username_input);
					final EditText _emailInput = (EditText) _view
							.findViewById(R.id.email_input);

					_alertBuilder.setIcon(R.drawable.alert_warning);
					_alertBuilder.setTitle("Forgot Password");

					_usernameInput
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v,
										boolean gainFocus) {
									// On gaining focus the username text is selected and the soft
									// keyboard is forced open.
									if (gainFocus) {
										_usernameInput.selectAll();
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(
												InputMethodManager.SHOW_FORCED,
												0);
									}
								}
							});

					_alertBuilder.setView(_view);
					_alertBuilder
							.setPositiveButton("Submit",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String username = _usernameInput
													.getText().toString();
											String email = _emailInput
													.getText().toString();
											if (OrderDialogs
													.isNetworkAvailable(LoginActivity.this)) {
												OrderDialogs
														.showProgressDialog(
																LoginActivity.this,
																"");
												// Both values are encrypted by
												// buildResetPasswordRequest; the reply is handled in
												// the 34 branch, which shows each returned message
												// as a toast.
												ApiClient
														.post(
																ApiConfig.baseUrl + "ForgetPassword",
																buildResetPasswordRequest(
																		username,
																		email),
																LoginActivity.this,
																34);
											} else {
												OrderDialogs
														.showNoInternetMessage(LoginActivity.this);
											}
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										// Does nothing beyond the dialog's own dismissal on button
										// click.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
					_alertBuilder.show();
				}
			});

			showPasswordCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// Checked sets the bare password variation flag; unchecked sets text
							// class combined with the password variation.
							if (isChecked) {
								passwordField
										.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
							} else {
								passwordField
										.setInputType(InputType.TYPE_CLASS_TEXT
												| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
						}
					});

		}
	}

	/**
	 * Encrypts the username and email into "uname" and "email"; if an exception occurs partway,
	 * the object is returned with whatever keys were already put.
	 */
	private JSONObject buildResetPasswordRequest(String username, String email) {
		JSONObject object = new JSONObject();
		try {
			object.put("uname", OrderDialogs.encryptSecret(username));
			object.put("email", OrderDialogs.encryptSecret(email));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Losing focus schedules recentsChecker after 250 ms, giving the task switcher time to
		// reach the front before the top task is inspected.
		if (!hasFocus) {
			delayHandler.postDelayed(recentsChecker, 250);
		}
	}

	/**
	 * Sets both preference flags to true; onResume sets them back to false when the screen
	 * returns.
	 */
	private void resetSessionState() {
		AppPreferences p = new AppPreferences(LoginActivity.this);
		p.setUserHint(true);
		p.setBooleanFlag(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		analytics.trackScreen(this, "Login", null);
		Bundle b = new Bundle();
		b.putString("item_category", "screen");
		b.putString("item_name", "Login Screen");
		analytics.logEvent("login", b);
		AppPreferences p = new AppPreferences(LoginActivity.this);
		p.setUserHint(false);
		p.setBooleanFlag(false);
	}

	private Handler delayHandler = new Handler();
	// Resets the session flags when the recent-apps screen is in front
	private Runnable recentsChecker = new Runnable() {
		@Override
		public void run() {
			// Reads the first entry from the running-task list and compares its top activity with
			// the system recent-apps activity class name.
			ActivityManager.RunningTaskInfo foregroundTaskInfo = ((ActivityManager)(getApplicationContext().getSystemService("activity"))).getRunningTasks(1).get(0);
			ComponentName foregroundActivity = foregroundTaskInfo.topActivity;
			if (foregroundActivity != null && foregroundActivity.getClassName().equals("com.android.systemui.recent.RecentsActivity")) {
				resetSessionState();
			}
		}
	};

	private Locale appLocale = null;

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// Only when a locale has been set is it forced back into the new configuration and made
		// the JVM default, so a device change does not replace it.
		if (appLocale != null) {
			newConfig.locale = appLocale;
			Locale.setDefault(appLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());

		}
	}

	/**
	 * Wraps the role id as an encrypted string under "RoleId", e.g. role 4 is encrypted from "4";
	 * used for the ModuleRight request.
	 */
	public JSONObject buildRoleJson(int i) {

		JSONObject json = new JSONObject();
		try {
			json.put("RoleId", OrderDialogs.encryptSecret(String.valueOf(i)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	private void clearFields() {
		usernameField.setText("");
		passwordField.setText("");
		rememberCheckBox.setChecked(true);
		showPasswordCheckBox.setChecked(false);
	}

	/**
	 * Throws a RuntimeException if the package cannot be found, so callers get either a real
	 * version code or an exception.
	 */
	public int getAppVersionCode(Context ctx) {
		try {
			PackageInfo packageInfo =
					ctx.getPackageManager()
							.getPackageInfo(ctx.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Returns "" in two cases: no token saved, or the saved app version differs from the current
	 * one (e.g. saved 5, installed 6 gives ""). Only a matching version returns the stored token.
	 */
	public String getStoredRegistrationId() {
		String registrationId = session.getFcmId();
		if (registrationId.isEmpty()) {
			Log.i("FCM", "Registration not found.");
			return "";
		}
		// The stored token is discarded when the app version has changed
		int registeredVersion = session.getAppVersion();
		int currentVersion = getAppVersionCode(LoginActivity.this);
		if (registeredVersion != currentVersion) {
			Log.i("FCM", "App version changed.");
			return "";
		}
		return registrationId;
	}

	@Override
	public void onResponse(final ApiResponse result, final int requestId) {

		handler.post(new Runnable() {

			@Override
			public void run() {

				JSONObject object;
				// Validate reply: an error or ID 0 dismisses the progress dialog and stops the
				// chain; any other ID stores credentials and posts UserDetails (id 10) while the
				// dialog stays up.
				if (requestId == 32) {

					if (result.hasError()) {
						Toast.makeText(LoginActivity.this, result.getMessage(),
								Toast.LENGTH_SHORT).show();
						OrderDialogs.dismissProgressDialog();
					} else {
						if (result.getData() != null) {
							try {
								JSONObject responseJSON = new JSONObject(result
										.getData());
								JSONArray userArray = responseJSON
										.getJSONArray("ValidateUserResult");
								// Only the first element of ValidateUserResult is read; a missing
								// key or empty array throws and lands in the catch below, which
								// dismisses the dialog and shows a retry toast.
								object = userArray.getJSONObject(0);
								int UserID = object.getInt("ID");
								validatedUserId = UserID;
								userId = String.valueOf(UserID);
								if (UserID == 0) {
									OrderDialogs.dismissProgressDialog();
									OrderDialogs.showNormalDialog(
											LoginActivity.this,
											"Alert",
											"User Name Or Password Is Incorrect.",
											"Ok", 0);
								} else {

									// The username is trimmed before saving while the password is
									// kept exactly as typed; credentials are saved only when both
									// are non-empty, otherwise focus moves to the empty field.
									String username = usernameField.getText()
											.toString().trim();
									String password = passwordField.getText()
											.toString();

									if (username != null
											&& username.length() != 0) {
										if (password != null
												&& password.length() != 0) {
											session.saveCredentials(username,
													password);

											// With remember-me on, the username is Base64-encoded
											// and the password encrypted into "epclogin", which
											// onCreate reads back; with it off the whole file is
											// cleared so nothing is prefilled next time.
											if (rememberCheckBox.isChecked()) {
												String encoded = Base64
														.encodeToString(
																(username)
																		.getBytes(
																				"UTF-8"),
																Base64.DEFAULT);
												String encodedPass = OrderDialogs
														.encryptSecret(password);

												getSharedPreferences(
														"epclogin",
														Context.MODE_PRIVATE)
														.edit()
														.putString("username",
																encoded)
														.putString("password",
																encodedPass)
														.commit();
											} else {
												getSharedPreferences("epclogin",
														Context.MODE_PRIVATE)
														.edit().clear().commit();
											}
										} else {
											passwordField.requestFocus();
										}
									} else {
										usernameField.requestFocus();
									}
									// Sent whatever the credential checks above found, since the
									// server has already accepted the login.
									ApiClient
											.post(ApiConfig.baseUrl + "UserDetails", buildIdJson(userId),
													LoginActivity.this,
													10);
								}

							} catch (Exception e) {
								e.printStackTrace();
								OrderDialogs.dismissProgressDialog();
								Toast.makeText(LoginActivity.this, "Unable To Login. Please Try Again.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (requestId == 10) {

					if (result.hasError()) {
						Toast.makeText(LoginActivity.this, result.getMessage(),
								Toast.LENGTH_SHORT).show();
						OrderDialogs.dismissProgressDialog();
					} else {
						if (result.getData() != null) {
							try {
								JSONObject responseJSON = new JSONObject(result
										.getData());
								JSONArray mainArray = responseJSON
										.getJSONArray("UserDetailsResult");
								int len = mainArray.length();
								for (int b = 0; b < len; b++) {

									JSONObject child = new JSONObject();
									child = mainArray.getJSONObject(b);
									roleId = child.getInt("RoleId");
									userCode = child.getString("Code");
									session.setCurrencyId(child.getInt("CurrencyId"));
									userType = child.getString("UserType");

									AppPreferences pref = new AppPreferences(getApplicationContext());
									pref.setSecondaryValue(userType);
									pref.setDealerName(child.getString("Name"));
									pref.setDealerCode(child.getString("Code"));

									countryId = child.getInt("CountryId");
									currency = child.getString("Currency");
									pref.saveCurrency(currency,String.valueOf(countryId));

									// Country and currency go into the session singleton as well
									// as preferences so later screens can read them without
									// parsing again.
									AppSession app = AppSession.getInstance();
									app.countryId = countryId;
									app.currency = currency;

									countryId = app.countryId;
									ApiClient.post(ApiConfig.baseUrl
													+ "ModuleRight",
											buildRoleJson(roleId),
											LoginActivity.this,
											33);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								OrderDialogs.dismissProgressDialog();
								Toast.makeText(LoginActivity.this, "Unable To Load User Details. Please Try Again.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (33 == requestId) {
					OrderDialogs.dismissProgressDialog();
					if (result.hasError()) {
						Toast.makeText(LoginActivity.this, result.getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						if (result.getData() != null) {

							try {

								JSONObject responseJSON = new JSONObject(result
										.getData());
								JSONArray rightArray = responseJSON
										.getJSONArray("ModuleRightResult");
								int len2 = rightArray.length();
								String allRights = null;
								// Joins the Rights values with '#' in array order, e.g. rights 1,
								// 0, 1 give "1#0#1". With an empty array allRights stays null and
								// authorized is not set here.
								for (int i = 0; i < len2; i++) {
									JSONObject child2 = new JSONObject();
									child2 = rightArray.getJSONObject(i);
									String rightName = child2
											.getString("RightName");
									String rightValue = String
											.valueOf(child2.getInt("Rights"));

									if (i == 0) {
										allRights = rightValue;
									} else {
										allRights += "#" + rightValue;
									}
									if (rightValue.equalsIgnoreCase("1")) {
										authorized = true;
									}
								}

								// Today's date, formatted as month-day-year, is saved next to the
								// rights string.
								SimpleDateFormat format = new SimpleDateFormat(
										"MM-dd-yyyy");
								Date dateTime = new Date();
								String currentDate = format.format(dateTime);

								AppSession app = AppSession.getInstance();
								app.rights = allRights;
								session.setRightsModule(allRights);
								session.setRightModuleDate(currentDate);
								navigateToHome();

							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LoginActivity.this, "Unable To Load User Rights. Please Try Again.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (34 == requestId) {

					OrderDialogs.dismissProgressDialog();
					if (result.hasError()) {
						Toast.makeText(LoginActivity.this, result.getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						if (result.getData() != null) {

							try {
								JSONArray responseArray = new JSONArray(result
										.getData());
								int len1 = responseArray.length();
								for (int a = 0; a < len1; a++) {
									JSONObject child1 = new JSONObject();
									child1 = responseArray.getJSONObject(a);
									String message = child1.getString("Message");
									Toast.makeText(LoginActivity.this, message,
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Called only after the rights reply is parsed. When authorized, user details are written to
	 * preferences only if the stored user info is still the literal "######"; the names and dealer
	 * code from the intent extras are used only when a first name was passed.
	 */
	public void navigateToHome() {
		if (authorized) {
			AppPreferences sharedPreferences = new AppPreferences(
					LoginActivity.this);
			String userInfo = sharedPreferences.getUserInfo();
			if (userInfo.equals("######")) {
				if (firstName != null && !firstName.equals("")
						) {
					sharedPreferences.saveUser(userId, languageId, String.valueOf(roleId), String.valueOf(countryId), firstName,
							lastName, dealerCode);

				} else {
					sharedPreferences.saveUser(userId, "", String.valueOf(roleId),
							String.valueOf(countryId), "", "", "");
				}
			}
			// Clears the flag that onBackPressed and resetSessionState set, before leaving for the
			// home screen.
			sharedPreferences.setBooleanFlag(false);
			Intent homeIntent = new Intent(LoginActivity.this,
					HomeActivity.class);
			homeIntent.putExtra("UserID", userId);
			homeIntent.putExtra("lngid", languageId);
			homeIntent.putExtra("RoleId", roleId);
			homeIntent.putExtra("CountryId", countryId);
			homeIntent.putExtra("Fname", firstName);
			homeIntent.putExtra("Lname", lastName);
			homeIntent.putExtra("dealerCode", dealerCode);
			// FLAG_ACTIVITY_CLEAR_TOP together with finish() keeps this screen from being returned
			// to with the back key after login.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(homeIntent);
			finish();
		} else {
			// Shown when no right equal to 1 was found, so the user stays on the login screen.
			OrderDialogs.showNormalDialog(LoginActivity.this, "Alert",
					"You Are Not Authorized To Login", "Ok", 3);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppPreferences p = new AppPreferences(LoginActivity.this);
		p.setBooleanFlag(true);

	}

	/**
	 * Wraps the user id, already a string, as an encrypted value under "ID" for the UserDetails
	 * request.
	 */
	public JSONObject buildIdJson(String userId) {
		JSONObject json = new JSONObject();
		try {
			json.put("ID", OrderDialogs.encryptSecret(userId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Both fields are encrypted before sending; if encryption throws, the partly filled object is
	 * still returned and posted.
	 */
	public JSONObject buildLoginJson(String userName, String pswd) {

		JSONObject json = new JSONObject();
		try {
			json.put("sUserName", OrderDialogs.encryptSecret(userName));
			json.put("sPassword", OrderDialogs.encryptSecret(pswd));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Handles clicks routed to the activity itself: the login id posts ValidateUser as request 32
	 * without the empty-field and network checks of the button's own listener, and the reset id
	 * clears the form.
	 */
	@Override
	public void onClick(View view) {

		final int id = view.getId();

		if (id == R.id.login_btn) {
			OrderDialogs.showProgressDialog(LoginActivity.this, "");
			ApiClient.post(ApiConfig.baseUrl+"ValidateUser",
					buildLoginJson(usernameField.getText().toString(),
							passwordField.getText().toString()),
					LoginActivity.this,
					32);
		} else if (id == R.id.reset_btn) {
			clearFields();
		}
	}

}
