/*
 * Lets the user pick a shipping method and add notes during checkout, then passes the checkout
 * data on to the order review screen. onCreate inflates the layout into the base activity's app
 * bar and fills a radio group from OrderDialogs.alternateParts through loadShippingMethods. It
 * also restores the previously chosen method and notes from IntelliApp static fields. panelState
 * tracks whether the method list panel is collapsed (1) or expanded (2): performOpen toggles it,
 * picking a radio button collapses it, and Back collapses it before leaving. performNext writes
 * the choice and notes back to IntelliApp, appends the method to checkOutInfo and forwards it with
 * the discount extras from the launching intent.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AlternatePart;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;
import unnamed.PartItem;

public class ShippingInfo extends BaseActivity {

	RadioGroup shippingMethodGroup;
	LinearLayout methodListPanel;
	Animation slideUpAnimation;
	Animation slideDownAnimation;
	TextView selectedMethodText;
	/**
	 * 1 while the method panel is hidden, 2 while it is shown; each show or hide path updates it
	 * together with the panel's visibility.
	 */
	int panelState;
	DatabaseHelper shippingHelper;
	ArrayList<PartItem> shippingMethods;
	ImageView bannerImage;
	ImageView headerImage;
	TextView headerText;
	EditText notesField;
	/**
	 * Checkout string from the launching intent; performNext appends the chosen method after a
	 * "~!" separator.
	 */
	String checkOutInfo;
	String userId31;
	String fromActivity;
	/**
	 * Discount or surcharge values read from the launching intent and passed unchanged to
	 * OrderReview in performNext.
	 */
	double discountPercentage;
	boolean discountType;
	int discountId;
	String discountMessage;
	String loyaltyDiscountMessage;

	/**
	 * Adds one button per entry, labelled "carrier - method", with the entry's id parsed as the
	 * view id so the check listener can match a checked id back to its button; a non-numeric id
	 * makes parseInt throw.
	 */
	public void loadShippingMethods(ArrayList<AlternatePart> al) {

		for (int i = 0; i < al.size(); i++) {
			RadioButton rdbtn = new RadioButton(this);
			rdbtn.setText(al.get(i).carrierName + " - " + al.get(i).methodName);
			rdbtn.setTypeface(Typeface.SERIF);
			rdbtn.setTextSize(12);
			rdbtn.setId(Integer.parseInt(al.get(i).id));
			rdbtn.setTextColor(Color.BLACK);
			rdbtn.setBackgroundResource(R.drawable.radio_background);
			// Restoring needs the saved string in exactly the label format built above, e.g.
			// "CarrierA - Ground".
			if (IntelliApp.selectedShippingMethod.equals(al.get(i).carrierName + " - " + al.get(i).methodName))
				rdbtn.setChecked(true);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			shippingMethodGroup.addView(rdbtn, layoutParams);

		}
	}

	@Override
	public void onBackPressed() {

		// Back first collapses an open method panel, and leaves the activity only when the panel
		// is already collapsed.
		if (panelState == 2) {
			methodListPanel.startAnimation(slideUpAnimation);
			methodListPanel.setVisibility(View.GONE);
			panelState = 1;
		} else {
			super.onBackPressed();
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// ## Loading the shipping info layout into this class
		getLayoutInflater()
				.inflate(R.layout.activity_shipping_info, (ViewGroup) appBar);
		// Keeps the soft keyboard hidden on entry even though the notes field is editable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Starts collapsed, matching the panel being set to GONE below.
		panelState = 1;
		headerImage = (ImageView) findViewById(R.id.headerImage);
		headerText = (TextView) findViewById(R.id.headerText);
		headerImage.setVisibility(View.GONE);
		headerText.setVisibility(View.GONE);
		shippingHelper = new DatabaseHelper(this, null, null, 1);
		int min = shippingHelper.getMaxValue();
		shippingMethods = shippingHelper.getItemsByUser(min);
		int min3 = shippingHelper.getCount();
		shippingMethods = shippingHelper.getItemsByUser(min3);

		shippingMethodGroup = (RadioGroup) findViewById(R.id.shippingGroup);
		methodListPanel = (LinearLayout) findViewById(R.id.methodListPanel);
		methodListPanel.setVisibility(View.GONE);
		selectedMethodText = (TextView) findViewById(R.id.selectedMethod);

		bannerImage = (ImageView) findViewById(R.id.bannerImage);
		notesField = (EditText) findViewById(R.id.notesField);
		// Restores notes saved on an earlier visit; an empty saved value leaves the field as
		// inflated.
		if (!IntelliApp.shippingNotes.equals(""))
			notesField.setText(IntelliApp.shippingNotes);

		slideUpAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_up_animation);
		slideDownAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_down_animation);

		// Buttons are added before the listener is attached at the end of onCreate, so a button
		// restored as checked does not trigger it, collapse the panel or overwrite the saved id.
		loadShippingMethods(OrderDialogs.alternateParts);
		Bundle b = getIntent().getExtras();

		// Shows the saved method as the current choice; otherwise the label keeps its inflated
		// text.
		if(!IntelliApp.selectedShippingMethod.equals(""))
			selectedMethodText.setText(IntelliApp.selectedShippingMethod);

		if (b != null) {
			checkOutInfo = (String) b.get("checkOutInformation");
			userId31 = (String) b.get("UserId");
			fromActivity = b.getString("FromActivity");
			// The same id is also copied into the inherited userId field.
			userId = userId31;
			// Missing extras of these types read as 0, false and 0 through the Bundle getters.
			discountPercentage=b.getDouble("discountOrSurchgeInpercentege");
			discountType=b.getBoolean("discountOrSurchgeType");
			discountId=b.getInt("discountOrSurchgeId");
			discountMessage=b.getString("discountOrSurchgeMessage");
			loyaltyDiscountMessage=b.getString("loyalty_discountOrSurchargeMessage");
		}
		if (fromActivity != null)
			if
			(fromActivity.equals("AccOrderActivity"))
			{
				DatabaseHelper dbHelper = new DatabaseHelper(this, null, null,
						1);
			}
		shippingMethodGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Finds the button whose id equals checkedId, records that id in
						// IntelliApp, copies its label to the summary text and collapses the
						// panel.
						for (int i = 0; i < group.getChildCount(); i++) {
							RadioButton btn = (RadioButton) group.getChildAt(i);
							if (btn.getId() == checkedId) {
								String text = (String) btn.getText();
								IntelliApp.selectedShippingMethodId = btn.getId();
								selectedMethodText.setText(text);
								methodListPanel
										.startAnimation(slideUpAnimation);
								methodListPanel.setVisibility(View.GONE);
								panelState = 1;
								break;
							}
						}
					}
				});
	}

	public void performNext(View v) {

		// Goes on only when the summary no longer shows the prompt text, compared ignoring case;
		// otherwise a toast asks for a choice.
		if (!(selectedMethodText.getText().toString()
				.equalsIgnoreCase("Please Select Shipping Method"))) {

			for (int i = 0; i < shippingMethods.size(); i++) {
				int min2 = shippingHelper.getCount();
				shippingMethods = shippingHelper.getItemsByUser(min2);
				Log.e("Shippinginfo", String.valueOf(min2));
			}
			Intent intent = new Intent(this, OrderReview.class);
			// Notes and method are kept in IntelliApp so a later visit to this screen restores
			// them.
			IntelliApp.shippingNotes = notesField.getEditableText().toString();
			String shipingMethod;
			shipingMethod = selectedMethodText.getText().toString();
			IntelliApp.selectedShippingMethod = shipingMethod;
			// For example, "A~!B" with method "CarrierA - Ground" becomes "A~!B~!CarrierA -
			// Ground".
			checkOutInfo += "~!" + shipingMethod;
			intent.putExtra("ShipingMethod", shipingMethod);
			intent.putExtra("checkOutInfo", checkOutInfo);
			intent.putExtra("FromActivity", fromActivity);
			intent.putExtra("UserId", userId31);
			intent.putExtra("discountOrSurchgeInpercentege", discountPercentage);
			intent.putExtra("discountOrSurchgeType", discountType);
			intent.putExtra("discountOrSurchgeId", discountId);
			intent.putExtra("discountOrSurchgeMessage", discountMessage);
			intent.putExtra("loyalty_discountOrSurchargeMessage", loyaltyDiscountMessage);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from OrderReview does not
			// return here.
			finish();
		} else
			OrderDialogs.showToast(this, "Please Select a Shipping Method");
	}

	/**
	 * Click handler that toggles the panel according to panelState; any value other than 1 or 2
	 * leaves the panel as it is.
	 */
	public void performOpen(View v) {
		// ## Handling the shipping method panel open request ...
		if (panelState == 1) {
			// ## Making panel visible and also starting the expanding
			// animation ...
			methodListPanel.setVisibility(View.VISIBLE);
			methodListPanel.startAnimation(slideDownAnimation);
			panelState = 2;
		} else if (panelState == 2) {
			// ## Starting the collapsing animation for the panel ...
			methodListPanel.startAnimation(slideUpAnimation);
			methodListPanel.setVisibility(View.GONE);
			panelState = 1;
		}
	}
}
