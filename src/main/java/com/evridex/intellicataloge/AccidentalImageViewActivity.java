/*
 * Shows an accident image for a vehicle model, lets the user trace a stroke over it, and lists the
 * assemblies the server matches to that stroke. onCreate posts request 54 for the view types. The
 * spinner filled from that reply posts request 55, whose reply sets ImageId and the container
 * background. Each finished touch stroke posts request 56 with the collected coordinates and
 * ImageId, and that reply fills the assembly list. All replies pass through onResponse, which
 * picks a branch by request code; code 57 replies add parts to the local order database through
 * addPart.
 */
package com.evridex.intellicataloge;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.widget.DrawingView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccidentalAssemblyAdapter;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.DatabaseHelper;
import unnamed.ImageLoader;
import unnamed.ItemAdapter;
import unnamed.Option;
import unnamed.OrderDialogs;
import unnamed.PartItem;
import unnamed.ResponseListener;

/**
 * Fare The Image Indicater Component
 * 
 *
 */
public class AccidentalImageViewActivity extends BaseActivity implements OnTouchListener, ResponseListener {
	public static String groupIdKey= "aGroupID";
	public static String servicableKey= "Servicable";
	
	 DrawingView drawingView;
	 ImageView imageView;
	 LinearLayout imageContainer;
	 public Spinner viewTypeSpinner;
	 String lngId2, categoryId,modelId;
	 Option options[];
	 Button toggleButton;
	 TextView countLabel;
	 /**
	  * touchPath holds the current stroke as comma-joined integer x,y pairs. For example, touches
	  * at (10.7, 20.2) and then (12, 25) give "10,20,12,25,". It is reset after a 56 reply.
	  */
	 String touchPath = "",vehicleId,description, userId5;
	 float lastX = 0, lastY = 0,startX = 0, startY = 0;
	 String keyPath;
	 AccidentalAssemblyAdapter adapter;
	 /**
	  * aList holds the rows of the assembly list and is passed to the adapter. It is cleared on
	  * each spinner selection and each stroke release, and refilled by the 56 reply.
	  */
	 ArrayList<HashMap<String, String>> aList = new ArrayList<HashMap<String,String>>();
	 ListView listView;
	 /**
	  * ImageId is set only by the 55 reply and is sent as iid with every stroke search.
	  */
	 Integer ImageId;
	/**
	 * loadState becomes 1 after the first 56 reply. Only from then on do adapter and the visible
	 * list exist.
	 */
	int loadState = 0;
	 public ItemAdapter nodeViewTypeAdapter;
	 Handler handler = new Handler();
	
	 /**
	  * Creating The Indicater Origin
	  */
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setting locked device orientation
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getLayoutInflater().inflate(R.layout.activity_accidental_image_view, (ViewGroup) appBar);
		AppPreferences appPrefs = new AppPreferences(this);
	    imageView = (ImageView)findViewById(R.id.image_view);
	    drawingView= new DrawingView(this);
	    imageContainer = (LinearLayout)findViewById(R.id.image_container);
	   
	    toggleButton = (Button)findViewById(R.id.btnToggle);
	    countLabel = (TextView) findViewById(R.id.tvCnt);
		
	    toggleButton.setVisibility(View.GONE);
	    
	// hiding the indicater
	    if(appPrefs.isIndicatorShowAcc()){
			 imageView.setVisibility(View.GONE);
		}else{
			imageView.setVisibility(View.VISIBLE);
		}
	    appPrefs.setIndicatorShowAcc(Boolean.valueOf(true));
	    
	    Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			lngId2 = (String) extras.get("lngid"); 
			// When no language extra is given, the language id defaults to "1".
			if(lngId2==null){
				lngId2= "1";
			}
			
