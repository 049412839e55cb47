/*
 * Shows one order taken from OrderDialogs.models.get(0), with quantity and amount totals summed
 * from OrderDialogs.shipMethodCache, then fetches its shipping details from the server. Requests
 * go through ApiClient.post with a request id: refreshBadge sends 78 with the encrypted order id,
 * and the shipment and part-wise tabs send 21 and 20 with the encrypted order number. onResponse
 * runs on the main thread through handler and dispatches on that id to fill the customer fields or
 * one of three lists. It also updates the shared static lists OrderDialogs.shipMethods and
 * shipmentItems. The perform methods switch which layouts and lists are visible and which button
 * looks selected, and two of them also start a request.
 */
package com.evridex.intellicataloge;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppSession;
import unnamed.CategoryListAdapter;
import unnamed.ItemListAdapter;
import unnamed.ItemRecord;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.OrderHistoryAdapter;
import unnamed.ResponseListener;

public class OrderDetails extends BaseActivity implements ResponseListener {

    Button infoButton, orderButton, shipmentButton, partWiseButton, shipmentWiseButton;

    LinearLayout infoLayout, shipmentLayout, orderLayout;
    TextView orderNoText, orderIdText, dateRangeText, dateText, daysText, totalQtyText, totalAmountText, balanceText,
            customerNameText, customerPhoneText, customerAddressText, deliveryDateText, stateText, pincodeText, cityText,
            emailText, addressLine2Text, weightText, courierText, priceOneText, priceTwoText, priceThreeText, mobileText,
            paymentText, remarksText, trackingRangeText;

    /**
     * totalQuantity and totalAmount start at 0 and are summed once in onCreate, while orderId is
     * set by refreshBadge.
     */
    int orderId, totalQuantity, totalAmount, balanceAmount;
    /**
     * orderNo is filled by refreshBadge, so the tab requests built by initDrawer must come after
     * it.
     */
    String orderNo, userIdExtra;

    ListView shipmentList, shipmentWiseList, partWiseList;

    Handler handler = new Handler();


