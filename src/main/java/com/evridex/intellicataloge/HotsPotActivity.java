/*
 * Shows one assembly illustration with its list of parts, and lets the user step to the
 * neighbouring assembly in the list they came from. onCreate reads the assembly from the intent
 * extras, works out which source list is active, and posts the part-list request. onResponse runs
 * that reply on the UI thread: it fills partData, binds the list and starts DefaultImageLoadTask,
 * which shows the illustration scaled to screen width. Previous and Next move a static index on
 * IntelliApp, then restart this activity with the new entry and finish the current one. The seek
 * bar sets the zoom, and the star button toggles a favourite record held in DatabaseHelper.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.widget.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.DatabaseHelper;
import unnamed.FavouriteItem;
import unnamed.ImageLoader;
import unnamed.JsonParser;
import unnamed.NavigationHelper;
import unnamed.OrderDialogs;
import unnamed.ParamNode;
import unnamed.ParamStore;
import unnamed.PartListAdapter;
import unnamed.ResponseListener;

/**
 * Listens to touches on the illustration, to zoom seek bar changes and to ApiClient replies; every
 * reply arrives through onResponse and is told apart by its request code.
 */
public class HotsPotActivity extends BaseActivity implements
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ResponseListener {

	/**
	 * Language id sent to the server and passed on to relaunches; it becomes "1" when the extras
	 * carry none.
	 */
	String languageId;
	
	/**
	 * Static copy of the language id, visible to other screens.
	 */
	public static String currentLanguageId;
	/**
	 * Keys used in each partData row for the group id and the part id.
	 */
	public static String groupIdKey = "aGroupID";
	public static String partIdKey = "Partid";
	
	VerticalSeekBar zoomSeekBar;
	/**
	 * Static title of the selected part group: showPartAt sets it, and it is reset to "" before a
	 * relaunch and on Back.
	 */
	public static String selectedTitle="";
	/**
	 * The default illustration at its fetched size, before scaling; the part list button writes it
	 * to a file.
	 */
	Bitmap savedBitmap;
	ListView partListView;
	Bitmap defaultBitmap;
	ImageView previousButton,nextButton;
	/**
	 * keyPath is a breadcrumb whose levels are joined by ">>".
	 */
	String description,model,figNo,keyPath;
	/**
	 * Sizes of the shared lists the user may have come from; they bound the Previous/Next indices,
	 * and onCreate zeroes every one except the source's.
	 */
	int categoryCount,accidentalCount,favouriteCount,voiceSearchCount;
	ImageButton favouriteButton;
	ArrayList<String> partNumbers=new ArrayList<String>();
	ArrayList<String> suggestionList=new ArrayList<String>();
	ImageButton partListButton;
	/**
	 * Breadcrumb for a relaunch: every keyPath segment except the last, then the description of
	 * the neighbouring entry.
	 */
	String breadcrumbPath="";
	int selectedIndex=0;
	String fromActivity;
	com.evridex.touchview.TouchImageView illustrationView;

	float scale = 1f;
	/**
	 * Scale matrix set by applyZoomLevel and applied to the illustration view.
	 */
	public Matrix zoomMatrix = new Matrix();
	Matrix tempMatrix = new Matrix();
	BitmapDrawable illustrationDrawable; 
	float baseScale = 1f;
	PointF lastTouch = new PointF();
	PointF startTouch = new PointF();
	float zoomScale = 0;
	/**
	 * Created while the activity is being built on the main thread, so the Runnables it posts run
	 * on the UI thread.
	 */
	Handler uiHandler = new Handler();
	ImageLoader imageRenderer;
	com.evridex.utility.widget.DrawingView drawingView; 
	String categoryId,modelId,userId; 
	DatabaseHelper favouriteDao;
	Bitmap currentBitmap;
	String pendingPartId="",pendingGroupId="";
	/**
	 * One map per part row of the part-list reply. The list adapter, the hotspot dialog and the
	 * part list screen's intent all share it.
	 */
	ArrayList<HashMap<String, String>> partData = new ArrayList<HashMap<String, String>>();
	PartListAdapter partAdapter;
	TextView recordCountLabel,recordCountCaption;
	TextView titleView;
	String pendingQuery = null;
	int vinResultCount;
	String catalogCode, catalogRegion;
	/**
	 * favouriteState holds what hasHistoryRecord returns for categoryId; 1 means the assembly is a
	 * favourite.
	 */
	Integer recordCount,favouriteState;  
	NodeList nodeList = null;
	NavigationHelper navigationHelper;
	FavouriteItem selectedFavourite;
	boolean firstLoad = true;
	/**
	 * Created once in onCreate and started from onResponse; an AsyncTask instance can be executed
	 * only once.
	 */
	DefaultImageLoadTask defaultImageTask = null;
 	TextView recordCountView;
	
	ImageView pinchIndicatorView;
		
	
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of calls in onCreate matters: the layout must be inflated before any
		// findViewById, and favouriteDao must exist before refreshBadge runs.
		super.onCreate(savedInstanceState);
			
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Inflates the screen into the appBar container that BaseActivity provides.
		getLayoutInflater().inflate(R.layout.activity_hots_pot, (ViewGroup) appBar);
		
		OrderDialogs.checkLicenseValidation(this, this);
		
		partNumbers.clear();
		drawingView= new DrawingView(this);
		TextView hotSopSubtitleView = (TextView) findViewById(R.id.hotSopSubtitleView);
		recordCountLabel=(TextView)findViewById(R.id.record_count_label);
		recordCountCaption=(TextView)findViewById(R.id.record_count_caption);
		recordCountLabel.setVisibility(View.GONE);
		recordCountCaption.setVisibility(View.GONE);
		
		
		illustrationView=(com.evridex.touchview.TouchImageView)findViewById(R.id.imageView);
		
		AppPreferences appPreferences = new AppPreferences(this);
		
		OrderDialogs.viewCache.clear();
		
		pinchIndicatorView=(ImageView)findViewById(R.id.pinchindicatorimage);
		
		
		navigationHelper = new NavigationHelper(this);

		recordCountView=(TextView)findViewById(R.id.record_count);
		partListButton =(ImageButton) findViewById(R.id.part_list_button);
		titleView=(TextView)findViewById(R.id.title_text);
		titleView.setText("");
		partListView=(ListView)findViewById(R.id.assembly_Category);
		partListView.setFocusableInTouchMode(false);
		favouriteButton=(ImageButton)findViewById(R.id.favourite_button);
			
		zoomSeekBar =(VerticalSeekBar)findViewById(R.id.VerticalSeekBar);
		
		defaultImageTask = new DefaultImageLoadTask();
		
		suggestionList.clear();
		
		// A null shared list counts as zero entries.
		categoryCount = CategoryActivity.displayedItems.size();
		
		if(OrderDialogs.recentSearches==null){accidentalCount=0;}
		else{accidentalCount = OrderDialogs.recentSearches.size();}
		if(OrderDialogs.selectedRows==null){voiceSearchCount=0;}
		else{voiceSearchCount = OrderDialogs.selectedRows.size();System.out.println();}
		if(FavouriteActivity.favouriteList==null){favouriteCount=0;}
		else{favouriteCount = FavouriteActivity.favouriteList.size();}
		if(OrderDialogs.pendingRows==null){vinResultCount=0;}
		else{vinResultCount = OrderDialogs.pendingRows.size();}
		
		zoomSeekBar.setOnSeekBarChangeListener(this);
			
		previousButton=(ImageView)findViewById(R.id.PreviousButton);
		nextButton=(ImageView)findViewById(R.id.NextButton);
		
		illustrationView.setOnTouchListener(this);
		
		
		
		// The pinch hint appears only while the stored flag is false; the flag is set to true
		// right after, so the hint shows on the first visit only.
		if(appPreferences.isIndicatorShowHot()){
			
			pinchIndicatorView.setVisibility(View.GONE);
		}
		else{
			
			pinchIndicatorView.setVisibility(View.VISIBLE);
		}
		
		appPreferences.setIndicatorShowHot(true);
		

				
		Bundle b=getIntent().getExtras();
		if (b!=null)
		{
			categoryId=b.getString("categoryID");
			modelId=b.getString("ModelID");
			userId=b.getString("UserID");
			description=b.getString("Description");
			model=b.getString("Model");
			figNo=b.getString("FigNo");
			keyPath=b.getString("KeyPath");
			languageId=b.getString("lngid");
			currentLanguageId=languageId;
			fromActivity = b.getString("FromActivity");
			// FromActivity is copied only when present. Previous/Next relaunches send no
			// FromActivity, so the original source is kept across them.
			if(fromActivity!=null){
				IntelliApp.fromActivity = fromActivity;			
			}
			if(languageId==null){
				languageId="1";
			}
			
			// Set again here so that the static copy gets the "1" default as well.
			currentLanguageId=languageId;
		}
		
		// Coming from a part search row, both arrows are disabled. For any other source, the
		// indices and counts of the other lists are zeroed, so that only the source list's index
		// and size take part in the checks below.
		if(IntelliApp.fromActivity.equals("PartSearchListAdapter")){
			
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.next_disabled);
			previousButton.setEnabled(false);
			previousButton.setBackgroundResource(R.drawable.previous_disabled);
			
			
		} else if (IntelliApp.fromActivity.equals("CategoryActivity")){	
			IntelliApp.favouriteIndex = 0;
			IntelliApp.voiceSearchIndex = 0;
			IntelliApp.vinResultIndex = 0;
			IntelliApp.accidentalIndex = 0;
			accidentalCount = 0;
			favouriteCount = 0;
			voiceSearchCount = 0;
			vinResultCount = 0;
		} else if (IntelliApp.fromActivity.equals("VinSrchResltCategoryActivity"))
		{
			IntelliApp.categoryIndex = 0;
			IntelliApp.favouriteIndex = 0;
			IntelliApp.voiceSearchIndex = 0;
			IntelliApp.accidentalIndex = 0;
			accidentalCount = 0;
			favouriteCount = 0;
			voiceSearchCount = 0;
			categoryCount = 0;
		}
		else if(IntelliApp.fromActivity.equals("FavouritAdapter")){
			IntelliApp.categoryIndex = 0;
			IntelliApp.vinResultIndex = 0;
			IntelliApp.voiceSearchIndex = 0;
			IntelliApp.accidentalIndex = 0;
			accidentalCount = 0;
			categoryCount = 0;
			vinResultCount = 0;
			voiceSearchCount = 0;
		} else if(IntelliApp.fromActivity.equals("VoiceSerachPartList")){
			IntelliApp.categoryIndex = 0;
			IntelliApp.vinResultIndex = 0;
			IntelliApp.favouriteIndex = 0;
			IntelliApp.accidentalIndex = 0;
			accidentalCount = 0;
			favouriteCount = 0;
			categoryCount = 0;
			vinResultCount = 0;
		} else if(IntelliApp.fromActivity.equals("AccidentalAssemblyAdapter")){
			IntelliApp.categoryIndex = 0;
			IntelliApp.vinResultIndex = 0;
			IntelliApp.favouriteIndex = 0;
			IntelliApp.voiceSearchIndex = 0;
			favouriteCount = 0;
			categoryCount = 0;
			vinResultCount = 0;
			voiceSearchCount = 0;
		}
		
		// The Previous arrow is disabled when every index is zero, which means the first entry of
		// the source list.
		if(IntelliApp.categoryIndex == 0 && IntelliApp.favouriteIndex==0 && IntelliApp.vinResultIndex == 0 && IntelliApp.voiceSearchIndex == 0 && IntelliApp.accidentalIndex==0){
			previousButton.setEnabled(false);
			previousButton.setBackgroundResource(R.drawable.previous_disabled);
		}
		
				
		// The counts of the lists other than the source are zeroed above, so count-1 is -1 for them
		// and a zeroed index never matches it: only the source list's last entry disables Next.
		if(IntelliApp.categoryIndex == categoryCount-1 || IntelliApp.favouriteIndex==favouriteCount-1 || IntelliApp.vinResultIndex == vinResultCount-1 || IntelliApp.voiceSearchIndex == voiceSearchCount-1 || IntelliApp.accidentalIndex==accidentalCount-1  ){
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.next_disabled);
		}
		
		
		// For these six defaultUrl values the title is the description passed in the extras.
		if(defaultUrl.equals("Mahindra Navistar")){
			titleView.setText(description);
		} else if(defaultUrl.equals("Perodua")){
			titleView.setText(description);
		} else if(defaultUrl.equals("Mahindra Farm")){
			titleView.setText(description);
		} else if(defaultUrl.equals("MahindraUSA")){
			titleView.setText(description);
		}else if(defaultUrl.equals("Mahindra")){
			titleView.setText(description);
		}else if(defaultUrl.equals("Maruti")){
			titleView.setText(description);
		} else {
			// The fifth ">>"-separated segment of keyPath; a shorter path (from a search row or
			// accident repair) shows the description.
			String[] splitted =keyPath.split(">>");
			titleView.setText(splitted.length > 4 ? splitted[4] : description);
		}
		
		// Local store of favourites; refreshBadge and the star button read and write records keyed
		// by categoryId.
		favouriteDao = new DatabaseHelper(this, null, null, 1);
	
		catalogCode = appState.currency;
		catalogRegion = appState.region;	
		
		// Only this one defaultUrl value gets a "Fig : " prefix on the figure number.
		if(defaultUrl.equals("Mahindra Navistar")){
			hotSopSubtitleView.setText("Fig : "+figNo);
		} else {
			hotSopSubtitleView.setText(figNo);
		}
		
		refreshBadge();

		if(OrderDialogs.isNetworkAvailable(this)){
			
		OrderDialogs.showProgressDialog(HotsPotActivity.this, "");
		
		// Request code 29 marks the part-list reply in onResponse, where the illustration load
		// starts.
		ApiClient.post(ApiConfig.baseUrl+ "IllustrationPartList", initDrawer(),
				HotsPotActivity.this, 29);
		// The buttons get their listeners only when the network is up; offline, they stay without
		// handlers and a message is shown.
		if(OrderDialogs.isNetworkAvailable(this)){
			
			favouriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// favouriteState was set by the latest refreshBadge, which runs in onCreate
					// before this listener can fire.
					if(favouriteState.equals(Integer.valueOf(1))) { 
						favouriteDao.removeHistoryRecord(categoryId);
						HotsPotActivity.this.refreshBadge();
						Toast.makeText(HotsPotActivity.this, getResources().getString(R.string.success_favourite_remove), Toast.LENGTH_SHORT).show();
					} else {  
						
						// The record id is the category id joined to today's date in the device's
						// short date format. Adding the same assembly twice on one day gives the
						// same id.
						String dateString = DateFormat.getDateFormat(HotsPotActivity.this).format(new Date());  
						String Id = categoryId+"_"+dateString; 
						String categoryID=categoryId;   
						String breadCrumb=keyPath;
						String FigNo=figNo; 
						String modelID=modelId;
						String ModelName=model;  
						FavouriteItem favouriteItem = new FavouriteItem(Id, categoryID, dateString, breadCrumb, FigNo, modelID, ModelName);
						favouriteDao.addFavourite(favouriteItem);
						HotsPotActivity.this.refreshBadge();   
						Toast.makeText(HotsPotActivity.this, getResources().getString(R.string.success_favourite_add), Toast.LENGTH_SHORT).show(); 
					}
					
				}   
			}); 
			
			partListButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent partListIntent = new Intent(HotsPotActivity.this, PartListActivity.class);
					partListIntent.putExtra("UserID",userId);
					partListIntent.putExtra("categoryID",categoryId);
					partListIntent.putExtra("ModelID",modelId);
					partListIntent.putExtra("Model",modelId);
					partListIntent.putExtra("Description",description);
					partListIntent.putExtra("FigNo",figNo);
					partListIntent.putExtra("lngid",languageId);
					partListIntent.putExtra("KeyPath",keyPath);
					partListIntent.putExtra("dataList", partData);
					
					// The illustration travels to the part list as a full-quality JPEG file in the
					// cache, as its bytes can outgrow an intent. A null path is sent when no
					// illustration has loaded.
					if(savedBitmap!=null){					
						 
						File illustration = new File(getCacheDir(), "illustration.jpg");
						try {
							FileOutputStream stream = new FileOutputStream(illustration);
							savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							stream.close();
							partListIntent.putExtra("bitmappath",illustration.getPath());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						partListIntent.putExtra("bitmappath",(String)null);
					}
					
					startActivity(partListIntent);
					
				}
			});
			
			// Each block below runs only when fromActivity names its list and the index can still
			// move back. Each list stores the assembly id under its own key: "thumb_url", "ID" or
			// "AssemblyID", or getCategoryId for favourites.
			previousButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
										
					String catalogID=null,description1=null,figNo1=null;
					// Example: keyPath "A>>B>>C" adds "A>>B>>" here; a new description "D" then
					// gives "A>>B>>D".
					String[] splitted = keyPath.split(">>");
					for(int i=0; i<splitted.length-1; i++){
											
						breadcrumbPath = breadcrumbPath + splitted[i] + ">>";
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("CategoryActivity")&& IntelliApp.categoryIndex>0){ 
						
						description1 = CategoryActivity.displayedItems.get(IntelliApp.categoryIndex-1).get("title");
						breadcrumbPath = breadcrumbPath+description1;
						breadcrumbPath.trim();
						figNo1 = CategoryActivity.displayedItems.get(IntelliApp.categoryIndex-1).get("FigNo");
						catalogID = CategoryActivity.displayedItems.get(IntelliApp.categoryIndex-1).get("thumb_url");
						// The shared static index is moved before the relaunch, so that the new
						// instance's checks in onCreate see the new position.
						IntelliApp.categoryIndex = IntelliApp.categoryIndex-1;
					}
					
										
					if(IntelliApp.fromActivity.equalsIgnoreCase("AccidentalAssemblyAdapter")&& IntelliApp.accidentalIndex>0){ 
						
						description1 = OrderDialogs.recentSearches.get(IntelliApp.accidentalIndex-1).get("CategoryName");
						breadcrumbPath = breadcrumbPath+description1;
						breadcrumbPath.trim();
						figNo1 = OrderDialogs.recentSearches.get(IntelliApp.accidentalIndex-1).get("FigNo");
						catalogID =  OrderDialogs.recentSearches.get(IntelliApp.accidentalIndex-1).get("ID");
						IntelliApp.accidentalIndex = IntelliApp.accidentalIndex-1;
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("VoiceSerachPartList")&& IntelliApp.voiceSearchIndex>0){ 
						
						figNo1 = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex-1).get("Group");
						catalogID = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex-1).get("AssemblyID");
						description1 = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex-1).get("title");
					    // Voice search rows carry their own model id, so modelId is replaced for
					    // the relaunch.
					    modelId = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex-1).get("CatmapID");
						breadcrumbPath = breadcrumbPath + description1;
						breadcrumbPath.trim();
						IntelliApp.voiceSearchIndex = IntelliApp.voiceSearchIndex-1;
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("FavouritAdapter")&& IntelliApp.favouriteIndex>0){ 
						
						selectedFavourite = FavouriteActivity.favouriteList.get(IntelliApp.favouriteIndex-1);			
						catalogID = selectedFavourite.getCategoryId();
						figNo1 = selectedFavourite.getFigNo();
						modelId = selectedFavourite.getModelId();
						// The fourth ">>" segment of the favourite's stored breadcrumb becomes the
						// description; a shorter breadcrumb uses its last segment.
						String[] favPath = selectedFavourite.getKeyPath().split(">>");
						description1 = favPath.length > 3 ? favPath[3] : favPath[favPath.length-1];
						breadcrumbPath = breadcrumbPath + description1;
						breadcrumbPath.trim();
						IntelliApp.favouriteIndex = IntelliApp.favouriteIndex-1;
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("VinSrchResltCategoryActivity")&& IntelliApp.vinResultIndex>0){ 
						
						figNo1 = OrderDialogs.pendingRows.get(IntelliApp.vinResultIndex-1).get("FigNo");
						catalogID = OrderDialogs.pendingRows.get(IntelliApp.vinResultIndex-1).get("thumb_url");
						description1 = OrderDialogs.pendingRows.get(IntelliApp.vinResultIndex-1).get("title");
						breadcrumbPath = breadcrumbPath+description1;
						breadcrumbPath.trim();
						IntelliApp.vinResultIndex = IntelliApp.vinResultIndex-1;
					}
								
					// A non-null id means a neighbouring entry was found. Finishing this instance
					// keeps the back stack from growing one screen per step. Otherwise no move was
					// possible and the arrow is disabled.
					if(catalogID != null)
					{
						
						selectedTitle="";
						Intent currentIntent = new Intent(HotsPotActivity.this, HotsPotActivity.class);
						currentIntent.putExtra("UserID",userId);
						currentIntent.putExtra("categoryID",catalogID);
						currentIntent.putExtra("ModelID",modelId);
						currentIntent.putExtra("Model",modelId);
						currentIntent.putExtra("Description",description1);
						currentIntent.putExtra("FigNo",figNo1);
						currentIntent.putExtra("lngid",languageId);
						currentIntent.putExtra("KeyPath",breadcrumbPath);
						
						startActivity(currentIntent);
						finish();	
						
					} else{
						previousButton.setEnabled(false);
						previousButton.setBackgroundResource(R.drawable.previous_disabled);
					}
					
				}
			});
			
			nextButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String catalogID=null,description1=null,figNo1=null;
					
					String[] splitted = keyPath.split(">>");
							
					for(int i=0; i<splitted.length-1; i++){
						breadcrumbPath = breadcrumbPath + splitted[i] + ">>";
					}
					 
					// Same as Previous, but it moves forward while the index is below count-1; the
					// favourites branch checks against the live list size.
					if(IntelliApp.fromActivity.equalsIgnoreCase("CategoryActivity") && IntelliApp.categoryIndex<categoryCount-1){ 
					
						description1 = CategoryActivity.displayedItems.get(IntelliApp.categoryIndex+1).get("title");
						breadcrumbPath = breadcrumbPath+description1;
						breadcrumbPath.trim();
						figNo1 = CategoryActivity.displayedItems.get(IntelliApp.categoryIndex+1).get("FigNo");
						catalogID = CategoryActivity.displayedItems.get(IntelliApp.categoryIndex+1).get("thumb_url");
						IntelliApp.categoryIndex = IntelliApp.categoryIndex+1;
				
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("AccidentalAssemblyAdapter") && IntelliApp.accidentalIndex<accidentalCount-1){ 
						
						description1 = OrderDialogs.recentSearches.get(IntelliApp.accidentalIndex+1).get("CategoryName");
						breadcrumbPath = breadcrumbPath+description1;
						breadcrumbPath.trim();
						figNo1 = OrderDialogs.recentSearches.get(IntelliApp.accidentalIndex+1).get("FigNo");
						catalogID = OrderDialogs.recentSearches.get(IntelliApp.accidentalIndex+1).get("ID");
						IntelliApp.accidentalIndex = IntelliApp.accidentalIndex+1;
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("VoiceSerachPartList") && IntelliApp.voiceSearchIndex<voiceSearchCount-1){ 
						
						figNo1 = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex+1).get("Group");
						catalogID = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex+1).get("AssemblyID");
						description1 = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex+1).get("title");
					    modelId = OrderDialogs.selectedRows.get(IntelliApp.voiceSearchIndex+1).get("CatmapID");
						breadcrumbPath = breadcrumbPath + description1;
						breadcrumbPath.trim();
						IntelliApp.voiceSearchIndex = IntelliApp.voiceSearchIndex+1;
						
					}
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("FavouritAdapter") && IntelliApp.favouriteIndex<FavouriteActivity.favouriteList.size()-1){ 
						
						selectedFavourite = FavouriteActivity.favouriteList.get(IntelliApp.favouriteIndex+1);
						                     			
						catalogID = selectedFavourite.getCategoryId();
						figNo1 = selectedFavourite.getFigNo();
						modelId = selectedFavourite.getModelId();
						String[] favPath = selectedFavourite.getKeyPath().split(">>");
						description1 = favPath.length > 3 ? favPath[3] : favPath[favPath.length-1];
						breadcrumbPath = breadcrumbPath + description1;
						breadcrumbPath.trim(); 
						IntelliApp.favouriteIndex = IntelliApp.favouriteIndex+1;
					}
					
					
					if(IntelliApp.fromActivity.equalsIgnoreCase("VinSrchResltCategoryActivity") && IntelliApp.vinResultIndex<vinResultCount-1){ 
						
						catalogID = OrderDialogs.pendingRows.get(IntelliApp.vinResultIndex+1).get("thumb_url");
						description1 = OrderDialogs.pendingRows.get(IntelliApp.vinResultIndex+1).get("title");
						figNo1 = OrderDialogs.pendingRows.get(IntelliApp.vinResultIndex+1).get("FigNo");
						breadcrumbPath = breadcrumbPath+description1;
						breadcrumbPath.trim();
						IntelliApp.vinResultIndex = IntelliApp.vinResultIndex+1;
					}
					
					
					if(catalogID != null)
					{
						selectedTitle="";
						Intent currentIntent = new Intent(HotsPotActivity.this, HotsPotActivity.class);
						currentIntent.putExtra("UserID",userId);
						currentIntent.putExtra("categoryID",catalogID);
						currentIntent.putExtra("ModelID",modelId);
						currentIntent.putExtra("Model",modelId);
						currentIntent.putExtra("Description",description1);
						currentIntent.putExtra("FigNo",figNo1);
						currentIntent.putExtra("lngid",languageId);
						currentIntent.putExtra("KeyPath",breadcrumbPath);
						
						startActivity(currentIntent);
						finish();
					}
					else{
						nextButton.setEnabled(false);
						nextButton.setBackgroundResource(R.drawable.next_disabled);
						
					}
				}
			});
			
		}else{
			OrderDialogs.showNoInternetMessage(this);
		}
	}else{
		OrderDialogs.showNoInternetMessage(this);
	} 

	}
	public void performPinchIndicater(View v)
	{
		v.setVisibility(View.GONE);
		
	}
	public void perfromCountAndDisplay(View v)
	{
		OrderDialogs.showHotspotListDialog(HotsPotActivity.this,partData);
	}
	
	
