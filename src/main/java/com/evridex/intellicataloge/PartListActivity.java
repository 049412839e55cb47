/*
 * Shows an assembly illustration together with its part list. onCreate reads the category, model,
 * user, key path, an optional row list and an optional bitmap file path from the intent. When no
 * rows are passed, it posts the IllustrationPartList request (code 29), and onResponse fills
 * partDataList from the reply and rebuilds the adapter. The bitmap is scaled to screen width into
 * touchImage. selectPart rebuilds the adapter, selects a row and starts IllustrationLoader, which
 * fetches that assembly's image in the background. onResponse also routes stock and part-detail
 * replies (codes 43, 44, 45) to OrderDialogs. The favourite button toggles a DatabaseHelper record
 * keyed by categoryId, and IntelliApp.selectedPartIndex is set to -1 on create, back and close.
 */
package com.evridex.intellicataloge;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.touchview.TouchImageView;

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
import unnamed.NetworkHelper;
import unnamed.OrderDialogs;
import unnamed.ParamNode;
import unnamed.ParamStore;
import unnamed.PartListAdapter2;
import unnamed.ResponseListener;

public class PartListActivity extends BaseActivity implements View.OnTouchListener, ResponseListener {
    TextView titleView, countView, descriptionView;
    TextView indicatorTop, indicatorBottom;
    public TouchImageView touchImage;
    ImageButton closeButton;
    ImageButton favouriteButton;
    ListView partList;
    BitmapDrawable imageDrawable;
    Handler handler = new Handler();
    PartListAdapter2 partAdapter;
    int position = 0;
    public Bitmap bitmap;
    /**
     * imageMode and displayMode are copied from appState.currency and appState.region in onCreate
     * and passed to every PartListAdapter2 built here.
     */
    String userId26, modelId, description, imageMode, displayMode, model, figureNo, languageId, categoryId;
    float scale = 1f;
    private Matrix baseMatrix = new Matrix();
    Matrix currentMatrix = new Matrix();

    NetworkHelper networkHelper;
    DatabaseHelper favouriteDb;

    ImageLoader imageHelper;
    String keyPath;
    float zoomFactor = 1f;
    PointF startPoint = new PointF();
    PointF lastPoint = new PointF();
    float startSpacing = 0;
    ArrayList<HashMap<String, String>> partDataList = new ArrayList<HashMap<String, String>>();
    /**
     * Static, so the last selected part id stays visible to other classes after this screen is
     * gone.
     */
    public static String selectedPart = "";
    String currentPartId = null;
    /**
     * recordCount is the row count from the code 29 reply. favouriteState is 1 when categoryId is
     * stored in favouriteDb, and the favourite click handler depends on it.
     */
    Integer recordCount, favouriteState;

    NodeList nl = null;


