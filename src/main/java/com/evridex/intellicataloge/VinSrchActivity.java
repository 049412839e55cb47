/*
 * Collects a VIN and, for most brands, an engine number, either typed in or filled from a barcode
 * scan, and looks them up through a web service. The search button's handler checks both fields
 * and the network, then runs VinSearchTask. That task's background step sends the user id, VIN,
 * engine number and country code. Its post step parses the returned XML into fields of this
 * activity, and openResults carries those fields as intent extras to the result screen. The scan
 * path checks for a camera and asks for camera permission, then starts the scanner, whose result
 * comes back in onActivityResult.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.scanner.BarScannerActivity;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.VinService;
import unnamed.ApiConfig;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;

/*
this activity class validate & trans path request to diff public  activity class according 
select by user and get response from web services in  XML format 
parse XML data by DOM parser to get vin and engine no. How to get pass data from one to another see on btn click.
*/

public class VinSrchActivity extends BaseActivity implements OnTouchListener {
	
	public  EditText  vinField,engineField;		//EditText object
	/**
	 * vinNo and engineNo are read by VinSearchTask.doInBackground, so they must be refreshed from
	 * the fields before the task is started; userId33 comes from the launching intent's "UserID"
	 * extra.
	 */
	String vinNo,engineNo,userId33,appCode, 			//user defined datatype declaration
	sbomId,
	description ,
	vehicleLabel,
	sbomCode;
	
	
	private Button searchButton,clearButton;	//Button object
	String brand	=	ApiConfig.brand;
	
	private AnalyticsTracker analytics;
	
	
	// variable for parse XML
	HashMap<String,String> vinInfo = new HashMap<String,String>();
	/**
	 * Holds the number of VinInfo elements in the last parsed response; zero leads to the "no VIN"
	 * toast instead of opening results.
	 */
	Integer resultCount;
	// end
	
	String
	vinId
	,chassisNo
	,imageString
	,vehicleTitle
	,productionDate;
	String formattedDate;
	
	String engineNumber;

