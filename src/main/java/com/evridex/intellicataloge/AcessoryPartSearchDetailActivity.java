/*
 * Shows one accessory part. onCreate reads the part and language ids from the launching intent and
 * posts a FillAccItem request with request code 60. onResponse fills the number, name, price,
 * quantity and optional HTML description from the first row returned, then starts ImageLoadTask to
 * fetch the picture. The part id, number, name, price and orderable flag are fields shared by the
 * response handler and both button listeners, so those buttons use the server's values only once
 * that response has arrived. Bookmarks live in a DatabaseHelper store, and refreshSessionBadges
 * keeps the bookmark icon in step with it after each add or remove.
 */
package com.evridex.intellicataloge;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import com.evridex.touchview.TouchImageView;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppPreferences;
import unnamed.CatalogItem;
import unnamed.DatabaseHelper;
import unnamed.ImageLoader;
import unnamed.OrderDialogs;
import unnamed.PartItem;
import unnamed.ResponseListener;

/**
 * Relies on AccessoryMenuActivity for the appBar container the layout goes into and for appState,
 * which supplies currency and country id. As a ResponseListener it receives the ApiClient reply.
 */
public class AcessoryPartSearchDetailActivity extends AccessoryMenuActivity implements ResponseListener {
    TextView partNumberView, partNameView, priceView, priceHeaderView, priceUnitView, descriptionLabel, quantityView, descriptionTitle;
    /**
     * companyId carries the country id as text. price holds the formatted price once the response
     * is read. orderableStatus holds the server's Orderable value as text and is null until then.
     */
    String intentUserId, lngId, categoryTypeId, vehicleId, partId, emptyText = "", companyId,
            partNumber, partName, description, price, quantity, partIdPath, accTypeId, vehicleName, orderableStatus;
    NodeList xmlNodes = null;
    ImageButton cartButton, orderButton;
    View descriptionContainer;
    AppPreferences session;
    Handler handler = new Handler();
    TouchImageView partImage;
    /**
     * Set to the bookmark store's answer by refreshSessionBadges. The bookmark click handler reads
     * it to choose between remove (value 1) and add (anything else).
     */
    Integer favoriteState;
    ImageLoader imageLoader;
    private AnalyticsTracker analytics;
    String[] sessionFields;
    /**
     * priceText is the formatted price handed to the quantity dialog. cartQuantity is the quantity
     * already held for this part number, as text, and is "0" when there is none.
     */
    String priceText, cartQuantity;
    DatabaseHelper cartHistoryStore;