/**
 * Builds the body of the part-list request. The user id and user type go through
 * OrderDialogs.encryptSecret, and StartDate is today in dd-MMM-yyyy with a US locale, so the month
 * abbreviation is English whatever the device locale is. If any put throws, the error is printed
 * and the object is returned only partly filled.
 */
private JSONObject initDrawer(){
	JSONObject requestParams = new JSONObject();
	try {
		SimpleDateFormat format=new SimpleDateFormat("dd-MMM-yyyy",Locale.US);
		
		AppPreferences appPreferences=new AppPreferences(getApplicationContext());
		String userType=appPreferences.getSecondaryValue();
		requestParams.put("UserId", OrderDialogs.encryptSecret(userId));
		requestParams.put("ModelID", modelId);
		requestParams.put("AssemblyID", categoryId);
		requestParams.put("StartDate", format.format(new Date()));
		requestParams.put("SrVINNO", "0");
		requestParams.put("Lngid", languageId);
		requestParams.put("UserType", OrderDialogs.encryptSecret(userType));
	} catch (Exception e) {
		e.printStackTrace();
	}
	return requestParams ;
}



/**
 * Selects row index of partData: it records the index globally, rebinds a fresh adapter, scrolls
 * to that row and loads the illustration for the row's "Asseblypartid". index must lie inside
 * partData.
 */
