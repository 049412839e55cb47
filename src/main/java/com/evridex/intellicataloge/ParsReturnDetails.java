/*
 * Shows one part-return request. onCreate fills the header from intent extras, then posts
 * GetPartReturnChildDataList with the encoded return id under request code 14. onResponse parses
 * the reply into CartLine rows and fills a summary from the first and last rows. The module rights
 * string from AppPreferences, split on '#', decides whether the details layout stays visible.
 * performRequestdetils passes the parsed list and request number on to PartReturnRequestDetails.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.CartLine;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;

public class ParsReturnDetails extends BaseActivity implements ResponseListener {
	LinearLayout detailsLayout;
	String requestNo, requestDate, invoiceDate, invoiceNo, status, roStatus;
	TextView requestNoText, requestDateText, invoiceDateText, invoiceNoText, roStatusText, firstItemText, lastItemText, itemCountText, totalValueText;
	TextView statusText;
	ArrayList<CartLine> returnItems = new ArrayList<CartLine>();
	String[] accessFlags;
	int returnId;

	Handler handler = new Handler();

	/**
	 * The dialog is dismissed on the calling thread, and the view updates are posted to the UI
	 * thread. The item name comes from the first row, while the quantity and amount come from the
	 * last row. An empty list leaves every summary text unchanged.
	 */
	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {
			public void run() {

				if (response.hasError()) {
					Toast.makeText(ParsReturnDetails.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				} else {

					if (requestCode == 14) {

						returnItems = JsonParser.parsePartReturnItems(response.getData());
						if (returnItems.size() > 0) {

							firstItemText.setText(returnItems.get(0).itemName);
							lastItemText.setText(String.valueOf(returnItems.get(returnItems.size() - 1).totalQuantity));
							itemCountText.setText(String.valueOf(returnItems.size()));
							totalValueText.setText(AppSession.getInstance().currency.trim() + " "
									+ OrderDialogs.formatPrice(String.valueOf(returnItems.get(returnItems.size() - 1).totalAmount)));

							// Index 6 is the seventh '#' field of the rights string, so that
							// string needs at least seven fields. A value of "1" keeps the details
							// visible; any other value hides them.
							if (accessFlags[6].equals("1")) {

							} else {
								detailsLayout.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		});
	}

	public JSONObject refreshBadge() {

		JSONObject request = new JSONObject();
		try {

			// The return id is converted to text and passed through OrderDialogs.encryptSecret
			// before it is sent as "ID".
			request.put("ID", OrderDialogs.encryptSecret(String.valueOf(returnId)));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater l = getLayoutInflater();
		l.inflate(R.layout.pars_return_details, appBar);

		requestNoText = (TextView) findViewById(R.id.reqno);
		invoiceNoText = (TextView) findViewById(R.id.invoiceno);
		requestDateText = (TextView) findViewById(R.id.reqdate);
		invoiceDateText = (TextView) findViewById(R.id.invoicedate);
		statusText = (TextView) findViewById(R.id.status);

		roStatusText = (TextView) findViewById(R.id.rostatus);
		lastItemText = (TextView) findViewById(R.id.last_itemText);
		totalValueText = (TextView) findViewById(R.id.total_value);
		firstItemText = (TextView) findViewById(R.id.first_item);
		itemCountText = (TextView) findViewById(R.id.item_countText);

		detailsLayout = (LinearLayout) findViewById(R.id.details_layout);
		accessFlags = new AppPreferences(this).getRightsModule().split("#");

		Bundle b1 = getIntent().getExtras();
		if (b1 != null) {

			returnId = b1.getInt("id");
			requestNo = b1.getString("RequestNo");
			userId = b1.getString("UserID");
			requestDate = b1.getString("RequestDate");
			invoiceDate = b1.getString("InviceDate");
			invoiceNo = b1.getString("InviceNo");
			status = b1.getString("Status");
			roStatus = b1.getString("RO Status");

			requestNoText.setText(requestNo);

			// Only the first space-separated token of each date is shown, so "date time" text
			// displays just its date part.
			String[] split = requestDate.split(" ");
			String[] split1 = invoiceDate.split(" ");

			requestDateText.setText(split[0]);
			invoiceDateText.setText(split1[0]);
			invoiceNoText.setText(invoiceNo);
			statusText.setText(status);
			roStatusText.setText(roStatus);

			OrderDialogs.showProgressDialog(this, "");
			ApiClient.post(ApiConfig.baseUrl + "GetPartReturnChildDataList", refreshBadge(), this, 14);

		} else {
			Toast.makeText(ParsReturnDetails.this, "Data Not Found", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void performRequestdetils(View v) {

		Intent i = new Intent(this, PartReturnRequestDetails.class);
		// returnItems stays empty until request 14 succeeds. The list goes as a Serializable extra,
		// so its elements must be serializable.
		i.putExtra("Object", returnItems);
		i.putExtra("requestNo", requestNo);
		i.putExtra("UserID", userId);
		startActivity(i);

	}
}