    /**
     * Builds the body {"OrderNo": encrypted orderNo} for the part-wise and shipment-wise requests.
     * If encryptSecret throws, the stack trace is printed and an object without the key is
     * returned, so the request still goes out.
     */
    private JSONObject initDrawer() {

        JSONObject req = new JSONObject();

        try {
            req.put("OrderNo", OrderDialogs.encryptSecret(orderNo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return req;
    }

    /**
     * Works like initDrawer but sends num as a decimal string under "ID", so 1042 is encrypted as
     * the text "1042".
     */
    private JSONObject buildIdRequest(int num) {
        JSONObject req = new JSONObject();

        try {
            req.put("ID", OrderDialogs.encryptSecret(String.valueOf(num)));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return req;
    }

    /**
     * Reads only the first entry of OrderDialogs.shipMethods, so that list must not be empty, and
     * onResponse calls this only after checking its size. The fields passed to trim() must be
     * non-null.
     */
    private void showCustomerInfo() {

        customerNameText.setText(OrderDialogs.shipMethods.get(0).firstName.trim() + " " + OrderDialogs.shipMethods.get(0).lastName.trim());
        customerPhoneText.setText(OrderDialogs.shipMethods.get(0).custMobile);
        customerAddressText.setText(OrderDialogs.shipMethods.get(0).addressLine);
        deliveryDateText.setText(OrderDialogs.shipMethods.get(0).deliveryDate);
        pincodeText.setText(OrderDialogs.shipMethods.get(0).zipCode.trim());
        stateText.setText(OrderDialogs.shipMethods.get(0).state.trim());
        cityText.setText(OrderDialogs.shipMethods.get(0).city.trim());
        mobileText.setText(OrderDialogs.shipMethods.get(0).mobileNo);
        emailText.setText(OrderDialogs.shipMethods.get(0).eMail);
        addressLine2Text.setText(OrderDialogs.shipMethods.get(0).addressLine2);

    }

    @Override
    public void onResponse(final ApiResponse res, final int IReqId) {
        // Closes the dialog on the thread that delivered the reply, before the Runnable is posted.
        // Everything after it runs on the main thread.
        OrderDialogs.dismissProgressDialog();
        handler.post(new Runnable() {

            @Override
            public void run() {

                if (IReqId == 20) {

                    if (res.hasError()) {
                        Toast.makeText(OrderDetails.this, res.getMessage(), Toast.LENGTH_SHORT).show();

                    } else {

                        ArrayList<ItemRecord> paswiserLists = JsonParser.parseItems(res.getData());

                        // Both branches set a new adapter, so an empty reply replaces any earlier
                        // part-wise rows with an empty list and adds a toast.
                        if (paswiserLists.size() > 0) {
                            CategoryListAdapter adapter = new CategoryListAdapter(OrderDetails.this, paswiserLists);
                            partWiseList.setAdapter(adapter);

                        } else {

                            CategoryListAdapter adapter = new CategoryListAdapter(OrderDetails.this, paswiserLists);
                            partWiseList.setAdapter(adapter);
                            Toast.makeText(OrderDetails.this, "No Shiping Information available At The Moment.", Toast.LENGTH_SHORT).show();
                        }

                    }

                } else if (IReqId == 21) {

                    if (res.hasError()) {
                        Toast.makeText(OrderDetails.this, res.getMessage(), Toast.LENGTH_SHORT).show();

                    } else {
                        // Cleared, then refilled from the reply; the same list is handed to the new adapter.
                        OrderDialogs.shipmentItems.clear();

                        ArrayList<ItemRecord> shipwiseLists = JsonParser.parseItems(res.getData());
                        OrderDialogs.shipmentItems.addAll(shipwiseLists);

                        // On an empty reply the list keeps its previous adapter and visibility,
                        // and only the toast appears, while shipmentItems is left empty.
                        if (shipwiseLists.size() > 0) {
                            ItemListAdapter adapter1 = new ItemListAdapter(OrderDetails.this, shipwiseLists, OrderDialogs.shipmentItems);
                            shipmentWiseList.setAdapter(adapter1);
                            shipmentWiseList.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(OrderDetails.this, "No Shiping Information available At The Moment.", Toast.LENGTH_SHORT).show();

                        }

                    }

                } else if (IReqId == 78) {

                    // The old list is emptied before the reply is checked, so a null reply leaves
                    // shipMethods empty and the customer fields untouched. Any other holder of the
                    // old list also sees it empty. res.hasError() is not consulted for this id.
                    OrderDialogs.shipMethods.clear();

                    if (res.getData() != null) {
                        // Replaces the static list with the parsed one rather than refilling it.
                        OrderDialogs.shipMethods = JsonParser.parseOrderHistory(res.getData());

                        if (OrderDialogs.shipMethods.size() > 0) {
                            // The shipment list is bound to OrderDialogs.favourites in both
                            // branches, and the size of shipMethods only decides whether
                            // showCustomerInfo runs.
                            OrderHistoryAdapter adapter = new OrderHistoryAdapter(OrderDetails.this, OrderDialogs.favourites);
                            shipmentList.setAdapter(adapter);
                            showCustomerInfo();

                        } else {
                            OrderHistoryAdapter adapter = new OrderHistoryAdapter(OrderDetails.this, OrderDialogs.favourites);
                            shipmentList.setAdapter(adapter);
                        }
                    }

                }

            }
        });
    }

    /**
     * Needs OrderDialogs.models to hold at least one entry and the views to be looked up already.
     * It sets orderId and orderNo, which the later requests read.
     */
    public void refreshBadge() {

        orderId = OrderDialogs.models.get(0).orderID;
        orderNo = String.valueOf(OrderDialogs.models.get(0).orderNo);
        orderNoText.setText(OrderDialogs.models.get(0).orderNo + "");
        orderNoText.setTextColor(Color.RED);
        orderIdText.setText(OrderDialogs.models.get(0).userName.trim() + " (" + OrderDialogs.models.get(0).custId + ")");
        dateRangeText.setText(OrderDialogs.models.get(0).trackingFrom + "-" + OrderDialogs.models.get(0).trackingTo);

        remarksText.setText(OrderDialogs.models.get(0).remarks);

        // The singular form is used for any value up to 1: 3 gives "3 Days", 1 gives "1 Day" and 0
        // gives "0 Day".
        if (OrderDialogs.models.get(0).shipDays > 1) {
            daysText.setText(OrderDialogs.models.get(0).shipDays + " Days");
        } else {
            daysText.setText(OrderDialogs.models.get(0).shipDays + " Day");
        }

        String date = OrderDialogs.models.get(0).orderDate;
        // Keeps the text before the first space, and a value with no space is shown whole.
        String[] adate = date.split(" ");
        dateText.setText(adate[0]);
        weightText.setText(OrderDialogs.models.get(0).totWt);
        trackingRangeText.setText(OrderDialogs.models.get(0).trackingFrom + "-" + OrderDialogs.models.get(0).trackingTo);
        paymentText.setText(OrderDialogs.models.get(0).paymentmode);
        courierText.setText(OrderDialogs.models.get(0).courierCompany.trim());
        // The literal "N/A" is shown without the currency prefix, and any other value gets the
        // trimmed session currency and a line break before it.
        if (OrderDialogs.models.get(0).othersCharges.equals("N/A")) {
            priceOneText.setText(" " + "\n" + OrderDialogs.models.get(0).othersCharges);
        } else {
            priceOneText.setText(AppSession.getInstance().currency.trim() + " " + "\n" + OrderDialogs.models.get(0).othersCharges);
        }
        priceTwoText.setText(AppSession.getInstance().currency.trim() + " " + "\n " + OrderDialogs.models.get(0).shipCharges);
        priceThreeText.setText(AppSession.getInstance().currency.trim() + " " + "\n" + OrderDialogs.models.get(0).grandTotal);

        priceOneText.setTextColor(Color.RED);
        priceTwoText.setTextColor(Color.RED);
        priceThreeText.setTextColor(Color.RED);

        // The dialog opened here is closed in onResponse when the reply for id 78 arrives.
        OrderDialogs.showProgressDialog(OrderDetails.this, "");

        // Sends orderId set above, and the reply is handled under id 78.
        ApiClient.post(ApiConfig.baseUrl + "GetShipOrderDetails", buildIdRequest(orderId), this, 78);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into appBar, and all lookups below depend on it.
        getLayoutInflater().inflate(R.layout.activity_phone, (ViewGroup) appBar);
        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
        shipmentLayout = (LinearLayout) findViewById(R.id.shipmentLayout);
        orderLayout = (LinearLayout) findViewById(R.id.orderLayout);
        orderNoText = (TextView) findViewById(R.id.orderNoText);
        orderIdText = (TextView) findViewById(R.id.orderIdText);
        dateRangeText = (TextView) findViewById(R.id.dateRangeText);
        dateText = (TextView) findViewById(R.id.dateText);
        remarksText = (TextView) findViewById(R.id.remarksText);
        priceOneText = (TextView) findViewById(R.id.priceOneText);
        priceTwoText = (TextView) findViewById(R.id.priceTwoText);
        priceThreeText = (TextView) findViewById(R.id.priceThreeText);
        daysText = (TextView) findViewById(R.id.daysText);
        mobileText = (TextView) findViewById(R.id.mobileText);
        totalQtyText = (TextView) findViewById(R.id.totalQtyText);
        customerNameText = (TextView) findViewById(R.id.customerNameText);
        courierText = (TextView) findViewById(R.id.courierText);
        totalAmountText = (TextView) findViewById(R.id.totalAmountText);
        balanceText = (TextView) findViewById(R.id.balanceText);
        customerPhoneText = (TextView) findViewById(R.id.customerPhoneText);
        customerAddressText = (TextView) findViewById(R.id.customerAddressText);
        deliveryDateText = (TextView) findViewById(R.id.deliveryDateText);
        stateText = (TextView) findViewById(R.id.stateText);
        pincodeText = (TextView) findViewById(R.id.pincodeText);
        cityText = (TextView) findViewById(R.id.cityText);
        emailText = (TextView) findViewById(R.id.emailText);
        addressLine2Text = (TextView) findViewById(R.id.addressLine2Text);
        weightText = (TextView) findViewById(R.id.weightText);
        paymentText = (TextView) findViewById(R.id.paymentText);
        trackingRangeText = (TextView) findViewById(R.id.trackingRangeText);
        infoButton = (Button) findViewById(R.id.infoButton);
        orderButton = (Button) findViewById(R.id.orderButton1);
        shipmentButton = (Button) findViewById(R.id.shipmentButton);
        partWiseButton = (Button) findViewById(R.id.partWiseButton);
        shipmentWiseButton = (Button) findViewById(R.id.shipmentWiseButton);
        shipmentList = (ListView) findViewById(R.id.shipmentList);
        shipmentWiseList = (ListView) findViewById(R.id.shipmentWiseList);
        partWiseList = (ListView) findViewById(R.id.partWiseList);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userIdExtra = extras.getString("UserID");
            // Also copied into the userId field so that field matches this screen's extra.
            userId = userIdExtra;
        }

        orderButton.setBackgroundResource(R.drawable.rounded_border_button);
        shipmentButton.setBackgroundResource(R.drawable.rounded_border_button);


        // Sums qty and amount over every cached entry. The fields are not reset first, so they
        // grow from their initial 0 once per onCreate.
        for (int i = 0; i < OrderDialogs.shipMethodCache.size(); i++) {
            totalQuantity += OrderDialogs.shipMethodCache.get(i).qty;
            totalAmount += OrderDialogs.shipMethodCache.get(i).amount;
        }

        // For example, qty 10 and amount 4 give a balance of 6, while an amount of 0 gives 0
        // whatever the quantity.
        if (totalAmount == 0) {
            balanceAmount = 0;
        } else {
            balanceAmount = totalQuantity - totalAmount;
        }
        totalQtyText.setText(String.valueOf(totalQuantity));
        balanceText.setText(String.valueOf(balanceAmount));
        totalAmountText.setText(String.valueOf(totalAmount));
        // Called last because it writes to the views found above and starts the id 78 request.
        refreshBadge();


    }

    /**
     * Shows only the info layout and gives the tapped view v the selected background, resetting
     * the order and shipment buttons.
     */
    public void performInfo(View v) {

        partWiseList.setVisibility(View.GONE);
        shipmentWiseList.setVisibility(View.GONE);
        shipmentLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        v.setBackgroundResource(R.drawable.rounded_corner_button);
        orderButton.setBackgroundResource(R.drawable.rounded_border_button);
        shipmentButton.setBackgroundResource(R.drawable.rounded_border_button);
        shipmentList.setVisibility(View.GONE);
    }

    /**
     * Shows the order layout together with shipmentList, which the reply to id 78 fills.
     */
    public void performOrderDetails(View v) {
        partWiseList.setVisibility(View.GONE);
        shipmentWiseList.setVisibility(View.GONE);
        shipmentLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        v.setBackgroundResource(R.drawable.rounded_corner_button);
        infoButton.setBackgroundResource(R.drawable.rounded_border_button);
        shipmentButton.setBackgroundResource(R.drawable.rounded_border_button);
        shipmentList.setVisibility(View.VISIBLE);

    }

    /**
     * Selects the shipment-wise sub tab and requests id 21, whose reply makes shipmentWiseList
     * visible when it has rows. The shipment layout is shown at once while the reply is pending.
     */
    public void performShipment(View v) {

        shipmentWiseButton.setBackgroundResource(R.drawable.rounded_corner_button);
        partWiseButton.setBackgroundResource(R.drawable.rounded_border_button);
        OrderDialogs.showProgressDialog(OrderDetails.this, "");
        ApiClient.post(ApiConfig.baseUrl + "GetShipInfoDetailsshipwise", initDrawer(), this, 21);
        partWiseList.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        shipmentLayout.setVisibility(View.VISIBLE);
        v.setBackgroundResource(R.drawable.rounded_corner_button);
        infoButton.setBackgroundResource(R.drawable.rounded_border_button);
        orderButton.setBackgroundResource(R.drawable.rounded_border_button);
        shipmentList.setVisibility(View.GONE);

    }

    /**
     * Requests id 20 and shows partWiseList right away, so any old rows stay visible until the
     * reply sets a new adapter.
     */
    public void perfromPartWise(View v) {
        System.out.println();
        OrderDialogs.showProgressDialog(OrderDetails.this, "");
        ApiClient.post(ApiConfig.baseUrl + "GetShipInfoDetails", initDrawer(), this, 20);
        partWiseList.setVisibility(View.VISIBLE);
        shipmentWiseList.setVisibility(View.GONE);
        partWiseButton.setBackgroundResource(R.drawable.rounded_corner_button);
        shipmentWiseButton.setBackgroundResource(R.drawable.rounded_border_button);

    }

    /**
     * Sends no request and shows whatever adapter shipmentWiseList last received from a reply to
     * id 21.
     */
    public void perfromShipmentWise(View v) {

        partWiseList.setVisibility(View.GONE);
        shipmentWiseList.setVisibility(View.VISIBLE);
        v.setBackgroundResource(R.drawable.rounded_corner_button);
        partWiseButton.setBackgroundResource(R.drawable.rounded_border_button);

    }

}
