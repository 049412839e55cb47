/*
 * Manages up to five named order lists plus a default list of parts held in a local database
 * through DatabaseHelper, keeps them in step with the server, and leads on to checkout.
 * DatabaseHelper.getMaxValue is read throughout as the active list slot: 0 is the default list,
 * and resetFlagZero followed by updateFlag(n) makes slot n active. Opening a list posts UpdatePart
 * with request code 40, and onResponse removes flagged parts, rewrites prices and redraws the
 * list. Checkout chains that sync into ValidateUser (code 32) through the checkoutPending flag.
 * Adding a part posts Addpart (code 46), and a scan can fill the part field.
 */
package com.evridex.intellicataloge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.utility.scanner.BarScannerActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

import unnamed.AnalyticsTracker;
import unnamed.DatabaseHelper;
import unnamed.PartItem;
import unnamed.AppPreferences;
import unnamed.PartInfo;
import unnamed.ResultHolder;
import unnamed.ParamNode;
import unnamed.JsonParser;
import unnamed.OrderAdapter;
import unnamed.ApiConfig;
import unnamed.AppSession;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.TransparentDialog;
import unnamed.OrderDialogs;
import unnamed.PermissionCallback;
import com.opencsv.CSVWriter;

/**
 * Registered as the long-click listener of all six list buttons and passed as the ResponseListener
 * to every ApiClient.post made here, so onResponse can tell requests apart only by their integer
 * request code.
 */
public class AccOrderActivity extends AccessoryMenuActivity implements View.OnLongClickListener, ResponseListener {
    /**
     * Part number last read from the input by perfromAddNewOrder, kept untrimmed; it is trimmed
     * only when the Addpart payload is built.
     */
    String partNo;
    /**
     * Quantity last parsed by perfromAddNewOrder, 0 when the field was empty; the code 45 branch
     * of onResponse passes it on to showPartDetail.
     */
    int quantity = 0;
    /**
     * User id from the "UserID" intent extra, or decoded from stored preferences when that extra
     * is missing; given to every OrderAdapter and the checkout intent, and overwritten by
     * refreshOrderList with its argument.
     */
    public String userId2;
    /**
     * Language id from the "lngid" extra, set to "1" when that extra is missing or empty;
     * forwarded to the checkout screen.
     */
    public String languageId2;
    private AnalyticsTracker analyticsTracker;
    public AppSession appSession;

    AppPreferences userPrefs;
    /**
     * Built with the no-argument constructor while the activity is created, so it posts to the
     * main thread; onResponse routes all of its UI and database work through it.
     */
    Handler uiHandler = new Handler();
    /**
     * Rights string from preferences split on "#"; only entries 3 and 6 are read, so a string with
     * fewer than seven entries throws ArrayIndexOutOfBoundsException at the first visibility check
     * in onCreate.
     */
    String[] permissionFlags;
    ResultHolder resultHolder;
    /**
     * True only from perfromACCCheckOut until the ValidateUser reply is handled; it decides
     * whether a clean UpdatePart sync goes on to validateUser or only shows a toast. Every other
     * sync entry point sets it to false before posting.
     */
    boolean checkoutPending = false;
    /**
     * Secondary value from preferences; "0", "2" and "3" allow the checkout button in
     * refreshOrderList and in onCreate's default-list path, and the value is also sent encoded in
     * the UpdatePart payload.
     */
    String userType;

    ListView orderList;
    ImageView clearButton;
    Button orderButton;
    Button exportButton;
    SQLiteDatabase database = null;
    TextView itemCountLabel;
    LinearLayout bottomBar;
    Button defaultListButton, firstListButton, secondListButton, thirdListButton, fourthListButton, fifthListButton;
    TextView totalPriceLabel;
    EditText partNoInput, quantityInput;
    /**
     * Rows of the list now on screen; refreshSessionBadges builds the sync payload from it and the
     * sync alert shows it, so it must be set before any UpdatePart post.
     */
    ArrayList<PartItem> currentItems;
    NodeList nodeList = null;
    /**
     * CSV written by exportCsv; the email intent attaches it by its file path.
     */
    File exportFile;
    File exportDir;
    Integer cursorCount;
    String recipientEmail = "";
    String reportSubject;
    /**
     * Integer set to 1 by exportCsv on an empty table or a write failure and compared with
     * equals(1) by the export click handler.
     */
    Integer emptyFlag = 0;
    Integer initialCount = 0;
    ImageView infoImage;
    String pendingText = null;

    /**
     * Sum of quantity times unit price over the list last drawn; the code 32 branch reads it to
     * allow checkout only when it is above zero, so the same list must have been drawn just before
     * validation.
     */
    double totalAmount = 0.00;

