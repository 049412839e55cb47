/*
 * Shows one shipment's tracking details. onCreate inflates the detail layout into the inherited
 * app bar container and looks up its views. It then fills them from the intent extras, chiefly a
 * serialized ShipmentInfo under "tmodel". It also sets the inherited userId from "UserID", picks a
 * status icon, and lists the shipment's items through SimpleItemAdapter; with no extras, the views
 * keep their layout defaults.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.ShipmentInfo;
import unnamed.SimpleItemAdapter;

public class Tracking extends BaseActivity {

    ImageView statusIcon;
    TextView orderDateView, shipDateView, deliveryDateView, shipmentDetailView, etaView;
    TextView orderNumberView, shipmentNumberView, statusView, quantityView;
    TextView itemNameView, trackingLabelView, returnLabelView;
    ListView itemsList;
    String partReturn;
    String userId32;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail views are inflated into appBar here, before the findViewById calls that look
        // them up.
        getLayoutInflater().inflate(R.layout.fragment_tracking_details_view, (ViewGroup) appBar);

        itemNameView = (TextView) findViewById(R.id.item_name);
        orderDateView = (TextView) findViewById(R.id.order_date);
        shipDateView = (TextView) findViewById(R.id.ship_date);
        deliveryDateView = (TextView) findViewById(R.id.delivery_date);
        shipmentDetailView = (TextView) findViewById(R.id.ship_detail);
        etaView = (TextView) findViewById(R.id.eta);

        statusView = (TextView) findViewById(R.id.status);
        shipmentNumberView = (TextView) findViewById(R.id.shipment_number);
        orderNumberView = (TextView) findViewById(R.id.order_number);
        trackingLabelView = (TextView) findViewById(R.id.tracking_label);
        returnLabelView = (TextView) findViewById(R.id.return_label);

        quantityView = (TextView) findViewById(R.id.quantity);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        itemsList = (ListView) findViewById(R.id.items_list);

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {

            ShipmentInfo shipmentInfo = (ShipmentInfo) extras.getSerializable("tmodel");
            String trackingOrderNumber = extras.getString("TrackingOrderNumber");
            String shipmentNumber = extras.getString("ShipmentNumber");
            partReturn = extras.getString("PartReturn");

            userId32 = extras.getString("UserID");
            // Copies the id into the field inherited from BaseActivity.
            userId = userId32;

            shipmentNumberView.setText(shipmentNumber.toUpperCase());
            orderNumberView.setText(trackingOrderNumber.toUpperCase());


            // Both date strings are split on spaces and the second token is taken as the date, so
            // a string of the form "<weekday> dd/MM/yyyy ..." yields its dd/MM/yyyy part.
            String[] deliveryDate = shipmentInfo.deliveryDate.split(" ");
            String[] shipDate = shipmentInfo.shipDate.split(" ");

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("E MM yyyy");
            try {

                // The parses only check the tokens. A ParseException from either one skips both
                // setText calls, leaving both date views unset. SimpleDateFormat is lenient by
                // default and parses only a leading date, so trailing text in a token still
                // passes.
                format.parse(shipDate[1]);
                format.parse(deliveryDate[1]);
                shipDateView.setText(shipDate[1]);
                deliveryDateView.setText(deliveryDate[1]);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Any non-empty PartReturn extra switches the two labels to their return wording.
            if (partReturn != null && !partReturn.equals("")) {
                trackingLabelView.setText(" Tracking No. : ");
                returnLabelView.setText("Request Return No. : ");
            }

            orderDateView.setText(shipmentInfo.deliveryDate);
            itemNameView.setText(shipmentInfo.itemName);
            shipmentDetailView.setText(shipmentInfo.shipDate);

            // The ETA falls back to expectedDate when eta is empty.
            if (shipmentInfo.eta.equals("")) {
                etaView.setText(shipmentInfo.expectedDate);
            } else {
                etaView.setText(shipmentInfo.eta);
            }
            statusView.setText(shipmentInfo.status);
            quantityView.setText(shipmentInfo.quantity);

            // These are exact, case-sensitive matches; any other status keeps the icon from the
            // layout.
            if (shipmentInfo.status.equals("Delivered")) {
                statusIcon.setImageResource(R.drawable.tick);
            } else if (shipmentInfo.status.equals("Transit")) {
                statusIcon.setImageResource(R.drawable.in_transit_icon);
            } else if (shipmentInfo.status.equals("Not Delivered")) {
                statusIcon.setImageResource(R.drawable.not_delivered);
            }

            SimpleItemAdapter adapter
                    = new SimpleItemAdapter(Tracking.this, shipmentInfo.getItems());
            itemsList.setAdapter(adapter);
        }


    }

}
