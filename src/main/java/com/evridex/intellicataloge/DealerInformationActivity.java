/*
 * Inflates the dealer information layout into the base activity's appBar container, then starts
 * ManageOrders straight away.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

public class DealerInformationActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_dealer_information, (ViewGroup) appBar);
        // Launched on every onCreate, with no extras passed.
        Intent intent = new Intent(DealerInformationActivity.this, ManageOrders.class);
        startActivity(intent);

    }
}