    /**
     * Builds the FillAccItem request body. The part id, company id and the user type from
     * preferences go through OrderDialogs.encryptSecret, the language id is sent as an int, and
     * StartDate is the current time in Date.toGMTString form. A failure part-way is only printed
     * and the partial object is still returned and sent; for example, a null lngId makes
     * Integer.parseInt throw, so both lngid and usertype are left out.
     */
    private JSONObject setupNavigationDrawer() {
        JSONObject drawerData = new JSONObject();
        try {
            session = new AppPreferences(this);
            drawerData.put("iPartID", OrderDialogs.encryptSecret(partId));
            drawerData.put("StartDate", new Date().toGMTString());
            drawerData.put("cid", OrderDialogs.encryptSecret(companyId));
            drawerData.put("lngid", Integer.parseInt(lngId));
            drawerData.put("usertype", OrderDialogs.encryptSecret(session.getSecondaryValue()));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return drawerData;
    }

    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        // The progress dialog opened before the request is dismissed whatever the result. UI work
        // is then posted to handler, which was created on the thread that built the activity.
        OrderDialogs.dismissProgressDialog();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response.hasError()){
                    Toast.makeText(AcessoryPartSearchDetailActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }else if(requestCode == 60){
                    if (response.getData() != null) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.getData());
                            if (jsonArray.length() > 0) {
                                // Only the first row is read. partId is replaced by the server's
                                // ID, which ImageLoadTask and the bookmark handler then use. A
                                // missing key throws JSONException, leaving the remaining views
                                // unfilled.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                partId=String.valueOf(jsonObject.getInt("ID"));
                                partNumber=String.valueOf(jsonObject.getString("partNumber"));
                                partName=String.valueOf(jsonObject.getString("partName"));
                                description=String.valueOf(jsonObject.getString("description"));
                                price=String.valueOf(jsonObject.getDouble("Price"));
                                quantity=String.valueOf(jsonObject.getInt("Qty"));
                                orderableStatus = String.valueOf(jsonObject.getInt("Orderable"));
                                partNumberView.setText(partNumber);
                                partNameView.setText(partName);
                                // price is overwritten with the formatted text, so a bookmark
                                // added later stores this formatted form, not the raw double.
                                price = OrderDialogs.formatPrice(price);
                                // vehicleName holds appState.currency, so the label
                                // reads as the symbol, a space, then the formatted price.
                                priceView.setText(vehicleName.trim() + " " + price);
                                priceText = price;
                                quantityView.setText(quantity);
                                // An empty description leaves the three description views as the
                                // layout sets them; non-empty text is rendered as HTML through
                                // Html.fromHtml.
                                if (!description.equals("")) {
                                    descriptionLabel.setVisibility(View.VISIBLE);
                                    descriptionTitle.setVisibility(View.VISIBLE);
                                    descriptionContainer.setVisibility(View.VISIBLE);
                                    descriptionLabel.setText(Html.fromHtml(description));
                                }
                                // Started only after the fields are set, so the image key is built
                                // from the server's ID.
                                new ImageLoadTask().execute();
                            }else {
                                Toast.makeText(AcessoryPartSearchDetailActivity.this, getResources().getString(R.string.no_more_results), Toast.LENGTH_LONG).show();
                                onBackPressed();
                            }
                        } catch (Exception ee) {
                            // a malformed response is ignored
                        }
                    } else {
                        Toast.makeText(AcessoryPartSearchDetailActivity.this, getResources().getString(R.string.no_more_results), Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Asks the bookmark store whether partId with accTypeId is saved and swaps the icon on
     * cartButton. It needs cartHistoryStore to exist, and it must run again after each add or
     * remove so favoriteState matches the store.
     */
    public void refreshSessionBadges() {
        favoriteState = cartHistoryStore.hasBookmark(partId,accTypeId);
        if (favoriteState.equals(1)) {
            cartButton.setImageResource(R.drawable.bookmark_ico);
        } else {
            cartButton.setImageResource(R.drawable.bookmark_ico_inactive);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout is inflated into the inherited appBar container, and every findViewById below
        // depends on this.
        getLayoutInflater().inflate(R.layout.activity_acessory_part_search_detail,
                (ViewGroup) appBar);
        analytics = AnalyticsTracker.getInstance(this);
        OrderDialogs.checkLicenseValidation(this, this);
        cartButton = (ImageButton) findViewById(R.id.cart);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            intentUserId = b.getString("UserID");
            categoryTypeId = b.getString("CategoryTypeId");
            vehicleId = b.getString("VehicleId");
            partId = b.getString("id");
            lngId = b.getString("lngid");
            accTypeId = b.getString("AccTypeId");
            // partIdPath keeps the intent's id even after partId is replaced by the server's ID,
            // and the bookmark path is built from it.
            partIdPath = partId;
        }
        vehicleName = appState.currency;
        companyId = Integer.toString(appState.countryId);
        partNumberView = (TextView) findViewById(R.id.partNumber);
        partNameView = (TextView) findViewById(R.id.partName);
        priceView = (TextView) findViewById(R.id.priceLabelValue);
        priceHeaderView = (TextView) findViewById(R.id.priceLabelContainer);
        priceUnitView = (TextView) findViewById(R.id.priceLabel);
        descriptionLabel = (TextView) findViewById(R.id.partDescription);
        descriptionTitle = (TextView) findViewById(R.id.partDescriptionTitle);
        quantityView = (TextView) findViewById(R.id.qtyTitle);
        partImage = (TouchImageView) findViewById(R.id.partImage);
        orderButton = (ImageButton) findViewById(R.id.order);
        descriptionContainer = findViewById(R.id.partDescriptionContainer);
        // Created before refreshSessionBadges, which reads from it.
        cartHistoryStore = new DatabaseHelper(this, null, null, 1);
        refreshSessionBadges();
        // The rights string is split on '#'. Field 4 must be "1" to keep the order button, and
        // field 6 must be "1" to keep the three price views, so the string needs at least seven
        // fields; for example, "1#1#1#1#0#1#1" hides only the order button.
        sessionFields = new AppPreferences(this).getRightsModule().split("#");
        if (!sessionFields[4].equals("1")) {
            orderButton.setVisibility(View.GONE);
        }
        if (!sessionFields[6].equals("1")) {
            priceHeaderView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            priceUnitView.setVisibility(View.GONE);
        }
        // Without a network the request is not sent and neither button gets a click listener.
        if (OrderDialogs.isNetworkAvailable(AcessoryPartSearchDetailActivity.this)) {
            OrderDialogs.showProgressDialog(AcessoryPartSearchDetailActivity.this, "");
            ApiClient.post(ApiConfig.baseUrl + "FillAccItem", setupNavigationDrawer(), this, 60);
            cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (favoriteState.equals(1)) {
                        cartHistoryStore.removeBookmark(partId, accTypeId);
                        refreshSessionBadges();
                        Toast.makeText(AcessoryPartSearchDetailActivity.this, getResources().getString(R.string.remove_part_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // Adding parses partId as an int, so it needs a numeric id. The entry
                        // takes the part number, the part name, the category type, a path of
                        // vehicleId + "/" + the intent id (vehicleId "7" and id "42" give "7/42"),
                        // the accessory type, and the price in the partsQty slot.
                        Integer partId1 = Integer.parseInt(partId);
                        String partName1 = partNumber;
                        String partDesc = partName;
                        String categoryTypeId1 = categoryTypeId;
                        String accTypeId1 = accTypeId;
                        String partsIdPath = vehicleId + "/" + partIdPath;
                        String partsQty = price;
                        CatalogItem catalogItem = new CatalogItem(partId1, partName1, partDesc, categoryTypeId1, partsIdPath, accTypeId1, partsQty);
                        cartHistoryStore.addItem(catalogItem);
                        refreshSessionBadges();
                        Toast.makeText(AcessoryPartSearchDetailActivity.this, getResources().getString(R.string.add_lubricant_part_success), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int existingQuantity = 0;
                    // An Orderable value of "1" blocks ordering with a message. While
                    // orderableStatus is still null, before the response, the dialog path runs.
                    if (orderableStatus != null && orderableStatus.equalsIgnoreCase("1")) {
                        Toast.makeText(AcessoryPartSearchDetailActivity.this, "The Selected Accessory Can't Be Ordered As This is a Non Orderable Accessory.", Toast.LENGTH_LONG).show();
                    } else {
                        DatabaseHelper databaseHelper = new DatabaseHelper(AcessoryPartSearchDetailActivity.this, null, null, 1);
                        // Looks up held rows for the part number shown on screen, under the key
                        // getMaxValue returns. The first match's quantity becomes the dialog's
                        // starting quantity, and no match gives "0".
                        ArrayList<PartItem> arrayList = databaseHelper.getItemsByCategory(databaseHelper.getMaxValue(), partNumberView.getText().toString().trim());
                        if (arrayList.size() > 0) {
                            existingQuantity = arrayList.get(0).getQuantity();
                        }
                        if (existingQuantity != 0) {
                            cartQuantity = String.valueOf(existingQuantity);
                        } else {
                            cartQuantity = "0";
                        }
                        // The dialog receives the displayed number and name, the formatted price,
                        // the held quantity and the current partId.
                        OrderDialogs.showQuantityDialog(AcessoryPartSearchDetailActivity.this, partNumberView.getText().toString().trim(),partNameView.getText().toString().trim(),priceText,cartQuantity,partId);
                    }
                }
            });
        } else {
            OrderDialogs.showNoInternetMessage(AcessoryPartSearchDetailActivity.this);
        }
    }

    protected void onResume() {
        super.onResume();
        refreshOrderBadge(true);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Fetches the part image off the UI thread under the key partId + "_AcessoryPart", for example
     * "42_AcessoryPart" for ID 42. It shows a progress dialog before the fetch and dismisses it
     * afterwards, and a null bitmap gives an "Image Not Found" toast instead of an image.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            // A new ImageLoader is created on each run and stored in the shared field.
            imageLoader = new ImageLoader(AcessoryPartSearchDetailActivity.this);
            return imageLoader.fetchBitmap(partId + "_AcessoryPart");
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            OrderDialogs.dismissProgressDialog();
            if (result != null) {
                partImage.setImageBitmap(result);
            } else {
                Toast.makeText(AcessoryPartSearchDetailActivity.this, "Image Not Found", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            OrderDialogs.showProgressDialog(AcessoryPartSearchDetailActivity.this, "");
        }
    }
}
