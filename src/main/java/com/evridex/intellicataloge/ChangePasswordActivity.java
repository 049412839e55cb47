/*
 * Collects the old, new and confirmation passwords and sends them to the server's ChangePassword
 * call, tagged 76. The user id and each password go through OrderDialogs.encryptSecret before they
 * are sent. onResponse moves to the UI thread and shows the server's ChangeResult text. Only the
 * exact success text updates the remembered login and opens LoginActivity. The clear button
 * empties the three fields.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;
import unnamed.VinService;

public class ChangePasswordActivity extends BaseActivity
		implements
		ResponseListener {

	/**
	 * Taken from the "UserID" extra; it stays null without extras and is still passed to
	 * encryptSecret.
	 */
	String userId;
	String languageId = "1";

	EditText oldPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;

	/**
	 * Trimmed values from the last submit; newPassword is read again in onResponse to update the
	 * remembered login.
	 */
	String oldPassword;
	String newPassword;
	String confirmPassword;

	Handler handler;

	VinService helper = new VinService();


	/**
	 * Each key holds encryptSecret's result; if a put fails, the error is printed and the partly
	 * filled object is still sent.
	 */
	private JSONObject refreshBadge(String oldpass, String newass, String confass) {

		JSONObject params = new JSONObject();
		try {
			params.put("userid", OrderDialogs.encryptSecret(userId));
			params.put("Oldpass", OrderDialogs.encryptSecret(oldpass));
			params.put("Newpass", OrderDialogs.encryptSecret(newass));
			params.put("Confpass", OrderDialogs.encryptSecret(confass));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	@Override
	public void onResponse(final ApiResponse response, final int responseId) {

		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {

			@Override
			public void run() {

				// Errors are shown only for the reply tagged 76; replies with any other id are
				// ignored.
				if (responseId == 76) {
					if (response.hasError()) {
						Toast.makeText(ChangePasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						if (response.getData() != null) {
							try {

								JSONArray jsonarray = new JSONArray(response.getData());
								JSONObject jsonobject = new JSONObject();
								// Only the first element is read; an empty array throws a
								// JSONException, which is caught and printed, so no message
								// appears.
								jsonobject = jsonarray.getJSONObject(0);
								String msg = jsonobject.getString("ChangeResult");
								Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_LONG).show();


								// Success depends on matching this fixed server text, ignoring
								// case; any other text is only shown and the user stays on this
								// screen.
								if (msg.equalsIgnoreCase("Password Changed Successfully.")) {
									// A remembered login gets the new password, so the login screen
									// pre-fills the one that now signs in.
									SharedPreferences savedLogin = getSharedPreferences("epclogin", MODE_PRIVATE);
									// A password is written only when a remembered one already
									// exists, so no new saved login is created.
									if (savedLogin.contains("password"))
										savedLogin.edit().putString("password", OrderDialogs.encryptSecret(newPassword)).commit();

									Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
									startActivity(intent);
									// Finishing keeps this screen from remaining behind the login
									// screen.
									finish();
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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.activity_change_password, (ViewGroup) appBar);

		handler = new Handler();
		OrderDialogs.checkLicenseValidation(this, this);


		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("UserID");
			languageId = (String) extras.get("lngid");
			if (languageId == null)
				languageId = "1";
		}


		oldPasswordField = (EditText) findViewById(R.id.old_passsword);
		newPasswordField = (EditText) findViewById(R.id.new_password);
		confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
		Button submitButton = (Button) findViewById(R.id.id_submit);
		Button clearButton = (Button) findViewById(R.id.id_clear);


		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Trimming makes an entry of only spaces count as empty.
				oldPassword = oldPasswordField.getText().toString().trim();
				newPassword = newPasswordField.getText().toString().trim();
				confirmPassword = confirmPasswordField.getText().toString().trim();


				// Checks run in field order, so only the first empty field is reported.
				if (oldPassword.equals("")) {
					String prmpt = "<font color='#FFFFFF'>" + getResources().getString(R.string.Please_enter_old_password) + "</font>";

					Toast toast = Toast.makeText(getApplicationContext(), Html.fromHtml(prmpt), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (newPassword.equals("")) {
					String prmpt = "<font color='#FFFFFF'>" + getResources().getString(R.string.Please_enter_new_password) + "</font>";

					Toast toast = Toast.makeText(getApplicationContext(), Html.fromHtml(prmpt), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (confirmPassword.equals("")) {

					String prmpt = "<font color='#FFFFFF'>" + getResources().getString(R.string.Please_enter_confirm_password) + "</font>";

					Toast toast = Toast.makeText(getApplicationContext(), Html.fromHtml(prmpt), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if (newPassword.equals(confirmPassword)) {

					if (OrderDialogs.isNetworkAvailable(ChangePasswordActivity.this)) {

						OrderDialogs.showProgressDialog(ChangePasswordActivity.this, "");
						// The confirmation is sent along with the new password even though it has
						// already been matched here.
						ApiClient.post(ApiConfig.baseUrl + "ChangePassword", refreshBadge(oldPassword, newPassword, confirmPassword), ChangePasswordActivity.this, 76);

					} else {
						OrderDialogs.showNoInternetMessage(ChangePasswordActivity.this);
					}

				} else {
					Toast.makeText(ChangePasswordActivity.this, "New Password And Confirm Password  are Not Same.", Toast.LENGTH_LONG).show();
				}


			}
		});


		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				oldPasswordField.setText("");
				newPasswordField.setText("");
				confirmPasswordField.setText("");

				// Focus returns to the first field so the user can start typing again.
				oldPasswordField.requestFocus();


			}
		});


	}


}