	// Camera permission check, then open the barcode scanner
	public void refreshBadge() {
		// Runs only after the permission outcome is known; a granted permission still rechecks for
		// a camera before launching the scanner with request code 0.
		requestPermission(Manifest.permission.CAMERA, new PermissionCallback() {

			@Override
			public void onGranted() {
				if (hasCamera()) {
					Intent intent = new Intent(VinSrchActivity.this, BarScannerActivity.class);
					startActivityForResult(intent, 0);
				} else {
					initDrawer();
				}
			}

			@Override
			public void onDenied() {
				Toast.makeText(VinSrchActivity.this,
						"Camera Access Permission is required to Scan Bar Code.",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onRationale() {
				// Shown when the platform says a rationale is due, which hands off to the shared
				// permission-denied handling in the base activity.
				VinSrchActivity.this.handlePermissionDenied(VinSrchActivity.this);
			}
		});
	}
	// end
	
	// Launch Camera to scan Bar code
	public void launchQRScanner(View view) {
		
		// Devices without a camera get the custom "camera not accessible" toast instead of a
		// permission prompt.
		if (hasCamera()) {
			refreshBadge();
		} else {
			initDrawer();
		}
	}
	
	/**
	 * Same behaviour as launchQRScanner, so either layout handler can start the scan.
	 */
	public void launchScanner(View view) {
		if (hasCamera()) {
			refreshBadge();
		} else {
			initDrawer();
		}

	}
	
	// After Scanning Barcode scheming result
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Codes 0 and 1 are both handled the same way; the scanner in this class is started with
		// code 0.
		switch (requestCode) {
		case 0:
		case 1:
			if (resultCode == RESULT_OK) {
				// One scan fills the empty VIN field first; a second scan, with the VIN already
				// present, goes into the engine field instead.
				if(vinField.getText().toString().isEmpty()) {
					vinField.setText(intent.getStringExtra("SCAN_RESULT"));
				}else{
					engineField.setText(intent.getStringExtra("SCAN_RESULT"));
				}
			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled scan may carry an error message, shown only when it is non-empty.
				if (intent != null) {
					String info = intent.getStringExtra("ERROR_INFO");
					if (!TextUtils.isEmpty(info))
						Toast.makeText(VinSrchActivity.this, info,Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	// end

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The screen layout is inflated into the base activity's appBar container rather than set
		// with setContentView.
		getLayoutInflater().inflate(R.layout.activity_vin_search, (ViewGroup) appBar);
		
		analytics = AnalyticsTracker.getInstance(this);

		OrderDialogs.checkLicenseValidation(this,this);


		Bundle extra = getIntent().getExtras();
		if(extra!=null)
		{
			
			userId33 	= 	(String) extra.getString("UserID");
			
		}
		
		//		Casting Controls
		vinField 				=	(EditText)			findViewById(R.id.vin_code);
		engineField 			=	(EditText)			findViewById(R.id.engine_code);
		
		// Engine numbers are not collected for this brand, and performValidate skips the engine
		// check for it as well.
		if(brand.equals("Maruti"))
		{
			engineField.setVisibility(View.GONE);
		}
		//		end
		vinNo					=	vinField.getText().toString().trim();
		engineNo				=	engineField.getText().toString().trim();
		clearButton				=	(Button)			findViewById(R.id.button1);
		searchButton			=	(Button)			findViewById(R.id.button2);
		
		//		Touch ActionListiners Perform On Field
		vinField.setOnTouchListener(this);
		engineField.setOnTouchListener(this);

		// The country id from shared app state is sent to the service as the app code, for example
		// a countryId of 3 becomes "3".
		appCode	= Integer.toString(appState.countryId.intValue());
		
		//		Clear button Action
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing Vin & Engine Fields & Set Cursor on Vin Field
				vinField.setText("");
				engineField.setText("");
				// Returns the cursor to the VIN field so the next scan or entry fills the VIN
				// first.
				vinField.requestFocus();
			}
		});
		//		End
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so returning from the result screen counts as another view.
		analytics.trackScreen(this, "Vin Search", null);

		Bundle bundle = new Bundle();

		bundle.putString("item_category", "screen");
		bundle.putString("item_name","Vin Search");
		analytics.logEvent("Vin_Search", bundle);

		// Refreshes the cart badge each time the screen comes back into view.
		updateCartBadge(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	//	Touch Listiner for Edit Text Field
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only makes the touched field focusable in touch mode; the searchAutoComplete case
		// handles the base activity's search box when it is wired to this listener.
		switch (v.getId()) {
		
		case R.id.searchAutoComplete:
			searchAutoComplete.setFocusableInTouchMode(true);

			break;
	
		case R.id.vin_code:
			vinField.setFocusableInTouchMode(true);
			break;
			
		case R.id.engine_code:
			engineField.setFocusableInTouchMode(true);
			break;
		}
		
		// Returning false leaves the touch unconsumed, so the EditText still gets its normal focus
		// and cursor handling.
		return false;
	}
	
	// 	End

	// Validation On Vin Code Submit
	/* chaning activity on result request */
	public void performValidate(View button)
	{	
		// Only the search button is handled; the clear button has its own listener set in
		// onCreate.
		switch (button.getId()) { 
		case R.id.button2:  {
			// Re-reads both fields here because the values captured in onCreate are empty, and the
			// background task uses these fields.
			vinNo					=	vinField.getText().toString().trim();
			engineNo				=	engineField.getText().toString().trim();
		
			if(vinNo.equals(""))
			{
				/* This is for VIN code validation */
				Toast.makeText(VinSrchActivity.this,Html.fromHtml(
						"<font color='#FFFFFF'>" + 
						getResources().getString(R.string.enter_VIN_code)
						+"</font>")
				,Toast.LENGTH_SHORT).show();
				
			}
			else
			{
				/* This is for Engine code is blank or Poper Value  */
				if(brand.equals("Maruti") || brand.equals("Mahindra Farm"))
				{
					System.out.println();
				}
				else
				{
					// For all other brands a blank engine number stops the search with a toast and
					// no request is sent.
					if(engineNo.equals(""))
					{
						Toast.makeText(VinSrchActivity.this,Html.fromHtml(
								"<font color='#FFFFFF'>" + 
								getResources().getString(R.string.enter_Engine_code)
								+"</font>"
								)
						,Toast.LENGTH_SHORT).show();
					
						return;
					}
				}
				
				// end
				
				
				
				
				// This is Network Checking Validation -- Asking for Internet Connection
				if(OrderDialogs.isNetworkAvailable(VinSrchActivity.this))
				{
					// A new task is created per search, since an AsyncTask instance can run only
					// once.
					new VinSearchTask().execute();
				}
				else
				{
					OrderDialogs.showNoInternetMessage(VinSrchActivity.this);
				}
				// end
				
				

			}
		}
		break;
		}
	}
	
	
	
	
	// New toast View
	public void initDrawer() {
		// LayoutInflater Instance
		LayoutInflater inflatershow = getLayoutInflater();
		// Builds a Toast with a custom layout showing the camera-not-accessible string, centred
		// vertically, for devices that report no camera.
		View appear = inflatershow.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text1 = (TextView) appear.findViewById(R.id.toast_text);
		text1.setText(getResources().getString(R.string.camera_not_access));
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(appear);
		toast.show();
	}

	// Check Camera Exist Or Not In Mobile Device
	public boolean hasCamera() {
		// Reports whether the device declares the camera feature.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA))
			return true;
		else
			return false;
	}
	
	/* for Vin search */
	public class VinSearchTask extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * One service instance per task performs both the request and the XML parsing; xmlResponse
		 * is written in the background and read in onPostExecute.
		 */
		VinService webService;
		String xmlResponse;
		
		ProgressDialog progressDialog;

		
		VinSearchTask() {
			
			webService						=	new VinService();
			
			
		}
		
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			// The dialog is dismissed before anything else, so a null response just leaves the
			// screen as it was.
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			if (xmlResponse != null) 
			{
				Document doc								=	webService.parseXml(xmlResponse);

				// Each VinInfo element is one match in the service reply.
				NodeList nodeList							=	doc.getElementsByTagName("VinInfo");
				
				
				resultCount									=	nodeList.getLength();
				
				
				if(resultCount>0)
				{ 
					
					// Each pass overwrites the shared vinInfo map and the activity fields, so with
					// several matches only the last element's values reach openResults.
					for (int i = 0; i < nodeList.getLength(); i++) 
					{
						Element vinElement						=	(Element) nodeList.item(i);

						

						
						vinInfo.put("Id", 					webService.getElementText(vinElement, "Id"));
						
						
						
						vinInfo.put("SbomCode", 				webService.getElementText(vinElement, "SbomCode"));

						vinInfo.put("SbomId", 				webService.getElementText(vinElement, "SbomId"));
						
						vinInfo.put("ImageString", 				webService.getElementText(vinElement, "ImageString"));
						vinInfo.put("Description", 				webService.getElementText(vinElement, "Description"));
						vinInfo.put("ModelName",  			webService.getElementText(vinElement, "ModelName"));
						vinInfo.put("ProductionDate",			webService.getElementText(vinElement, "ProductionDate"));
						vinInfo.put("ChassisNo", 				webService.getElementText(vinElement, "ChassisNo"));
						vinInfo.put("EngineNo", 				webService.getElementText(vinElement, "EngineNo"));
						vinInfo.put("Vehicle", 				webService.getElementText(vinElement, "Vehicle"));
						
						// The navigation path joins the vehicle and model, for example "Tractor >>
						// X200".
						vehicleTitle				=	vinInfo.get("Vehicle") + " >> "+ vinInfo.get("ModelName");
						sbomId							=	vinInfo.get("SbomId");
						sbomCode						=	vinInfo.get("SbomCode"); 

						description		=	vinInfo.get("Description");
						vehicleLabel					=	vehicleTitle;
						chassisNo					=	vinInfo.get("ChassisNo");
						// 	for engine number
						engineNumber				=	vinInfo.get("EngineNo");
						// for exact category id
						vinId						=	vinInfo.get("Id");
						//variable for date
						String datee	=	 vinInfo.get("ProductionDate").substring(0, 10).toString();
						String[] split = datee.split("-");
						formattedDate	=	"";
						// for showing proper format like dd-mm-yyyy
						if(!datee.equalsIgnoreCase("0001-01-01"))
						{
							for(int date = split.length-1;date >= 0;date--)
							{
								if(date == 0)	{	formattedDate	=	formattedDate+split[date];	}
								else	{	formattedDate	=	formattedDate+split[date]+"-";	}
							}
						}
						productionDate				=	formattedDate;
						// for get image string
						imageString					=	vinInfo.get("ImageString");



					}
					
					// Called once, after the loop, with the fields from the final element.
					openResults();

				} 
				else  
				{	
					Toast.makeText(VinSrchActivity.this,	
							getResources().getString(R.string.no_vin_exist),	Toast.LENGTH_LONG).show();
				}
			}
		}
		
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(VinSrchActivity.this,R.style.RedProgressBar);
			
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String loadingtext =	"<font color='#FFFFFF'>" 
			+ getResources().getString(R.string.loading_dwnld) 
			+"</font>";
			progressDialog.setMessage(Html.fromHtml(loadingtext));
			progressDialog.show();
			// Not cancelable, so the user cannot dismiss the spinner while the request is running.
			progressDialog.setCancelable(false);

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			// Runs off the UI thread, so it only stores the raw response; all parsing and UI work
			// happen in onPostExecute.
			xmlResponse =	webService.searchVin(userId33,vinNo,engineNo,appCode);

			// You will get the data from the server to your varibale
			// "`xmlResponse`"
			Log.i("xml", "Data::::" + xmlResponse);
			return null;
			
			
		}
		
	}
	/* for Vin search */
	
	public void openResults() {
		

		// startActivity
		Intent intent=new Intent(VinSrchActivity.this,VinSrchResltActivity.class);
		// The extra keys here must match those read in VinSrchResltActivity.onCreate, for example
		// "tvcproductiondate" carries the dd-mm-yyyy date.
		intent.putExtra("UserID", userId);
		intent.putExtra("tvcode", sbomId);				// sbom id
		intent.putExtra("tv", description );  	// description
		
		intent.putExtra("tve", vehicleLabel);	// Vehicle Label
		intent.putExtra("tvvin", chassisNo);		//  vin
		intent.putExtra("tvengine", engineNumber);	// engine no
		intent.putExtra("tvcproductiondate", productionDate);		// production date of vehicle
		intent.putExtra("imgv", imageString);		// for image
		intent.putExtra("path", vehicleTitle);					// key path of navigation
		intent.putExtra("variantid", vinId);					// exact category id
		intent.putExtra("lngid", lngId);					// for language
		intent.putExtra("svinno", vinNo);					// searched vin no
		intent.putExtra("sengno", engineNo);					// searched engine no
		intent.putExtra("sbom", sbomCode);					// sbom code
		// Clears any activities above an existing instance of the result screen so repeated
		// searches do not stack copies.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
	
}
