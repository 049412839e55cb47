package com.evridex.intellicataloge;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The Application: holds the app context and the values screens hand on to each other.
 */
public class IntelliApp extends Application {
	public static IntelliApp instance;
	public static Context appContext;
	public static Bitmap defaultNotificationImage;

	/** Breadcrumb of the catalogue levels, each "user=level=keyPath=typeId=modelId". */
	private static final ArrayList<String> path = new ArrayList<>();

	public String smartyUrl = "";
	private String seed;

	public static String aa = "";
	public static String ab = "";
	public static int totalQuantity;
	public static int accidentalIndex;
	public static String accountNo = "";
	public static double totalAmount;
	public static boolean aD;
	public static boolean addressSelected;
	public static String aH = "";
	public static String aj = "";
	public static String aq = "";
	public static String attributeCaptions = "";
	public static String attributeValues = "";
	public static String billAddress1 = "";
	public static String billAddress2 = "";
	public static String billAddress3 = "";
	public static String billCity = "";
	public static String billCompany = "";
	public static String billCountry = "";
	public static String billEmail = "";
	public static String billFirstName = "";
	public static String billLastName = "";
	public static String billPhone = "";
	public static String billPostalCode = "";
	public static String billState = "";
	public static String callerActivity = "";
	public static int categoryIndex;
	public static String checkoutNote = "";
	public static String comingFrom = "";
	public static String currentScreen = "";
	public static String deliveryDate = "";
	public static double discountPercentage;
	public static String distributorCode = "";
	public static int distributorId;
	public static String addressId = "";
	public static String extraInfo1 = "";
	public static String extraInfo2 = "";
	public static String deliveryName = "";
	public static int favouriteIndex;
	public static String fromActivity = "";
	public static String deliveryId = "";
	public static boolean hotspotPartShown;
	public static boolean hotspotShown;
	public static boolean isAccOrderFlow;
	public static boolean isOrderable;
	public static boolean isServiceable;
	public static boolean isVoiceSearch;
	public static String lastAddress = "";
	public static String orderDate = "";
	public static String orderNumber = "";
	public static String orderTypeCode = "";
	public static int orderTypeId;
	public static String orderTypeText = "";
	public static int partSearchPosition;
	public static String paymentTerms = "";
	public static boolean reloadShippingForm;
	public static boolean resolveCityByName;
	public static boolean returnToVoiceSearch;
	public static boolean sameAsSavedAddress;
	public static int savedCountryId;
	public static String selectedAddress = "";
	public static String selectedDiscountTitle = "";
	public static int selectedIndex;
	public static int selectedPartIndex;
	public static String selectedShippingMethod = "";
	public static int selectedShippingMethodId;
	public static String shipAddress1 = "";
	public static String shipAddress2 = "";
	public static String shipAddress3 = "";
	public static String shipCity = "";
	public static int shipCityId;
	public static String shipCompany = "";
	public static String shipCountry = "";
	public static int shipCountryId;
	public static String shipEmail = "";
	public static String shipFirstName = "";
	public static String shipLastName = "";
	public static String shipPhone = "";
	public static String shippingId = "";
	public static String shippingMode = "";
	public static String shippingNotes = "";
	public static String shipPostalCode = "";
	public static String shipState = "";
	public static int shipStateId;
	public static String sourceScreen = "";
	public static String surchargeMessage = "";
	public static double surchargePercentage;
	public static String totalPrice = "";
	public static String userId = "";
	public static int vinResultIndex;
	public static int voiceSearchIndex;
	public static String Y = "";
	public static String Z = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
	}

	public static IntelliApp getInstance() {
		return instance;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public static void clearPath() {
		path.clear();
	}

	public static void pushPath(String entry) {
		path.add(entry);
	}

	public static String getPath(int index) {
		return path.get(index);
	}

	public static int getPathCount() {
		return path.size();
	}

	/** Keeps the first size entries (none for a size below 0). */
	public static void trimPath(int size) {
		while (path.size() > Math.max(size, 0))
			path.remove(path.size() - 1);
	}
}
