/*
 * Shows the vehicle found by a VIN search: SBOM code, description, path, VIN, engine number,
 * production date and a Base64 image, all taken from the extras sent by VinSrchActivity. The date
 * arrives as dd-mm-yyyy and is reversed back to yyyy-mm-dd; for the Mahindra brand it is
 * reformatted to dd-MM-yyyy. The proceed button passes the ids, search values and a "//="-joined
 * history string to the category screen.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import unnamed.ApiConfig;
import unnamed.OrderDialogs;
import unnamed.Base64Decoder;

/*
show the result of that particular vehicle searched
And show also all the details like vehicle model pic,path,production date, vin no., engine no.etc.
When user click on proceeds btn , It will open the category screen.
*/

public class VinSrchResltActivity extends BaseActivity {

	TextView sbomView,			//below are variable 
			 vinView,
			 engineView,
			 dateView,
			 tvView,
			 keyPathView;
	
	String 	vinNo,
			sbomId,
			categoryId,
			sbomCode,
			searchVinNo,
			searchEngineNo,
			tveNo,
			rawDate,
			keyPath,
			tvModel,
			imageString,
			engineNo,
			productionDate,
			userId34,languageId;
	
	ImageView photoView;
	HashMap<String,String> vinInfo = new HashMap<String,String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getLayoutInflater().inflate(R.layout.activity_vin_search_result, (ViewGroup) appBar);

		OrderDialogs.checkLicenseValidation(this,this);


		
		Bundle extra = getIntent().getExtras();
		if(extra!=null)
		{
			userId34		=	 (String) extra.getString("UserID");
			sbomId			=	 (String) extra.getString("tvcode");
			rawDate			=	 (String) extra.getString("tvcproductiondate");
			engineNo		=	 (String) extra.getString("tvengine");
			vinNo			=	 (String) extra.getString("tvvin");
			tveNo			=	 (String) extra.getString("tve");
			tvModel			=	 (String) extra.getString("tv");
			imageString		=	 (String) extra.getString("imgv");
			keyPath			=	 (String) extra.getString("path");
			categoryId		=	 (String) extra.getString("variantid");
			searchVinNo		=	 (String) extra.getString("svinno");
			searchEngineNo	=	 (String) extra.getString("sengno");
			sbomCode		=	 (String) extra.getString("sbom");
			// Read with get rather than getString, and defaults to "1" when the sender supplied no
			// language id.
			languageId		=	 (String) extra.get("lngid");
			if(languageId==null){
				languageId	=	"1";
			}
		}
		
		sbomView					=		(TextView)		findViewById(R.id.vintextView2);
		tvView						=		(TextView)		findViewById(R.id.textView1);
		keyPathView					=		(TextView)		findViewById(R.id.textView2);
		vinView						=		(TextView)		findViewById(R.id.vintextView4);
		engineView					=		(TextView)		findViewById(R.id.vintextView5);
		dateView					=		(TextView)		findViewById(R.id.vintextView7);
		photoView					=		(ImageView)		findViewById(R.id.imageView1);
		
		sbomView.setText(sbomCode);

		tvView.setText(tvModel);	
		keyPathView.setText(keyPath);
		vinView.setText(vinNo);		
		engineView.setText(engineNo);		
		// date split
		String datee	=	 rawDate.length() < 10 ? rawDate : rawDate.substring(0, 10);
		String[] split = datee.split("-");
		productionDate	=	"";

		if(!datee.equalsIgnoreCase("0001-01-01"))
		{
			for(int date = split.length-1;date >= 0;date--)
			{
				if(date == 0)	{	productionDate	=	productionDate+split[date];	}
				else	{	productionDate	=	productionDate+split[date]+"-";	}
			}
		}
		
		// For Mahindra the yyyy-MM-dd value is turned back into dd-MM-yyyy, for example
		// "2015-03-21" is shown as "21-03-2015"; other brands see the reversed yyyy-mm-dd text.
		if(ApiConfig.brand.equals("Mahindra"))
		{
			if(productionDate.equals("")) 
			{
				dateView.setText(productionDate);
			}
			else 
			{
				// A parse failure is only printed, leaving the date view unchanged.
				try {
					SimpleDateFormat  sdf	=	new SimpleDateFormat ("yyyy-MM-dd");
					Date date44			=	sdf.parse(productionDate);
					SimpleDateFormat sdf1	= new SimpleDateFormat ("dd-MM-yyyy");
					dateView.setText(sdf1.format(date44));
				} 
				catch (Exception e) 
				{e.printStackTrace();	}
			}
		}
		else
		{
			dateView.setText(productionDate);	
		}
		
		// An image string of "0" means no picture, so the placeholder drawable is shown.
		if(imageString.equals("0")){
			photoView.setImageDrawable(getResources().getDrawable(R.drawable.imagenotavailable));
		} else {
			byte[] decodedString = Base64Decoder.decode(imageString);
			// The decoded photo is scaled to a fixed 350 by 250 pixels, with filtering.
			Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length), 350, 250, true);
			photoView.setImageBitmap(bitmap);
			System.gc();
			
		}
	
		
		
		Button proceedBtn										=	(Button) findViewById(R.id.proceed_button);
		proceedBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Joins fourteen values in a fixed order with "//=" between them, so whoever reads
				// "history" must split on that separator in the same order.
				String key =		userId34+"//="
						+sbomId						+"//="
						+rawDate			+"//="
						+engineNo		+"//="
						+vinNo					+"//="
						+tveNo				+"//="
						+tvModel						+"//="
						+imageString					+"//="
						+keyPath					+"//="
						+categoryId										+"//="
						+searchVinNo									+"//="
						+searchEngineNo									+"//="
						+sbomCode										+"//="
						+languageId									;
				
				// Intent for open Category
				Intent intent	=	new Intent(VinSrchResltActivity.this, VinSrchResltCategoryActivity.class);
				intent.putExtra("categoryID", categoryId);
				intent.putExtra("sbomID",sbomId);
				intent.putExtra("UserID",userId34);
				intent.putExtra("KeyPath",keyPath);
				intent.putExtra("vinno",searchVinNo);
				intent.putExtra("engno",searchEngineNo);
				intent.putExtra("ProdDate",productionDate);
				// The category screen opens at the top level of the category tree.
				intent.putExtra("isLastLevel", false);
				intent.putExtra("lngid", languageId);
				intent.putExtra("history", key);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the cart badge whenever this screen returns to view.
		updateCartBadge(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
