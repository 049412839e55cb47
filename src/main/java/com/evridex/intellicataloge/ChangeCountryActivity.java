/*
 * Loads the server's country list into a spinner and makes the picked country the session country.
 * onCreate sends a CountryList request tagged 71. ApiClient answers through onResponse, which
 * switches to the UI thread through the handler, turns the JSON array into Option items and fills
 * the spinner. It also labels the country whose ID matches the session's countryId. Once the user
 * picks an item, the listener writes the new id and currency to AppSession and AppPreferences and
 * resets the local database tables.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.ItemAdapter;
import unnamed.Option;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;
import unnamed.VinService;

public class ChangeCountryActivity extends BaseActivity implements ResponseListener {

	/**
	 * Read from the "UserID" extra and stays null when the activity starts without extras.
	 */
	String userId;
	String languageId = "1";
	public Spinner countrySpinner;
	public ItemAdapter countryAdapter;
	Option[] countries;
	public TextView currentCountryText;
	/**
	 * String form of AppSession's countryId, so it can be compared with each entry's ID and later
	 * parsed back to an int.
	 */
	String countryId;
	String countryName;
	/**
	 * Counts every onItemSelected call, including the one the spinner makes by itself after
	 * setAdapter.
	 */
	int selectionCount = 0;

	Handler handler;

	VinService helper = new VinService();




	/**
	 * Builds the CountryList request body with a single empty key and value; any JSON error is
	 * only printed, so callers always get an object back.
	 */
	private JSONObject refreshBadge() {

		JSONObject params = new JSONObject();
		try {
			params.put("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * The progress dialog is dismissed before the UI work is queued on the handler created in
	 * onCreate.
	 */
	@Override
	public void onResponse(final ApiResponse response, final int responseId) {

		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {

			@Override
			public void run() {

				if (response.hasError()) {
					Toast.makeText(ChangeCountryActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// Only the reply tagged 71 is handled; a reply with no error under any other
					// id does nothing.
					if (responseId == 71 && response.getData() != null) {
						try {

							JSONArray jsonarray = new JSONArray(response.getData());
							JSONObject curr_jsonobject;

							// Sized to the reply; if parsing throws partway, the catch only prints
							// and the adapter below is built with whatever slots were filled.
							countries = new Option[jsonarray.length()];

							for (int i = 0; i < jsonarray.length(); i++) {
								Option c = new Option();

								curr_jsonobject = new JSONObject();
								curr_jsonobject = jsonarray.getJSONObject(i);

								c.setCode(curr_jsonobject.getInt("ID"));
								c.setDetail(curr_jsonobject.getString("CurrencySymbol"));
								c.setLabel(curr_jsonobject.getString("CountryName"));


								countries[i] = c;


								// Compared as strings, e.g. session country 3 gives countryId "3",
								// which matches an entry whose ID is 3; with no match, countryName
								// keeps its previous value.
								if (String.valueOf(curr_jsonobject.getInt("ID")).equals(countryId))
									countryName = curr_jsonobject.getString("CountryName");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						countryAdapter = new ItemAdapter(ChangeCountryActivity.this, android.R.layout.simple_spinner_dropdown_item, countries);
						currentCountryText.setText("Current Country : " + countryName);
						// The prompt is wrapped in a white font tag and rendered through
						// Html.fromHtml.
						String prmpt = "<font color='#ffffff'>" + getResources().getString(R.string.change_country) + "</font>";
						countrySpinner.setPrompt(Html.fromHtml(prmpt));
						countrySpinner.setAdapter(countryAdapter);

					}
				}
			}
		});


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		// The layout is inflated into BaseActivity's appBar instead of through setContentView.
		inflater.inflate(R.layout.activity_change_country, (ViewGroup) appBar);

		// Created here on the main thread so that onResponse can post UI updates back to it.
		handler = new Handler();

		OrderDialogs.checkLicenseValidation(this, this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("UserID");
			languageId = (String) extras.get("lngid");
			if (languageId == null)
				languageId = "1";

		}

		countrySpinner = (Spinner) findViewById(R.id.spinner1);
		currentCountryText = (TextView) findViewById(R.id.id_current_country);

		countryId = Integer.toString(AppSession.getInstance().countryId);

		// With no network, neither the request nor the selection listener is set up.
		if (OrderDialogs.isNetworkAvailable(this)) {

			OrderDialogs.showProgressDialog(this, "");
			ApiClient.post(ApiConfig.baseUrl + "CountryList", refreshBadge(), this, 71);


			countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					selectionCount = selectionCount + 1;

					// the first call comes from the initial selection, not from the user
					if (selectionCount > 1) {

						// countryAdapter exists by now because only onResponse sets an adapter on
						// the spinner.
						Option c = countryAdapter.getItemAt(position);

						countryId = Integer.toString(c.getCode());
						String newSelection = c.getLabel();
						currentCountryText.setText(Html.fromHtml("<b>" + getString(R.string.new_select_country) + "</b>" + newSelection));

						AppSession appSession = AppSession.getInstance();
						appSession.countryId = Integer.parseInt(countryId);
						// The session keeps the currency as received, while the saved preference
						// gets the trimmed value.
						appSession.currency = c.getDetail();
						AppPreferences preferences = new AppPreferences(ChangeCountryActivity.this);

						preferences.saveCurrency(c.getDetail().trim(), countryId);
						DatabaseHelper db = new DatabaseHelper(ChangeCountryActivity.this, null, null, 1);
						// Local tables are reset on every real country change.
						db.resetTables();

						Toast.makeText(ChangeCountryActivity.this, "Country Has Been Changed to " + newSelection, Toast.LENGTH_LONG).show();

					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {


				}
			});

		} else {
			OrderDialogs.showNoInternetMessage(this);
		}

	}


}
