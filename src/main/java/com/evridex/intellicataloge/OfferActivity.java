/*
 * Fills a ListView with five sample offer images and shows the count in the header. Each image URL
 * joins offerImageRoot to one of two fixed file names. onResponse only closes the progress dialog
 * and, on an error with a non-empty message, shows that message as a toast; both steps run inside
 * a Runnable posted to handler.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.ImageAdapter;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;
import unnamed.ValueHolder;

public class OfferActivity extends BaseActivity implements ResponseListener {
    /** Where the sample offer pictures are served from; a setting, by default this machine. */
    public static String offerImageRoot = System.getProperty("intelli.offerImages", "http://127.0.0.1:8080/offers/");

    ListView offerList;
    ArrayList<ValueHolder> offers;
    ValueHolder offer;
    TextView headerText;
    ImageAdapter adapter;
    /**
     * A Handler built with no Looper binds to the thread creating the activity, which is the main
     * thread, so the posted Runnables can touch views.
     */
    Handler handler = new Handler();

    @Override
    public void onResponse(final ApiResponse res, int IReqId) {


        handler.post(new Runnable() {
            @Override
            public void run() {
                OrderDialogs.dismissProgressDialog();
                // getMessage() is compared against "" here, so it must not return null.
                if (res.hasError() && !res.getMessage().equals("")) {
                    Toast.makeText(OfferActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_offer, (ViewGroup) appBar);
        offerList = (ListView) findViewById(R.id.offerList);
        headerText = (TextView) findViewById(R.id.headerText);

        offers = new ArrayList<>();


        // Even indices 0, 2 and 4 get the PNG, and 1 and 3 get the JPG, giving three and two
        // entries.
        for (int i = 0; i < 5; i++) {
            offer = new ValueHolder();
            if (i % 2 == 0) {
                offer.setValue(offerImageRoot + "AndroidSRC_SampleImage_1.png");
            } else {
                offer.setValue(offerImageRoot + "CodeFeature.jpg");
            }
            offers.add(offer);
        }

        // With the five entries above this reads "Offer (5)".
        headerText.setText("Offer (" + offers.size() + ")");
        adapter = new ImageAdapter(this, offers);
        offerList.setAdapter(adapter);
    }


}
