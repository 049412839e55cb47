/*
 * Shows the locally stored favorites in a list inside the accessory menu layout, with a count
 * label and a clear-all button. onCreate resolves the user and language from the intent extras,
 * clears the image caches, loads the bookmarks and binds an adapter that uses the session
 * currency. refreshFavorites reloads and rebinds the list and relies on the views and session that
 * onCreate set. Clearing all favorites deletes the stored data, then finishes and restarts this
 * screen.
 */
package com.evridex.intellicataloge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import unnamed.CatalogItem;
import unnamed.DatabaseHelper;
import unnamed.FavoriteListAdapter;
import unnamed.ImageLoader;
import unnamed.AppSession;

public class AccessoryFavoriteActivity extends AccessoryMenuActivity {
	String userId3;
	String languageId="1";
	DatabaseHelper favoriteDb;
	ListView favoriteList;
	public static ImageLoader syncTask;
	public AppSession session;
	List<CatalogItem> favorites;
	ImageView deleteButton;
	TextView countText;

	private FirebaseAnalytics analytics;

	/**
	 * selectedPosition is 1-based. For example, 3 selects row index 2 after the reload. On an
	 * empty result the list keeps an adapter with no rows, both the delete button and the count
	 * are hidden, and a toast is shown.
	 */
	public void refreshFavorites(int selectedPosition){
		//Reload the favorites and refresh the list.
		favoriteDb = new DatabaseHelper(this, null, null, 1);
		favorites = favoriteDb.getBookmarks();
		Integer foriveIconCount = favorites.size();
		FavoriteListAdapter obtainAdapter= new FavoriteListAdapter(this, favoriteDb.getBookmarks(), userId3,languageId,session.currency);
		favoriteList.setAdapter(obtainAdapter);	
		obtainAdapter.notifyDataSetChanged();
		obtainAdapter.notifyDataSetInvalidated();

		if(foriveIconCount==0){
			deleteButton.setVisibility(View.INVISIBLE);
			countText.setVisibility(View.INVISIBLE);
			Toast.makeText(this,"Favorites Data Not Found.", Toast.LENGTH_SHORT).show();
		}else{
			//Display count text.
			countText.setText("("+foriveIconCount+")");
			FavoriteListAdapter obtainAdapter2= new FavoriteListAdapter(this, favoriteDb.getBookmarks(), userId3,languageId,session.currency);
			favoriteList.setAdapter(obtainAdapter2);
			favoriteList.setSelected(true);
			favoriteList.setSelection(selectedPosition - 1);
			favoriteList.getItemAtPosition(selectedPosition - 1);
			obtainAdapter2.notifyDataSetChanged();
			obtainAdapter2.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The layout is inflated into appBar, provided by AccessoryMenuActivity. This must happen
		// before the findViewById calls below, or they return null.
		getLayoutInflater().inflate(R.layout.activity_favorite, (ViewGroup) appBar);
		analytics= FirebaseAnalytics.getInstance(this);
		deleteButton	  =  (ImageView) this.findViewById(R.id.deletebtn1);
		countText =  (TextView)  this.findViewById(R.id.textcount1);

		Intent oIntentObj = getIntent();
		// The session must be set before any adapter is built, because each adapter reads
		// session.currency.
		session=AppSession.getInstance();

		Bundle oBundleObj = oIntentObj.getExtras();
		if(oBundleObj!=null)
		{
			userId3 =	(String) oBundleObj.get("UserID");
			if(userId3==null){
				userId3=IntelliApp.userId;
			}
			// A bundle without lngid leaves languageId null, so it is reset to "1". A missing
			// bundle keeps the field's initial "1".
			languageId	=	(String) oBundleObj.get("lngid");
			if(languageId==null){
				languageId="1";
			}
		}
		else
		{
			userId3 = IntelliApp.userId;
		}
		// The static loader is replaced on each create, and its caches are cleared before the list
		// loads images.
		syncTask = new ImageLoader(AccessoryFavoriteActivity.this);
		syncTask.clearCaches();
		System.gc();

		favoriteList = (ListView) this.findViewById(R.id.listfav1);
		favoriteList.setFocusableInTouchMode(false);

		// Show all favorites
		favoriteDb = new DatabaseHelper(this, null, null, 1);
		favorites = favoriteDb.getBookmarks();
		Integer foriveIconCount = favorites.size();
		// Unlike refreshFavorites, only the delete button is hidden here, and no adapter is set
		// for an empty result.
		if(foriveIconCount==0){
			deleteButton.setVisibility(View.INVISIBLE);
			Toast.makeText(this,"Favorite Data Not Found.", Toast.LENGTH_SHORT).show();
		}
		else{
			//Display the favorites count.
			countText.setText("("+foriveIconCount+")");
			favoriteList.setAdapter(new FavoriteListAdapter(AccessoryFavoriteActivity.this,favorites,userId3,languageId,session.currency));	
		}
		//Clear all favorites
		deleteButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AccessoryFavoriteActivity.this);

				builder.setTitle(Html.fromHtml("<font color='#000000'>"+ getResources().getString(R.string.favorite_req) + "</font>"));
				builder.setMessage(Html.fromHtml("<font color='#757575'>"+ getResources().getString(R.string.delete_contact_req) + "</font>"));

				builder.setPositiveButton(getResources().getString(R.string.yes_text), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						DatabaseHelper contactDelete = new DatabaseHelper(AccessoryFavoriteActivity.this, null, null, 1);

						contactDelete.clearHistory();//Delete the data from the database if acknowledgement is yes.
						AccessoryFavoriteActivity.this.finish();//Finish this screen.

						// The restart intent carries only UserID. The new instance therefore has a
						// bundle without lngid, and its languageId falls back to "1".
						Context context=getApplicationContext();
						Intent intentObj = new Intent(context, AccessoryFavoriteActivity.class);

						intentObj.putExtra("UserID", userId3);//Active user

						AccessoryFavoriteActivity.this.startActivity(intentObj);//Start the activity again.
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//dismiss the dialog  
						dialog.cancel();
					}
				});
				builder.show();//Show the dialog.
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs every time the screen becomes visible, recording the screen name and one event with
		// category "screen".
		analytics.setCurrentScreen(this,"Lubricants Favourite",null);
		String logEventName="Lubricants_Favourite";
		String strLog="Lubricants Favourite";
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");

		params.putString(FirebaseAnalytics.Param.ITEM_NAME,strLog);
		analytics.logEvent(logEventName,params);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
}