    /**
     * Builds the Addpart body: quantity, part number and the session country id are each passed
     * through OrderDialogs.encryptSecret, while hfOrderType (empty) and otype (1) go as plain
     * values. A JSONException is only printed, and the partly filled object is still returned.
     */
    public JSONObject buildAddPartJson(int quantity, String partNo) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("Qty", OrderDialogs.encryptSecret(String.valueOf(quantity)));
            payload.put("PartNo", OrderDialogs.encryptSecret(partNo));
            payload.put("CountryID", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
            payload.put("hfOrderType", "");
            payload.put("otype", 1);
        } catch (JSONException jx) {
            jx.printStackTrace();
        }
        return payload;
    }


    /**
     * Click handler that hands over to setupNavigationDrawer, which asks for the camera and
     * storage permissions and then opens the scanner.
     */
    public void launchBarAndQRCodeScanner(View v) {
        setupNavigationDrawer();
    }

    /**
     * Edits the name of list slot pos shown on buttonObj. It reads the last row returned by
     * getItemsActive, whose model holds the list name and whose brand holds the creation date
     * text; with no active rows, get(-1) throws IndexOutOfBoundsException.
     */
    public void showRenameDialog(final Button buttonObj, final int pos) {
        final Dialog d = new TransparentDialog(AccOrderActivity.this, R.style.dialogwinddow);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_rename);
        TextView dialogHeader = (TextView) d.findViewById(R.id.dialogHeaderTitle);
        TextView tvdatetime= (TextView) d.findViewById(R.id.tvDateTime);
        tvdatetime.setVisibility(View.VISIBLE);
        final EditText editText = (EditText) d.findViewById(R.id.etListName);
        Button b = (Button) d.findViewById(R.id.dialogButtonOK);
        Button cancel = (Button) d.findViewById(R.id.cancelbutton);
        b.setText("Rename");
        b.setBackgroundResource(R.drawable.shape_category_green_solid);
        b.setTextColor(Color.BLACK);
        cancel.setVisibility(View.VISIBLE);
        final DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
        ArrayList<PartItem> activeItems = db.getItemsActive();

        String eListName = activeItems.get(activeItems.size() - 1).getModel().toString();
        String edate = activeItems.get(activeItems.size() - 1).getBrand().toString();
        String strgetDate = "";
        // The stored date uses month, day and year separated by spaces and is shown with slashes
        // instead. If parsing fails, both the date label and the prefilled name are skipped,
        // because both setText calls sit inside the try, but the header below still shows the
        // name.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat s5 = new SimpleDateFormat("MM dd yyyy");
        try {
            Date date = s5.parse(edate);
            strgetDate = sdf.format(date);
            tvdatetime.setText("Created Date :- " + strgetDate);
            editText.setText(eListName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialogHeader.setText("Edit List - " + eListName);
        // The second button deletes the active list: clearCategory on the slot from getMaxValue, a
        // reload through refreshOrderList, then clearListSlot, which blanks and hides that slot's
        // button so perfromNew can reuse it.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int maxPos = db.getMaxValue();
                db.clearCategory(maxPos);
                refreshOrderList(userId2);
                clearListSlot(maxPos);
                d.dismiss();
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = editText.getEditableText().toString();
                // Only an exactly empty name is rejected; a name of spaces passes and is stored as
                // typed.
                if (msg.equals("")) {
                    Toast.makeText(AccOrderActivity.this, "Please Enter New Name", Toast.LENGTH_SHORT).show();
                } else {
                    // setAccCode stores the new name for slot pos first, and the button label is
                    // changed afterwards, so screen and database agree when the dialog closes.
                    new DatabaseHelper(AccOrderActivity.this, null, null, 1).setAccCode(msg, pos);
                    buttonObj.setText(msg);
                    d.cancel();
                }
            }
        });
        d.show();
    }

    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        OrderDialogs.dismissProgressDialog();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String message = null;
                int nonOrderableCount = 0;
                if (response.hasError()) {
                    Toast.makeText(AccOrderActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                } else if (requestCode == 40 && response.getData() != null) {
                    // Order list sync: drops parts that can no longer be ordered and updates the rest
                    DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
                    try {
                        // Each entry needs the int fields NS and Orderable and the string Partno;
                        // entries that are updated also need Description and PartPrice. A missing
                        // key throws JSONException, which is caught below, so removals and updates
                        // already made stay in the database while the list is not redrawn.
                        JSONArray parts = new JSONArray(response.getData());
                        int nonServiceableCount = 0;
                        for (int i = 0; i < parts.length(); i++) {
                            JSONObject part = new JSONObject();
                            part = parts.getJSONObject(i);
                            // NS is tested first, so a part with NS 1 and Orderable 1 is counted
                            // only as non-serviceable. Removal and price update both target the
                            // slot from getMaxValue, which is read again for each entry.
                            if (part.getInt("NS") == 1) {
                                nonServiceableCount++;
                                db.removeItem(part.getString("Partno"), db.getMaxValue());
                            } else if (part.getInt("Orderable") == 1) {
                                nonOrderableCount++;
                                db.removeItem(part.getString("Partno"), db.getMaxValue());
                            } else {
                                db.updatePrice(part.getString("Partno"), part.getString("Description"),
                                        part.getDouble("PartPrice"), db.getMaxValue());
                            }
                        }
                        // With nothing removed, the list is redrawn, and a pending checkout goes
                        // straight on to validateUser with no message. Example: 2 non-serviceable
                        // and 0 non-orderable removals pick the first message below, ending "2
                        // Non Serviceable Part Removed."
                        if (nonServiceableCount <= 0 && nonOrderableCount <= 0) {
                            refreshOrderList(userId2);
                            if (checkoutPending) {
                                validateUser();
                            } else {
                                Toast.makeText(AccOrderActivity.this, "Order List Synchronise Successfully", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (nonServiceableCount > 0 && nonOrderableCount == 0) {
                                message = "Order List Synchronise Successfully, " + nonServiceableCount + "  Non Serviceable Part Removed.";
                            } else if (nonOrderableCount > 0 && nonServiceableCount == 0) {
                                message = "Order List Synchronise Successfully, " + nonOrderableCount + "  Non Orderable Part Removed.";
                            } else if (nonServiceableCount > 0 && nonOrderableCount > 0) {
                                message = "Order List Synchronise Successfully, " + nonOrderableCount + "  Non Orderable Part Removed \n" + nonServiceableCount
                                        + "  Non Serviceable Part Removed.";
                            }
                            // This runs on the main thread, so runOnUiThread inside
                            // refreshOrderList runs at once and currentItems already reflects the
                            // removals when it is passed to showAlertForOrder. In that case
                            // validation is not started here; the user sees the alert instead.
                            refreshOrderList(userId2);
                            if (checkoutPending) {
                                OrderDialogs.showAlertForOrder(AccOrderActivity.this, "Alert", message, currentItems);
                            } else {
                                Toast.makeText(AccOrderActivity.this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException jx) {
                        jx.printStackTrace();
                    }
                } else if (requestCode == 46 && response.getData() != null) {
                    try {
                        // Only the first parsed entry is examined; an empty result shows nothing.
                        resultHolder = JsonParser.parseAddPartResult(response.getData());
                        if (resultHolder.getEntries().size() >= 1) {
                            String resultPartNo = ((PartInfo) resultHolder.getEntries().get(0)).remark;
                            String status = ((PartInfo) resultHolder.getEntries().get(0)).validation;
                            // An empty remark means the part was not added and the validation
                            // gives the reason. The status strings are compared after trimming and must
                            // match the server text exactly; an unknown status shows nothing.
                            if (resultPartNo.trim().equals("")) {
                                if (status.trim().equals("Not Vaild")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "The Part Number You Have Specified Is Not A Valid Part No.", Toast.LENGTH_LONG).show();
                                } else if (status.trim().equals("NonServiceable")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "The Part Number You Have Specified Is A Non Serviceable Part.", Toast.LENGTH_LONG).show();
                                } else if (status.trim().equals("Update")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "Part Quantity Successfully Updated In Order List.", Toast.LENGTH_LONG).show();
                                } else if (status.trim().equals("Valid")) {
                                    Toast.makeText(AccOrderActivity.this, "Please Enter A Valid Part No.", Toast.LENGTH_LONG).show();
                                } else if (status.trim().equals("Invalid")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "The Part Number You Have Specified Is Not A Valid Part No.", Toast.LENGTH_LONG).show();
                                } else if (status.trim().equals("accessory parts")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "Please Order The Accessory Parts From The Accessory Part Section", Toast.LENGTH_LONG)
                                            .show();
                                } else if (status.trim().equals("spare parts")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "Please Order The Spare Parts From The Spare Part Section", Toast.LENGTH_LONG).show();
                                } else if (status.trim().equals("NonOrderable")) {
                                    Toast.makeText(AccOrderActivity.this,
                                            "The Part Number You Have Specified Is A Non Orderable Part.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // A non-empty remark means the part was accepted. The caller name
                                // is recorded, then addOrderIllustrationData gets the part id,
                                // part number, country, language and group id. The argument
                                // expression also refreshes the userType field from preferences.
                                IntelliApp.callerActivity = "AccOrderActivity";
                                OrderDialogs.addOrderIllustrationData(AccOrderActivity.this, "Part",
                                        String.valueOf(((PartInfo) resultHolder.getEntries().get(0)).partId), "",
                                        String.valueOf(((PartInfo) resultHolder.getEntries().get(0)).partNo),
                                        AppSession.getInstance().countryId.intValue(), HomeActivity.languageId,
                                        userType = new AppPreferences(getApplicationContext()).getSecondaryValue(),
                                        ((PartInfo) resultHolder.getEntries().get(0)).groupId);
                            }
                        }
                    } catch (NumberFormatException nx) {
                        nx.printStackTrace();
                    }
                } else if (requestCode == 45) {
                    // Code 45 shows the detail of the first parsed node, together with the
                    // quantity from the last add. An empty node list, or a node whose code is the
                    // literal text "null", shows nothing; only a null data body gives the "Part
                    // not available" toast.
                    if (response.getData() != null) {
                        ArrayList<ParamNode> nodes = JsonParser.parseParamNodes(response.getData());
                        ParamNode node;
                        if (nodes != null && nodes.size() > 0) {
                            node = nodes.get(0);
                        } else {
                            node = null;
                        }
                        if (node != null && !node.code.equals("null")) {
                            OrderDialogs.showPartDetail(node, null, AccOrderActivity.this, quantity);
                        }
                    } else {
                        Toast.makeText(AccOrderActivity.this, "Part not available", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 32) {
                    if (response.hasError()) {
                        Toast.makeText(AccOrderActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (response.getData() != null) {
                        try {
                            // The first element of ValidateUserResult decides: ID 0 takes the
                            // deactivation path, and any other ID goes on to the total check.
                            if (new JSONObject(response.getData()).getJSONArray("ValidateUserResult").getJSONObject(0).getInt("ID")
                                    == 0) {
                                // Account deactivated: wipe the stored login
                                AppPreferences prefs = new AppPreferences(AccOrderActivity.this);
                                // Stored credentials and user fields are blanked, then the login
                                // SharedPreferences file is cleared with commit, which writes
                                // synchronously, before the login information dialog is shown.
                                prefs.saveCredentials("", "");
                                prefs.clearKeepUselessData();
                                prefs.saveUser("", "", "", "", "", "", "");
                                SharedPreferences.Editor editor = getSharedPreferences("epclogin",
                                        Context.MODE_PRIVATE).edit();
                                editor.clear();
                                editor.commit();
                                OrderDialogs.showLoginInfo(AccOrderActivity.this,
                                        "The Account Has Been Deactiveted Please Contact  System Administrator");
                            } else if (totalAmount > 0.0) {
                                Intent intent = new Intent(AccOrderActivity.this, CheckOut.class);
                                intent.putExtra("UID", userId2);
                                intent.putExtra("lngID", languageId2);
                                intent.putExtra("FromActivity", "AccOrderActivity");
                                // TPrice carries the formatted label text with currency;
                                // TotalPrice carries the raw double as a string.
                                intent.putExtra("TPrice", totalPriceLabel.getText().toString());
                                intent.putExtra("TotalPrice", String.valueOf(totalAmount));
                                startActivity(intent);
                            } else {
                                Toast.makeText(AccOrderActivity.this, "Total Amount should be greater than zero", Toast.LENGTH_LONG)
                                        .show();
                            }
                            // Reached only when the JSON parses; if an exception is thrown
                            // earlier, the flag keeps its value.
                            checkoutPending = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the UpdatePart body: one {"PartNo"} object per current item, keeping only the text
     * before the first occurrence of the fixed marker in the split call (for "P100" + marker + "7"
     * it sends "P100"; without the marker it sends the whole number). currentItems must be
     * non-null; an empty list sends an empty Plist.
     */
    public JSONObject refreshSessionBadges() {
        JSONArray plistArray = new JSONArray();
        JSONObject rootPayload = new JSONObject();
        try {
            for (int idx = 0; idx < currentItems.size(); idx++) {
                JSONObject entry = new JSONObject();
                entry.put("PartNo", currentItems.get(idx).getPartNumber().split("Intellinet")[0]);
                plistArray.put(entry);
            }
            rootPayload.put("Plist", plistArray);
            // A single quantity of "1" is sent for the whole request, not each item's own
            // quantity.
            rootPayload.put("Qty", OrderDialogs.encryptSecret("1"));
            rootPayload.put("CountryID", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
            rootPayload.put("hfOrderType", "");
            rootPayload.put("otype", 1);
            rootPayload.put("usertype", OrderDialogs.encryptSecret(userType));
        } catch (JSONException px) {
            px.printStackTrace();
        }
        return rootPayload;
    }

    /**
     * Stores userid and then redraws the active list through runOnUiThread, which runs at once
     * when already on the main thread. totalAmount is reset first; a positive getMaxValue loads
     * that slot, and any other value loads slot 0.
     */
    public void refreshOrderList(String userid) {
        userId2 = userid;

        runOnUiThread(new Runnable() {
            public void run() {
                totalAmount = 0;
                totalPriceLabel.setVisibility(View.VISIBLE);
                DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
                int flag = db.getMaxValue();
                if (flag > 0) {
                    currentItems = db.getItemsByIdOnly(flag);
                } else {
                    currentItems = db.getItemsByIdOnly(0);
                }
                if (currentItems.size() > 0) {

                    // Only user types "0", "2" and "3" get the checkout button. Permission entry 3
                    // hides it, and entry 6 hides it together with the total; the later calls win,
                    // so INVISIBLE overrides the VISIBLE set just before.
                    if (userType.equals("0") || userType.equals("2") || userType.equals("3")) {
                        orderButton.setVisibility(View.VISIBLE);
                        if (!permissionFlags[3].equals("1")) {
                            orderButton.setVisibility(View.INVISIBLE);
                        }
                        if (!permissionFlags[6].equals("1")) {
                            orderButton.setVisibility(View.INVISIBLE);
                            totalPriceLabel.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        orderButton.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < currentItems.size(); i++) {
                        // The price is the text after the first "$", trimmed: "$ 12.50" gives
                        // 12.5, and a quantity of 3 adds 37.5. Without a "$", indexOf returns -1,
                        // so +1 keeps the whole string. Text that is not numeric after the cut
                        // throws NumberFormatException, which is not caught here.
                        String partprice = currentItems.get(i).getPrice().substring(currentItems.get(i).getPrice().indexOf("$") + 1).trim();
                        double priceAmt = Double.valueOf(partprice);

                        double qty = currentItems.get(i).getQuantity();
                        totalAmount = (qty * priceAmt) + totalAmount;
                    }
                    // The label is the session currency, a space, and formatPrice applied to
                    // String.valueOf(totalAmount), so 42.5 is passed as "42.5".
                    totalPriceLabel.setText(appSession.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(totalAmount)));
                    itemCountLabel.setText("( " + currentItems.size() + " items )");
                    orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, currentItems, userId2));
                    orderList.invalidate();
                    itemCountLabel.setVisibility(View.VISIBLE);
                    // Both inputs are cleared after every non-empty redraw, including the one that
                    // follows a sync.
                    partNoInput.setText("");
                    quantityInput.setText("");
                    updateCartBadge(true);
                    clearButton.setVisibility(View.VISIBLE);
                } else {

                    // An adapter is still set with the empty list so that rows from the previous
                    // list disappear.
                    updateCartBadge(true);
                    orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, currentItems, userId2));
                    orderList.invalidate();
                    totalPriceLabel.setVisibility(View.GONE);
                    itemCountLabel.setVisibility(View.GONE);
                    orderButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Reloads the active slot, recomputes the total and scrolls to row p - 1, so p counts from 1.
     * Both branches load the slot returned by getMaxValue. Controls are hidden for an empty list,
     * but a non-empty list leaves their visibility as it was.
     */
    public void showListAt(String uid, int p) {
        totalAmount = 0;
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        int fg = db.getMaxValue();
        ArrayList<PartItem> items;
        if (fg > 0) {
            items = db.getItemsByIdOnly(fg);
        } else {
            items = db.getItemsByIdOnly(fg);
        }

        for (int i = 0; i < items.size(); i++) {
            String partprice = items.get(i).getPrice().substring(items.get(i).getPrice().indexOf("$") + 1).trim();
            double priceAmt = Double.valueOf(partprice);
            double qty = items.get(i).getQuantity();
            totalAmount = (qty * priceAmt) + totalAmount;
        }
        totalPriceLabel.setText(appSession.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(totalAmount)));

        itemCountLabel.setText("( " + items.size() + " items )");

        if (items.size() == 0) {
            itemCountLabel.setVisibility(View.GONE);
            totalPriceLabel.setVisibility(View.INVISIBLE);
            orderButton.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
        }
        orderList.setAdapter(new OrderAdapter(this, items, uid));
        orderList.setSelected(true);
        // p = 1 selects the first row; p = 0 passes -1.
        orderList.setSelection(p - 1);
        orderList.getItemAtPosition(p - 1);
    }

    /**
     * Draws the given list and recomputes totalAmount with the same price parsing as
     * refreshOrderList. A non-empty list shows every control and then hides some by permission
     * entries 3 and 6; unlike refreshOrderList, userType is not consulted. It must run on the main
     * thread, which holds for all callers here.
     */
    public void displayItems(ArrayList<PartItem> items) {
        totalAmount = 0;
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                String partprice = items.get(i).getPrice().substring(items.get(i).getPrice().indexOf("$") + 1).trim();
                double priceAmt = Double.valueOf(partprice);
                double qty = items.get(i).getQuantity();
                totalAmount = (qty * priceAmt) + totalAmount;
            }
            totalPriceLabel.setText(appSession.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(totalAmount)));
            itemCountLabel.setText("( " + items.size() + " items )");
            orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, items, userId2));
            orderList.invalidate();
            totalPriceLabel.setVisibility(View.VISIBLE);
            itemCountLabel.setVisibility(View.VISIBLE);
            orderButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            if (!permissionFlags[3].equals("1")) {
                orderButton.setVisibility(View.INVISIBLE);
            }
            if (!permissionFlags[6].equals("1")) {
                orderButton.setVisibility(View.INVISIBLE);
                totalPriceLabel.setVisibility(View.INVISIBLE);
            }
        } else {

            // The empty branch clears only the quantity field; the part field keeps its text.
            orderButton.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            totalPriceLabel.setVisibility(View.INVISIBLE);
            quantityInput.setText("");
            itemCountLabel.setVisibility(View.INVISIBLE);
            orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, items, userId2));
            orderList.invalidate();
        }
        updateCartBadge(true);
    }

    /**
     * Same reload and total as showListAt, but selects row p counted from 0, and neither the item
     * count label nor control visibility is updated.
     */
    public void showSelectedList(String uid, int p) {
        totalAmount = 0;
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        int fg = db.getMaxValue();
        ArrayList<PartItem> items;
        if (fg > 0) {
            items = db.getItemsByIdOnly(fg);
        } else {
            items = db.getItemsByIdOnly(fg);
        }

        for (int i = 0; i < items.size(); i++) {
            String partprice = items.get(i).getPrice().substring(items.get(i).getPrice().indexOf("$") + 1).trim();
            double priceAmt = Double.valueOf(partprice);
            double qty = items.get(i).getQuantity();
            totalAmount = (qty * priceAmt) + totalAmount;
        }
        totalPriceLabel.setText(appSession.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(totalAmount)));

        orderList.setAdapter(new OrderAdapter(this, items, uid));
        orderList.setSelected(true);
        orderList.setSelection(p);
        orderList.getItemAtPosition(p);
    }

    /**
     * Slots 1 to 5 highlight their button, load that slot into currentItems and draw it. Any other
     * value only highlights and shows the default button and leaves currentItems unchanged, so
     * such a caller must load the list itself.
     */
    public void selectList(int flag) {
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        if (flag == 1) {
            firstListButton.setBackgroundResource(R.drawable.ic_white_bg);
            currentItems = db.getItemsByIdOnly(1);
            displayItems(currentItems);
        } else if (flag == 2) {
            secondListButton.setBackgroundResource(R.drawable.ic_white_bg);
            currentItems = db.getItemsByIdOnly(2);
            displayItems(currentItems);
        } else if (flag == 3) {
            thirdListButton.setBackgroundResource(R.drawable.ic_white_bg);
            currentItems = db.getItemsByIdOnly(3);
            displayItems(currentItems);
        } else if (flag == 4) {
            fourthListButton.setBackgroundResource(R.drawable.ic_white_bg);
            currentItems = db.getItemsByIdOnly(4);
            displayItems(currentItems);
        } else if (flag == 5) {
            fifthListButton.setBackgroundResource(R.drawable.ic_white_bg);
            currentItems = db.getItemsByIdOnly(5);
            displayItems(currentItems);
        } else {
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
            defaultListButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blanks and hides the slot's button; perfromNew looks for a blank label to find a free slot,
     * so this frees the slot for a new list. The default button is then highlighted. Values other
     * than 1 to 5 only show and highlight the default button.
     */
    public void clearListSlot(int flag) {
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        if (flag == 1) {
            firstListButton.setText("");
            firstListButton.setVisibility(View.GONE);
            updateCartBadge(true);

            int maxFlag = db.getMaxValue();
            if (maxFlag == 0) {

            }
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        } else if (flag == 2) {
            secondListButton.setText("");
            secondListButton.setVisibility(View.GONE);
            updateCartBadge(true);
            int maxFlag = db.getMaxValue();
            if (maxFlag == 0) {


            }
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        } else if (flag == 3) {

            thirdListButton.setText("");
            thirdListButton.setVisibility(View.GONE);
            updateCartBadge(true);
            int maxFlag = db.getMaxValue();
            if (maxFlag == 0) {


            }
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        } else if (flag == 4) {
            fourthListButton.setText("");
            fourthListButton.setVisibility(View.GONE);
            updateCartBadge(true);
            int maxFlag = db.getMaxValue();
            if (maxFlag == 0) {

            }
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        } else if (flag == 5) {
            fifthListButton.setText("");
            fifthListButton.setVisibility(View.GONE);
            updateCartBadge(true);
            int maxFlag = db.getMaxValue();
            if (maxFlag == 0) {

            }
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        } else {
            defaultListButton.setVisibility(View.VISIBLE);
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        }
    }

    /**
     * Asks for CAMERA and then WRITE_EXTERNAL_STORAGE; the scanner starts only when both are
     * granted and the device reports a camera, and otherwise a toast explains what is missing.
     */
    public void setupNavigationDrawer() {
        requestPermission(android.Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (hasCamera()) {
                            // The part field is cleared before scanning because onActivityResult
                            // writes the scan result only into an empty field.
                            partNoInput.setText("");
                            partNoInput.setTextSize(13);
                            quantityInput.setTextSize(13);
                            Intent intent = new Intent(AccOrderActivity.this, BarScannerActivity.class);
                            // Request code 0 is one of the two codes onActivityResult handles.
                            startActivityForResult(intent, 0);
                        } else {
                            showCustomToast();
                        }
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(AccOrderActivity.this, "Storage Access Permission is required", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRationale() {
                        handlePermissionDenied(AccOrderActivity.this);
                    }
                });
            }

            @Override
            public void onDenied() {
                Toast.makeText(AccOrderActivity.this, "Camera Access Permission is required to Scan Bar Code.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRationale() {
                handlePermissionDenied(AccOrderActivity.this);
            }
        });
    }

    public boolean hasCamera() {
        // FEATURE_CAMERA is the platform flag for a rear-facing camera; a device without it gets
        // the custom toast instead of the scanner.
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Inflates the camera-missing layout, fills its message from a string resource and shows it as
     * a long toast centred vertically.
     */
    public void showCustomToast() {
        LayoutInflater inflater = getLayoutInflater();
        View customToastLayout = inflater.inflate(R.layout.custom_toast_camera, (ViewGroup) findViewById(R.id.cameraNotFoundLayout));
        TextView message = (TextView) customToastLayout.findViewById(R.id.message);
        message.setText(getResources().getString(R.string.no_camera_to_scan));
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(customToastLayout);
        toast.show();
    }

    /**
     * Codes 0 and 1 are handled alike. RESULT_OK copies SCAN_RESULT into the part field only while
     * that field is empty, so typed text is not overwritten. A cancel carrying a non-empty
     * ERROR_INFO shows it; a missing or empty error is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == RESULT_OK) {
                    if (partNoInput.getText().toString().isEmpty()) {
                        partNoInput.setText(intent.getStringExtra("SCAN_RESULT"));
                    }
                } else if (resultCode == RESULT_CANCELED && intent != null) {
                    String error = intent.getStringExtra("ERROR_INFO");
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getLayoutInflater().inflate(R.layout.activity_acc_order, (ViewGroup) appBar);
        analyticsTracker = AnalyticsTracker.getInstance(this);

        // The storage request follows whether the camera is granted or denied, so both prompts can
        // appear on start. Grants and denials do nothing here; the scanner path asks again before
        // scanning.
        requestPermission(android.Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted() {

                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onRationale() {
                        handlePermissionDenied(AccOrderActivity.this);
                    }
                });
            }

            @Override
            public void onDenied() {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onRationale() {
                        handlePermissionDenied(AccOrderActivity.this);
                    }
                });
            }

            @Override
            public void onRationale() {
                handlePermissionDenied(AccOrderActivity.this);
            }
        });

        userPrefs = new AppPreferences(this);

        appSession = AppSession.getInstance();
        DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
        // The licence-expiry check.
        OrderDialogs.checkLicenseValidation(this, this);
        bottomBar = (LinearLayout) findViewById(R.id.bottomLL);
        totalPriceLabel = (TextView) findViewById(R.id.labelTotalPrice);
        orderButton = (Button) findViewById(R.id.accOrderCheckout);
        // The rights string is split once here and the array is reused by every later visibility
        // check.
        permissionFlags = new AppPreferences(this).getRightsModule().split("#");
        clearButton = (ImageView) findViewById(R.id.clearBtn);
        infoImage = (ImageView) findViewById(R.id.accInfo);
        defaultListButton = (Button) findViewById(R.id.defalultOrderList);
        exportButton = (Button) findViewById(R.id.cmdImport);
        partNoInput = (EditText) findViewById(R.id.accOrderPart);
        quantityInput = (EditText) findViewById(R.id.accOrderQty);
        itemCountLabel = (TextView) findViewById(R.id.itemCount);
        firstListButton = (Button) findViewById(R.id.OrderList1);
        secondListButton = (Button) findViewById(R.id.OrderList2);
        thirdListButton = (Button) findViewById(R.id.OrderList3);
        fourthListButton = (Button) findViewById(R.id.OrderList4);
        fifthListButton = (Button) findViewById(R.id.OrderList5);
        orderList = (ListView) findViewById(R.id.accOrderMainList);
        orderList.setFocusableInTouchMode(false);
        // All six list buttons route long presses to onLongClick; the first button is registered
        // twice, and the second call just sets the same listener again.
        firstListButton.setOnLongClickListener(AccOrderActivity.this);
        firstListButton.setOnLongClickListener(AccOrderActivity.this);
        secondListButton.setOnLongClickListener(AccOrderActivity.this);
        thirdListButton.setOnLongClickListener(AccOrderActivity.this);
        fourthListButton.setOnLongClickListener(AccOrderActivity.this);
        fifthListButton.setOnLongClickListener(AccOrderActivity.this);
        defaultListButton.setOnLongClickListener(AccOrderActivity.this);

        Bundle e = this.getIntent().getExtras();

        // Without extras, userId2 and languageId2 both stay null.
        if (e != null) {
            userId2 = (String) e.get("UserID");
            if (userId2 == null) {
                userId2 = OrderDialogs.decryptSecret(userPrefs.getUserId());
            }
            languageId2 = (String) e.get("lngid");
            if (languageId2 == null || languageId2.equals("")) {
                languageId2 = "1";
            }
        }
        userType = new AppPreferences(this.getApplicationContext()).getSecondaryValue();
        // Rows from getProducts map the category words "One" to "Five" onto the five slot buttons,
        // with the model field as the label.
        ArrayList<PartItem> pi = db.getProducts();

        // One configured brand value hides the export button here; the button is hidden for
        // everyone at the end of onCreate anyway.
        if (ApiConfig.brand.equals("MahindraUSA")) {
            exportButton.setVisibility(View.GONE);
        }

        if (!permissionFlags[3].equals("1")) {
            orderButton.setVisibility(View.INVISIBLE);
        }
        if (!permissionFlags[6].equals("1")) {
            orderButton.setVisibility(View.INVISIBLE);
            totalPriceLabel.setVisibility(View.INVISIBLE);

        }
        // With an active slot above zero, selectList draws it and the default button is darkened;
        // otherwise the default list is loaded and drawn inline below.
        int flag = db.getMaxValue();
        if (flag > 0) {

            selectList(db.getMaxValue());

            if (pi.size() > 0) {
                defaultListButton.setBackgroundResource(R.color.black);
                // A slot button becomes visible only when its category row exists; rows with any
                // other category word are ignored.
                for (int i = 0; i < pi.size(); i++) {
                    if (pi.get(i).getCategory().equals("One")) {
                        firstListButton.setText(pi.get(i).getModel());
                        firstListButton.setVisibility(View.VISIBLE);
                    } else if (pi.get(i).getCategory().equals("Two")) {
                        secondListButton.setText(pi.get(i).getModel());
                        secondListButton.setVisibility(View.VISIBLE);
                    } else if (pi.get(i).getCategory().equals("Three")) {
                        thirdListButton.setText(pi.get(i).getModel());
                        thirdListButton.setVisibility(View.VISIBLE);
                    } else if (pi.get(i).getCategory().equals("Four")) {
                        fourthListButton.setText(pi.get(i).getModel());
                        fourthListButton.setVisibility(View.VISIBLE);
                    } else if (pi.get(i).getCategory().equals("Five")) {
                        fifthListButton.setText(pi.get(i).getModel());
                        fifthListButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            defaultListButton.setVisibility(View.VISIBLE);
            defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
            currentItems = db.getItemsByIdOnly(0);

            // Same price parsing as refreshOrderList: each "$"-prefixed price is cut, parsed and
            // multiplied by the quantity.
            for (int i = 0; i < currentItems.size(); i++) {
                String partprice = currentItems.get(i).getPrice().substring(currentItems.get(i).getPrice().indexOf("$") + 1).trim();
                double priceAmt = Double.valueOf(partprice);
                double qty = currentItems.get(i).getQuantity();
                totalAmount = (priceAmt * qty) + totalAmount;
            }
            if (userType.equals("0") || userType.equals("2") || userType.equals("3")) {
                orderButton.setVisibility(View.VISIBLE);
                if (!permissionFlags[3].equals("1")) {
                    orderButton.setVisibility(View.INVISIBLE);
                }
                if (!permissionFlags[6].equals("1")) {
                    orderButton.setVisibility(View.INVISIBLE);
                    totalPriceLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                orderButton.setVisibility(View.INVISIBLE);

            }
            totalPriceLabel.setText(appSession.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(totalAmount)));
            Integer nLen = currentItems.size();
            // An empty default list hides export, clear, checkout and the total; the item count
            // label is left as it is.
            if (nLen == 0) {
                exportButton.setVisibility(View.INVISIBLE);
                clearButton.setVisibility(View.INVISIBLE);
                orderButton.setVisibility(View.INVISIBLE);
                totalPriceLabel.setVisibility(View.INVISIBLE);
            } else {
                itemCountLabel.setText("( " + nLen + " items )");
            }
            orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, currentItems, userId2));

            if (pi.size() > 0) {
                for (int i = 0; i < pi.size(); i++) {
                    if (pi.get(i).getCategory().equals("One")) {
                        firstListButton.setText(pi.get(i).getModel());
                        firstListButton.setVisibility(View.VISIBLE);

                    } else if (pi.get(i).getCategory().equals("Two")) {
                        secondListButton.setText(pi.get(i).getModel());
                        secondListButton.setVisibility(View.VISIBLE);

                    } else if (pi.get(i).getCategory().equals("Three")) {
                        thirdListButton.setText(pi.get(i).getModel());
                        thirdListButton.setVisibility(View.VISIBLE);
                    } else if (pi.get(i).getCategory().equals("Four")) {
                        fourthListButton.setText(pi.get(i).getModel());
                        fourthListButton.setVisibility(View.VISIBLE);
                    } else if (pi.get(i).getCategory().equals("Five")) {
                        fifthListButton.setText(pi.get(i).getModel());
                        fifthListButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // exportCsv sets emptyFlag to 1 when the cart table is empty or the file cannot be
                // written. The email dialog is skipped only while that flag is 1.
                exportCsv();
                if (!emptyFlag.equals(1)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AccOrderActivity.this);
                    builder.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.c_d_e_title) + "</font>"));
                    // The subject is the report subject string followed by today's date in the
                    // device's short date format.
                    String date = DateFormat.getDateFormat(AccOrderActivity.this).format(new Date());
                    reportSubject = getResources().getString(R.string.report_subject) + date;
                    builder.setMessage(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.enter_email_to_send_csv) + reportSubject + "</font>"));

                    // The email field is prefilled with the saved email and can be changed before
                    // sending.
                    final EditText input = new EditText(AccOrderActivity.this);
                    builder.setView(input);
                    input.setText(new AppPreferences(AccOrderActivity.this).getEmail());
                    input.setHint(getResources().getString(R.string.your_enterprise_email));

                    builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            recipientEmail = input.getEditableText().toString();

                            String eTitle = reportSubject;
                            String eContent = getResources().getString(R.string.exported_csv_message);

                            Intent email = new Intent(Intent.ACTION_SEND);
                            email.setType("plain/text");
                            email.putExtra(android.content.Intent.EXTRA_EMAIL,
                                    new String[]{recipientEmail});
                            email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                    eTitle);
                            email.putExtra(android.content.Intent.EXTRA_TEXT, eContent);
                            email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + exportFile));

                            email.setType("message/rfc822");
                            startActivity(Intent.createChooser(email, getResources().getString(R.string.send_email)));


                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.cancel();

                        }
                    });
                    builder.show();
                }
            }
        });

        // After confirmation, clearCurrentList empties the active list, and then the checkout
        // button is removed from the layout and the clear icon hidden.
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccOrderActivity.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>" + getResources().getString(R.string.clear_this_list) + "</font>"));
                builder.setMessage(Html.fromHtml("<font color='#757575'>" + getResources().getString(R.string.all_items_will_be_removed_from_this_list) + "</font>"));
                builder.setPositiveButton(getResources().getString(R.string.clear), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        clearCurrentList();
                        orderButton.setVisibility(View.GONE);
                        clearButton.setVisibility(View.INVISIBLE);

                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        // The export button ends hidden whatever the visibility set above.
        exportButton.setVisibility(View.GONE);
        // currentItems must already be set by selectList or by the default-list branch. The sync
        // posts with checkoutPending false, so a clean result only shows a toast.
        if (currentItems.size() > 0) {
            OrderDialogs.showProgressDialog(this, "");
            checkoutPending = false;
            ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
        }
    }

    /**
     * The default list can never be renamed. A slot button opens the rename dialog only while that
     * slot is active according to getMaxValue; otherwise the press does nothing. It returns true
     * in every case, so each long press is consumed.
     */
    public boolean onLongClick(View v) {
        DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
        switch (v.getId()) {

            case R.id.defalultOrderList:
                Toast.makeText(this, "Can Not Edit & Remove Default List", Toast.LENGTH_SHORT).show();
                break;
            case R.id.OrderList1:
                if (db.getMaxValue() == 1) {
                    showRenameDialog(firstListButton, 1);
                }
                break;
            case R.id.OrderList2:
                if (db.getMaxValue() == 2) {
                    showRenameDialog(secondListButton, 2);
                }
                break;
            case R.id.OrderList3:
                if (db.getMaxValue() == 3) {
                    showRenameDialog(thirdListButton, 3);
                }
                break;
            case R.id.OrderList4:
                if (db.getMaxValue() == 4) {
                    showRenameDialog(fourthListButton, 4);
                }
                break;
            case R.id.OrderList5:
                if (db.getMaxValue() == 5) {
                    showRenameDialog(fifthListButton, 5);
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume records the screen view and logs a matching event with category "screen".
        analyticsTracker.trackScreen(this, "Lubricants Order Screen", null);
        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Lubricants Order Screen");
        analyticsTracker.logEvent("Lubricants_Order_Screen", params);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Writes every row from db.getCursor to a CSV in the external storage root: first the column
     * names, then columns 0 to 3 of each row. The file name is a string resource followed by
     * Date.toString() and ".csv".
     */
    public void exportCsv() {

        File dbFile = getDatabasePath("epcDB.db");
        System.out.println(dbFile);
        exportDir = new File(Environment.getExternalStorageDirectory(), "");
        // The directory is created only when it does not exist.
        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }
        exportFile = new File(exportDir, "/" + getResources().getString(R.string.order_cart_export_csv_filename) + new Date() + ".csv");
        try {
            // The file is created before the row count is checked, so an empty table still leaves
            // an empty file behind.
            exportFile.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(exportFile));
            DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
            Cursor curCSV = db.getCursor();
            cursorCount = curCSV.getCount();
            // An empty table shows an alert and sets emptyFlag to 1, and nothing is written, not
            // even the header.
            if (cursorCount.equals(0)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AccOrderActivity.this);
                builder.setMessage("<font color='#FFFFFF'>" + getResources().getString(R.string.order_cart_is_empty) + "</font>");
                builder.setPositiveButton(getResources().getString(R.string.ok_button), null);
                builder.show();
                emptyFlag = 1;
            } else {
                csvWrite.writeNext(curCSV.getColumnNames());
                while (curCSV.moveToNext()) {
                    // Only the first four columns are copied, so the header can name more columns
                    // than each row holds.
                    String text = curCSV.getString(0);
                    String text1 = curCSV.getString(1);
                    String text2 = curCSV.getString(2);
                    String text3 = curCSV.getString(3);

                    String arrStr[] = {text, text1, text2, text3};
                    csvWrite.writeNext(arrStr);

                }
            }
            // Writer and cursor are closed only on the normal path; an IOException sets emptyFlag
            // to 1 and logs the error.
            csvWrite.close();
            curCSV.close();
        } catch (IOException e) {
            emptyFlag = 1;
            Log.e("OrderSendActivity", e.getMessage(), e);
        }

    }

    /**
     * Starts checkout: the flag is set before the sync, so a clean code 40 reply calls
     * validateUser, whose code 32 reply opens CheckOut when totalAmount is above zero.
     */
    public void perfromACCCheckOut(View v) {
        checkoutPending = true;
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
    }

    public void perfromAddNewOrder(View v) {

        // The keyboard is hidden only when a view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        partNo = partNoInput.getEditableText().toString();

        String qty = quantityInput.getEditableText().toString().trim();

        // An empty quantity becomes 0 and leads to the "Please Enter Quantity" toast. Surrounding
        // spaces are trimmed, so " 5 " gives 5, but other non-digit text makes Integer.parseInt
        // throw NumberFormatException, which is not caught.
        if (qty.equalsIgnoreCase("")) {
            quantity = 0;
        } else {
            quantity = Integer.parseInt(qty);
        }

        // The emptiness test runs on the untrimmed part text, so a value of spaces passes here and
        // is sent as an empty string after trim.
        if (partNo.equals("")) {
            Toast.makeText(this, "Please Enter The Part Number", Toast.LENGTH_SHORT).show();
        } else if (quantity <= 0) {
            Toast.makeText(this, "Please Enter Quantity", Toast.LENGTH_SHORT).show();
        } else {
            OrderDialogs.showProgressDialog(this, "");
            // Request code 46 routes the reply to the Addpart branch of onResponse; the quantity
            // is parsed again from the same text and gives the same value.
            ApiClient.post(ApiConfig.baseUrl + "Addpart", buildAddPartJson(Integer.parseInt(qty), partNo.trim()), this, 46);
        }
    }

    /**
     * Opens the naming dialog for a new list and, on confirm, puts it in the first free slot.
     */
    public void perfromNew(View v) {

        final Dialog d = new TransparentDialog(AccOrderActivity.this, R.style.dialogwinddow);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_rename);
        final EditText editText = (EditText) d.findViewById(R.id.etListName);
        Button b = (Button) d.findViewById(R.id.dialogButtonOK);
        TextView dialogHeader = (TextView) d.findViewById(R.id.dialogHeaderTitle);
        Button cancel = (Button) d.findViewById(R.id.cancelbutton);
        cancel.setTextColor(Color.BLACK);
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("Cancel");
        cancel.setBackgroundResource(R.drawable.shape_category_green_solid);
        dialogHeader.setText("Add New Accessories Order List");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
                DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
                String msg = editText.getEditableText().toString();
                // Only an exactly empty name is rejected, and the dialog stays open for another
                // try.
                if (msg.equals("")) {
                    Toast.makeText(AccOrderActivity.this, "Please Enter The Name", Toast.LENGTH_SHORT).show();
                } else {
                    //for closing keyboard when directly saving listname
                    InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm2.hideSoftInputFromWindow(partNoInput.getWindowToken(), 0);
                    imm2.hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);

                    // Slots are tried in order 1 to 5, and the first button with a blank label is
                    // taken, so button labels act as the record of used slots. The other buttons
                    // are darkened, addNote stores the name, slot number, category word and a date
                    // with spaces, resetFlagZero and updateFlag make the new slot active, and
                    // displayItems draws it.
                    if (firstListButton.getText().toString().equalsIgnoreCase("")) {
                        firstListButton.setText(msg);
                        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        firstListButton.setBackgroundResource(R.drawable.ic_white_bg);
                        firstListButton.setVisibility(View.VISIBLE);

                        db.addNote(msg, "1", 1, "One", sdf.format(new Date()));
                        db.resetFlagZero();
                        db.updateFlag(1);
                        displayItems(db.getItemsByIdOnly(1));

                    } else if (secondListButton.getText().toString().equalsIgnoreCase("")) {
                        secondListButton.setText(msg);
                        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));

                        secondListButton.setBackgroundColor(Color.BLUE);
                        secondListButton.setBackgroundResource(R.drawable.ic_white_bg);
                        secondListButton.setVisibility(View.VISIBLE);

                        db.addNote(msg, "1", 2, "Two", sdf.format(new Date()));
                        db.resetFlagZero();
                        db.updateFlag(2);
                        displayItems(db.getItemsByIdOnly(2));

                    } else if (thirdListButton.getText().toString().equalsIgnoreCase("")) {
                        thirdListButton.setText(msg);
                        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        thirdListButton.setBackgroundResource(R.drawable.ic_white_bg);
                        thirdListButton.setVisibility(View.VISIBLE);

                        db.addNote(msg, "1", 3, "Three", sdf.format(new Date()));
                        db.resetFlagZero();
                        db.updateFlag(3);
                        displayItems(db.getItemsByIdOnly(3));

                    } else if (fourthListButton.getText().toString().equalsIgnoreCase("")) {
                        fourthListButton.setText(msg);
                        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fourthListButton.setBackgroundResource(R.drawable.ic_white_bg);
                        fourthListButton.setVisibility(View.VISIBLE);

                        db.addNote(msg, "1", 4, "Four", sdf.format(new Date()));
                        db.resetFlagZero();
                        db.updateFlag(4);
                        displayItems(db.getItemsByIdOnly(4));

                    } else if (fifthListButton.getText().toString().equalsIgnoreCase("")) {
                        fifthListButton.setText(msg);
                        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
                        fifthListButton.setBackgroundResource(R.drawable.ic_white_bg);
                        String dateNow = sdf.format(new Date());

                        fifthListButton.setVisibility(View.VISIBLE);
                        db.addNote(msg, "1", 5, "Five", dateNow);
                        db.resetFlagZero();
                        db.updateFlag(5);
                        displayItems(db.getItemsByIdOnly(5));

                    } else {
                        // With all five labels filled, only a toast appears, and the dialog still
                        // closes below.
                        Toast.makeText(getBaseContext(), "You can not add new name", Toast.LENGTH_SHORT).show();
                    }
                    d.cancel();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
        });
        d.show();
    }

    /**
     * Highlights button 1, makes slot 1 active and loads it. A non-empty list is synced with code
     * 40 and drawn when the reply arrives; an empty list is drawn at once with no request.
     * perfromTwo, perfromThree and perfromFive follow the same steps for their own slot.
     */
    public void perfromOne(View v) {
        v.setBackgroundResource(R.drawable.ic_white_bg);
        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        db.resetFlagZero();
        db.updateFlag(1);
        currentItems = db.getItemsByIdOnly(1);
        if (currentItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            OrderDialogs.showProgressDialog(this, "");
            checkoutPending = false;
            ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            displayItems(currentItems);
        }
    }

    /**
     * Same steps as perfromOne, for slot 2.
     */
    public void perfromTwo(View v) {
        v.setBackgroundResource(R.drawable.ic_white_bg);
        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        db.resetFlagZero();
        db.updateFlag(2);
        currentItems = db.getItemsByIdOnly(2);
        if (currentItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            OrderDialogs.showProgressDialog(this, "");
            checkoutPending = false;
            ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            displayItems(currentItems);
        }
    }

    /**
     * Same steps as perfromOne, for slot 3.
     */
    public void perfromThree(View v) {
        v.setBackgroundResource(R.drawable.ic_white_bg);
        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        db.resetFlagZero();
        db.updateFlag(3);
        db.getItemsByIdOnly(3);
        currentItems = db.getItemsByIdOnly(3);
        if (currentItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            OrderDialogs.showProgressDialog(this, "");
            checkoutPending = false;
            ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            displayItems(currentItems);
        }
    }

    /**
     * Same steps as perfromOne, for slot 4, except that the list is also drawn at once before the
     * sync reply arrives.
     */
    public void perfromFour(View v) {
        v.setBackgroundResource(R.drawable.ic_white_bg);
        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        db.resetFlagZero();
        db.updateFlag(4);
        displayItems(db.getItemsByIdOnly(4));
        currentItems = db.getItemsByIdOnly(4);
        if (currentItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            OrderDialogs.showProgressDialog(this, "");
            checkoutPending = false;
            ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            displayItems(currentItems);
        }
    }

    /**
     * Same steps as perfromOne, for slot 5.
     */
    public void perfromFive(View v) {
        v.setBackgroundResource(R.drawable.ic_white_bg);
        defaultListButton.setBackgroundColor(getResources().getColor(R.color.black));
        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        db.resetFlagZero();
        db.updateFlag(5);
        currentItems = db.getItemsByIdOnly(5);
        if (currentItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            OrderDialogs.showProgressDialog(this, "");
            checkoutPending = false;
            ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            displayItems(currentItems);
        }
    }

    /**
     * Switches to the default list: resetFlagZero without updateFlag leaves no numbered slot set,
     * and slot 0 is loaded directly. The list is drawn inline with the usual total and permission
     * checks.
     */
    public void perfromdefalt(View v) {
        firstListButton.setBackgroundColor(getResources().getColor(R.color.black));
        secondListButton.setBackgroundColor(getResources().getColor(R.color.black));
        thirdListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fourthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        fifthListButton.setBackgroundColor(getResources().getColor(R.color.black));
        defaultListButton.setVisibility(View.VISIBLE);
        defaultListButton.setBackgroundResource(R.drawable.ic_white_bg);
        DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
        db.resetFlagZero();
        currentItems = db.getItemsByIdOnly(0);
        totalAmount = 0;
        if (currentItems.size() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < currentItems.size(); i++) {
                String partprice = currentItems.get(i).getPrice().substring(currentItems.get(i).getPrice().indexOf("$") + 1).trim();
                double priceAmt = Double.valueOf(partprice);
                double qty = currentItems.get(i).getQuantity();
                totalAmount = (priceAmt * qty) + totalAmount;
            }
            totalPriceLabel.setText(appSession.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(totalAmount)));
            itemCountLabel.setVisibility(View.VISIBLE);
            itemCountLabel.setText("( " + currentItems.size() + " items )");
            orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, currentItems, userId2));
            orderList.invalidate();
            itemCountLabel.setVisibility(View.VISIBLE);
            orderButton.setVisibility(View.VISIBLE);
            totalPriceLabel.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            if (!permissionFlags[3].equals("1")) {
                orderButton.setVisibility(View.INVISIBLE);
            }
            if (!permissionFlags[6].equals("1")) {
                orderButton.setVisibility(View.INVISIBLE);
                totalPriceLabel.setVisibility(View.INVISIBLE);
            }

        } else {
            itemCountLabel.setVisibility(View.INVISIBLE);
            orderButton.setVisibility(View.GONE);
            totalPriceLabel.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            orderList.setAdapter(new OrderAdapter(AccOrderActivity.this, currentItems, userId2));
            orderList.invalidate();
        }
        updateCartBadge(true);
        // The list is reloaded just before the payload is built, and the sync is posted even when
        // the list is empty, sending an empty Plist.
        currentItems = db.getItemsByIdOnly(0);
        OrderDialogs.showProgressDialog(this, "");
        checkoutPending = false;
        ApiClient.post(ApiConfig.baseUrl + "UpdatePart", refreshSessionBadges(), this, 40);
    }

    /**
     * Every branch does the same thing: deleteById on the active slot (0 included, and values
     * above 5 through the else), a reload, and displayItems, which hides the controls when no rows
     * are left. The slot's button and name are kept; only its items go.
     */
    public void clearCurrentList() {
        DatabaseHelper db = new DatabaseHelper(AccOrderActivity.this, null, null, 1);
        int flag = db.getMaxValue();
        if (flag == 1) {
            db.deleteById(flag);
            currentItems = db.getItemsByIdOnly(flag);
        } else if (flag == 2) {
            db.deleteById(flag);
            currentItems = db.getItemsByIdOnly(flag);
        } else if (flag == 3) {
            db.deleteById(flag);
            currentItems = db.getItemsByIdOnly(flag);
        } else if (flag == 4) {
            db.deleteById(flag);
            currentItems = db.getItemsByIdOnly(flag);
        } else if (flag == 5) {
            db.deleteById(flag);
            currentItems = db.getItemsByIdOnly(flag);
        } else {
            db.deleteById(flag);
            currentItems = db.getItemsByIdOnly(flag);
        }
        displayItems(currentItems);
    }

    /**
     * Stored credentials have the form "user/password" and are split on the first "/". A password
     * containing "/" is kept whole; for example "u/p/q" sends user "u" and password "p/q". If there
     * is no slash, the index error is caught and the payload has no password.
     */
    public JSONObject buildValidateJson() {
        String[] credentials = new AppPreferences(AccOrderActivity.this).getCredentials().split("/", 2);
        JSONObject payload = new JSONObject();
        try {
            payload.put("sUserName", OrderDialogs.encryptSecret(credentials[0]));
            payload.put("sPassword", OrderDialogs.encryptSecret(credentials[1]));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return payload;
    }

    /**
     * Posts the stored credentials to ValidateUser with request code 32; it is called from a clean
     * sync while checkoutPending is true.
     */
    public void validateUser() {
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl + "ValidateUser", buildValidateJson(), this, 32);
    }

}