			categoryId = (String) extras.get("categoryID");
			modelId = (String) extras.get("ModelID"); 
			userId5 = (String) extras.get("UserID");
			keyPath = (String) extras.get("KeyPath");
			vehicleId = (String) extras.get("vid");
			description = (String) extras.get("Description");			
		}
	   
	    viewTypeSpinner = (Spinner)findViewById(R.id.btnViewMode);
	   
	    // The requests, the spinner and toggle listeners, the drawing view and the touch listener
	    // are all set up only if the network is available at creation. Otherwise the screen shows
	    // the no-internet message and nothing else.
	    if(OrderDialogs.isNetworkAvailable(this)){
	    	OrderDialogs.showProgressDialog(this, "");
	    	ApiClient.post(ApiConfig.baseUrl+"AccidentalViewType",
	                           buildViewTypeRequest(categoryId,lngId2),
	                           this,
	                           54);
	    
		    viewTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					aList.clear();
					countLabel.setText("");
					// The chosen item's level (ViewTypeMapId from the 54 reply) is sent as
					// iModelID to fetch the image for that view.
					Integer p = nodeViewTypeAdapter.getItemAt(position).getLevel();
					if(OrderDialogs.isNetworkAvailable(AccidentalImageViewActivity.this)){
						OrderDialogs.showProgressDialog(AccidentalImageViewActivity.this, "");
				    	ApiClient.post(ApiConfig.baseUrl+"AccidentalImage",
				                           buildModelRequest(p),
				                           AccidentalImageViewActivity.this,
				                           55);
				    	// adapter is only created by a 56 reply, which is also what sets loadState
				    	// to 1. This check keeps notifyDataSetChanged from running before then.
				    	if(loadState == 1){
				    		toggleButton.setVisibility(View.VISIBLE);
				    	}
				    	if(loadState == 1){
				    	adapter.notifyDataSetChanged();
						}
				    }
				    else{
				    	OrderDialogs.showNoInternetMessage(AccidentalImageViewActivity.this);
				    }
					
				}
			});
		    
		    // The drawing view is added inside the container, so strokes are drawn over the
		    // container's background image.
		    imageContainer.addView(drawingView);
		    
		    imageContainer.setOnTouchListener(this);
		    toggleButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The toggle hides or shows the image container and spinner together and swaps
					// its own background to match. Any state other than GONE or VISIBLE is left
					// unchanged.
					if(imageContainer.getVisibility() == View.GONE){
						imageContainer.setVisibility(View.VISIBLE);
						viewTypeSpinner.setVisibility(View.VISIBLE);
						toggleButton.setBackgroundResource(R.drawable.btn_hide_image);
					}else if(imageContainer.getVisibility() == View.VISIBLE){
						imageContainer.setVisibility(View.GONE);
						viewTypeSpinner.setVisibility(View.GONE);
						toggleButton.setBackgroundResource(R.drawable.btn_show_image);
					}
					
				}
			});
	    }
	    else{
	    	OrderDialogs.showNoInternetMessage(AccidentalImageViewActivity.this);
	    }
	}
		

	
	 /**
	  * Building The Request Params
	  */
	    private JSONObject buildViewTypeRequest(String VehicleIdd, String LanguageId) {
	        JSONObject obj = new JSONObject();
	        try {
	            obj.put("iModelID", VehicleIdd);
	            obj.put("LngId",LanguageId);
	          
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return obj;
	    }
	    
	    /**
		  * Building The Request Params
		  */
		    private JSONObject buildModelRequest(int ModelId) {
		        JSONObject obj = new JSONObject();
		        try {
		            obj.put("iModelID", ModelId);
		         
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
		        return obj;
		    }
	
	  /**
		  * Building The Request Params
		  */
		    private JSONObject buildSearchRequest(String path) {
		        JSONObject obj = new JSONObject();
		        try {
		        	  // The date is formatted as day, abbreviated month and four-digit year with
		        	  // US month names.
		        	  SimpleDateFormat format= new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
		            obj.put("strarrwords", path);
		            obj.put("iid", ImageId);
		            obj.put("blnRemove", "false");
		            obj.put("zooms", "1");
		            obj.put("strAssID", "-1");
		            obj.put("chassisno", "");
		            // vid carries categoryId, and lngid is fixed at 1 rather than taken from
		            // lngId2.
		            obj.put("vid", categoryId);
		            obj.put("currentDate", format.format(new Date()));
		            obj.put("lngid",1);
		         
		        } catch (Exception ex) {
		            ex.printStackTrace();
		        }
		        return obj;
		    }

	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		
		// The progress dialog is closed on the calling thread. The UI work is posted to handler,
		// which was created with the activity.
		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() { @Override public void run() {
			// An error reply only shows its message, and none of the request-code branches run.
			if(response.hasError()){
				Toast.makeText(AccidentalImageViewActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			}
			else if(requestCode == 54){
				if (response.getData() != null) {

					JSONObject jsonDrawer = null;      

					try {
						JSONArray jsonArrDrawer = new JSONArray(response.getData());
						// options is sized to the reply. The spinner adapter is built only when
						// the reply has records.
						options = new Option[jsonArrDrawer.length()];

						if (jsonArrDrawer.length() > 0) {
							for (int i = 0; i < jsonArrDrawer.length(); i++) {
								Option item = new Option();
								jsonDrawer = new JSONObject();
								jsonDrawer = jsonArrDrawer.getJSONObject(i);
								item.setCode(jsonDrawer.getInt("ID"));
								item.setLevel(jsonDrawer.getInt("ViewTypeMapId"));
								item.setLabel(jsonDrawer.getString("ViewType"));
								options[i]=item;
							}
							nodeViewTypeAdapter = new ItemAdapter(AccidentalImageViewActivity.this,
									android.R.layout.simple_spinner_item, options);
							
							}
						final String promptMsg = "<font color='#ffffff'>" + getResources().getString(R.string.select_view_type) + "</font>";
						viewTypeSpinner.setPrompt(Html.fromHtml(promptMsg));
						// Setting a non-empty adapter makes the spinner select its first item, and
						// that listener then posts request 55.
						viewTypeSpinner.setAdapter(nodeViewTypeAdapter);
						
						// An empty view-type reply shows a toast naming the description and closes
						// the activity.
						if(options.length == 0){
							Toast.makeText(AccidentalImageViewActivity.this, " Data Not Found for " + description, Toast.LENGTH_LONG).show();
							finish();
						}
			          
					}catch (Exception ex) {
						ex.printStackTrace();
					}
	
				} 
			}// End of condition
			else if(requestCode == 55){
				
				if (response.getData() != null) {
							  
					JSONObject jsonDrawer = null;      
			    	
					try {
						final JSONArray jsonArrDrawer = new JSONArray(response.getData());
						
						if(jsonArrDrawer.length()> 0){
							
							// Each record overwrites ImageId and the background, so the last
							// record in the reply decides both.
							for (int i = 0; i < jsonArrDrawer.length(); i++) {
								
								jsonDrawer = new JSONObject();
								jsonDrawer = jsonArrDrawer.getJSONObject(i);
								ImageId = jsonDrawer.getInt("ID"); 
									
								// fetchBitmap runs on the main thread here, so the thread policy
								// is set to permit all operations first.
								StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
								StrictMode.setThreadPolicy(policy);
								
								ImageLoader il = new ImageLoader(AccidentalImageViewActivity.this);
								// The bitmap is looked up by the image id with "_accidental"
								// appended, for example 42 gives "42_accidental".
								Bitmap image= il.fetchBitmap(ImageId.toString()+"_accidental");										
								Drawable d = new BitmapDrawable(image);
								 imageContainer.setBackgroundDrawable(d);
							
							}
						}
						
					}catch (Exception ex) {
						ex.printStackTrace();
					}
	    		}
			}
			else if(requestCode == 56){
		
				if (response.getData() != null) {

					JSONObject jsonDrawer = null;      
					try {
						final JSONArray jsonArrDrawer = new JSONArray(response.getData());
					
						// OrderDialogs.recentSearches is emptied and refilled with the same row
						// maps that go into aList.
						OrderDialogs.recentSearches.clear();
						int count = 0;
						// options is resized to the reply length, so count equals the number of
						// records. For example, three records show "(3)" and an empty reply hides
						// the label.
						options = new Option[jsonArrDrawer.length()];
							
						for (int i = 0; i < jsonArrDrawer.length(); i++) {

							jsonDrawer = new JSONObject();
							jsonDrawer = jsonArrDrawer.getJSONObject(i);

							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put("ID", String.valueOf(jsonDrawer.getInt("ID")));
							map.put("FigNo", jsonDrawer.getString("FigNo"));
							map.put("CategoryName",jsonDrawer.getString("CategoryName"));
							map.put("AMID",jsonDrawer.getString("AMID"));
							OrderDialogs.recentSearches.add(map);
							aList.add(map);
							
						}

						listView = (ListView) findViewById(R.id.lvSearchResult);
						
						listView.setEmptyView(findViewById(android.R.id.empty));
						loadState=1;
						count =options.length;
						
						if(count>0){
							countLabel.setText("("+count+")");
							countLabel.setVisibility(View.VISIBLE);
						}else{
							countLabel.setVisibility(View.GONE);
						}
						// A new adapter is built on each 56 reply from aList and the ids taken
						// from the intent.
						adapter = new AccidentalAssemblyAdapter(AccidentalImageViewActivity.this,aList,userId5,lngId2,String.valueOf(appState.countryId),vehicleId,categoryId,keyPath);

						listView.setAdapter(adapter);
						// The stroke is erased once results are shown, and the next stroke starts a new path.
						drawingView.clearPath();
						touchPath = "";
							
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} 
			
			}
			else if(requestCode == 57){
				if (response.getData() != null) {
					try {
						 final JSONArray jsonArr = new JSONArray(response.getData());
							
						if(jsonArr.length()> 0)
						{
						    for( int i=0; i<jsonArr.length();i++){
								
					        	HashMap<String, String> aMap = new HashMap<String, String>();
						
								JSONObject jsonOrder = new JSONObject();
								jsonOrder = jsonArr.getJSONObject(i);

							    String partNum = jsonOrder.getString("PartNo");
							    String orderDescription=jsonOrder.getString("Description");
							    String orderedQuantity = String.valueOf(jsonOrder.getInt("NQTY"));
							    String Price=String.valueOf(jsonOrder.getDouble("Price"));
							    Price = OrderDialogs.formatPrice(Price.trim());
							    // A quantity of 0 is ordered as 1.
							    if(orderedQuantity==null  || "0".equals(orderedQuantity))
							    {
							    	orderedQuantity="1";
							    }
							    // Each part is saved to the local database, and the cart badge is
							    // refreshed after each one.
							    addPart(partNum, orderDescription,
							    		orderedQuantity, Price);
								updateCartBadge(true);	
						    }
							  
						    Toast.makeText(AccidentalImageViewActivity.this, jsonArr.length()+ " Part Ordered Sucessfully.", Toast.LENGTH_LONG).show();
							
						}
				
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
					}
					
				}
			}
			else if(requestCode == 58){
				final ArrayList<String> orderLines = new ArrayList<String>();
				
				try {
					if(response.getData() != null) {
						final JSONArray jsonArr = new JSONArray(response.getData());
							
						if(jsonArr.length()> 0)
						{
						    for( int i=0; i<jsonArr.length();i++){
								
					        	HashMap<String, String> aMap = new HashMap<String, String>();
						
								JSONObject jsonOrder = new JSONObject();
								jsonOrder = jsonArr.getJSONObject(i);

							    String partNum = jsonOrder.getString("PartNo");
							    String orderDescription=jsonOrder.getString("Description");
							    String orderedQuantity = String.valueOf(jsonOrder.getInt("NQTY"));
							    String Price=String.valueOf(jsonOrder.getDouble("Price"));
							    Price = OrderDialogs.formatPrice(Price.trim());
							    if(orderedQuantity==null  || "0".equals(orderedQuantity))
							    {
							    	orderedQuantity="1";
							    }
							    // Each record becomes "PartNo/Description/qty/price".
							    final String orderLine = partNum+"/"+orderDescription+"/"+orderedQuantity+"/"+Price;
							    orderLines.add(orderLine);
							    
						    }
					       
						    final String dt = orderLines.toString();
					        // The list is rebuilt as an array through its toString form. For
					        // example, the lines "A/x/1/2" and "B/y/2/3" give "[A/x/1/2,
					        // B/y/2/3]"; the brackets are cut off and the rest is split on ", ".
					        String[] partCodeArray = dt.substring(1, dt.length()-1).split(", ");
					        boolean[] checkStatus =new boolean[partCodeArray.length];
						
						}
					}
				
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
			}
			
		} });
		
		
	}
	
	// addition of part into the database
		public void addPart(String partId, String partType, String partCount,
				String partPrice) {
			// Inserts the part when getQuantityByPartNo reports it absent; otherwise adds the
			// quantity to the existing row's.
			DatabaseHelper databaseHelper = new DatabaseHelper(this, null, null,
					1);

			// parseInt throws on a quantity that is not numeric, and then no row is written.
			Integer quantity = Integer.parseInt(partCount);

			String queryResult = databaseHelper
					.getQuantityByPartNo(partId);

			// An empty result from getQuantityByPartNo means the part has no row yet.
			if (queryResult == "") { // if not present in database
				PartItem item = new PartItem(partId, partType, quantity,
						partPrice, "", databaseHelper.getCount(), "");
				databaseHelper.addOrderItem(item);
				
			} else { // if present in database
				// The new quantity is the stored one plus the added one. For example, 2 stored and
				// 3 added gives 5.
				databaseHelper.updateOrderCount(partId,
						Integer.parseInt(queryResult) + quantity, databaseHelper.getCount());
			}
		}
		
		 
	@Override
	protected void onStart() {
		
		super.onStart();
	}

	 /**
	   * Performing the touch event
	   * 
	   */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
	    // Every event appends its point, whether it is down, move or up. The path therefore holds
	    // all sampled points of the stroke, including its end point.
	    float x = ev.getX();
	    float y = ev.getY();
	    
	    int ix =(int)x;
	    int iy =(int)y;
	    String s1=String.valueOf(ix);
	    String s2=String.valueOf(iy);
	    touchPath = touchPath+s1+","+s2+",";
	    
	    Log.i("Start: ", touchPath);
	    // Any touch on the container makes the toggle button visible.
	    toggleButton.setVisibility(View.VISIBLE);
	   
	    switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	drawingView.touchStart(x, y);
	    	drawingView.invalidate();
	      
	      break;
	    case MotionEvent.ACTION_MOVE:
	    	drawingView.touchMove(x, y);
	    	drawingView.invalidate();
	      
	      break;
	    case MotionEvent.ACTION_UP:
	    	drawingView.touchUp();
	    	drawingView.invalidate();
	   	 	// On release, the previous results are cleared and the whole stroke is sent as request
	   	 	// 56. Its reply clears the drawing and the path.
	   	 	aList.clear();
	      /** 
	    	* Calling API
	    	*/
	    	if(OrderDialogs.isNetworkAvailable(AccidentalImageViewActivity.this)){
				OrderDialogs.showProgressDialog(AccidentalImageViewActivity.this, "");
		    	ApiClient.post(ApiConfig.baseUrl+"AccidentalViewAssembly",
		    			             buildSearchRequest(touchPath),
		                               this,
		                               56);
		    }
		    else{
		    	OrderDialogs.showNoInternetMessage(AccidentalImageViewActivity.this);
		    	// Returning false when offline does not reset touchPath, so the next stroke is
		    	// appended to the unsent points.
		    	return false;
		    }
	    	
	     break;
	    }
	    // Returning true claims the gesture, so the container keeps receiving the move and up
	    // events after the down event.
	    return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart badge is refreshed each time the screen returns to the foreground.
		updateCartBadge(false);
	}	
	
	public void performAccedentalIndicater(View v) {
		v.setVisibility(View.GONE);
	}	
	   
}
