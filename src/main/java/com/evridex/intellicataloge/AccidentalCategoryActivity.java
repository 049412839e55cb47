/*
 * A three-level category browser: category types at level 0, categories at level 1 and variants at
 * level 2, each fetched from a web service and shown in an indexed list with a search box.
 * onCreate reads the starting level, user and language from the intent and calls loadCategory,
 * which records navigation state, rebuilds the breadcrumb popup and calls refreshBadge.
 * refreshBadge posts the request for the current level and sets stage to the next level.
 * onResponse fills two static row lists and binds them to the list. A tap on a row either calls
 * loadCategory again with stage or, at level 2, opens the image view screen.
 */
package com.evridex.intellicataloge;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import unnamed.AnalyticsTracker;
import unnamed.ApiConfig;
import unnamed.OrderDialogs;
import unnamed.BreadcrumbItem;
import unnamed.ActionPopup;
import unnamed.SectionedListAdapter;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.ApiResponse;

/**
 * Is the ResponseListener for its own ApiClient.post calls, so every request it makes comes back
 * through onResponse.
 */
public class AccidentalCategoryActivity extends BaseActivity implements ResponseListener {

	private IndexableListView listView;
	private AnalyticsTracker analytics;
	SectionedListAdapter adapter;
	ActionPopup breadcrumbView;
	EditText searchBox;
	/**
	 * Shared navigation state, written by loadCategory and the click handlers and read by
	 * refreshBadge. keyPath and pendingKey hold '='-joined strings of user, level, breadcrumb,
	 * category id and model id, and the level-2 breadcrumb handler splits pendingKey back into
	 * those fields.
	 */
	String userId4, accessLevel, languageId, categoryId, modelId, countryId, keyPath,vehicleId = "0",selectedId,selectedTitle, touchPath = null, pendingKey = null,lastValue = null;
	Handler postHandler = new Handler();
	String lastTitle =null;
	NodeList nodeList = null;
	/**
	 * breadcrumb is the trail text, with titles joined by " >> ". separator is what follows the
	 * newest title: " >> " below level 2 and empty at level 2.
	 */
	String breadcrumb = "",separator;
	String pathParts [];
	/**
	 * level is the level on show; stage is set by refreshBadge to level + 1 and is passed to
	 * loadCategory when a row is tapped. itemCount is the size of the last response array.
	 */
	Integer level, stage, itemCount;
	Boolean isLatLevel = false;
	/**
	 * These lists are static, so every instance of this activity shares them. allItems keeps every
	 * row of the last response in server order, and visibleItems holds the filtered, title-sorted
	 * rows the adapter shows.
	 */
	public static ArrayList<HashMap<String, String>> visibleItems = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String, String>> allItems = new ArrayList<HashMap<String,String>>();
	ImageButton navButton;
	TextView countLabel;
	/**
	 * Is true until the first level-0 request. From then on each successful response hides
	 * navButton before the level checks decide whether to show it again.
	 */
	boolean initialLoad = true;
	
