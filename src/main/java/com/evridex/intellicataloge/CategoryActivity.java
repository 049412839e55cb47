/*
 * Walks a parts catalogue one level at a time: openCategory records the chosen level and ids,
 * refreshBadge posts that level's JSON request, and onResponse fills a title-sorted, filterable
 * list from the reply. Tapping a row either opens the next level through openCategory or, at level
 * 4, starts HotsPotActivity with the figure. These steps share categoryLevel and nextLevel, the "
 * >> " title trail in keyPath, and the IntelliApp stack of "user=level=keyPath=typeId=modelId"
 * entries. That stack lets an empty reply or a breadcrumb pick step back. displayedItems backs the
 * adapter, and filterCategories rebuilds it in place.
 */
package com.evridex.intellicataloge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.widget.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.ActionPopup;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BreadcrumbItem;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;
import unnamed.SectionedListAdapter;

public class CategoryActivity extends BaseActivity implements View.OnTouchListener, ResponseListener {

	/**
	 * Shows displayedItems through the adapter that onResponse creates for each reply.
	 */
	private IndexableListView listView;

	/**
	 * categoryLevel is the level being loaded, and refreshBadge sets nextLevel to the level a tap
	 * opens, usually one more. resultCount is the length of the last reply array.
	 */
	Integer aggregateId, modelId, categoryLevel, nextLevel, resultCount;
	ImageButton actionButton;
	EditText searchEditText;
	TextWatcher searchWatcher;
	TextView countView;
	/**
	 * keyPath holds the titles picked so far, each followed by " >> ". pathState is the stack
	 * entry pushed for the current level, and typeId is the Id sent in the next request.
	 */
	String typeId,modelIdText, pathState, selectedTitle, comeFrom, description,
			hasExtras, userId12, lngId5, separator, lastCategoryId, keyPath = "",variantId,aggregateKey,extraInfo;
	Boolean latLevel = false;
	ActionPopup breadcrumb;

	private AnalyticsTracker tracker;
	boolean compareOrderDetailLayId = false;
	boolean firstLoad = true;
	Handler handler = new Handler();
	String[] pathParts;
	String categoryId ; 
	String countryId;
	String resultXml = null;
	NodeList nodeList = null;

	/**
	 * Static, so the rows outlive the activity instance. The adapter holds this same list object,
	 * which is why filterCategories refills it instead of replacing it. allItems keeps the
	 * unfiltered rows in server order.
	 */
	public static ArrayList<HashMap<String, String>> displayedItems = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> allItems = new ArrayList<HashMap<String, String>>();
	SectionedListAdapter adapter;

