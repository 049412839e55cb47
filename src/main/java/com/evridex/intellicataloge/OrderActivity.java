/*
 * Keeps an order cart in a local database. The cart has a default list numbered 0 and up to five
 * named lists shown as tab buttons, and db.getCount() is read back as the number of the active
 * list. Part additions, alternate and cross-reference lookups, list synchronisation and user
 * validation go out through ApiClient.post with a request code. Every reply comes back to
 * onResponse, which picks its branch from that code on the handler's thread. Checkout is a chain:
 * perfromCheckOut sets checkOutPending, the sync reply (38) calls validateUser, and the validation
 * reply (32) starts CheckOut with the joined part ids and the price label text. The redraw methods
 * share orderItems and totalPrice and re-sum prices from the database each time, and the active
 * list can be exported to a CSV file and offered for email.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.scanner.BarScannerActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.DatabaseHelper;
import unnamed.PartItemAdapter;
import unnamed.PartItem;
import unnamed.AppPreferences;
import unnamed.PartInfo;
import unnamed.ResultHolder;
import unnamed.ParamStore;
import unnamed.ParamNode;
import unnamed.JsonParser;
import unnamed.OrderListAdapter;
import unnamed.ApiConfig;
import unnamed.AppSession;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.TransparentDialog;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;
import com.opencsv.CSVWriter;

public class OrderActivity extends BaseActivity implements OnLongClickListener,
		ResponseListener {

	/**
	 * Built when the export mail dialog opens and read later by its OK button as the mail subject.
	 */
	String emailSubject;
	TextView itemCountText;
	/**
	 * Overwritten with the dialog's text each time the export mail is sent.
	 */
	String emailAddress = "";
	String userType;
	/**
	 * Read by perfromAddNewOrder. A scan result is written into partNoInput only when it is empty,
	 * and initDrawer empties it before launching the scanner.
	 */
	EditText partNoInput, quantityInput;
	/**
	 * Tab for the default list number 0. Long-pressing it only shows a toast, so it is never
	 * renamed or cleared through onLongClick.
	 */
	Button defaultButton;
	Button exportButton;
	/**
	 * Tabs one to five map to list numbers 1 to 5. perfromNew treats a tab whose text is empty as
	 * a free slot, and clearTab empties the text to free it again.
	 */
	Button buttonOne;
	Button buttonTwo;
	Button buttonThree;
	Button buttonFour;
	Button buttonFive;
	ImageView scanIcon;
	ImageView deleteIcon;
	LinearLayout containerLayout;
	/**
	 * Session object whose currency string prefixes every total written to priceText.
	 */
	public AppSession appState2;
	String partNumber;
	SQLiteDatabase database = null;
	String lastValue = null;
	TextView priceText;
	NodeList xmlNodes = null;
	TextView checkoutLabel;
	/**
	 * Holds the last db.getCount() result, which this class uses as the number of the active list.
	 */
	int currentListId;
	// flag value to disable export button
	Integer exportEmpty = 0;
	public String userId22;
	public String languageId;
	/**
	 * Rows of the list being shown. refreshBadge builds the sync payload from it, and
	 * perfromCheckOut only goes on when it is non-empty.
	 */
	ArrayList<PartItem> orderItems;
	// variable to hold total order amount
	double totalPrice = 0.00;
	/**
	 * Created with the activity on its main thread, so the Runnables posted by onResponse run
	 * there and may touch views.
	 */
	Handler h = new Handler();
	ListView listView;
	/**
	 * Rights flags split on "#". Index 3 must be "1" for the checkout label to show, and index 6
	 * must be "1" for both the price and the checkout label, so the array needs at least seven
	 * entries.
	 */
	String[] settingFlags;
	/**
	 * Comma-joined part ids passed to CheckOut; built in the validation reply.
	 */
	public String selectedPartIds;
	AppPreferences sharedPrefs;
	// Alternate parts store
	ParamNode alternateParts;
	/**
	 * Quantity last parsed by perfromAddNewOrder, handed to showPartDetail when the stock reply
	 * (45) arrives.
	 */
	int quantity = 0;
	Integer counter = 0;
	/**
	 * Result of the add-part reply (41). Its first entry decides which message or illustration
	 * follows.
	 */
	ResultHolder partResponse;
	/**
	 * Set to true only by perfromCheckOut. The sync reply reads it to choose between going on to
	 * validation and just showing a toast, and the validation reply resets it.
	 */
	boolean checkOutPending = false;
	File exportDir;
	/**
	 * File written by exportCsv and attached by the export mail, so exportCsv must run before the
	 * mail intent is built.
	 */
	File csvFile;
	Integer rowCount;
	/**
	 * Part number and group id kept by addPartToOrder until its reply (95) arrives, where they are
	 * joined with the reply's own fields.
	 */
	String pendingPartNo = "";
	String pendingGroupId = "";
	private AnalyticsTracker analytics;

	/**
	 * 
	 * build a JSON object and set the key and values for call a webservice of
	 * addPartWebService
	 * 
	 * @param qnty
	 * @param partNo
	 * @return JSONObject
	 */
	public JSONObject buildAddPartJson(int qnty, String partNo) {

		// Quantity, part number and country id are wrapped by OrderDialogs.encryptSecret, while
		// hfOrderType and otype go as plain values. For qnty 3 the Qty field holds the wrapped
		// form of "3". A JSONException is only logged, so the object may come back partly filled.
		JSONObject json = new JSONObject();

		try {

			json.put("Qty", OrderDialogs.encryptSecret(String.valueOf(qnty)));
			json.put("PartNo", OrderDialogs.encryptSecret(partNo));
			json.put("CountryID", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
			json.put("hfOrderType", "");
			json.put("otype", 0);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	/**
	 * 
	 * build a JSON object and set the key and values for call a webservices.
	 * 
	 * @param RType
	 * @param PID
	 * @param ID
	 * @param Qty
	 * @param CountryID
	 * @param lngid
	 * @param usertype
	 * @param gId
	 * @return JSONObject
	 */
	public JSONObject buildOrderJson(String RType, String PID, String ID,
			int Qty, int CountryID, int lngid, int usertype, String gId) {
		// rType, GroupId and lngid go in plain. PID, Qty, cid and usertype are wrapped by
		// encryptSecret. ID, MId and decAId are sent as empty strings. A JSONException is only
		// logged, so the object may come back partly filled.
		JSONObject json = new JSONObject();

		try {

			json.put("rType", RType);
			json.put("PID", OrderDialogs.encryptSecret(PID));
			json.put("ID", "");
			json.put("Qty", OrderDialogs.encryptSecret(String.valueOf(Qty)));
			json.put("GroupId", gId);
			json.put("cid", OrderDialogs.encryptSecret(String.valueOf(CountryID)));
			json.put("lngid", lngid);
			json.put("usertype", OrderDialogs.encryptSecret(String.valueOf(usertype)));
			json.put("MId", "");
			json.put("decAId", "");

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	/**
	 * Merges an edited row into the active list. The new quantity is added to the quantity of the
	 * first stored row with the same part number, and the row is rewritten with that sum and with
	 * "Intellinet" appended to the part number. The row key is savedPartId, which only
	 * fetchAlternateParts sets, so an alternate lookup must have run earlier in this process.
	 */
	public void saveEditedOrder(Context context, String av, String gID,
			String quantity, String dlrPrice, int listNo, String key,
			String ID, int ArrIndex) {

		DatabaseHelper db = new DatabaseHelper(context, null, null, 1);
		// The quantity text is parsed as a double and truncated, so "2.9" becomes 2. Text that is
		// not a number throws NumberFormatException before anything is written.
		int callPrice = Double.valueOf(Double.parseDouble(quantity)).intValue();

		currentListId = db.getCount();

		// The lookup uses the trimmed part number before the suffix is added. With a stored
		// quantity of 3 and an edited quantity of 2, the row is saved with 5.
		ArrayList<PartItem> listdata = db.getItems(currentListId, av.trim());
		if (listdata.size() > 0) {
			int i = listdata.get(0).getQuantity();
			callPrice = callPrice + i;
		}

		// refreshBadge and exportCsv split stored part numbers on this suffix, so rows written
		// here carry it.
		av = av.trim() + "Intellinet";
		reservedNoOp(savedPartId, savedGroupId, savedDescription, av);

		db.updateDetails(savedPartId, av, gID, key,
				Double.parseDouble(dlrPrice), String.valueOf(ArrIndex), ID,
				callPrice, currentListId);

		Toast.makeText(context, " Successfully Update Order ", Toast.LENGTH_SHORT).show();
		// Redraws from the database so the merged quantity and the new total show at once.
		refreshOrderList(this.userId22);
	}

	/**
	 * Opens the rename dialog for the tab at index. The field and heading are filled from the last
	 * row of db.getActiveItems(): getModel gives the list name and getBrand the created date. That
	 * list must not be empty, or get(size - 1) throws IndexOutOfBoundsException.
	 */
	public void showRenameDialog(final Button btn, final int index) {

		final Dialog dialog = new TransparentDialog(OrderActivity.this,
				R.style.Theme_Transparent);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.listnameedit);
		TextView headerTitle = (TextView) dialog
				.findViewById(R.id.dialog_heading);

		TextView createdDateTxt = (TextView) dialog.findViewById(R.id.createdDate);

		final EditText itemVal = (EditText) dialog.findViewById(R.id.valueItem);
		final Button checkBtn = (Button) dialog.findViewById(R.id.publish);
		createdDateTxt.setVisibility(View.VISIBLE);
		checkBtn.setTextSize(18);
		checkBtn.setTextColor(Color.BLACK);
		checkBtn.setBackgroundResource(R.drawable.shape_category_green_solid);
		final Button actionbtn = (Button) dialog
				.findViewById(R.id.create_category);
		checkBtn.setBackgroundResource(R.drawable.shape_category_green_solid);

		checkBtn.setText("Rename");

		actionbtn.setVisibility(Button.VISIBLE);
		actionbtn.setTextSize(18);

		final DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null,
				null, 1);
		String listname;
		ArrayList<PartItem> listdataDB = db.getActiveItems();
		listname = listdataDB.get(listdataDB.size() - 1).getModel().toString();

		String createdDate  = listdataDB.get(listdataDB.size() - 1).getBrand().toString();
		try {
			createdDateTxt.setText("Created Date :- " +createdDate);
			itemVal.setText(listname);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		itemVal.setText(listname);

		itemVal.setSelection(listname.length());
		headerTitle.setText("Edit List - " + listname);

		// The second button clears the list. Its status is cleared in the database, the shown list
		// is redrawn, and clearTab hides the tab with empty text so perfromNew can reuse the slot.
		actionbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				db.clearStatus(index);

				refreshOrderList(userId22);
				clearTab(index);
				dialog.dismiss();
			}

		});

		checkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String itemValue = itemVal.getEditableText().toString();

				// An empty name is refused. Any other text is stored with setCode and copied onto
				// the tab button.
				if (itemValue.equals("")) {
					Toast.makeText(OrderActivity.this,
							"Please Enter New Name", Toast.LENGTH_SHORT).show();
				} else {

					db.setCode(itemValue, index);
					btn.setText(itemValue);

					dialog.cancel();
				}

			}
		});

		dialog.show();

	}

	/**
	 * Lists the children of node in a dialog. The adapter also receives savedPartId, which
	 * fetchAlternateParts set before sending the request whose reply (39) calls this.
	 */
	public void showAlternates(ParamNode node) {

		final Dialog dialog = new TransparentDialog(OrderActivity.this,
				R.style.Theme_Transparent);

		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.alternative_parts);

		ListView list = (ListView) dialog.findViewById(R.id.alternativeListView);
		OrderListAdapter adapter = new OrderListAdapter(this, dialog,
				node.getChildren(), savedPartId);

		list.setAdapter(adapter);

		dialog.show();

	}

	/**
	 * Single callback for every request sent with this activity as listener. The work is posted to
	 * h so view updates run on the main thread. The progress dialog is dismissed first, and an
	 * error reply only shows its message. Otherwise requestCode picks the branch: 38 sync, 39
	 * alternates, 41 add part, 45 stock status, 43 cross references, 32 user validation, 95 cart
	 * item info.
	 */
	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {

		h.post(new Runnable() {

			@Override
			public void run() {
				OrderDialogs.dismissProgressDialog();

				if (response.hasError()) {
					OrderDialogs.showToast(OrderActivity.this, response.getMessage());
				} else if (requestCode == 38) {
					int ndlrPricOrcount = 0;
					int oServicCount = 0;
					DatabaseHelper db = new DatabaseHelper(OrderActivity.this,
							null, null, 1);
					try {

						JSONArray serviceResponseArray = new JSONArray(
								response.getData());
						JSONObject responseObj = null;
						for (int i = 0; i < serviceResponseArray.length(); i++) {

							responseObj = new JSONObject();
							responseObj = serviceResponseArray.getJSONObject(i);

							// NS is tested first, so an entry with both NS and Orderable set to 1
							// is counted only once, as non-serviceable.
							if (responseObj.getInt("NS") == 1) {
								db.removeItemForUser(responseObj
										.getString("Partno"), db.getCount(),
										responseObj.getString("ID"));
								oServicCount = oServicCount + 1;
							}

							else if (responseObj.getInt("Orderable") == 1) {
								ndlrPricOrcount = ndlrPricOrcount + 1;
								db.removeItemForUser(responseObj
										.getString("Partno"), db.getCount(),
										responseObj.getString("ID"));
							}

							else {
								// This local counter shadows the field and holds the active list
								// number. When a row with this part number exists, its stored part
								// number is kept for the update; otherwise the reply's number is
								// used.
								int counter = db.getCount();
								ArrayList<PartItem> listdata = db.getItems(counter,
										responseObj.getString("Partno"));
								if (listdata.size() > 0) {
									db.updateItem(listdata.get(0).getPartNumber(),
											responseObj.getString("Description"),
											responseObj.getString("Available"),
											responseObj.getDouble("PartPrice"),
											responseObj.getString("AGroupId"),
											responseObj.getString("ID"), counter);
								} else {
									db.updateItem(responseObj.getString("Partno"),
											responseObj.getString("Description"),
											responseObj.getString("Available"),
											responseObj.getDouble("PartPrice"),
											responseObj.getString("AGroupId"),
											responseObj.getString("ID"), counter);

								}
							}

						}

						// The message is picked from the two counts. For example, 2 non-orderable
						// and 1 non-serviceable removals give the combined two-line text.
						if (oServicCount > 0 || ndlrPricOrcount > 0) {
							String errmsg = null;
							if (oServicCount > 0 && ndlrPricOrcount == 0)
								errmsg = "Order List Synchronise Successfully, "
										+ oServicCount
										+ "  Non Serviceable Part Removed.";
							else if (ndlrPricOrcount > 0 && oServicCount == 0)
								errmsg = "Order List Synchronise Successfully, "
										+ ndlrPricOrcount
										+ "  Non Orderable Part Removed.";
							else if (oServicCount > 0 && ndlrPricOrcount > 0)
								errmsg = "Order List Synchronise Successfully, "
										+ ndlrPricOrcount
										+ "  Non Orderable Part Removed \n"
										+ oServicCount
										+ "  Non Serviceable Part Removed.";
							// The list is redrawn before the message, so removed rows are already
							// gone. During checkout, removals stop the chain at an alert and the
							// user must check out again. With no removals the chain goes on to
							// validateUser.
							refreshOrderList(userId22);
							if (checkOutPending)
								OrderDialogs.showAlertForOrder(OrderActivity.this, "Alert",errmsg, orderItems);
							else
								Toast.makeText(OrderActivity.this, errmsg,
										Toast.LENGTH_LONG).show();
						} else {
							refreshOrderList(userId22);
							if (checkOutPending)
								validateUser();
							else
								Toast.makeText(OrderActivity.this,
										"Order List Synchronise Successfully",
										Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				else if (requestCode == 39) {
					// Alternates reply: the data is parsed into a tree whose children fill the
					// alternates dialog.
					alternateParts = JsonParser.parseAlternateParts(
							OrderActivity.this, response.getData());
					showAlternates(alternateParts);
				}

				else if (requestCode == 41) {
					try {
						// Add-part reply, of which only the first entry is read. A blank remark
						// means the validation text decides the outcome. A non-blank remark marks
						// the part serviceable and orderable and opens its illustration.
						partResponse = JsonParser.parseAddPartResult(response
								.getData());
						if (partResponse.getEntries().size() >= 1) {
							String remark = ((PartInfo) partResponse.getEntries().get(0)).remark;
							String validation = ((PartInfo) partResponse.getEntries()
									.get(0)).validation;
							if ((remark.trim()).equals("")) {
								// Each comparison is exact after trim, so the literals must match
								// the server text as written, spelling and case included.
								if (validation.trim().equals("Not Vaild")) {
									Toast.makeText(OrderActivity.this,
											"The Part Number You Have Specified Is Not A Valid Part No.", Toast.LENGTH_LONG)
											.show();
								} else if (validation.trim().equals(
										"NonServiceable")) {

									// These static flags are read again by the stock (45) and
									// cross-reference (43) replies to decide whether the part may
									// be ordered.
									IntelliApp.isServiceable = false;
									IntelliApp.callerActivity = "OrderActivity";
									OrderDialogs.addOrderIllustrationData(
											OrderActivity.this, "Part",
											String.valueOf(((PartInfo) partResponse
													.getEntries().get(0)).partId),
											"",
											String.valueOf(((PartInfo) partResponse
													.getEntries().get(0)).partNo),
											AppSession.getInstance().countryId.intValue(),
                                            HomeActivity.languageId, userType,
											((PartInfo) partResponse.getEntries().get(0)).groupId);
									quantityInput.clearFocus();
								} else if (validation.trim().equals("Update")) {
									Toast.makeText(OrderActivity.this,
											"Part Quantity Successfully Updated In Order List.", Toast.LENGTH_LONG)
											.show();
								} else if (validation.trim().equals("Valid")) {
									Toast.makeText(OrderActivity.this,
											"Please Enter A Valid Part No.", Toast.LENGTH_LONG)
											.show();
								} else if (validation.trim().equals("Invalid")) {
									Toast.makeText(OrderActivity.this,
											"The Part Number You Have Specified Is Not A Valid Part No.", Toast.LENGTH_LONG)
											.show();
								} else if (validation.trim().equals(
										"accessory parts")) {
									Toast.makeText(
											OrderActivity.this,
											"Please Order The Accessory Parts From The Accessory Part Section", Toast.LENGTH_LONG)
											.show();
								} else if (validation.trim().equals(
										"spare parts")) {
									Toast.makeText(
											OrderActivity.this,
											"Please Order The Spare Parts From The Spare Part Section", Toast.LENGTH_LONG)
											.show();
								}

								else if (validation.trim().equals(
										"NonOrderable")) {
									// A non-orderable part is still marked serviceable, so the
									// later replies show the non-orderable wording rather than the
									// non-serviceable one.
									IntelliApp.isServiceable = true;
									IntelliApp.isOrderable = false;
									IntelliApp.callerActivity = "OrderActivity";
									OrderDialogs.addOrderIllustrationData(
											OrderActivity.this, "Part",
											String.valueOf(((PartInfo) partResponse
													.getEntries().get(0)).partId),
											"",
											String.valueOf(((PartInfo) partResponse
													.getEntries().get(0)).partNo),
											AppSession.getInstance().countryId.intValue(),
                                            HomeActivity.languageId, userType,
											((PartInfo) partResponse.getEntries().get(0)).groupId);
									quantityInput.clearFocus();
								}
							} else {
								IntelliApp.isServiceable = true;
								IntelliApp.isOrderable = true;
								IntelliApp.callerActivity = "OrderActivity";
								OrderDialogs.addOrderIllustrationData(OrderActivity.this,
										"Part", String.valueOf(((PartInfo) partResponse
												.getEntries().get(0)).partId), "",
										String.valueOf(((PartInfo) partResponse
												.getEntries().get(0)).partNo),
										AppSession.getInstance().countryId.intValue(), HomeActivity.languageId,
										userType, ((PartInfo) partResponse.getEntries().get(0)).groupId);
								quantityInput.clearFocus();
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else if (requestCode == 45) {
					// Stock reply, where the first parsed node's code is the availability text.
					// Because && binds tighter than ||, the test reads: (not "In Stock", not
					// "Limited Availability" and not empty) or non-serviceable or non-orderable.
					if (response.getData() != null) {

						ParamNode value = null;
						ArrayList<ParamNode> refs = JsonParser.parseParamNodes(response.getData());
						if (refs != null && refs.size() > 0) {
							value = refs.get(0);
						}
						if (value != null) {
							if (!value.code.equals("In Stock") && !value.code
                                    .equalsIgnoreCase("Limited Availability") && !value.code.equalsIgnoreCase("")
									|| !IntelliApp.isServiceable || !IntelliApp.isOrderable) {
								// Worked cases with both flags true: "In Stock", "" and "null"
								// open part detail, while any other text, such as "Backorder",
								// opens alternates. With either flag false, every code opens
								// alternates.
								if (value.code.equals("null") && IntelliApp.isServiceable
										&& IntelliApp.isOrderable) {
									OrderDialogs.showPartDetail(value,
											null, OrderActivity.this, quantity);
								} else {
									OrderDialogs.getAlternateParts(OrderActivity.this, value);
									System.out.println();
								}
							} else {
								OrderDialogs.showPartDetail(value,
										null, OrderActivity.this, quantity);
							}
						} else {
							Toast.makeText(OrderActivity.this,
									"Part not available", Toast.LENGTH_SHORT)
									.show();
						}

					}
				} else if (requestCode == 43) {
					// Cross-reference reply. With no references, a non-serviceable part is refused
					// first and a non-orderable one second. Otherwise the references are shown
					// with quantity 0.
					if (response.getData() != null) {
						ArrayList<ParamStore> crossRef = JsonParser
								.parseParamStores(response.getData());
						if (!IntelliApp.isServiceable && crossRef.size() == 0)
							Toast.makeText(
									OrderActivity.this,
									"The Selected Part Can't Be Ordered As This is a Non Serviceable Part.",
									Toast.LENGTH_LONG).show();
						else if (!IntelliApp.isOrderable && crossRef.size() == 0)
							Toast.makeText(
									OrderActivity.this,
									"The Selected Part Can't Be Ordered As This is a Non Orderable Part.",
									Toast.LENGTH_LONG).show();
						else
							OrderDialogs.showPartDetail(null, crossRef,
									OrderActivity.this, 0);
					}
				} else if (requestCode == 32) {
					// Validation reply. An ID of 0 clears the stored credentials, the user data
					// and the "epclogin" preferences, then shows the deactivation notice. Any
					// other ID goes on toward CheckOut.
					if (response.hasError()) {
						Toast.makeText(OrderActivity.this, response.getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						if (response.getData() != null)
							try {
								JSONObject jsonObj = new JSONObject(response
										.getData());
								JSONArray validateUserResultObj = jsonObj
										.getJSONArray("ValidateUserResult");
								JSONObject singleUser = validateUserResultObj
										.getJSONObject(0);
								if (singleUser.getInt("ID") == 0) {
									AppPreferences prefs = new AppPreferences(OrderActivity.this);

									prefs.saveCredentials("", "");
									prefs.clearKeepUselessData();
									prefs.saveUser("", "", "", "", "", "", "");
									SharedPreferences pref = getSharedPreferences(
											"epclogin", MODE_PRIVATE);
									SharedPreferences.Editor editor = pref
											.edit();
									editor.clear();
									editor.commit();
									OrderDialogs.showLoginInfo(
											OrderActivity.this,
											"The Account Has Been Deactiveted Please Contact System Administrator");
								} else {
									int listNo;
									DatabaseHelper db = new DatabaseHelper(
											OrderActivity.this, null, null, 1);
									listNo = db.getCount();
									orderItems = db.getItemsByUser(listNo);

									// Both values are the total from the last redraw and are not
									// re-summed here, so a redraw must have run since the list
									// last changed.
									double total = totalPrice;
									// The amount is the total the price label was last set from,
									// whatever the currency symbol.
									double amount = totalPrice;
									// A zero total stops checkout with a toast, so a list whose
									// prices are all 0 cannot be checked out.
									if (amount > 0) {

										StringBuffer partIds = new StringBuffer();
										// Joins each row's getImageUrl value, which is sent as the
										// part id, with commas. Ids "12" and "40" give "12,40,",
										// and the trailing comma is then cut to leave "12,40".
										for (int j = 0; j < orderItems.size(); j++) {
											currentListId = db.getCount();
											orderItems = db
													.getItemsByUser(currentListId);
											Log.e("OrderActicity", String.valueOf(currentListId));
											selectedPartIds = orderItems
													.get(j).getImageUrl();
											partIds.append(selectedPartIds.toString());
											partIds.append(",");

											String currency =appState2.currency.trim();
											priceText.setText(currency+ " " + OrderDialogs.formatPrice(String.valueOf(total)));
											String price = orderItems.get(j)
													.getPrice()
													.substring(
															orderItems.get(j).getPrice().
																	indexOf("$") + 1).trim();
											double countVal = orderItems.get(j).getQuantity();

											double amnt = Double.valueOf(price)* countVal;

										}
										// remove last comma
                                        if (partIds.length()>0){
                                            partIds.deleteCharAt(partIds.length() - 1);
                                        }

										selectedPartIds = String
												.valueOf(partIds);

										// CheckOut gets the user id, the language id and the
										// joined ids. It also gets the price label text twice: as
										// a String under TPrice and as the label's CharSequence
										// under TotalPrice.
										Intent intent = new Intent(
												OrderActivity.this,
												CheckOut.class);
										intent.putExtra("UID",
												userId22);
										intent.putExtra("lngID",
												languageId);
										intent.putExtra("FromActivity",
												"Order Activity");
										intent.putExtra("PartId",
												selectedPartIds);
										intent.putExtra("TPrice",
												priceText.getText().toString());
										intent.putExtra("TotalPrice",
												priceText.getText());
										startActivity(intent);
									} else {
										Toast.makeText(
												OrderActivity.this,
												"Total Amount should be greater than zero",
												Toast.LENGTH_LONG).show();
									}
								}
								// Reset once the validation reply has been handled, so a later
								// sync goes back to only showing a toast.
								checkOutPending = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}
				else if(requestCode == 95){
					// Cart info reply. The first entry is joined with the pending values using
					// "#@" in this order: pending part no, description, reply part no, pending
					// group id, availability. For example: "A1#@Filter#@A1#@7#@In Stock".
					try {
						ResultHolder resultResponse = JsonParser
								.parseAddPartResult(response.getData());
						if (resultResponse.getEntries().size() >= 1) {


							PartInfo part = (PartInfo) resultResponse.getEntries().get(0);

							final String ele = pendingPartNo
									+ "#@"
									+ part.description
									+ "#@"
									+ part.partNo
									+ "#@"
									+ pendingGroupId
									+ "#@"
									+ part.availability;
							OrderDialogs.showCartItemInfo(OrderActivity.this,ele);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * 
	 * get the listData, form base adapter and set the data to the listView.
	 * 
	 * @param UID
	 * @function refreshOrderList
	 * @parameter <String> UID
	 * @retrun void
	 */
	public void refreshOrderList(String UID) {
		// get order items list
		totalPrice = 0.00;
		// Redraws the active list from the database. The list number comes from db.getCount(), and
		// 0 or below selects the default list 0. The total is re-summed into totalPrice from zero.
		priceText.setVisibility(View.VISIBLE);
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);
		int listcount = db.getCount();
		if (listcount > 0) {
			orderItems = db.getItemsByUser(listcount);
		} else
			orderItems = db.getItemsByUser(0);

		if (orderItems.size() > 0) {
			deleteIcon.setVisibility(View.VISIBLE);
			priceText.setVisibility(View.VISIBLE);
			// Only user types "0", "2" and "3" can see the checkout label. Rights flags 3 and 6
			// can still hide it, and flag 6 hides the price too.
			if (userType.equals("0") || userType.equals("2")
					|| userType.equals("3")) {
				checkoutLabel.setVisibility(View.VISIBLE);
                if (!settingFlags[3].equals("1"))
                    checkoutLabel.setVisibility(View.INVISIBLE);
                if (!settingFlags[6].equals("1")) {
                    priceText.setVisibility(View.INVISIBLE);
                    checkoutLabel.setVisibility(View.INVISIBLE);
                }

            } else {
                checkoutLabel.setVisibility(View.INVISIBLE);

            }

            for (int j = 0; j < orderItems.size(); j++) {
                // The price is the text after the first "$", trimmed. Without a "$", indexOf gives
                // -1 and the whole string is used. For "US$ 12.50" and quantity 2 the row adds
                // 25.0; a remainder that is not a number throws NumberFormatException.
                String price = orderItems.get(j).getPrice()
                        .substring(orderItems.get(j).getPrice().indexOf("$") + 1)
                        .trim();
                double countVal = orderItems.get(j).getQuantity();
                double amnt = Double.valueOf(price) * countVal;
                totalPrice += amnt;
            }
            String currency =appState2.currency.trim();
            priceText.setText(currency + " "
                    + OrderDialogs.formatPrice(String.valueOf(totalPrice)));
            itemCountText.setVisibility(View.VISIBLE);
            itemCountText.setText("( " + orderItems.size() + " items )");
            listView.setAdapter(new PartItemAdapter(this,
                    orderItems, UID));
            listView.invalidate();
            // The input fields are cleared only when the redrawn list has rows.
            partNoInput.setText("");
            quantityInput.setText("");
			// The cart badge is refreshed in both branches.
			updateCartBadge(true);
		} else {
			updateCartBadge(true);
			listView.setAdapter(new PartItemAdapter(this,
					orderItems, UID));

			listView.invalidate();
			priceText.setVisibility(View.GONE);
			itemCountText.setVisibility(View.GONE);
			checkoutLabel.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 
	 * 
	 * get the listData, form base adapter and set the data to the listView, set
	 * and selected item in the listView.
	 * 
	 * @param UID
	 * @param position
	 * @function scrollToItem
	 * @parameter <String> UID ,<int> position
	 * @retrun void
	 */
	public void scrollToItem(String UID, int position) {
		// get order items list
		totalPrice = 0.00;
		// Same re-sum and redraw as refreshOrderList, then selects position minus one, so position
		// counts from 1 and position 1 selects row 0. The local orderItems shadows the field,
		// which this method leaves unchanged.
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		ArrayList<PartItem> orderItems;

		int listcount = db.getCount();
		if (listcount > 0) {
			orderItems = db.getItemsByUser(listcount);
		} else
			orderItems = db.getItemsByUser(0);

		for (int j = 0; j < orderItems.size(); j++) {
			String price = orderItems
					.get(j)
					.getPrice()
					.substring(
							orderItems.get(j).getPrice().indexOf("$") + 1)
					.trim();
			double countVal = orderItems.get(j).getQuantity();

			double amnt = Double.valueOf(price) * countVal;
			totalPrice += amnt;
		}
		String currency =appState2.currency.trim();
		priceText.setText(currency + " "
				+ OrderDialogs.formatPrice(String.valueOf(totalPrice)));
		itemCountText.setText("( " + orderItems.size() + " items )");

		// With no rows, the count, price, checkout label and delete icon are hidden. With rows,
		// their visibility is left as it was.
		if (orderItems.size() == 0) {
			itemCountText.setVisibility(View.GONE);
			priceText.setVisibility(View.GONE);
			checkoutLabel.setVisibility(View.INVISIBLE);
			deleteIcon.setVisibility(View.INVISIBLE);
		}
		ArrayList<PartItem> listdata1 = orderItems;
		PartItemAdapter adapter = new PartItemAdapter(this, listdata1,
				UID);
		listView.setAdapter(adapter);
		listView.setSelected(true);
		listView.setSelection(position - 1);
		listView.getItemAtPosition(position - 1);

	}

	public void addPartToOrder(String partNo, String groupID) {

        // Keeps the part number and group id for the reply, then asks the add-part service about
        // the part with quantity 1 under code 95. That reply only shows the cart item info built
        // from these values.
        pendingPartNo = partNo;
        pendingGroupId = groupID;

        OrderDialogs.showProgressDialog(OrderActivity.this, "");


        ApiClient.post(
                ApiConfig.baseUrl + "Addpart",
                buildAddPartJson(Integer.parseInt("1"),
                        partNo.trim()), OrderActivity.this,
                95);
	}

	/**
	 * Static, so these are shared by all instances and outlive a single activity object in the
	 * same process. fetchAlternateParts sets them, and saveEditedOrder and showAlternates read
	 * them.
	 */
	static String savedPartId;
	static String savedGroupId;
	static String savedDescription;

	/**
	 * Stores the part id, group id and description for later use, then requests the alternate part
	 * list under code 39. The reply opens showAlternates.
	 */
	public void fetchAlternateParts(String RType, String PID, String ID,
			int qnty, int CountryID, int languageId, int usertype, String gId,
			String PartID, String gid, String Desc) {

		savedPartId = PartID;
		savedGroupId = gid;
		savedDescription = Desc;

		OrderDialogs.showProgressDialog(OrderActivity.this,
				"");
		ApiClient.post(
				ApiConfig.baseUrl + "AlternatePartList",
				buildOrderJson(RType, PID, ID, qnty, CountryID, languageId,
						usertype, gId), OrderActivity.this,
				39);

	}

	public void reservedNoOp(String Name, String Rank, String qunty, String Email) {
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

	}

	/**
	 * Shows listdata as the current list: it becomes orderItems, its rows are summed into
	 * totalPrice, and views are shown or hidden depending on whether it has rows. With no rows,
	 * the count, price, checkout label and delete icon are hidden and the price text is not
	 * rewritten.
	 */
	public void setOrderItems(ArrayList<PartItem> listdata) {
		orderItems = listdata;
		totalPrice = 0.00;
		if (listdata.size() > 0) {
			for (int j = 0; j < listdata.size(); j++) {
				String price = orderItems
						.get(j)
						.getPrice()
						.substring(
								listdata.get(j).getPrice()
										.indexOf("$") + 1).trim();
				double countVal = listdata.get(j).getQuantity();
				double amnt = Double.valueOf(price) * countVal;
				totalPrice += amnt;
			}

			String currency =appState2.currency.trim();

			priceText.setText(currency + " "
					+ OrderDialogs.formatPrice(String.valueOf(totalPrice)));

		// With rows, the count, price, checkout label and delete icon are all made visible before
		// rights flags 3 and 6 are applied. Unlike refreshOrderList, the user type is not checked
		// here.
		itemCountText.setText("( " + listdata.size() + " items )");
		PartItemAdapter adapter = new PartItemAdapter(OrderActivity.this,
				listdata, userId22);

		listView.setAdapter(adapter);
		listView.invalidate();

		priceText.setVisibility(View.VISIBLE);
		itemCountText.setVisibility(View.VISIBLE);
		checkoutLabel.setVisibility(View.VISIBLE);
		deleteIcon.setVisibility(View.VISIBLE);

			if (!settingFlags[3].equals("1"))
				checkoutLabel.setVisibility(View.INVISIBLE);
			if (!settingFlags[6].equals("1")) {
				priceText.setVisibility(View.INVISIBLE);
				checkoutLabel.setVisibility(View.INVISIBLE);
			}

	}
		else {
			deleteIcon.setVisibility(View.INVISIBLE);
			checkoutLabel.setVisibility(View.INVISIBLE);
			priceText.setVisibility(View.INVISIBLE);
			itemCountText.setVisibility(View.INVISIBLE);

			PartItemAdapter adapter = new PartItemAdapter(OrderActivity.this,
					listdata, userId22);

			listView.setAdapter(adapter);
			listView.invalidate();

		}

		// The cart badge is refreshed whether or not the list has rows.
		updateCartBadge(true);
}

	/**
	 * 
	 * get the listData, form base adapter and set the data to the listView.
	 * 
	 * @param UID
	 * @param position
	 * @function showListSelection
	 * @parameter <String> UID,<int> position
	 * @retrun void
	 */
	public void showListSelection(String UID, int position) {

		// Re-sums the active list into totalPrice and redraws it, selecting position as given.
		// Here position counts from 0, unlike scrollToItem. The item count and the visibilities
		// are left unchanged.
		totalPrice = 0.00;
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		ArrayList<PartItem> list;
		int listcount = db.getCount();

		if (listcount > 0) {
			list = db.getItemsByUser(listcount);
		} else
			list = db.getItemsByUser(listcount);

		for (int j = 0; j < list.size(); j++) {
			String price = list.get(j).getPrice()
					.substring(list.get(j).getPrice().indexOf("$") + 1).trim();
			double countVal = list.get(j).getQuantity();
			double amnt = Double.valueOf(price) * countVal;
			totalPrice += amnt;
		}
		String currency =appState2.currency.trim();
		priceText.setText(currency + " "
				+ OrderDialogs.formatPrice(String.valueOf(totalPrice)));
		PartItemAdapter adapter1 = new PartItemAdapter(OrderActivity.this,
				list, UID);

		listView.setAdapter(adapter1);
		listView.setSelected(true);
		listView.setSelection(position);
		listView.getItemAtPosition(position);

	}

	/**
	 * Highlights the tab for list number tab and shows that list through setOrderItems. For any
	 * number outside 1 to 5, only the default tab is highlighted and made visible, and no list is
	 * loaded. The other tabs keep their backgrounds.
	 */
	public void selectTab(int tab) {

		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		if (tab == 1) {

			buttonOne.setBackgroundResource(R.drawable.ic_white_bg);

			orderItems = db.getItemsByUser(1);

			setOrderItems(orderItems);

		} else if (tab == 2) {
			buttonTwo.setBackgroundResource(R.drawable.ic_white_bg);
			orderItems = db.getItemsByUser(2);
			setOrderItems(orderItems);

		} else if (tab == 3) {
			buttonThree.setBackgroundResource(R.drawable.ic_white_bg);
			orderItems = db.getItemsByUser(3);
			setOrderItems(orderItems);
		} else if (tab == 4) {
			buttonFour.setBackgroundResource(R.drawable.ic_white_bg);

			orderItems = db.getItemsByUser(4);

			setOrderItems(orderItems);
		} else if (tab == 5) {
			buttonFive.setBackgroundResource(R.drawable.ic_white_bg);
			orderItems = db.getItemsByUser(5);
			setOrderItems(orderItems);
		}

		else {
			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);
			defaultButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the tab and empties its text, which frees the slot for perfromNew, then refreshes the
	 * badge and highlights the default tab. A number outside 1 to 5 only shows and highlights the
	 * default tab. No database rows are changed here.
	 */
	public void clearTab(int tab) {
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);
		if (tab == 1) {

			buttonOne.setText("");
			buttonOne.setVisibility(Button.GONE);

			updateCartBadge(true);

			if (db.getCount() == 0) {

			}
			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);

		} else if (tab == 2) {
			buttonTwo.setText("");
			buttonTwo.setVisibility(Button.GONE);
			updateCartBadge(true);
			if (db.getCount() == 0) {

			}
			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);

		} else if (tab == 3) {
			buttonThree.setText("");
			buttonThree.setVisibility(Button.GONE);
			updateCartBadge(true);
			if (db.getCount() == 0) {
			}

			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);
		} else if (tab == 4) {
			buttonFour.setText("");
			buttonFour.setVisibility(Button.GONE);
			updateCartBadge(true);
			if (db.getCount() == 0) {

			}

			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);
		} else if (tab == 5) {
			buttonFive.setText("");
			buttonFive.setVisibility(Button.GONE);
			updateCartBadge(true);
			if (db.getCount() == 0) {
			}
			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);
		}

		else {
			defaultButton.setVisibility(View.VISIBLE);
			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);
		}

	}

	public JSONObject refreshBadge() {
		// Builds the UpdatePart request body from orderItems. Each row becomes one Plist entry
		// whose part number is cut before "Intellinet", so "AB12Intellinet" is sent as "AB12". Qty
		// is a wrapped "1", and country id and user type are wrapped too. orderItems must be
		// non-null; an empty list sends an empty Plist.
		JSONArray plistarray = new JSONArray();
		JSONObject obj = new JSONObject();
		try {
			for (int i = 0; i < orderItems.size(); i++) {
				JSONObject json = new JSONObject();
				json.put("PartNo",
						orderItems.get(i).getPartNumber().split("Intellinet")[0]);
				plistarray.put(json);
			}
			obj.put("Plist", plistarray);

			obj.put("Qty", OrderDialogs.encryptSecret("1"));
			obj.put("CountryID", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
			obj.put("hfOrderType", "");
			obj.put("otype", 0);
			obj.put("usertype", OrderDialogs.encryptSecret(userType));

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return obj;
	}

	public  void launchBarAndQRCodeScanner(View v) {

		// Entry point for the scan button; initDrawer does the permission checks and starts the
		// scanner.
		initDrawer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles scanner results for request codes 0 and 1. On RESULT_OK the SCAN_RESULT extra
		// fills the part number field, but only when the field is empty. A cancel that carries a
		// non-empty ERROR_INFO shows it as a toast.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 0:
			case 1:
				if (resultCode == RESULT_OK) {
					if(partNoInput.getText().toString().isEmpty())
						partNoInput.setText(data.getStringExtra("SCAN_RESULT"));


				} else if (resultCode == RESULT_CANCELED && data != null) {
					String error = data.getStringExtra("ERROR_INFO");
					if (!TextUtils.isEmpty(error)) {
						Toast.makeText(OrderActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;

		}

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen, loads the active list, restores the named tabs from stored
        // subscriptions, and wires the export and delete buttons. If the active list has rows, it
        // ends by sending a sync (38) with checkOutPending false, so the reply only redraws and
        // shows a toast.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.your_quote, (ViewGroup) appBar);


        analytics = AnalyticsTracker.getInstance(OrderActivity.this);

        appState2 = AppSession.getInstance();

        DatabaseHelper dbs = new DatabaseHelper(OrderActivity.this, null,
                null, 1);
        int listNo;
        listNo = dbs.getMaxValue();

         orderItems = dbs.getItemsByUser(listNo);

		// The active list number is taken from db.getCount(), and its rows become orderItems. They
		// decide whether the closing sync is sent.
		currentListId = dbs.getCount();
		orderItems = dbs.getItemsByUser(currentListId);

		// Asks for camera and then storage access at start. Storage is asked for next whether the
		// camera request is granted or denied. initDrawer asks again before scanning.
		requestPermission(Manifest.permission.CAMERA,
				new PermissionCallback() {
					@Override
					public void onGranted() {

						requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
							@Override
							public void onGranted() {

							}

							@Override
							public void onDenied() {

							}

							@Override
							public void onRationale() {

								handlePermissionDenied(OrderActivity.this);
							}
						});

					}

					@Override
					public void onDenied() {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied() {

                            }

                            @Override
                            public void onRationale() {

                                handlePermissionDenied(OrderActivity.this);
                            }
                        });


					}

					@Override
					public void onRationale() {
						handlePermissionDenied(OrderActivity.this);
					}
				});
		OrderDialogs.checkLicenseValidation(this, this);
		containerLayout = (LinearLayout) findViewById(R.id.clayout);
		priceText = (TextView) findViewById(R.id.t_price);
		checkoutLabel = (TextView) findViewById(R.id.checkout);
		sharedPrefs = new AppPreferences(this);

		// Each later read of settingFlags[3] or [6] throws ArrayIndexOutOfBoundsException if the
		// rights string splits into fewer than seven parts.
		settingFlags = sharedPrefs.getRightsModule().split("#");

		deleteIcon = (ImageView) findViewById(R.id.clearAll);
		scanIcon = (ImageView) findViewById(R.id.scan);

		defaultButton = (Button) findViewById(R.id.defalt);
		exportButton = (Button) findViewById(R.id.exportcsv);
		partNoInput = (EditText) findViewById(R.id.partno);
		quantityInput = (EditText) findViewById(R.id.quantity);

		itemCountText = (TextView) findViewById(R.id.toplabel);
		buttonOne = (Button) findViewById(R.id.first);
		buttonTwo = (Button) findViewById(R.id.second);
		buttonThree = (Button) findViewById(R.id.three);
		buttonFour = (Button) findViewById(R.id.four);
		buttonFive = (Button) findViewById(R.id.five);

		listView = (ListView) findViewById(R.id.itemlist);
		listView.setFocusableInTouchMode(false);

		// The same listener handles all six tabs; onLongClick tells them apart by view id.
		buttonOne.setOnLongClickListener(this);

		buttonOne.setOnLongClickListener(this);

		buttonTwo.setOnLongClickListener(this);

		buttonThree.setOnLongClickListener(this);

		buttonFour.setOnLongClickListener(this);

		buttonFive.setOnLongClickListener(this);

		defaultButton.setOnLongClickListener(this);

		Bundle b = getIntent().getExtras();

		if (b != null) {

			// Without extras, userId22 and languageId stay null. A missing user id falls back to
			// the stored one passed through decryptSecret, and a missing or empty language id
			// becomes "1".
			this.userId22 = (String) b.get("UserID");
            if (userId22 == null)
                userId22 = OrderDialogs.decryptSecret(sharedPrefs.getUserId());

			languageId = (String) b.get("lngid");
			if (languageId == null || languageId.equals(""))
				languageId = "1";

		}

		userType = new AppPreferences(getApplicationContext()).getSecondaryValue();

		// Stored subscriptions name the tabs: a category of "One" to "Five" picks the button and
		// getModel gives its text. Entries with other categories are ignored.
		ArrayList<PartItem> listdata = dbs.getSubscriptions();
		if (ApiConfig.brand.equals("ExampleBrand"))
			exportButton.setVisibility(View.GONE);

        if (!settingFlags[3].equals("1"))
            checkoutLabel.setVisibility(View.INVISIBLE);
        if (!settingFlags[6].equals("1")) {
            priceText.setVisibility(View.INVISIBLE);
            checkoutLabel.setVisibility(View.INVISIBLE);

        }

		// A positive list number means a named list is active: selectTab loads and shows it, and
		// the default tab is dimmed. Otherwise the default list 0 is built inline below and the
		// default tab is highlighted.
		int listcount = dbs.getCount();
		if (listcount > 0) {

			selectTab(listcount);

			if (listdata.size() > 0) {

				defaultButton.setBackgroundResource(R.color.place_autocomplete_search_hint);

				for (int j = 0; j < listdata.size(); j++) {
					if (listdata.get(j).getCategory().equals("One")) {
						buttonOne.setText(listdata.get(j).getModel());
						buttonOne.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Two")) {
						buttonTwo.setText(listdata.get(j).getModel());
						buttonTwo.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Three")) {
						buttonThree.setText(listdata.get(j).getModel());
						buttonThree.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Four")) {
						buttonFour.setText(listdata.get(j).getModel());
						buttonFour.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Five")) {
						buttonFive.setText(listdata.get(j).getModel());
						buttonFive.setVisibility(Button.VISIBLE);
					}
				}
			}

		} else {

			defaultButton.setVisibility(View.VISIBLE);
			defaultButton.setBackgroundResource(R.drawable.ic_white_bg);

			orderItems = dbs.getItemsByUser(0);

			if (orderItems.size() > 0) {
				deleteIcon.setVisibility(View.VISIBLE);
			} else
				deleteIcon.setVisibility(View.GONE);

			// Sums the prices with the same "$" rule as refreshOrderList.
			for (int j = 0; j < orderItems.size(); j++) {
				String price = orderItems.get(j).getPrice()
						.substring(orderItems.get(j).getPrice().indexOf("$") + 1).trim();

				double countVal = orderItems.get(j).getQuantity();
				double amnt = Double.valueOf(price) * countVal;

				totalPrice += amnt;
			}

			checkoutLabel = (TextView) findViewById(R.id.checkout);

			if (userType.equals("0") || userType.equals("2")
					|| userType.equals("3")) {
				checkoutLabel.setVisibility(View.VISIBLE);

                // On this path, rights flag 3 hides the checkout label only for user type "2".
                // Flag 6 hides the price and the label for types "0", "2" and "3".
                if (userType.equals("2") && !settingFlags[3].equals("1"))
                    checkoutLabel.setVisibility(View.INVISIBLE);
                if (!settingFlags[6].equals("1")) {
                    priceText.setVisibility(View.INVISIBLE);
                    checkoutLabel.setVisibility(View.INVISIBLE);
                }
            } else
                checkoutLabel.setVisibility(View.INVISIBLE);

			String currency = appState2.currency.trim();

				priceText.setText(currency + " "
						+ OrderDialogs.formatPrice(String.valueOf(totalPrice)));



			// An empty default list also hides the export button. Otherwise the count label gets
			// text such as "( 3 items )".
			Integer count = orderItems.size();
			if (count == 0) {

				exportButton.setVisibility(View.INVISIBLE);
				deleteIcon.setVisibility(View.INVISIBLE);
				checkoutLabel.setVisibility(View.INVISIBLE);
				priceText.setVisibility(View.INVISIBLE);
			} else
				itemCountText.setText("( " + count + " items )");

			listView.setAdapter(new PartItemAdapter(this,
					orderItems, userId22));

			if (listdata.size() > 0) {

				for (int j = 0; j < listdata.size(); j++) {
					if (listdata.get(j).getCategory().equals("One")) {
						buttonOne.setText(listdata.get(j).getModel());
						buttonOne.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Two")) {

						buttonTwo.setText(listdata.get(j).getModel());
						buttonTwo.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Three")) {
						buttonThree.setText(listdata.get(j).getModel());
						buttonThree.setVisibility(Button.VISIBLE);

					} else if (listdata.get(j).getCategory().equals("Four")) {
						buttonFour.setText(listdata.get(j).getModel());
						buttonFour.setVisibility(Button.VISIBLE);
					} else if (listdata.get(j).getCategory().equals("Five")) {
						buttonFive.setText(listdata.get(j).getModel());
						buttonFive.setVisibility(Button.VISIBLE);
					}
				}
			}

		}
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// exportCsv runs first and sets exportEmpty. The mail prompt appears only when
				// that flag is not 1, so an empty or failed export never asks for an address.
				exportCsv();

				if (!exportEmpty.equals(1)) {

					AlertDialog.Builder email = new AlertDialog.Builder(
							OrderActivity.this);
					email.setTitle(Html
							.fromHtml("<font color='#000000'>"
									+ getResources().getString(R.string.E)
									+ "</font>"));

					java.text.DateFormat dateFormat = DateFormat
							.getDateFormat(OrderActivity.this);

					String date = dateFormat.format(new Date());

					emailSubject = getResources().getString(R.string.itemlist)
							+ date;
					email.setMessage(Html.fromHtml("<font color='#FFFFFF'>"
							+ getResources().getString(R.string.exportemail)
							+ emailSubject + "</font>"));
					final EditText input = new EditText(OrderActivity.this);
					email.setView(input);

					// The address field is prefilled with the stored email.
					input.setText(new AppPreferences(OrderActivity.this).getEmail());
					input.setHint(getResources().getString(R.string.Email));
					email.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								emailAddress = input.getEditableText()
										.toString();

								String subject = emailSubject;

								String text = getResources()
										.getString(R.string.exportcontent);

								Intent sendIntent = new Intent(
										Intent.ACTION_SEND);

								sendIntent.setType("plain/text");

								sendIntent.putExtra(Intent.EXTRA_EMAIL,
										new String[] { emailAddress });

								sendIntent
										.putExtra(Intent.EXTRA_SUBJECT, subject);
								sendIntent.putExtra(Intent.EXTRA_TEXT, text);

								// The attachment is the csvFile just written, passed as a file
								// URI. The type is set twice, and the last value,
								// "message/rfc822", is the one sent.
								sendIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("file://" + csvFile));

								sendIntent.setType("message/rfc822");

								startActivity(Intent
										.createChooser(sendIntent, getResources()
                                                .getString(R.string.send_email)));

							}
						});
						email.setNegativeButton(
							getResources().getString(R.string.Cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								dialog.cancel();
							}
						});
						email.show();
					}
			}
		});

		deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder deleteAl = new AlertDialog.Builder(
						OrderActivity.this);
				deleteAl.setTitle(Html
						.fromHtml("<font color='#000000'>"
								+ getResources().getString(R.string.al)
								+ "</font>"));
				deleteAl.setMessage(Html.fromHtml("<font color='#757575'>"
						+ getResources().getString(R.string.clearAllExite)
						+ "</font>"));
				deleteAl.setPositiveButton(
						getResources().getString(R.string.clear),
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// After confirmation, every row of the active list is deleted and the
							// empty list is shown.
							clearCurrentTab();

							checkoutLabel.setVisibility(View.INVISIBLE);
							deleteIcon.setVisibility(View.INVISIBLE);

						}
					});
					deleteAl.setNegativeButton(
						getResources().getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							dialog.cancel();
						}
					});
					deleteAl.show();
				}
			});

		// The opening sync runs only when the active list has rows.
		if (orderItems.size() > 0) {

			OrderDialogs.showProgressDialog(OrderActivity.this, "");

			checkOutPending = false;

			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		}

	}

	@Override
	public boolean onLongClick(View v) {

		// Long press renames or clears a tab, but only when that tab's list is the active one;
		// long-pressing the second tab while db.getCount() returns 3 does nothing. The default tab
		// only shows a toast, and the event is always reported as consumed.
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		switch (v.getId()) {
		case R.id.defalt:
			Toast.makeText(OrderActivity.this,
					"Can Not Edit & Remove Default List", Toast.LENGTH_SHORT)
					.show();

			break;

		case R.id.first:
			if (db.getCount() == 1) {
				showRenameDialog(buttonOne, 1);
			}
			break;

		case R.id.second:
			if (db.getCount() == 2) {
				showRenameDialog(buttonTwo, 2);
			}
			break;

		case R.id.three:
			if (db.getCount() == 3) {
				showRenameDialog(buttonThree, 3);
			}

			break;

		case R.id.four:
			if (db.getCount() == 4) {
				showRenameDialog(buttonFour, 4);
			}

			break;
		case R.id.five:
			if (db.getCount() == 5) {
				showRenameDialog(buttonFive, 5);
			}

			break;

		default:

			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a screen view and an Order_Screen event on every resume.
		analytics.trackScreen(this, "Order Screen", null);
		Bundle params = new Bundle();
		params.putString("item_category", "screen");
		params.putString("item_name", "Order Screen");
		analytics.logEvent("Order_Screen", params);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 *
	 * check, part number and quantity value is empty or 0, otherwise call
	 * the add part webservice.
	 *
	 * @function perfromAddNewOrder
	 * @parameter <View> view
	 * @retrun void
	 */

	public void perfromAddNewOrder(View view) {



		// Hides the keyboard, reads both inputs, and sends the add-part request under code 41 only
		// when the part number is non-empty and the quantity is above 0.
		InputMethodManager imm = (InputMethodManager) OrderActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}

        partNumber = partNoInput.getEditableText().toString();

        // An empty quantity counts as 0 and gets the "Please Enter Quantity" toast. Text that is
        // not a number throws NumberFormatException from parseInt.
        String qunty2 = quantityInput.getEditableText().toString().trim();
        if(qunty2.equalsIgnoreCase("")) {
            quantity = 0;
        } else {
            quantity = Integer.parseInt(qunty2);
        }
		if (partNumber.equals("")) {
			Toast.makeText(OrderActivity.this, "Please Enter The Part Number",
					Toast.LENGTH_SHORT).show();
		} else if (quantity <= 0) {
			Toast.makeText(OrderActivity.this, "Please Enter Quantity",
					Toast.LENGTH_SHORT).show();
		} else {
				OrderDialogs.showProgressDialog(OrderActivity.this, "");
				// The quantity text is parsed again here, giving the same value checked above.
				ApiClient.post(
						ApiConfig.baseUrl + "Addpart",
						buildAddPartJson(Integer.parseInt(qunty2), partNumber.trim()),
						OrderActivity.this, 41);
		}

	}

	/**
	 *
	 * check, size of the orderlist if size of order list greter than 0 call a
	 * webservice updatepartService.
	 *
	 * @function perfromCheckOut
	 * @parameter <View> view
	 * @retrun void
	 */
	public void perfromCheckOut(View view) {

		// Starts the checkout chain. With rows, checkOutPending is set and a sync (38) is sent,
		// whose reply goes on to validateUser only if no rows were removed. An empty list does
		// nothing.
		if (orderItems.size() > 0) {
			checkOutPending = true;
			OrderDialogs.showProgressDialog(OrderActivity.this, "");
			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		}
	}

	/**
	 *
	 * highlight the fifth tab and get the selected orderlist from
	 * database. check, size of the orderlist if size of order list greter than
	 * 0, call a webservice updatepartService. else set the new list in the
	 * listView.
	 *
	 * @function perfromFive
	 * @parameter <View> view
	 * @retrun void
	 */

	public void perfromFive(View view) {
		// Highlights the clicked tab and dims the other five, marks list 5 through resetFlagOne
		// and setFlagById, and loads it. With rows, a sync is sent and the redraw happens in its
		// reply through refreshOrderList, which reloads the list numbered db.getCount(). With no
		// rows, setOrderItems draws the empty list at once.
		view.setBackgroundResource(R.drawable.ic_white_bg);
		defaultButton.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonOne.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonTwo.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonThree.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFour.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));

		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		db.resetFlagOne();
		db.setFlagById(5);
		orderItems = db.getItemsByUser(5);

		if (orderItems.size() > 0) {
			deleteIcon.setVisibility(View.VISIBLE);
			OrderDialogs.showProgressDialog(OrderActivity.this, "");

			checkOutPending = false;

			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		} else {
			deleteIcon.setVisibility(View.INVISIBLE);
			setOrderItems(orderItems);
		}

	}

	/**
	 *
	 * highlight the fourth tab and get the selected orderlist from
	 * database. check, size of the orderlist if size of order list greter than
	 * 0, call a webservice updatepartService. else set the new list in the
	 * listView.
	 *
	 * @function perfromFour
	 * @parameter <View> view
	 * @retrun void
	 */

	public void perfromFour(View view) {

		// Same flow as perfromFive for list number 4: the other tabs are dimmed, list 4 is marked
		// and loaded, and then either a sync is sent or the empty list is drawn.
		view.setBackgroundResource(R.drawable.ic_white_bg);
		defaultButton.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonOne.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonTwo.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonThree.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFive.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));

		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		db.resetFlagOne();
		db.setFlagById(4);
		orderItems = db.getItemsByUser(4);

		if (orderItems.size() > 0) {

			OrderDialogs.showProgressDialog(OrderActivity.this, "");

			deleteIcon.setVisibility(View.VISIBLE);

			checkOutPending = false;

			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		} else {
			deleteIcon.setVisibility(View.INVISIBLE);
			setOrderItems(orderItems);
		}

	}

	/**
	 *
	 * Display a dialog box with an editText for Enter the name of orderList.
	 * with two dialog Button save and cancel. get Name of List as user input
	 * and create a new list with the given name and display it.
	 *
	 * @function perfromNew
	 * @parameter <View> view
	 * @retrun void
	 */
	public void perfromNew(View view) {

		// Dialog that creates a named list in the first free tab slot, checking tabs one to five
		// for empty text. With tabs one and two named and three empty, the name goes to tab three,
		// list 3 is stored with addOrderNote, made active and shown. When all five are named, a
		// toast refuses the name.
		final Dialog dialog = new TransparentDialog(OrderActivity.this
				, R.style.Theme_Transparent);

		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listnameedit);

		final EditText itemVal = (EditText) dialog.findViewById(R.id.valueItem);
		final Button checkBtn = (Button) dialog.findViewById(R.id.publish);
		final Button actionbtn = (Button) dialog
				.findViewById(R.id.create_category);
		actionbtn.setTextColor(Color.BLACK);
		actionbtn.setVisibility(Button.VISIBLE);
		actionbtn.setText("Cancel");
		actionbtn.setBackgroundResource(R.drawable.shape_category_green_solid);

		actionbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});

		checkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The creation date is stored as MM/dd/yyyy text.
				SimpleDateFormat formatdate = new SimpleDateFormat("MM/dd/yyyy");

				DatabaseHelper db = new DatabaseHelper(OrderActivity.this,
						null, null, 1);

				String itemValue = itemVal.getEditableText().toString();

				if (itemValue.equals("")) {
					Toast.makeText(OrderActivity.this,
							"Please Enter The Name", Toast.LENGTH_SHORT)
							.show();
				} else {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(partNoInput.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(quantityInput.getWindowToken(),
							0);
					if (buttonOne.getText().toString().equalsIgnoreCase("")) {

						buttonOne.setText(itemValue);

						defaultButton.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonTwo.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonThree.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFour.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFive.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonOne
								.setBackgroundResource(R.drawable.ic_white_bg);
						buttonOne.setVisibility(Button.VISIBLE);
						// The arguments are the name, "1", the list number, the category word
						// ("One" here, the same word onCreate matches to pick this tab) and the
						// date.
						db.addOrderNote(itemValue, "1", 1, "One",
								formatdate.format(new Date()));

						db.resetFlagOne();
						db.setFlagById(1);

						orderItems = db.getItemsByUser(1);

						setOrderItems(orderItems);

					} else if (buttonTwo.getText().toString()
							.equalsIgnoreCase("")) {
						buttonTwo.setText(itemValue);

						defaultButton.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonOne.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonThree.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFour.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFive.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonTwo.setBackgroundColor(Color.BLUE);
						buttonTwo.setBackgroundResource(R.drawable.ic_white_bg);
						buttonTwo.setVisibility(Button.VISIBLE);
						db.addOrderNote(itemValue, "1", 2, "Two",
								formatdate.format(new Date()));

						db.resetFlagOne();
						db.setFlagById(2);

						orderItems = db.getItemsByUser(2);

						setOrderItems(orderItems);

					} else if (buttonThree.getText().toString()
							.equalsIgnoreCase("")) {

						buttonThree.setText(itemValue);

						defaultButton.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonOne.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonTwo.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFour.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFive.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonThree
								.setBackgroundResource(R.drawable.ic_white_bg);
						buttonThree.setVisibility(Button.VISIBLE);
						db.addOrderNote(itemValue, "1", 3, "Three",
								formatdate.format(new Date()));
						db.resetFlagOne();
						db.setFlagById(3);

						orderItems = db.getItemsByUser(3);

						setOrderItems(orderItems);

					} else if (buttonFour.getText().toString()
							.equalsIgnoreCase("")) {

						buttonFour.setText(itemValue);

						defaultButton.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonOne.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonTwo.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonThree.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFive.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFour
								.setBackgroundResource(R.drawable.ic_white_bg);
						buttonFour.setVisibility(Button.VISIBLE);
						db.addOrderNote(itemValue, "1", 4, "Four",
								formatdate.format(new Date()));
						db.resetFlagOne();
						db.setFlagById(4);

						orderItems = db.getItemsByUser(4);

						setOrderItems(orderItems);

					} else if (buttonFive.getText().toString()
							.equalsIgnoreCase("")) {

						buttonFive.setText(itemValue);
						defaultButton.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonOne.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonTwo.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonThree.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFour.setBackgroundColor(getResources().getColor(
								R.color.place_autocomplete_search_hint));
						buttonFive
								.setBackgroundResource(R.drawable.ic_white_bg);

						buttonFive.setVisibility(Button.VISIBLE);
						db.addOrderNote(itemValue, "1", 5, "Five",
								formatdate.format(new Date()));
						db.resetFlagOne();
						db.setFlagById(5);

						orderItems = db.getItemsByUser(5);

						setOrderItems(orderItems);

					}
					else
						Toast.makeText(getBaseContext(),
								"You can not add new name", Toast.LENGTH_SHORT)
								.show();

					// The dialog closes after any non-empty name, including one refused because
					// all five slots are taken, and the keyboard is hidden again.
					dialog.cancel();
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (getCurrentFocus() != null) {
						im.hideSoftInputFromWindow(OrderActivity.this
								.getCurrentFocus().getWindowToken(), 0);
					}

				}
			}
		});

		dialog.show();

	}

	/**
	 *
	 *
	 * highlight the first tab and get the selected orderlist from
	 * database. check, size of the orderlist if size of order list greter than
	 * 0, call a webservice updatepartService. else set the new list in the
	 * listView.
	 *
	 * @function perfromOne
	 * @parameter <View> view
	 * @retrun void
	 */
	public void perfromOne(View view) {

		// Same flow as perfromFive for list number 1: the other tabs are dimmed, list 1 is marked
		// and loaded, and then either a sync is sent or the empty list is drawn.
		view.setBackgroundResource(R.drawable.ic_white_bg);
		defaultButton.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonTwo.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonThree.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFour.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFive.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));

		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		db.resetFlagOne();
		db.setFlagById(1);
		orderItems = db.getItemsByUser(1);

		if (orderItems.size() > 0) {

			OrderDialogs.showProgressDialog(OrderActivity.this, "");

			deleteIcon.setVisibility(View.VISIBLE);
			checkOutPending = false;
			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		} else {
			deleteIcon.setVisibility(View.INVISIBLE);
			setOrderItems(orderItems);
		}

	}

	/**
	 *
	 *
	 * highlight the third tab and get the selected orderlist from
	 * database. check, size of the orderlist if size of order list greter than
	 * 0, call a webservice updatepartService. else set the new list in the
	 * listView.
	 *
	 *
	 * @function perfromThree
	 * @parameter <View> view
	 * @retrun void
	 */
	public void perfromThree(View view) {
		// Same flow as perfromFive for list number 3, dimming the default tab and tabs one, two,
		// four and five.
		view.setBackgroundResource(R.drawable.ic_white_bg);
		defaultButton.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonOne.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonTwo.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFour.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFive.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		db.resetFlagOne();
		db.setFlagById(3);
		orderItems = db.getItemsByUser(3);

		if (orderItems.size() > 0) {
			deleteIcon.setVisibility(View.VISIBLE);

			OrderDialogs.showProgressDialog(OrderActivity.this, "");

			checkOutPending = false;

			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		} else {
			deleteIcon.setVisibility(View.INVISIBLE);
			setOrderItems(orderItems);
		}

	}

	/**
	 *
	 *
	 * highlight the second tab and get the selected orderlist
	 *
	 * from database. check, size of the orderlist if size of order list greater
	 * than 0, call a webservice updatepartService. else set the new list in the
	 * listView.
	 *
	 * @function perfromTwo
	 * @parameter <View> view
	 * @retrun void
	 */

	public void perfromTwo(View view) {

		// Same flow as perfromFive for list number 2, dimming the default tab and tabs one, three,
		// four and five.
		view.setBackgroundResource(R.drawable.ic_white_bg);
		defaultButton.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonOne.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonThree.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFour.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFive.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		db.resetFlagOne();
		db.setFlagById(2);
		orderItems = db.getItemsByUser(2);

		if (orderItems.size() > 0) {

			OrderDialogs.showProgressDialog(OrderActivity.this, "");

			deleteIcon.setVisibility(View.VISIBLE);
			checkOutPending = false;
			ApiClient.post(ApiConfig.baseUrl
					+ "UpdatePart", refreshBadge(),
					OrderActivity.this,
					38);
		} else {
			deleteIcon.setVisibility(View.INVISIBLE);
			setOrderItems(orderItems);
		}

	}

	/**
	 *
	 *
	 * set Default Color of the Ui and select Default tab, and get the
	 * selectedList and check, size of the orderlist if size of order list
	 * greater than 0, call a webservice updatepartService. else set the new
	 * list in the listView.
	 *
	 * @function perfromdefalt
	 * @parameter <View> view
	 * @retrun void
	 */

	public void perfromdefalt(View view) {

		// Switches to the default list 0. The five named tabs are dimmed, resetFlagOne clears the
		// active flags, and list 0 is summed and drawn inline. Then setFlagById(0) is called, the
		// list is reloaded, and a sync (38) is sent even when the list is empty, in which case
		// Plist is empty.
		buttonOne.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonTwo.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonThree.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFour.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		buttonFive.setBackgroundColor(getResources().getColor(
				R.color.place_autocomplete_search_hint));
		defaultButton.setVisibility(View.VISIBLE);
		defaultButton.setBackgroundResource(R.drawable.ic_white_bg);
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);

		db.resetFlagOne();
		orderItems = db.getItemsByUser(0);

		totalPrice = 0.00;
		if (orderItems.size() > 0) {

			deleteIcon.setVisibility(View.VISIBLE);

			for (int j = 0; j < orderItems.size(); j++) {
				String price = orderItems.get(j).getPrice()
						.substring(orderItems.get(j).getPrice().indexOf("$") + 1)
						.trim();
				double countVal = orderItems.get(j).getQuantity();
				double amnt = Double.valueOf(price) * countVal;
				totalPrice += amnt;
			}
			priceText.setVisibility(View.VISIBLE);
			String currency =appState2.currency.trim();
			priceText.setText(currency + " "
					+ OrderDialogs.formatPrice(String.valueOf(totalPrice)));

			itemCountText.setVisibility(View.VISIBLE);

			checkoutLabel.setVisibility(View.VISIBLE);

			// Rights flags 3 and 6 hide the checkout label and price as in setOrderItems, with no
			// user type check.
			if (!settingFlags[3].equals("1"))
				checkoutLabel.setVisibility(View.INVISIBLE);
			if (!settingFlags[6].equals("1")) {
				priceText.setVisibility(View.INVISIBLE);
				checkoutLabel.setVisibility(View.INVISIBLE);
			}
			itemCountText.setText("( " + orderItems.size() + " items )");
			listView.setAdapter(new PartItemAdapter(this,
					orderItems, userId22));

			listView.invalidate();

		} else {
			itemCountText.setVisibility(View.INVISIBLE);
			checkoutLabel.setVisibility(View.INVISIBLE);
			priceText.setVisibility(View.INVISIBLE);
			deleteIcon.setVisibility(View.INVISIBLE);
			listView.setAdapter(new PartItemAdapter(this,
					orderItems, userId22));

			listView.invalidate();

		}

		updateCartBadge(true);
		db.setFlagById(0);

		orderItems = db.getItemsByUser(0);

		OrderDialogs.showProgressDialog(OrderActivity.this, "");
		checkOutPending = false;

		ApiClient.post(ApiConfig.baseUrl
				+ "UpdatePart", refreshBadge(),
				OrderActivity.this, 38);

	}

	/**
	 *
	 * Requests camera and storage permissions and starts the bar code
	 * scanner.
	 *
	 * @function initDrawer
	 * @retrun void
	 */

	public void initDrawer() {
		// Asks for camera access and then storage access. The scanner starts with request code 0
		// only when both are granted and the device has a camera; before that, the part field is
		// cleared and both inputs are set to text size 13. Each denial shows its own toast, and
		// onActivityResult handles the scan result.
		requestPermission(Manifest.permission.CAMERA,
				new PermissionCallback() {
					@Override
					public void onGranted() {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onGranted() {

                                if (hasCameraFeature()) {
                                    partNoInput.setText("");
                                    partNoInput.setTextSize(13);
                                    quantityInput.setTextSize(13);
                                    Intent intent = new Intent(OrderActivity.this, BarScannerActivity.class);

                                    startActivityForResult(intent, 0);

                                } else {
                                    showNoCameraToast();
                                }

                            }

                            @Override
                            public void onDenied() {
                                Toast.makeText(OrderActivity.this, "Storage Access Permission is required.", Toast.LENGTH_LONG).show();


                            }

                            @Override
                            public void onRationale() {

                                handlePermissionDenied(OrderActivity.this);
                            }
                        });

					}

					@Override
					public void onDenied() {
						Toast.makeText(OrderActivity.this, "Camera Access Permission is required to Scan Bar Code.", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onRationale() {
						handlePermissionDenied(OrderActivity.this);
					}
				});

	}

	/**
	 *
	 * check, camera feature
	 *
	 * @function hasCameraFeature
	 * @retrun boolean
	 */
	public boolean hasCameraFeature() {
		// PackageManager.FEATURE_CAMERA covers a back-facing camera.
		return getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);

	}

	/**
	 *
	 * No camera on this device show proper alert & inflate custome layout.
	 *
	 * @function showNoCameraToast
	 * @retrun void
	 */
	public void showNoCameraToast() {
		// Shows the oops string in the custom toast layout, centred vertically, for the long
		// duration.
		LayoutInflater inflater = getLayoutInflater();

		View layout = inflater.inflate(R.layout.costom_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		// set a message
		TextView text = (TextView) layout.findViewById(R.id.toast_text);
		text.setText(getResources().getString(R.string.oops));

		// Toast...
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * 
	 * Writes the order items stored in the database into a .csv file on the
	 * external storage.
	 * 
	 * @function exportCsv
	 * @retrun void
	 */
	public void exportCsv() {


		String oldName = "epcDB.db";
		File oldDB = getDatabasePath(oldName);

		System.out.println(oldDB);

		// The export directory is the root of external storage, created with mkdirs only if it is
		// missing.
		exportDir = new File(Environment.getExternalStorageDirectory(), "");
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}

		// The name is a string resource, then new Date().toString(), which contains spaces and
		// colons, then ".csv".
		csvFile = new File(exportDir, "/" + getResources().getString(R.string.order_cart_export_csv_filename) + new Date() + ".csv");
		try {
			csvFile.createNewFile();

			CSVWriter newCsv = new CSVWriter(new FileWriter(csvFile));

			DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null,
					null, 1);

			// The cursor covers the rows of the list numbered db.getCount(), and its row count
			// decides between the empty notice and the export.
			Cursor curCSV = db.getCursor(db.getCount());
			rowCount = curCSV.getCount();

			// exportEmpty is 1 after an empty or failed export and 0 after one with lines. The export button
			// shows its email prompt only while the flag is not 1.
			if (rowCount.equals(0)) {
				AlertDialog.Builder email = new AlertDialog.Builder(
						OrderActivity.this);
				email.setMessage(Html.fromHtml("<font color='#FFFFFF'>"
						+ getResources().getString(R.string.b) + "</font>"));

				email.setPositiveButton(
						getResources().getString(R.string.ok_button), null);
				email.show();

				exportEmpty = 1;
			} else {
				exportEmpty = 0;
				// The header lists every cursor column, while each data row carries only columns 0
				// to 3. Part number and quantity are stored encrypted and are written decrypted.
				newCsv.writeNext(curCSV.getColumnNames());
				while (curCSV.moveToNext()) {

					// Columns 1 and 3 pass through decryptSecret, and column 1 is also cut before
					// "Intellinet"; a stored "AB12Intellinet" is written as "AB12".
					String arrStr[] = {
							curCSV.getString(0),
							OrderDialogs.decryptSecret(curCSV.getString(1)).split("Intellinet")[0],
							curCSV.getString(2),
							OrderDialogs.decryptSecret(curCSV.getString(3)) };

					newCsv.writeNext(arrStr);
				}
			}

			// Closing the writer flushes the buffered rows to the file; the cursor is closed after
			// it.
			newCsv.close();
			curCSV.close();

		} catch (IOException e) {
			// A failed export counts as empty, so the export button shows no mail prompt.
			exportEmpty = 1;
			Log.e("OrderActivity", "CSV export failed", e);
		}

	}

	public void clearCurrentTab() {
		// Deletes every row of the list numbered db.getCount() and shows the now-empty list
		// through setOrderItems. Every branch does the same, so list 0 and numbers above 5 are
		// handled like 1 to 5.
		DatabaseHelper db = new DatabaseHelper(OrderActivity.this, null, null,
				1);
		Integer listNo = db.getCount();
		if (listNo == 1) {
			db.deleteItem(listNo);

			orderItems = db.getItemsByUser(listNo);

			setOrderItems(orderItems);

		} else if (listNo == 2) {
			db.deleteItem(listNo);
			orderItems = db.getItemsByUser(listNo);
			setOrderItems(orderItems);

		} else if (listNo == 3) {
			db.deleteItem(listNo);
			orderItems = db.getItemsByUser(listNo);
			setOrderItems(orderItems);

		} else if (listNo == 4) {
			db.deleteItem(listNo);
			orderItems = db.getItemsByUser(listNo);
			setOrderItems(orderItems);

		} else if (listNo == 5) {
			db.deleteItem(listNo);
			orderItems = db.getItemsByUser(listNo);
			setOrderItems(orderItems);

		} else {
			db.deleteItem(listNo);
			orderItems = db.getItemsByUser(listNo);

			setOrderItems(orderItems);
		}

	}

	/**
	 *
	 * @function buildLoginJson
	 * @retrun JSONObject,An object containing the encrypted user name and
	 *         password.
	 */
	public JSONObject buildLoginJson() {

		String cre = new AppPreferences(OrderActivity.this).getCredentials();

        // Stored credentials take the form "user/password" and must contain a "/". For example,
        // "name/pass" sends "name" and "pass", each encrypted; a "/" in the password is kept.
        String[] splitt = cre.split("/", 2);

		JSONObject jsonData = new JSONObject();
		try {

			// A stored value without "/" leaves splitt with one element, so splitt[1] throws. The
			// catch only logs it, and the object comes back with sUserName alone.
			jsonData.put("sUserName", OrderDialogs.encryptSecret(splitt[0]));
			jsonData.put("sPassword", OrderDialogs.encryptSecret(splitt[1]));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData;

	}

	/**
	 *
	 * Build a Json object and make a call to webservice
	 *
	 * @function validateUser
	 * @retrun void
	 */
	public void validateUser() {

		String cre = sharedPrefs.getCredentials();
		// Sends the stored credentials to ValidateUser under code 32. onResponse dismisses this
		// progress dialog and then either signs the user out or goes on to CheckOut.
		OrderDialogs.showProgressDialog(OrderActivity.this, "");
		ApiClient.post(
				ApiConfig.baseUrl + "ValidateUser",
				buildLoginJson(), OrderActivity.this,
				32);

	}

}
