package com.evridex.intellicataloge;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import unnamed.ApiConfig;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.PermissionActivity;
import unnamed.PermissionCallback;
import unnamed.ShakeDetector;

/**
 * The frame of the app's screens: a toolbar with the search box, the cart badge, the unread
 * notification count and a menu of offers, dealer information and rating, the server's alert line,
 * and the container (appBar) each screen inflates its own layout into.
 */
public class BaseActivity extends PermissionActivity {
	/** Set from the server's AlertMessage reply at start. */
	public static String alertMessage;
	public static int alertActive;

	public ViewGroup appBar;
	public String userId;
	public String lngId;
	public Integer roleId;
	public AppSession appState = AppSession.getInstance();
	public String defaultUrl = ApiConfig.brand;
	public AutoCompleteTextView searchAutoComplete;
	public ShakeDetector shakeDetector = new ShakeDetector();
	public boolean locationGranted;
	private Toolbar toolbar;
	private TextView cartBadge;
	private TextView notificationCount;
	private SensorManager sensorManager;
	/** Refreshes the unread count when the messaging service reports a new message. */
	private final BroadcastReceiver notificationCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateNotificationCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		appBar = (ViewGroup) findViewById(R.id.appBar);
		searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.searchAutoComplete);
		cartBadge = (TextView) findViewById(R.id.cartBadge);
		notificationCount = (TextView) findViewById(R.id.notificationCount);
		TextView alertText = (TextView) findViewById(R.id.alertText);
		if (alertActive > 0 && alertMessage != null) {
			alertText.setText(alertMessage);
			alertText.setVisibility(View.VISIBLE);
		}
		Intent intent = getIntent();
		if (intent.hasExtra("UserID"))
			userId = intent.getStringExtra("UserID");
		if (intent.hasExtra("lngid"))
			lngId = intent.getStringExtra("lngid");
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null)
			sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
		updateNotificationCount();
		IntentFilter countUpdate = new IntentFilter("notification_count_update");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(notificationCountReceiver, countUpdate, RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(notificationCountReceiver, countUpdate);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(shakeDetector);
		unregisterReceiver(notificationCountReceiver);
		super.onPause();
	}

	/** Shows the number of unread notifications on the app bar's notification icon. */
	public void updateNotificationCount() {
		notificationCount.setText(new DatabaseHelper(this).getSessionFlag());
	}

	public void performNotificationList(View view) {
		Intent intent = new Intent(this, NotificationList.class);
		intent.putExtra("UserID", userId);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_base, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuOffers)
			startActivity(new Intent(this, OfferActivity.class));
		else if (item.getItemId() == R.id.menuDealerInformation)
			startActivity(new Intent(this, DealerInformationActivity.class));
		else if (item.getItemId() == R.id.menuRating)
			startActivity(new Intent(this, Rating.class));
		else
			return super.onOptionsItemSelected(item);
		return true;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	/** Shows the number of lines in the parts cart whenever it has lines; called with true after a change. */
	public void updateCartBadge(boolean changed) {
		DatabaseHelper database = new DatabaseHelper(this);
		Cursor cursor = database.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM EpcOrder", null);
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		database.close();
		cartBadge.setText(String.valueOf(count));
		cartBadge.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}

	public void checkLocationPermission() {
		requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
			@Override
			public void onGranted() {
				locationGranted = true;
			}

			@Override
			public void onDenied() {
				locationGranted = false;
			}

			@Override
			public void onRationale() {
				handlePermissionDenied(BaseActivity.this);
			}
		});
	}
}