	// get the list of first level categories : CATEGORYTYPE
	private JSONObject buildAccessParams(String blnLevel, String uID, String lng, String cid) {
		JSONObject request = new JSONObject();
        try {
        	request.put("blnAccessLvl", blnLevel);
			// The user id and country id go through OrderDialogs.encryptSecret before being sent,
			// while the access flag and language id go as plain strings. Any exception is only
			// printed, so the caller may get a partly filled object.
			request.put("UserID", OrderDialogs.encryptSecret(uID));
			request.put("LngId", lng);
			request.put("countryid", OrderDialogs.encryptSecret(cid));
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return request;
	}
	
	// get the list of next level categories : CATEGORY
	private JSONObject buildFillParams(String uID, String catTypeID, String lng, String cid) {
		JSONObject request = new JSONObject();
        try {
			request.put("UserID", OrderDialogs.encryptSecret(uID));
			request.put("CateTypeID", catTypeID);
			request.put("LngId", lng);
			request.put("countryid", OrderDialogs.encryptSecret(cid));
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return request;
	}
	
	// get the variants of the selected category : CATEGORYVARIANT
	private JSONObject buildVariantParams(String id, String lng, String uID, String cid) {
		JSONObject request = new JSONObject();
		try {
			request.put("Id", id);
			request.put("CountryID", OrderDialogs.encryptSecret(cid));
			// StartDate is the current time in GMT string form, taken when the request is built.
			request.put("StartDate", new Date().toGMTString());
			request.put("LngId", lng);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return request;
	}
	
	// Request the items of the current drill-down level
	private void refreshBadge() {
		// Each level maps to one endpoint and one request code: 0 to CategoryFillType (52), 1 to
		// CategoryFill (50) and 2 to CategoryVariant (51). stage becomes level + 1, so a tap at
		// level 0 loads level 1. For any other level, no request is sent and stage is left
		// unchanged.
		if (level == 0) {
			OrderDialogs.showProgressDialog(this, "");
			ApiClient.post(ApiConfig.baseUrl + "CategoryFillType",
					buildAccessParams(accessLevel, userId4, languageId,	countryId), this, 52);
			stage = 1;
			initialLoad = false;
		} else if (level == 1) {
			OrderDialogs.showProgressDialog(this, "");
			ApiClient.post( ApiConfig.baseUrl + "CategoryFill",
					 buildFillParams(userId4, categoryId, languageId,countryId), this, 50);
			stage = 2;
		} else if (level == 2){
			OrderDialogs.showProgressDialog(this, "");
			ApiClient.post( ApiConfig.baseUrl + "CategoryVariant",
					 buildVariantParams(categoryId, languageId, userId4,countryId), this, 51);
			stage = 3;
		}
	}
	
	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		// The progress dialog is dismissed right away. The parsing and view updates are then
		// posted to postHandler, which the activity created when it was built.
		OrderDialogs.dismissProgressDialog();

		postHandler.post(new Runnable() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void run() {
				
				// If the request fails, only its message is shown, and the list keeps its previous
				// rows.
				if (response.hasError()) {
					// some error
					Toast.makeText(AccidentalCategoryActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
				}
				else {
					
					if (!initialLoad)
						navButton.setVisibility(View.INVISIBLE);
					
					if(response.getData() != null)
					{
						try
						{
							JSONArray result = new JSONArray(response.getData());
							itemCount = result.length();
							
							// For one brand value, the count is hidden at level 0. Otherwise it
							// shows the size of the response array, for example "(12)".
							if (ApiConfig.brand.equalsIgnoreCase("Mahindra") && level == 0) {
								countLabel.setVisibility(View.INVISIBLE);
							}
							else {
								countLabel.setVisibility(View.VISIBLE);
								countLabel.setText("(" + itemCount + ")");
							}
							
							// Both lists are cleared before refilling, so rows from an earlier
							// level never mix with the new ones.
							visibleItems.clear();
							allItems.clear();
						
							for (int i=0;i<result.length();i++) {
								HashMap<String, String> map = 
										new HashMap<String, String>();
		
								 JSONObject obj = result.getJSONObject(i);
								 // Each row is a map: title from CategoryName, thumb_url holding
								 // the numeric Id as a string, and iSLatLevel as "true" or
								 // "false". A missing key makes getString, getInt or getBoolean
								 // throw, which ends in the "Unable to load records" toast.
								 map.put("title", obj.getString("CategoryName"));
								 map.put("thumb_url", String.valueOf(obj.getInt("Id")));
								 map.put("iSLatLevel", String.valueOf(obj.getBoolean("iSLatLevel")));
								 
								 if(level == 4 ){				 
									  map.put("Desc", "AssemblyInfo" );
									  map.put("FigNo",obj.getString("FigNo") );
								 }
								 if(level == 0 )
									 map.put("Desc", "CategorytypeInfo" );
								 if(level==1)
									 map.put("Desc", "CategoryInfo" );
								 visibleItems.add(map);
								 allItems.add(map);
								 // Only visibleItems is sorted, and it is re-sorted after every
								 // add. allItems keeps server order; filterList sorts the rows it
								 // shows.
								 Collections.sort(AccidentalCategoryActivity.visibleItems, new Comparator<HashMap<String, String>>(){
									  public int compare(HashMap<String, String> a, HashMap<String, String> b) {
									    return a.get("title").compareTo(b.get("title"));
									  }
									});
								 // For two brand values, the type level is skipped. At level 0,
								 // the Id of the current row becomes categoryId, and level jumps
								 // to 1 before level 1 is requested. If there is no network, a
								 // message is shown and the runnable returns before any list is
								 // bound.
								 if((defaultUrl.equals("Mahindra")||defaultUrl.equals("Maruti"))&& level==0)
								 {
									 level = 1;
									navButton.setVisibility(View.INVISIBLE);
									 selectedId = map.get("thumb_url");
									 categoryId = selectedId;
									 visibleItems.clear();
									 if(!OrderDialogs.isNetworkAvailable(AccidentalCategoryActivity.this)) 
										{
										OrderDialogs.showNoInternetMessage(AccidentalCategoryActivity.this); 
										return;
										}
								       refreshBadge();
										refreshBadge();
								 }
							}
							
							// navButton opens the breadcrumb popup, so it is shown at levels 1 and
							// 2. The exception is the brands whose first real level is 1, because
							// they have no earlier level to go back to.
							if (level ==1 || level == 2){
								if ((defaultUrl.equals("Mahindra") || defaultUrl.equals("Maruti")) && level == 1) {
									navButton.setVisibility(View.INVISIBLE);
								}
								else {
									navButton.setVisibility(View.VISIBLE);
								}
							}
							// The adapter is rebuilt on visibleItems each time, and filterList
							// later changes that same list in place.
							adapter = new SectionedListAdapter(AccidentalCategoryActivity.this, android.R.id.title, visibleItems);
							
							listView.setAdapter(adapter);
							listView.setFastScrollEnabled(true);
							listView.setChoiceMode(
		                            ListView.CHOICE_MODE_SINGLE); 
							
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The row is read through adapter.getRow(position), so a tap
									// picks the right item even while a search filter is on.
									HashMap<String, String> row = adapter.getRow(position);
									selectedId = row.get("thumb_url");
									isLatLevel = Boolean.parseBoolean(row.get("iSLatLevel"));
									selectedTitle = row.get("title");
									Log.v("value ", "result is "+selectedTitle);
									LayoutInflater inflater = getLayoutInflater();
									  View layout = inflater.inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_layout_root));
									  TextView imagename = (TextView) layout.findViewById(R.id.textview5);
									  imagename.setText(selectedTitle);
									  Toast toast = new Toast(getApplicationContext());
									   toast.setGravity(Gravity.BOTTOM, 0, 50);
									   toast.setDuration(Toast.LENGTH_SHORT);
									   toast.setView(layout);
									   toast.show();
									
									// FigNo is only put into rows when level is 4. At the levels
									// this screen requests, cid is null unless the server row
									// provides it.
									String cid = row.get("FigNo");
									if (level == 2) {
										separator = "";
									}
									else {
										separator = " >> ";
									}
									// breadcrumb trail
									String path;
									// Builds the trail for the next level. Example: breadcrumb
									// "Body >> " with "Doors" tapped at level 1 gives "Body >>
									// Doors >> ". If the first crumb matches the tapped title, the
									// trail restarts from that title alone.
									if (breadcrumb != ""){
										pathParts = null;
										path = breadcrumb + selectedTitle;
										
										pathParts = path.split(">>");
										
										if (pathParts[0].trim().equalsIgnoreCase(selectedTitle.trim())){
											breadcrumb = "";
											path = breadcrumb + selectedTitle + separator;
											path.trim();
										}
										else
											path = path + separator;
									}
									else
										path = breadcrumb + selectedTitle + separator;
									
									// Level 2 is the last level here, so the variant tap opens
									// AccidentalImageViewActivity. With the empty separator,
									// KeyPath is a full trail such as "Body >> Doors >> Front
									// Door".
									if (level == 2) {
											Intent k = new Intent(AccidentalCategoryActivity.this,AccidentalImageViewActivity.class);
											k.putExtra("UserID", userId4);
											k.putExtra("categoryID", selectedId);
											k.putExtra("ModelID", modelId);
											k.putExtra("Model", modelId);
											k.putExtra("Description", selectedTitle);
											k.putExtra("FigNo", cid);
											k.putExtra("lngid", languageId);
											k.putExtra("vid", vehicleId);
											k.putExtra("KeyPath", path);
											startActivity(k);
									}	
									else {
										// Both branches pass the same arguments. The tapped Id
										// goes in as currentId, catId and partNo, so at the next
										// level it becomes categoryId and vehicleId.
										if (level == 0) {
											loadCategory(stage,userId4, path, selectedId,"0",
													selectedId,selectedId, touchPath, keyPath, "",languageId, isLatLevel);
										}
										else
										{
											loadCategory(stage, userId4,path, selectedId,"0",
													selectedId,selectedId, touchPath, keyPath, "",languageId, isLatLevel);
										}
											
									}
								}
							});
						}catch(Exception ex){
							Toast.makeText(AccidentalCategoryActivity.this, "Unable to load records", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			
		});
	}
	
	
	// Prepare local values for web-service calls and breadcrumb
	public void loadCategory(Integer stageNo, String user, String breadcrumbTB, 
			String currentId, String extra1, String catId, String partNo,String tPath, String keyPath, 
			String extra3, String languageId, boolean isLatLevel) {
		
		System.out.println();
		
		// A null stageNo means the top level: level becomes 0 and navButton is hidden.
		level = stageNo;
		userId4 = user;
		if (level != null) {
			System.out.println();
		}
		else {
			level = 0;
			navButton.setVisibility(View.INVISIBLE);
		}
		
		// Only the field is defaulted to "1". The languageId parameter shadows it and is not
		// assigned to the field here.
		if (this.languageId == null)
			this.languageId = "1";
		
		// The user id is written under the key "test" in this activity's private preferences, and
		// commit writes it before the code goes on.
		SharedPreferences pref=getPreferences(0);
		SharedPreferences.Editor edit=pref.edit();
		edit.putString("test", userId4);
		edit.commit();
		userId4 = user;
		
		if (level == 1 || level == 2) {
			// get current breadcrumb trail
			breadcrumb = breadcrumbTB;
			categoryId = catId;
			modelId= extra1;
			vehicleId = partNo;
			
			// At level 1, keyPath records the current position. At level 2, the incoming keyPath,
			// which describes level 1, is kept as pendingKey so the second breadcrumb entry can
			// return to it.
			if (level == 1) {
				touchPath = tPath;
				// set key to facilitate navigation back
				this.keyPath = userId4 + "=" + level + "=" + breadcrumb + "=" + categoryId + "=" + modelId;
			}
			
			if (level == 2){
				touchPath = tPath;
				pendingKey = keyPath;
				this.keyPath = userId4 + "=" + level + "=" + breadcrumb + "=" + categoryId + "=" + modelId;
			}
			
		}
			
		if (level == 1 || level == 2) {
			// The number of crumbs comes from splitting on ">>", including the empty tail after
			// the last separator. "Body >> " gives 2 parts and one popup entry; "Body >> Doors >>
			// " gives 3 parts and two entries.
			String[] crumbs = breadcrumb.split(">>");
			Integer pathCount = crumbs.length;

			if (pathCount == 2) {
				BreadcrumbItem item1 = new BreadcrumbItem(1, crumbs[0], getResources().getDrawable(R.drawable.arrow));
				breadcrumbView = new ActionPopup(this, 1);
				breadcrumbView.addItem(item1);
			} else if (pathCount == 3) {
				BreadcrumbItem item1 = new BreadcrumbItem(1, crumbs[0], getResources().getDrawable(R.drawable.arrow));
				BreadcrumbItem item2 = new BreadcrumbItem(2, crumbs[1], getResources().getDrawable(R.drawable.arrow));

				breadcrumbView = new ActionPopup(this, 1);
				breadcrumbView.addItem(item1);
				breadcrumbView.addItem(item2);
			}
			breadcrumbView.setOnBreadcrumbClickListener(new ActionPopup.OnBreadcrumbClickListener() {
				
				@Override
				public void onBreadcrumbClick(
						ActionPopup popup,
						int position, int actionId) {

					// Entry 1 clears the trail and reloads level 0 with empty ids.
					if (actionId == 1) {
						breadcrumb = "";
						loadCategory(0, userId, 
								"", "", "", "", "","", "", "", AccidentalCategoryActivity.this.languageId, false);
					}
					if (actionId == 2) {
						Context context = getApplicationContext();
						Intent i = new Intent(context, AccidentalCategoryActivity.class);
								// Entry 2 rebuilds level 1 from pendingKey. Fields 0, 1, 2, 3 and
								// 4 are the user, level, breadcrumb, category id and model id
								// written by the level-1 call. Those fields are passed as user,
								// stageNo, breadcrumbTB, currentId and catId.
								String [] key = pendingKey.split("=");
								String userID1 = key[0];
								Integer level1 = Integer.parseInt(key[1].toString());
								String partNo1 = key[2];
								String catId1 = key[3];
								String currentId1 = key[4];
								loadCategory(level1, userID1, partNo1, currentId1,modelId, catId1,"",touchPath,pendingKey, AccidentalCategoryActivity.this.keyPath, AccidentalCategoryActivity.this.languageId, AccidentalCategoryActivity.this.isLatLevel);
							
						
					}
				}
			});
		}
		
		navButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				breadcrumbView.showPopup(v);
			}
		});
		// request the categories of the current level
		countryId = Integer.toString(appState.countryId);
		// countryId is taken from appState just before this check. Without a network connection, a
		// message is shown and no request is sent, so the list keeps its old rows.
		if(!OrderDialogs.isNetworkAvailable(AccidentalCategoryActivity.this)) 
			OrderDialogs.showNoInternetMessage(AccidentalCategoryActivity.this); 
		else{
		refreshBadge();
		}
	}
	
	public void filterList(String text) {
		// The filter is a case-insensitive prefix match on title over allItems. For example, "do"
		// keeps "Doors" and "door seals" but not "Side Doors", and empty text restores every row.
		visibleItems.clear();

		if (text.length() == 0) {
			visibleItems.addAll(allItems);
		} 
		else {
			for (int i=0; i< allItems.size(); i++) {
				if (allItems.get(i).get("title").toLowerCase().
						startsWith(text.toLowerCase())) {
					visibleItems.add(allItems.get(i));
				}
			}
		}
		// The sort uses String.compareTo, so it is case-sensitive and upper-case titles come
		// before lower-case ones.
		Collections.sort(visibleItems, new Comparator<HashMap<String, String>>(){
			public int compare(HashMap<String, String> a, HashMap<String, String> b) {
				return a.get("title").compareTo(b.get("title"));
			}
		});
		// Before the first response, adapter is null, so typing only changes the list data.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
		
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The screen is locked to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        analytics = AnalyticsTracker.getInstance(this);
        
        LayoutInflater inflater = getLayoutInflater();
        // The category layout is inflated into appBar, which comes from BaseActivity, so the
        // findViewById calls below depend on this step running first.
        inflater.inflate(R.layout.category_view, (ViewGroup) appBar);
		OrderDialogs.checkLicenseValidation(this, this);

        
        searchBox = (EditText) findViewById(R.id.search_qry);
        navButton = (ImageButton) findViewById(R.id.backbutton);
        countLabel = (TextView) findViewById(R.id.count_label);
        
        listView = (IndexableListView) findViewById(R.id.listView);
        listView.setFocusableInTouchMode(false);
        
		// Without intent extras, loadCategory is never called, so no request is made and the list
		// stays empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			navButton.setVisibility(View.INVISIBLE);
			accessLevel = "true";
			languageId = (String)extras.get("lngid");
			// CID carries the starting level as an Integer. A missing value becomes null, which
			// loadCategory treats as level 0.
			level = (Integer)extras.get("CID");
			userId4 = (String)extras.get("UserID");
			loadCategory(level, userId4,breadcrumb ,"", "", "", "", "", "", "", languageId, false);
		}
       
        searchBox.addTextChangedListener(new TextWatcher() {
	        
        	public void afterTextChanged(Editable s) {}
	
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {}
	
	        // Every edit filters again using the whole current text of the search box.
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	
	            String searchString = searchBox.getEditableText().toString();
	            filterList(searchString);
	        }
        });
    }

    @Override
	protected void onResume() {
		super.onResume();
		
		 // Each resume records the "Accident Repair" screen view and logs an Accident_Repair event
		 // tagged as a screen.
		 analytics.trackScreen(this, "Accident Repair", null);
		 Bundle bndlEvent = new Bundle();
	        bndlEvent.putString("item_category", "screen");
	        bndlEvent.putString("item_name", "Accident Repair");
	        analytics.logEvent("Accident_Repair", bndlEvent);
	}

    @Override
    protected void onStart() {
        super.onStart();

    }

}