	/**
	 * Builds a request body with the Id, the current time as a GMT string and the language. An
	 * exception from put is printed, and the partly filled object is still returned.
	 */
	private JSONObject buildIdJson(String id, String lngId) {

		JSONObject json = new JSONObject();

		try {
			json.put("Id", id);
			json.put("StartDate", new Date().toGMTString());
			json.put("LngId", lngId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	private JSONObject buildIdConditionJson(String id, String blnCondi, String lngId) {
		JSONObject json = new JSONObject();

		try {
			json.put("Id", id);
			json.put("blnCondi", blnCondi);
			json.put("StartDate", new Date().toGMTString());
			json.put("LngId", lngId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The user and country ids go through OrderDialogs.encryptSecret before being stored. The
	 * finished body is written to the debug log.
	 */
	private JSONObject buildAccessJson(String blnAccessLvl, String UserID, String LngId, String countryId) {
		JSONObject json = new JSONObject();

		try {
			json.put("blnAccessLvl", blnAccessLvl);
			json.put("UserID", OrderDialogs.encryptSecret(UserID));
			json.put("LngId", LngId);
			json.put("countryid", OrderDialogs.encryptSecret(countryId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("JSON INPUT", json.toString());
		return json;

	}

	private JSONObject buildUserTypeJson(String UserID, String CateTypeID, String LngId, String countryId) {
		JSONObject json = new JSONObject();

		try {

			json.put("UserID", OrderDialogs.encryptSecret(UserID));
			json.put("CateTypeID", CateTypeID);
			json.put("LngId", LngId);
			json.put("countryid", OrderDialogs.encryptSecret(countryId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;

	}

	/**
	 * StartDate is always the current time. The country id is encrypted as in the other builders.
	 */
	private JSONObject buildIdCountryJson(String id, String lngId, String startDate, String countryId) {

		JSONObject json = new JSONObject();

		try {
			json.put("Id", id);
			json.put("CountryID", OrderDialogs.encryptSecret(countryId));
			json.put("StartDate", new Date().toGMTString());
			json.put("LngId", lngId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Picks the endpoint for categoryLevel and sets nextLevel to the level after it, for example
	 * level 2 posts CategoryVariant and sets nextLevel to 3. Every request uses code 50, the only
	 * code onResponse handles. Any level above 3 posts Assembly.
	 */
	private void refreshBadge() {

		if (defaultUrl.equals("Mahindra") || defaultUrl.equals("Maruti")){
			// These catalogues start at level 1
			if (categoryLevel==0){
				categoryLevel=1;
			}

			if (categoryLevel == 1) {
				OrderDialogs.showProgressDialog((Context) this, "");
				// In these catalogues the level-1 request sends a fixed CateTypeID of "1" in place
				// of typeId.
				ApiClient.post(ApiConfig.baseUrl  +"CategoryFill", buildUserTypeJson(userId12, "1", lngId5, countryId), this, 50);
				nextLevel = 2;
			} else if (categoryLevel == 2) {
				OrderDialogs.showProgressDialog((Context) this, "");
				ApiClient.post(ApiConfig.baseUrl  +"CategoryVariant", buildIdCountryJson(typeId, lngId5, userId12, countryId), this, 50);
				nextLevel = 3;
			} else if (categoryLevel == 3) {
				OrderDialogs.showProgressDialog((Context) this, "");
				ApiClient.post(ApiConfig.baseUrl  + "CategoryAggregate", buildIdJson(typeId, lngId5), this, 50);
				nextLevel = 4;
			} else {
				OrderDialogs.showProgressDialog((Context) this, "");
				// Assembly requests always send blnCondi as the string "false".
				ApiClient.post(ApiConfig.baseUrl  +"Assembly", buildIdConditionJson(typeId, "false", lngId5), this, 50);
				nextLevel = 5;

			}

		} else {

			if (categoryLevel == 0) {
				OrderDialogs.showProgressDialog((Context) this, "");
				// blnAccessLvl carries hasExtras, which openCategory and onCreate set to "true"
				// when the intent has extras.
				ApiClient.post(ApiConfig.baseUrl + "CategoryFillType", buildAccessJson(hasExtras, userId12, lngId5, countryId), this, 50);
				nextLevel = 1;
			} else if (categoryLevel == 1) {
				OrderDialogs.showProgressDialog((Context) this, "");
				ApiClient.post(ApiConfig.baseUrl + "CategoryFill", buildUserTypeJson(userId12, typeId, lngId5, countryId), this, 50);
				nextLevel = 2;
			} else if (categoryLevel == 2) {
				OrderDialogs.showProgressDialog((Context) this, "");
				ApiClient.post(ApiConfig.baseUrl + "CategoryVariant", buildIdCountryJson(typeId, lngId5, userId12, countryId), this, 50);
				nextLevel = 3;
			} else if (categoryLevel == 3) {
				OrderDialogs.showProgressDialog((Context) this, "");
				ApiClient.post(ApiConfig.baseUrl + "CategoryAggregate", buildIdJson(typeId, lngId5), this, 50);
				nextLevel = 4;
			} else {
				OrderDialogs.showProgressDialog((Context) this, "");
				ApiClient.post(ApiConfig.baseUrl + "Assembly", buildIdConditionJson(typeId, "false", lngId5), this, 50);
				nextLevel = 5;

			}
		}

	}

	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		// The response is handled through handler, which was created with the activity. List and
		// toast updates therefore run on the main thread.
		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void run() {
				// An error reply only shows its message. A request code other than 50, or a reply
				// with null data, changes nothing.
				if (response.hasError()) {
					Toast.makeText(CategoryActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				} else if (requestCode == 50) {
					if (response.getData() != null) {

						try {
							// A body that is not a JSON array, or a row missing a field read
							// below, ends in the catch block and shows "Unable to load records".
							JSONArray jsonArray = new JSONArray(response.getData());
							resultCount = jsonArray.length();
							// An empty result steps back one level when a path entry exists.
							// categoryLevel and nextLevel drop by one, and keyPath is restored
							// from the second-last path entry (empty when there is none). The
							// last entry is then removed.
							if (resultCount < 1) {

								if (IntelliApp.getPathCount() >= 1) {
								categoryLevel = categoryLevel - 1;


								nextLevel = nextLevel - 1;
								// For example, with entries "u=1=Tractors >> =3=0" and
								// "u=2=Tractors >> 575 >> =9=0", an empty level-3 reply sets
								// keyPath to "Tractors >> " and drops the second entry. The old
								// list and its click listener stay on screen, and they now match
								// the lowered categoryLevel.
								keyPath = IntelliApp.getPathCount() >= 2 ? IntelliApp.getPath(IntelliApp.getPathCount() - 2).split("=")[2] : "";
								IntelliApp.trimPath(IntelliApp.getPathCount() - 1);
								}

								Toast.makeText(getBaseContext(), "Record not found", Toast.LENGTH_SHORT).show();

							} else {

								// The breadcrumb popup is rebuilt only once a title trail exists.
								// At the top level it keeps whatever it held before.
								if (!keyPath.equals("")) {
									buildBreadcrumb(categoryLevel);
								}


								countView.setText("(" + resultCount + ")");
								displayedItems.clear();
								allItems.clear();
								// Each row map stores the numeric Id as a string under
								// "thumb_url", and a "Desc" tag chosen by level. Only level 4 rows
								// carry "FigNo". Both lists hold the same map objects.
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									JSONObject obj = jsonArray.getJSONObject(i);
									map.put("title", obj.getString("CategoryName"));
									map.put("thumb_url", String.valueOf(obj.getInt("Id")));
									map.put("iSLatLevel", String.valueOf(obj.getBoolean("iSLatLevel")));
									if (categoryLevel == 4) {
										map.put("Desc", "AssemblyInfo");
										map.put("FigNo", obj.getString("FigNo"));
									}
									if (categoryLevel == 0) {
										map.put("Desc", "CategorytypeInfo");

									}

									if (categoryLevel == 1 || categoryLevel == 2 || categoryLevel == 3) {
										map.put("Desc", "CategoryInfo");
									}
									displayedItems.add(map);
									allItems.add(map);

									// displayedItems is kept ordered by title with case-sensitive
									// String.compareTo. allItems is not sorted.
									Collections.sort(displayedItems, new Comparator() {
										public int compare(final Object o1, final Object o2) {
											return ((HashMap<String, String>) o1).get("title").compareTo(
													((HashMap<String, String>) o2).get("title"));
										}
									});
								}


								// A new adapter is created over the same static list for each
								// reply, and the click listener is replaced with it.
								adapter = new SectionedListAdapter(CategoryActivity.this, android.R.id.title,
										displayedItems);

								listView.setAdapter(adapter);
								listView.setFastScrollEnabled(true);
								listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

										IntelliApp.categoryIndex = position;
										// The row is read from the adapter by position, so a
										// filtered list still maps the tap to the right row.
										HashMap<String, String> Row = adapter.getRow(position);
										categoryId = Row.get("thumb_url");
										latLevel = Boolean.parseBoolean(Row.get("iSLatLevel"));
										selectedTitle = Row.get("title");
										Log.v("value ", "result is " + selectedTitle);

										// custom toast
										View toastView = getLayoutInflater().inflate(R.layout.custom_toast_layout,
												(ViewGroup) findViewById(R.id.linearLayout1));
										TextView textView = (TextView) toastView.findViewById(R.id.toast_text);
										textView.setText(selectedTitle);
										Toast toast = new Toast(getApplicationContext());

										toast.setGravity(Gravity.BOTTOM, 0, 50);

										toast.setDuration(Toast.LENGTH_SHORT);
										toast.setView(toastView);
										toast.show();


										// Null unless the row came from a level-4 reply.
										String figno = Row.get("FigNo");
										if (categoryLevel == 4) {
											// At level 4 the picked title ends the trail, so no "
											// >> " is added after it.
											separator = "";
										} else {
											separator = " >> ";
										}
										String newKeyPath = "";
										// The title is appended to a copy of keyPath, so the field
										// keeps this level's path for the next pick. If the first
										// segment matches the title (trimmed, ignoring case), the path
										// restarts from the title. For example, "Tractors >> "
										// plus "Tractors" gives "Tractors >> ", while "Tractors >>
										// 575" gives "Tractors >> 575 >> ".
										if (keyPath != "") {
											pathParts = null;

											String keyPath = CategoryActivity.this.keyPath + selectedTitle;
											pathParts = keyPath.split(">>");
											if (pathParts[0].trim().equalsIgnoreCase(selectedTitle.trim())) {
												keyPath = "";
												newKeyPath = keyPath + selectedTitle + separator;
												newKeyPath.trim();
											} else {
												newKeyPath = keyPath + separator;
											}
										} else {
											// An empty trail starts with the picked title, for
											// example "Tractors" gives "Tractors >> ".
											newKeyPath = keyPath + selectedTitle + separator;
										}


										// Level-4 rows are figures, so they leave this screen for
										// HotsPotActivity instead of loading another level.
										if (categoryLevel == 4) {
											if (comeFrom.equals("AggregrateScreen")) {
												modelIdText = String.valueOf(modelId);
												if ("0".equals(lngId5)) {
													lngId5 = "1";
												}

											}

											Intent intent = new Intent(CategoryActivity.this, HotsPotActivity.class);
											intent.putExtra("UserID", userId12);
											intent.putExtra("categoryID", categoryId);
											intent.putExtra("ModelID", modelIdText);
											// Both the ModelID and Model extras carry modelIdText.
											intent.putExtra("Model", modelIdText);
											intent.putExtra("Description", selectedTitle);
											intent.putExtra("FigNo", figno);
											intent.putExtra("lngid", lngId5);
											intent.putExtra("KeyPath", newKeyPath);
											intent.putExtra("FromActivity", "CategoryActivity");
											startActivity(intent);
										} else {
											// These locals shadow the fields of the same names and
											// become openCategory's arguments. Each level passes
											// its own pathState forward: as the variant key from
											// level 1, the aggregate key from level 2, and the
											// extra info from level 3. The next level then stores
											// it in variantId, aggregateKey or extraInfo.
											String modelId="0";
											String aggregate="";
											String extraInfo="";
											String variantId="";
											
											if (categoryLevel==1){
												variantId=pathState;
											}
											else if (categoryLevel==2){
												modelId=categoryId;
												lastCategoryId = categoryId;
												variantId=CategoryActivity.this.variantId;
												aggregate=pathState;
											}
											else if (categoryLevel==3 || categoryLevel==4){
												modelId=modelIdText;
												aggregate=aggregateKey;
												extraInfo=pathState;
												variantId=CategoryActivity.this.variantId;
											}

											// The picked row's Id goes in as dataId and becomes
											// typeId, the Id the next level's request sends.
											openCategory(nextLevel, userId12, lngId5, newKeyPath,categoryId,modelId,variantId,aggregate,extraInfo,false);
										}

									}

								});
							}

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(CategoryActivity.this, "Unable to load records", Toast.LENGTH_SHORT).show();

						}
					}

				}
			}
		});
	}

	public void openCategory(Integer categoryType, String userId, String lngId, String categoryInfo,String dataId, String p_modelId,String p_variantKey,String p_aggregateKey,String p_extraInfo, boolean isFirst) {
		// On the aggregate-screen route only typeId changes. categoryType is not applied, so
		// categoryLevel keeps the value set in onCreate.
		if (comeFrom.equals("AggregrateScreen")) {
			typeId = dataId;
		} else {

			if (getIntent().getExtras() != null) {
				hasExtras = "true";
				// A null language falls back to "1". onCreate also maps "0" to "1".
				lngId5 = lngId;
				if (lngId5 == null) {
					lngId5 = "1";
				}

				userId12 = userId;
				categoryLevel = categoryType;
				// The breadcrumb button is hidden first and shown again only for levels 1 to 4. At
				// level 1 it stays hidden when defaultUrl is "Mahindra".
				actionButton.setVisibility(ImageButton.INVISIBLE);
				if (categoryLevel == 0) {
					// Opening level 0 starts a new walk, so the stack of path entries is cleared.
					IntelliApp.clearPath();
				}
				if (categoryLevel == 1 || categoryLevel == 2 || categoryLevel == 3 || categoryLevel == 4) {

					keyPath = categoryInfo;
					  typeId= dataId;
					  modelIdText= p_modelId;
					// Path entry format: user=level=keyPath=typeId=modelId
					pathState = userId12  + "=" + categoryLevel + "=" + keyPath + "=" + typeId + "=" + modelIdText;
					// For example, user "u7" at level 2 with trail "Tractors >> ", typeId "15" and
					// model "0" pushes "u7=2=Tractors >> =15=0".
					IntelliApp.pushPath(pathState);
					if (categoryLevel == 1) {
						if (!defaultUrl.equals("Mahindra")) {
							actionButton.setVisibility(ImageButton.VISIBLE);
						}
					}
					if (categoryLevel == 2) {
						variantId = p_variantKey;
						actionButton.setVisibility(ImageButton.VISIBLE);
					}
					if (categoryLevel == 3) {
						variantId = p_variantKey;
						aggregateKey = p_aggregateKey;
						actionButton.setVisibility(ImageButton.VISIBLE);
					}
					if (categoryLevel == 4) {
						variantId= p_variantKey;
						aggregateKey = p_aggregateKey;
						extraInfo=p_extraInfo;
						actionButton.setVisibility(ImageButton.VISIBLE);

					}

				}

			}
		}

		// The country id is read from preferences on every call, because each request body needs
		// it.
		countryId = AppPreferences.getInstance(this).getCId();
		// Without a network nothing is posted and a message is shown. The level and path entry set
		// above stay in place.
		if (OrderDialogs.isNetworkAvailable(this)) {
			refreshBadge();
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					breadcrumb.showPopup(view);
				}
			});
		} else {
			OrderDialogs.showNoInternetMessage((Context) this);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Inflates this screen's layout into appBar, the container provided by BaseActivity.
		getLayoutInflater().inflate(R.layout.category, (ViewGroup) appBar);

		tracker = AnalyticsTracker.getInstance(this);
		OrderDialogs.checkLicenseValidation(this, this);
		actionButton = (ImageButton) findViewById(R.id.search_image_button);
		countView = (TextView) findViewById(R.id.countTxt);
		listView = (IndexableListView) findViewById(R.id.categorylist);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		Bundle extras = getIntent().getExtras();

		searchAutoComplete.setOnTouchListener(this);

		listView.setFocusableInTouchMode(false);

		// Without extras no request is sent, and the list stays empty.
		if (extras != null) {


			hasExtras = "true";
			lngId5 = (String) extras.get("lngid");
			// A language id of "0" is replaced by "1" before any request is built.
			if ("0".equals(lngId5)) {
				lngId5 = "1";
			}
			userId12 = (String) extras.get("UserID");
			categoryLevel = (Integer) extras.get("CID");
			comeFrom = (String) extras.get("ComeFrom");
			// The aggregate-screen route seeds keyPath with the passed description and sends
			// aggregateId as the Id. The other route starts with an empty trail and empty ids.
			if (comeFrom.equals("AggregrateScreen")) {
				modelId = (Integer) extras.get("modelID");
				aggregateId = (Integer) extras.get("AgggrerateID");
				description = (String) extras.get("discreption");
				keyPath = description + " >> ";

				openCategory(categoryLevel, userId12, lngId5, "", String.valueOf(aggregateId),"","","","",false);
			} else {

				openCategory(categoryLevel, userId12, lngId5, "", "","","","","",false);
			}

		}

	
		// The watcher is registered after the first request has been sent, so typing before the
		// reply filters an empty list.
		searchWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
									  int arg3) {
				// When user changed the Text
				filterCategories(searchEditText.getEditableText().toString());
			}
		};
		searchEditText.addTextChangedListener(searchWatcher);

	}
	/**
	 * Matches a case-insensitive title prefix. An empty query restores allItems, which are in
	 * server order; the rows shown are sorted by title.
	 */
	public void filterCategories(String query) {
		// A query typed before the first reply only clears the list.
		displayedItems.clear();
		if (query.length() == 0) {
			displayedItems.addAll(allItems);
		} else {
			for (int i = 0; i < allItems.size(); i++) {
				if (allItems.get(i).get("title").toLowerCase().startsWith(query.toLowerCase()))
					displayedItems.add(allItems.get(i));
			}
		}
		Collections.sort(displayedItems, new Comparator() {
			public int compare(final Object o1, final Object o2) {
				return ((HashMap<String, String>) o1).get("title").compareTo(
						((HashMap<String, String>) o2).get("title"));
			}
		});

		// adapter is null until the first reply has been shown.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume records the screen under the name "Figure Search" and logs a matching event.
		tracker.trackScreen(this, "Figure Search", null);
		Bundle params = new Bundle();
		params.putString("item_category", "screen");
		params.putString("item_name", "Figure Search");
		tracker.logEvent("Figure_Search", params);
		// Refreshes the cart badge held by BaseActivity.
		updateCartBadge(false);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (view.getId()) {
		case R.id.searchAutoComplete:
			searchAutoComplete.setFocusableInTouchMode(true);

			break;

		default:
			break;
		}
		// Returning false lets the touch continue to the view's normal handling, so the field
		// still receives it.
		return false;
	}

	/**
	 * Turns keyPath into breadcrumb items, one per picked title. Because keyPath ends with " >> ",
	 * split(">>") leaves a trailing " " part. "Tractors >> 575 >> " gives three parts and two
	 * items. Counts outside 2 to 5 leave the popup as it was.
	 */
	public void buildBreadcrumb(int categoryLevel) {
		if (categoryLevel == 1 || categoryLevel == 2 || categoryLevel == 3 || categoryLevel == 4) {

			String[] str = keyPath.split(">>");

			Integer level = str.length;
			if (comeFrom.equals("AggregrateScreen")) {
				// From the aggregate screen the count is raised by one before the case is chosen.
				level = level + 1;
			}
			if (level == 2) {
				BreadcrumbItem item1 = new BreadcrumbItem(1, str[0], getResources().getDrawable(R.mipmap.breadcrumb_input));


				breadcrumb = null;
				breadcrumb = new ActionPopup(CategoryActivity.this, 1);
				breadcrumb.addItem(item1);

			} else if (level == 3) {
				BreadcrumbItem item1 = new BreadcrumbItem(1, str[0], getResources().getDrawable(R.mipmap.breadcrumb_input));
				BreadcrumbItem item2 = new BreadcrumbItem(2, str[1], getResources().getDrawable(R.mipmap.breadcrumb_input));
				breadcrumb = null;
				breadcrumb = new ActionPopup(CategoryActivity.this, 1);
				breadcrumb.addItem(item1);
				breadcrumb.addItem(item2);

			} else if (level == 4) {
				BreadcrumbItem item1 = new BreadcrumbItem(1, str[0], getResources().getDrawable(R.mipmap.breadcrumb_input));
				BreadcrumbItem item2 = new BreadcrumbItem(2, str[1], getResources().getDrawable(R.mipmap.breadcrumb_input));
				BreadcrumbItem item3 = new BreadcrumbItem(3, str[2], getResources().getDrawable(R.mipmap.breadcrumb_input));
				breadcrumb = new ActionPopup(CategoryActivity.this, 1);
				breadcrumb.addItem(item1);
				breadcrumb.addItem(item2);
				breadcrumb.addItem(item3);

			} else if (level == 5) {
				BreadcrumbItem item1 = new BreadcrumbItem(1, str[0], getResources().getDrawable(R.mipmap.breadcrumb_input));
				BreadcrumbItem item2 = new BreadcrumbItem(2, str[1], getResources().getDrawable(R.mipmap.breadcrumb_input));
				BreadcrumbItem item3 = new BreadcrumbItem(3, str[2], getResources().getDrawable(R.mipmap.breadcrumb_input));
				BreadcrumbItem item4 = new BreadcrumbItem(4, str[3], getResources().getDrawable(R.mipmap.breadcrumb_input));
				breadcrumb = new ActionPopup(CategoryActivity.this, 1);
				breadcrumb.addItem(item1);
				breadcrumb.addItem(item2);
				breadcrumb.addItem(item3);
				breadcrumb.addItem(item4);
			}
			if (!comeFrom.equals("AggregrateScreen")) {

				// Breadcrumb jumps are wired only outside the aggregate-screen route.
				breadcrumb.setOnBreadcrumbClickListener(new ActionPopup.OnBreadcrumbClickListener() {


					@Override
					public void onBreadcrumbClick(ActionPopup parent, int position, int actualLevel) {
						String urserid = userId;
						String newKeyPath = "";
						String modelId = "";
						Integer newLevelindex = 0;
						// keyPath is reused here to hold a whole stack entry. openCategory
						// overwrites it with the restored trail for levels 1 to 4.
						keyPath = "";
						// Jumping to actualLevel restores the entry at index actualLevel-2 and
						// trims the path there. Level 1 has no earlier entry, so keyPath stays
						// empty and the path is emptied: the top list opens.
						if (IntelliApp.getPathCount() >= actualLevel) {
							if (actualLevel != 1) {
								keyPath = IntelliApp.getPath(actualLevel - 2);
							}
							IntelliApp.trimPath(actualLevel - 2);

						}

						String[] newpathvalues = keyPath.split("=");


						// An entry with fewer than five "=" parts, such as an empty one, leaves
						// level 0 and empty values, so openCategory reloads the top list and
						// clears the stack.
						if (newpathvalues.length > 4) {
							newLevelindex = Integer.parseInt(newpathvalues[1].toString());
							newKeyPath = newpathvalues[2];
							modelId = newpathvalues[3];
							String variantId = newpathvalues[4];

						}

						// The entry's typeId part is passed as dataId, so the same list reloads.
						// For example, "u7=1=Tractors >> =3=0" reopens level 1 with trail
						// "Tractors >> " and typeId "3", and openCategory pushes that entry again.
						openCategory(newLevelindex, urserid, lngId5, newKeyPath,modelId,modelIdText,"","","",false);


					}
				});
			}
		}
	}



}