public void showPartAt(int index, String groupName){
	IntelliApp.selectedPartIndex = index;
	partAdapter = new PartListAdapter(this, partData, userId, modelId, catalogCode, catalogRegion);
	partListView.setAdapter(partAdapter);
	partListView.setSelected(true);
	partListView.setSelection(index);
	partListView.getItemAtPosition(index);
	selectedTitle= groupName;
	loadIllustration(partData.get(index).get("Asseblypartid"));
	}

@Override
public void onResponse(final ApiResponse response, final int requestCode) {
	// The reply may arrive off the main thread, so all handling, including dialogs and toasts, is
	// posted to uiHandler.
	uiHandler.post(new Runnable() {
		
		@Override
		public void run() {
			// The progress dialog is dismissed before any branch runs, whatever the outcome.
			OrderDialogs.dismissProgressDialog();
			if(response.hasError()){
				Toast.makeText(HotsPotActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			}else{
				// Part-list reply: a JSON array with one object per part.
				if(requestCode == 29){
					
					JSONArray jsonArray = null;
					String data = null;
					data = response.getData();
					if(response.getData()!=null)
					{
						try
						{
							jsonArray=new JSONArray(data);
							recordCount=jsonArray.length();
							recordCountLabel.setVisibility(View.VISIBLE);
							recordCountCaption.setVisibility(View.VISIBLE);
							// The record count is shown underlined through HTML markup.
							String content = "<u>"+recordCount+"</u>";
							recordCountView.setText(Html.fromHtml(content));
							if(recordCount<1)
							{
								Toast.makeText(HotsPotActivity.this.getBaseContext(), "Record not found", Toast.LENGTH_SHORT).show();
							}
							else
							{
								// Bitmaps from an earlier load are recycled before the default
								// illustration is fetched again.
								if(savedBitmap != null) 
								savedBitmap.recycle();
								
								if(defaultBitmap != null)
									defaultBitmap.recycle();
								
								if(illustrationDrawable != null){
									illustrationDrawable = null;
								}
								
								// The illustration fetch starts in the background before the rows
								// are parsed; the two run independently.
								defaultImageTask.execute();
								
								for(int i=0;i<jsonArray.length();i++)
								{
									JSONObject jsonObject=new JSONObject();
									
									jsonObject=jsonArray.getJSONObject(i);
									HashMap<String, String>map=new HashMap<String, String>();
									
									// "Id" holds the part number; "Qty", aGroupID and "Orderable"
									// arrive as ints and are stored as strings.
									map.put("Id",jsonObject.getString("partNumber"));
									partNumbers.add(jsonObject.getString("partNumber"));
									map.put("title", jsonObject.getString("description"));
									map.put("Qty",String.valueOf(jsonObject.getInt("quantity")));
									map.put("Non Servicable",jsonObject.getString("Servicable"));
									map.put("IHistory",jsonObject.getString("history"));
									map.put("IRemark",jsonObject.getString("Remark"));
									map.put("ADescription", jsonObject.getString("AlternateDescription"));
									map.put("Price1", jsonObject.getString("Price1"));
									map.put("Price2", jsonObject.getString("Price2"));
									map.put("RefNo", jsonObject.getString("RefNo"));
									map.put("Asspartmodid", jsonObject.getString("Asspartmodid"));
									map.put("Partid", jsonObject.getString("Partid"));
									map.put("Asseblypartid", jsonObject.getString("Asseblypartid"));
									map.put(groupIdKey,String.valueOf(jsonObject.getInt("aGroupID")));
									map.put(partIdKey,jsonObject.getString("Partid"));
									String sd = jsonObject.getString("startdate");
									// Only the text before the first space of startdate is kept;
									// for example "X Y" keeps "X".
									String[] sDate = sd.split(" ");
									map.put("S Date", sDate[0]);
									map.put("non_orderableable",String.valueOf(jsonObject.getInt("Orderable")));
									
									partData.add(map);
								}
								
								
								// A JSON key missing from any row throws, and the catch below ends
								// the parsing without binding the adapter.
								partListView.setEmptyView(findViewById(android.R.id.empty));
								 	partAdapter = new PartListAdapter(HotsPotActivity.this, partData, userId, modelId, catalogCode, catalogRegion);
									partListView.setAdapter(partAdapter);
																
								
							}
						}catch (Exception e) {
						} 
						
					}
					
				
				} 
				
				else if(requestCode == 44)
				{
					if(response.getData()!=null)
					{
						// Stock reply: a dialog lists the stores, and an empty list shows a
						// not-found toast.
						ArrayList<ParamStore>partStore=JsonParser.parseParamStores(response.getData());
						if(partStore.size()>0)
						{
							OrderDialogs.showStockDetailsDialog(HotsPotActivity.this, partStore);
						}
						else
						{
							Toast.makeText(HotsPotActivity.this, "Part not found! ", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else if(requestCode == 45)
				{
					if(response.getData()!=null)
					{
											
						// Only the first parsed node is used.
						ArrayList<ParamNode>partDetailList=JsonParser.parseParamNodes(response.getData());
						ParamNode paramNode = null;
						if(partDetailList!=null && partDetailList.size()>0){
							paramNode = partDetailList.get(0);
						}
						
						if(null!=paramNode)
						{
							
							// "In Stock" is matched case-sensitively, "Limited Availability" and
							// the empty code ignore case. For these codes and for the literal text
							// "null", the detail dialog opens only when IntelliApp marks the part
							// serviceable and orderable; in every other case alternate parts are
							// fetched.
							if(paramNode.code.equals("In Stock") || paramNode.code.equalsIgnoreCase("Limited Availability") || paramNode.code.equalsIgnoreCase(""))
							{
								if(IntelliApp.isServiceable==true && IntelliApp.isOrderable==true)
								{	
									
									OrderDialogs.showPartDetail(paramNode, null, HotsPotActivity.this, 0);
								} else {
									OrderDialogs.getAlternateParts(HotsPotActivity.this, paramNode);
									System.out.println();
								}
								
							}
							else if(paramNode.code.equals("null"))
							{
								if(IntelliApp.isServiceable==true && IntelliApp.isOrderable==true)
									OrderDialogs.showPartDetail(paramNode, null, HotsPotActivity.this, 0);
								else{
									OrderDialogs.getAlternateParts(HotsPotActivity.this, paramNode);
									System.out.println();
								}
							}	
							else
							{
								OrderDialogs.getAlternateParts(HotsPotActivity.this, paramNode);
								System.out.println();
							}
							
							
						}
						else
						{
							Toast.makeText(HotsPotActivity.this, "Part not availbale", Toast.LENGTH_SHORT).show();
						}
					}
				}
				else if(requestCode == 43)
				{
					if(response.getData()!=null)
					{
						
						ArrayList<ParamStore>paramStoreList=JsonParser.parseParamStores(response.getData());
						// The serviceable flag is checked first, so a part that is neither
						// serviceable nor orderable gets the non-serviceable message. A non-empty
						// store list always opens the detail dialog.
						if(IntelliApp.isServiceable==false && paramStoreList.size()==0)
						{
							Toast.makeText(HotsPotActivity.this, "The Selected Part Can't Be Ordered As This is a Non Serviceable Part.", Toast.LENGTH_LONG).show();	
						}
						else if(IntelliApp.isOrderable==false && paramStoreList.size()==0)
						{
							Toast.makeText(HotsPotActivity.this, "The Selected Part Can't Be Ordered As This is a Non Orderable Part.", Toast.LENGTH_LONG).show();	
						}
						else{
							OrderDialogs.showPartDetail(null, paramStoreList, HotsPotActivity.this,0);	
						}
					}
				}
			}

		}
	});
}

/**
 * Each call starts a new task, since an AsyncTask runs only once. The source id is always empty
 * here.
 */
public void loadIllustration(String partId){
	if (OrderDialogs.isNetworkAvailable(this)) {
		new IllustrationLoadTask("", partId).execute();				
	} else {
		OrderDialogs.showNoInternetMessage(this);
	}
}
	

/**
 * Fetches the illustration for one part and shows it scaled to the screen width, without replacing
 * illustrationDrawable or savedBitmap.
 */
public class IllustrationLoadTask extends AsyncTask<Void, Void, Void>{
	String sourceId, partNumber, debugText;
	Bitmap fetchedBitmap;

	public IllustrationLoadTask(String value, String key){
		sourceId = value;
		partNumber = key;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		OrderDialogs.showProgressDialog(HotsPotActivity.this, "");
	}

	@Override
	protected Void doInBackground(Void... params) {			
		
		imageRenderer = new ImageLoader(HotsPotActivity.this);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		// screen diagonal in inches
		double dpi = dm.density * 160;
		// Example: density 2.0 gives 320 dpi; 1080x1920 px are 3.375 and 6.0 inches, and the
		// diagonal is sqrt(11.39+36) ≈ 6.88.
		double x = Math.pow(dm.widthPixels/dpi, 2);
        double y = Math.pow(dm.heightPixels/dpi, 2);         
        
        double screenInches = Math.sqrt(x+y);
		
		// The ImageLoader key joins part number, source id, user, model, category, the current
		// time, language "1" and the screen diagonal; the time text makes each key differ from
		// earlier ones.
		fetchedBitmap = imageRenderer.fetchBitmap(partNumber + "_" + sourceId + "_1_" + userId + "_" + 
				modelId + "_" + categoryId + "_" + new Date().toString() + "_0_1_"+String.valueOf(screenInches)+"_false_illustration");
		
		
		Log.i("xml", "Data::::" + debugText); 	
				
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		OrderDialogs.dismissProgressDialog();
		
		if(fetchedBitmap == null){
			Toast.makeText(getBaseContext(), "Part not found", Toast.LENGTH_SHORT).show();
		} else {
			BitmapDrawable tmpDrawable = new BitmapDrawable(fetchedBitmap);
			
			double width = getWindowManager().getDefaultDisplay().getWidth();
			
			// Scales to display width while keeping the aspect ratio. A 540x400 bitmap on a 1080
			// px display gives scale 2.0 and height 800; scaleBitmap takes height before width.
			double scale = width/tmpDrawable.getBitmap().getWidth();
			
			int height=(int)(tmpDrawable.getBitmap().getHeight() * scale);
									
			BitmapDrawable newImage = new BitmapDrawable(imageRenderer.scaleBitmap(tmpDrawable.getBitmap(), height, (int) width));
			
			illustrationView.setImageDrawable(newImage);	
		}
	}

}

/**
 * Maps seek bar progress to a fixed zoom. Exactly 25 gives 1.0, 27–50 gives 1.5, 52–75 gives 2.0
 * and 77–100 gives 2.5; 60, for example, gives 2.0. Any other value (0–24, 26, 51, 76) leaves
 * zoomScale and the matrix as they were, but applies the matrix again.
 */
public void applyZoomLevel(int progress){
	
	if(progress== 25){
		zoomScale = 1.0f;
		zoomMatrix.setScale(zoomScale, zoomScale);
	}
	
	if(progress>26 && progress<=50){
		zoomScale = 1.5f;
		zoomMatrix.setScale(zoomScale, zoomScale);
	}
	
	if(progress> 51 && progress<=75){
		zoomScale = 2.0f;
		zoomMatrix.setScale(zoomScale, zoomScale);
	}
	
	if(progress>76 && progress<=100){
		zoomScale = 2.5f;
		zoomMatrix.setScale(zoomScale, zoomScale);
	}
	
	illustrationView.setImageMatrix(zoomMatrix);
	illustrationView.invalidate();	
}



/**
 * Every change, whether from the user or from code, goes to applyZoomLevel.
 */
@Override
public void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	
	if(illustrationDrawable != null){
		currentBitmap = illustrationDrawable.getBitmap();
		
		float width = currentBitmap.getWidth();
	    float height  = currentBitmap.getHeight();
	}
	
	applyZoomLevel(progress);

	}

@Override
protected void onResume() {
	super.onResume();
	// Refreshes both badges, so that changes made on other screens show when the user returns.
	updateCartBadge(false);
	refreshBadge();
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {
}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {
}

public void finishActivity(View view){
	finish();
}

/**
 * Reads the favourite state for the current category and sets the star icon; any value other than
 * 1 shows the unmarked icon. favouriteDao must already exist.
 */
public void refreshBadge() {
	favouriteState = favouriteDao.hasHistoryRecord(categoryId);

	if(favouriteState.equals(Integer.valueOf(1))) {
		favouriteButton.setImageResource(R.drawable.favoritec);
	} else {
		favouriteButton.setImageResource(R.drawable.favorite1);
	}
}


@Override
public void onDestroy() {
	super.onDestroy();
	Runtime.getRuntime().gc();
	System.gc();
	if(savedBitmap != null)
		savedBitmap.recycle();
	
	if(illustrationDrawable != null){
		illustrationDrawable = null;
	}
	
	if(defaultBitmap != null)
		defaultBitmap.recycle();
}

@Override
protected void onStart() {
	super.onStart();
}

/**
 * Clears the shared hotspot state on leaving. A user who came from voice search is flagged so that
 * that screen can react on return.
 */
@Override
public void onBackPressed() {
	
	super.onBackPressed();
	selectedTitle="";
	IntelliApp.hotspotShown=false;
	IntelliApp.hotspotPartShown=false;
	
	if(IntelliApp.fromActivity.equalsIgnoreCase("VoiceSerachPartList"))
			  {
				  IntelliApp.returnToVoiceSearch=true;
			  }
	  }

/**
 * Fetches the assembly's default illustration, scales it to screen width and keeps it as
 * illustrationDrawable, with the original in savedBitmap; the zoom seek bar and the part list
 * screen use these.
 */
public class DefaultImageLoadTask extends AsyncTask<Void, Void, Void>{
			
	@Override
	protected void onPreExecute() {
		
		Runtime.getRuntime().gc();
		System.gc();
		OrderDialogs.showProgressDialog(HotsPotActivity.this, "");
		
	}
			
	
	@Override
	protected Void doInBackground(Void... params){
		
		imageRenderer = new ImageLoader(HotsPotActivity.this);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// screen diagonal in inches
		double dpi = dm.density * 160;
		double x = Math.pow(dm.widthPixels/dpi, 2);
        double y = Math.pow(dm.heightPixels/dpi, 2);         
        
        double screenInches = Math.sqrt(x+y);
	
		// Unlike IllustrationLoadTask, the key starts with "-1_ _1_" and carries languageId where
		// that task puts "1".
		defaultBitmap = imageRenderer.fetchBitmap("-1_ _1_" + userId + "_" + 
				modelId + "_" + categoryId + "_" + new Date().toString() + "_0_" + languageId + "_"+ String.valueOf(screenInches) +"_false_illustration");
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
		OrderDialogs.dismissProgressDialog();
		if(defaultBitmap != null){
				
			BitmapDrawable tmpDrawable = new BitmapDrawable(defaultBitmap);
			
			double width = getWindowManager().getDefaultDisplay().getWidth();
			
			double scale = width/tmpDrawable.getBitmap().getWidth();
						
			int height=(int)(tmpDrawable.getBitmap().getHeight() * scale);
			
			illustrationDrawable = new BitmapDrawable(imageRenderer.scaleBitmap(tmpDrawable.getBitmap(), height, (int) width));
			
			if(illustrationDrawable == null){
				
				Toast.makeText(HotsPotActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
			}else{
			
				illustrationView.setImageDrawable(illustrationDrawable);
				
				// The unscaled original is kept, so the part list screen gets the full-resolution
				// image.
				savedBitmap = defaultBitmap;
				
				// The zoom goes back to 1.0 so that every newly loaded illustration starts
				// unzoomed.
				illustrationView.setZoom(1.0f);
			}
		
			
		} else {
			Toast.makeText(HotsPotActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
		}
	}
}
}
