/*
 * Lists the child records of a VehicleRecord passed in the intent as a serializable extra, with a
 * count of them and a caption taken from the extras.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.DetailListAdapter;
import unnamed.VehicleRecord;

public class Applicability extends BaseActivity {

    String userId;

    String vlaue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_applicablity, (ViewGroup) appBar);

        ListView listView;
        TextView ListDetails;
        TextView Details;

        listView = (ListView) findViewById(R.id.listView);
        Details = (TextView) findViewById(R.id.item_Count);
        ListDetails = (TextView) findViewById(R.id.ListDetails);

        // The record's children feed both the item count text and the list adapter, so a record
        // with 4 children shows "( 4 items )" and 4 rows.
        VehicleRecord data = (VehicleRecord) getIntent().getSerializableExtra("ObjectValue");
        Bundle rdata = getIntent().getExtras();
        if (rdata != null) {
            userId = rdata.getString("UserID");
            vlaue = rdata.getString("vlaue");
            // Copies the received id into userId, which comes from BaseActivity.
            super.userId = userId;

            // The caption is wrapped in parentheses, so "abc" shows as "(abc)".
            ListDetails.setText("(" + vlaue + ")");
        }

        Details.setText("( " + String.valueOf(data.getChildren().size()) + " items )");

        DetailListAdapter mAdapter = new DetailListAdapter(this, data.getChildren());
        listView.setAdapter(mAdapter);


    }
}