    /**
     * Records the index globally, builds a fresh adapter over the same partDataList and scrolls to
     * the row. It then loads the illustration for that row's "Asseblypartid". index must lie
     * within partDataList, or get throws IndexOutOfBoundsException.
     */
    public void selectPart(int index, String partid) {
        IntelliApp.selectedPartIndex = index;
        partAdapter = new PartListAdapter2(this, partDataList, userId26, modelId, imageMode, displayMode);
        partList.setAdapter(partAdapter);
        partList.setSelected(true);
        partList.setSelection(index);
        partList.getItemAtPosition(index);
        // The static field is written through the instance reference, so every instance sees the
        // new value.
        this.selectedPart = partid;
        loadIllustration(partDataList.get(index).get("Asseblypartid"));
    }



    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OrderDialogs.dismissProgressDialog();
                if (!response.hasError()) {
                    // Code 44 shows a stock details dialog when the reply parses to at least one
                    // entry, and a toast otherwise.
                    if (requestCode == 44) {
                        if (response.getData() != null) {
                            ArrayList<ParamStore> paramStores = JsonParser.parseParamStores(response.getData());
                            if (paramStores.size() > 0) {
                                OrderDialogs.showStockDetailsDialog(PartListActivity.this, paramStores);
                            } else {
                                Toast.makeText(PartListActivity.this, "Part Not Found! ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (requestCode == 45) {
                        if (response.getData() != null) {
                            ArrayList<ParamNode> paramNodes = JsonParser.parseParamNodes(response.getData());
                            // Only the first parsed node is used; later entries are ignored.
                            ParamNode paramNode = null;
                            if (paramNodes != null && paramNodes.size() > 0) {
                                paramNode = paramNodes.get(0);
                            }
                            if (paramNode != null) {
                                // The detail dialog opens directly only when both IntelliApp flags
                                // are set and the code is "In Stock" (exact case), "Limited
                                // Availability" (any case) or empty. Every other code leads to
                                // alternate parts.
                                if (paramNode.code.equals("In Stock") || paramNode.code.equalsIgnoreCase("Limited Availability") || paramNode.code.equalsIgnoreCase("")) {
                                    if (IntelliApp.isServiceable && IntelliApp.isOrderable) {
                                        OrderDialogs.showPartDetail(paramNode, null, PartListActivity.this, 0);
                                    } else {
                                        OrderDialogs.getAlternateParts(PartListActivity.this, paramNode);
                                        System.out.println();
                                    }
                                } else if (paramNode.code.equals("null") && IntelliApp.isServiceable && IntelliApp.isOrderable) {
                                    OrderDialogs.showPartDetail(paramNode, null, PartListActivity.this, 0);
                                } else {
                                    OrderDialogs.getAlternateParts(PartListActivity.this, paramNode);
                                    System.out.println();
                                }
                            } else {
                                Toast.makeText(PartListActivity.this, "Part not availbale", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (requestCode == 43) {
                        OrderDialogs.dismissProgressDialog();
                        if (response.getData() != null) {
                            ArrayList<ParamStore> paramnodes = JsonParser.parseParamStores(response.getData());
                            // An empty list on a non-serviceable part gets the serviceable message
                            // first. So a part that is neither serviceable nor orderable shows
                            // only that message. A non-empty list always opens the detail dialog.
                            if(!IntelliApp.isServiceable && paramnodes.size()==0){
                                Toast.makeText(PartListActivity.this,"The Selected Part Can't Be Ordered As This is a Non Serviceable Part.",Toast.LENGTH_LONG).show();
                            }else if(!IntelliApp.isOrderable && paramnodes.size()==0){
                                Toast.makeText(PartListActivity.this,"The Selected Part Can't Be Ordered As This is a Non Orderable Part.",Toast.LENGTH_LONG).show();
                            }else {
                                OrderDialogs.showPartDetail(null, paramnodes, PartListActivity.this, 0);
                            }
                        }
                    }
                    // A separate if, not an else-if, so code 29 is checked independently of the
                    // chain above.
                    if (requestCode == 29 && response.getData() != null) {
                        try {
                            JSONArray partDataArray = new JSONArray(response.getData());
                            recordCount = partDataArray.length();
                            // Example: 7 rows give "(<u>7</u>)", which Html.fromHtml renders as an
                            // underlined 7 in parentheses.
                            String label = "(" + "<u>" + recordCount + "</u>" + ")";
                            countView.setText(Html.fromHtml(label));
                            if (recordCount < 1) {
                                Toast.makeText(getBaseContext(), "Record not found", Toast.LENGTH_SHORT).show();
                            } else {
                                // Rows are appended to partDataList. Code 29 is only requested
                                // when no list came in the extras, so the list starts empty here.
                                for (int i = 0; i < partDataArray.length(); i++) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject = partDataArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("Id", jsonObject.getString("partNumber"));
                                    map.put("title", jsonObject.getString("description"));
                                    map.put("Qty", String.valueOf(jsonObject.getInt("quantity")));
                                    // Map keys differ from the JSON names: "Non Servicable" holds
                                    // "Servicable", "IHistory" holds "history", and "S Date" keeps
                                    // only the text before the first space of "startdate".
                                    map.put("Non Servicable", jsonObject.getString("Servicable"));
                                    map.put("IHistory", jsonObject.getString("history"));
                                    map.put("IRemark", jsonObject.getString("Remark"));
                                    map.put("ADescription", jsonObject.getString("AlternateDescription"));
                                    map.put("Price1", jsonObject.getString("Price1"));
                                    map.put("Price2", jsonObject.getString("Price2"));
                                    map.put("RefNo", jsonObject.getString("RefNo"));
                                    map.put("Asspartmodid", jsonObject.getString("Asspartmodid"));
                                    map.put("Partid", jsonObject.getString("Partid"));
                                    map.put("Asseblypartid", jsonObject.getString("Asseblypartid"));
                                    map.put("aGroupID", String.valueOf(jsonObject.getInt("aGroupID")));
                                    map.put("Partid", jsonObject.getString("Partid"));
                                    map.put("S Date", jsonObject.getString("startdate").split(" ")[0]);
                                    partDataList.add(map);

                                }
                                partList.setEmptyView(findViewById(android.R.id.empty));
                                partAdapter = new PartListAdapter2(PartListActivity.this, partDataList, userId26, modelId, imageMode, displayMode);
                                partList.setAdapter(partAdapter);
                            }
                        } catch (Exception e) {
                            System.out.println();
                        }
                    }
                } else {
                    OrderDialogs.showAlert(PartListActivity.this, response.getMessage());
                }
            }
        });
    }

    /**
     * Fetches an illustration bitmap off the main thread. onPreExecute shows a progress dialog,
     * doInBackground builds the lookup key and calls ImageLoader.fetchBitmap, and onPostExecute
     * scales the result into touchImage.
     */
    public class IllustrationLoader extends AsyncTask<Void, Void, Void> {
        String data;
        Bitmap bm;
        String partNo, label;

        public IllustrationLoader(String partNo, String label) {
            this.partNo = partNo;

            this.label = label;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            OrderDialogs.showProgressDialog(PartListActivity.this, "");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replaces the activity's imageHelper from the background thread; onPostExecute later
            // uses this same instance to scale.
            imageHelper = new ImageLoader(PartListActivity.this);

            DisplayMetrics dm = PartListActivity.this.getResources().getDisplayMetrics();
            // Computes the screen diagonal in inches by dividing pixels by density × 160. Example:
            // 1080×1920 at density 3 gives 480, so 2.25 × 4 inches and a diagonal of about 4.59.
            double scaleFactor = dm.density * 160;
            double widthPixels = dm.widthPixels;
            double heightPixels = dm.heightPixels;
            double widthDpi = (widthPixels) / scaleFactor;
            double heightDpi = (heightPixels) / scaleFactor;
            double screenInches = Math
                    .sqrt(Math.pow(widthDpi, 2) + Math.pow(heightDpi, 2));
            // The key joins label, partNo, user, model, category, the current date text and the
            // screen size with "_", so each call builds a different string.
            // ImageLoader.fetchBitmap interprets it.
            bm = imageHelper.fetchBitmap(label + "_" + partNo + "_" + "1"
                    + "_" + userId26 + "_" + modelId + "_" + categoryId + "_" + new Date().toString() + "_0_1_" + String.valueOf(screenInches) + "_false_illustration");

            Log.i("xml", "Data::::" + data);
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            OrderDialogs.dismissProgressDialog();
            if (bm == null) {
                // Duration 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(getBaseContext(), "Part not found", 0).show();
            } else {
                BitmapDrawable tempDrawable = new BitmapDrawable(bm);

                double widthTV = getWindowManager().getDefaultDisplay().getWidth();
                // Keeps the aspect ratio at full screen width. Example: a 540×400 bitmap on a
                // 1080-pixel-wide screen gives a height of 1080 / 540 × 400 = 800.
                double heightTV = ((widthTV / tempDrawable.getBitmap().getWidth()) * tempDrawable.getBitmap().getHeight());
                BitmapDrawable result = new BitmapDrawable(imageHelper.scaleBitmap(tempDrawable.getBitmap(), (int) heightTV, (int) widthTV));

                touchImage.setImageDrawable(result);
            }
        }
    }

    /**
     * label is the assembly part id and becomes the first segment of the loader's key, while
     * partNo is passed as an empty string.
     */
    public void loadIllustration(String label) {

        if (OrderDialogs.isNetworkAvailable(this)) {
            new IllustrationLoader("", label).execute();
        } else {
            OrderDialogs.showNoInternetMessage(this);
        }
    }

    /**
     * The IllustrationPartList request (code 29) for this screen's assembly; user id and user type
     * are sent encrypted.
     */
    private JSONObject buildPartListJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", OrderDialogs.encryptSecret(userId26));
            json.put("ModelID", modelId);
            json.put("AssemblyID", categoryId);
            json.put("StartDate", new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date()));
            json.put("SrVINNO", "0");
            json.put("Lngid", languageId);
            json.put("UserType", OrderDialogs.encryptSecret(new AppPreferences(this).getSecondaryValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public void finishActivity(View v) {
        finish();
    }

    /**
     * Reads whether categoryId is stored as a favourite, keeps the result in favouriteState and
     * shows the filled icon only when it is 1.
     */
    public void refreshBadge() {
        favouriteState = favouriteDb.hasHistoryRecord(categoryId);
        if (favouriteState.equals(1)) {
            favouriteButton.setImageResource(R.drawable.icon_favourite_blue_filled);
        } else {
            favouriteButton.setImageResource(R.drawable.icon_favourite_blue);
        }
    }

    /**
     * Hides whatever view is passed in; the next method does the same.
     */
    public void prformIndicaterView(View v) {
        v.setVisibility(View.GONE);
    }

    public void performIndicater(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * Opens a dialog listing every row currently in partDataList.
     */
    public void perfromCountAndDisplayPart(View v) {
        OrderDialogs.showPartListDialog(PartListActivity.this, partDataList);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the global selection after the screen has started finishing.
        IntelliApp.selectedPartIndex = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.activity_part_listview, (ViewGroup) appBar);
        OrderDialogs.checkLicenseValidation(this, this);
        TextView partNoLbl = (TextView) findViewById(R.id.partNoLbl);
        touchImage = (TouchImageView) findViewById(R.id.map);
        countView = (TextView) findViewById(R.id.textView9);
        descriptionView = (TextView) findViewById(R.id.descLbl);
        SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.slidingDrawer12);
        titleView = (TextView) findViewById(R.id.handle);
        indicatorTop = (TextView) findViewById(R.id.indecatorPrevious);
        indicatorBottom = (TextView) findViewById(R.id.indecatorNext);
        // Both indicators start hidden.
        indicatorBottom.setVisibility(View.INVISIBLE);
        indicatorTop.setVisibility(View.INVISIBLE);
        networkHelper = new NetworkHelper(this);
        imageHelper = new ImageLoader(this);
        titleView.setText("Part View");
        favouriteButton = (ImageButton) findViewById(R.id.imageButton5);
        closeButton = (ImageButton) findViewById(R.id.btnHome);
        partList = (ListView) findViewById(R.id.arraylistofparts);
        partList.setFocusableInTouchMode(false);
        // Resets the global selection so no row carries over from an earlier screen.
        IntelliApp.selectedPartIndex = -1;
        touchImage.setOnTouchListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("categoryID");
            modelId = bundle.getString("ModelID");
            userId26 = bundle.getString("UserID");
            description = bundle.getString("Description");
            model = bundle.getString("Model");
            figureNo = bundle.getString("FigNo");
            keyPath = bundle.getString("KeyPath");
            languageId = bundle.getString("lngid");
            // This list replaces the field's empty list. A screen that has no rows to pass
            // (IllustrationActivity) sends none: the rows are then asked for (code 29).
            partDataList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("dataList");
            if (partDataList == null) {
                partDataList = new ArrayList<HashMap<String, String>>();
            }
            String bitmapPath = getIntent().getStringExtra("bitmappath");
            if (bitmapPath != null) {
                // decodeFile returns null when the file cannot be decoded, which leads to the
                // "Image Not Found" toast below.
                bitmap = BitmapFactory.decodeFile(bitmapPath);
            }
            // Shows the count of rows passed in, 0 when none; the code 29 reply overwrites it.
            String label = "(" + "<u>" + partDataList.size() + "</u>" + ")";
            countView.setText(Html.fromHtml(label));
            // Falls back to language id "1" when the extra is missing; buildPartListJson sends it
            // as "Lngid".
            if(languageId==null){
                languageId = "1";
            }
            // The network request is sent here even when offline; only the image and list setup
            // below check connectivity.
            if (bundle.getSerializable("dataList") == null) {
                OrderDialogs.showProgressDialog(this, "");
                ApiClient.post(ApiConfig.baseUrl + "IllustrationPartList", buildPartListJson(), this, 29);
            }

        }

        // For each of the six defaultUrl values listed here, the plain description is always
        // shown, whatever keyPath holds.
        if (defaultUrl.equals("Mahindra Navistar")) {
            descriptionView.setText(description);
        }else if (defaultUrl.equals("Mahindra Farm")) {
            descriptionView.setText(description);
        }else if (defaultUrl.equals("Perodua")) {
            descriptionView.setText(description);
        }else if (defaultUrl.equals("MahindraUSA")) {
            descriptionView.setText(description);
        }else if (defaultUrl.equals("Mahindra")) {
            descriptionView.setText(description);
        }else if (defaultUrl.equals("Maruti")) {
            descriptionView.setText(description);
        }else if (keyPath == null || keyPath.split(">>").length < 5) {
            // Started without a key path (from IllustrationActivity) or with fewer than five
            // segments (from a search row or accident repair): the description is shown.
            descriptionView.setText(description);
        }else {
            // For defaultUrl values not matched above, the description is the fifth ">>"-separated
            // segment of keyPath.
            String[] splitingValue = keyPath.split(">>");
            descriptionView.setText(splitingValue[4]);
        }
        favouriteDb = new DatabaseHelper(this, null, null, 1);
        imageMode = appState.currency;
        displayMode = appState.region;
        System.gc();
        // Must run before the favourite click handler is used, because the handler reads
        // favouriteState.
        refreshBadge();

        if (OrderDialogs.isNetworkAvailable(this)) {
            // Scaled to screen width with the same formula as IllustrationLoader.onPostExecute.
            if (bitmap != null) {

                BitmapDrawable tempDrawable = new BitmapDrawable(bitmap);
                double widthTV = getWindowManager().getDefaultDisplay().getWidth();
                double heightTV = ((widthTV / tempDrawable.getBitmap().getWidth()) * tempDrawable.getBitmap().getHeight());
                BitmapDrawable result = new BitmapDrawable(imageHelper.scaleBitmap(tempDrawable.getBitmap(), (int) heightTV, (int) widthTV));
                imageDrawable = result;
                if (imageDrawable == null) {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    touchImage.setImageDrawable(imageDrawable);
                }
            } else {
                Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
            }
            // The adapter starts over the passed rows. A later code 29 reply or selectPart
            // replaces it with a new adapter over the same list.
            partList.setEmptyView(findViewById(android.R.id.empty));
            partAdapter = new PartListAdapter2(PartListActivity.this, partDataList, userId26, modelId, imageMode, displayMode);
            partList.setAdapter(partAdapter);
            sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    touchImage.setVisibility(View.GONE);
                    titleView.setText("Image View");
                }
            });
            sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    touchImage.setVisibility(View.VISIBLE);
                    titleView.setText("Part View");
                }
            });

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the favourite: removes the record, or adds one with id categoryId +
                    // "_" + date. refreshBadge then reloads favouriteState so the next click does
                    // the opposite.
                    if (favouriteState.equals(1)) {
                        favouriteDb.removeHistoryRecord(categoryId);
                        refreshBadge();
                        Toast.makeText(PartListActivity.this, getResources().getString(R.string.VEHICLEREMOVE), Toast.LENGTH_SHORT).show();
                    } else {
                        // Formatted with the device's short date format, so the stored text
                        // depends on the locale.
                        String dateString = DateFormat.getDateFormat(PartListActivity.this).format(new Date());
                        FavouriteItem item = new FavouriteItem(categoryId + "_" + dateString, categoryId, dateString, keyPath, figureNo,modelId,model);
                        favouriteDb.addFavourite(item);
                        refreshBadge();
                        Toast.makeText(PartListActivity.this, getResources().getString(R.string.VEHICLESETFAV), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntelliApp.selectedPartIndex = -1;
                    finish();
                }
            });
            // Only this one defaultUrl value gets the "Fig : " prefix; all others show figureNo
            // unchanged.
            if (defaultUrl.equals("Mahindra Navistar")) {
                partNoLbl.setText("Fig : " + figureNo);
            } else {
                partNoLbl.setText(figureNo);
            }
            if (!OrderDialogs.isNetworkAvailable(this)) {
                OrderDialogs.showNoInternetMessage(this);
            }

        } else {
            // When offline, the list, drawer, favourite and close listeners are never attached.
            OrderDialogs.showNoInternetMessage(this);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        System.gc();
        // Only the bitmap decoded from the illustration file is recycled; it is null when no file
        // was passed.
        if (bitmap != null) {
            // Recycling frees the bitmap's pixel memory; it must not be drawn afterwards.
            bitmap.recycle();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {
        // Returning false lets TouchImageView handle the touch event itself.
        return false;
    }

    @Override
    protected void onResume() {
        // The cart badge is refreshed before super.onResume on every return to this screen.
        updateCartBadge(false);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
