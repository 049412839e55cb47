/*
 * Shows the aggregate categories of one model. onCreate reads the model, user, language and
 * description from the launching intent, shows a progress dialog and posts the model and language
 * ids to GetAggrigateData with request code 88. onResponse parses the reply into a TreeNode and
 * lists the root's children in the RecyclerView, with their count in the header. The fields filled
 * in onCreate are read later by refreshBadge and by the adapter, so the request is sent only after
 * they are set.
 */
package com.evridex.intellicataloge;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.ApiClient;
import unnamed.CategoryAdapter;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.RecyclerItemAnimator;
import unnamed.ResponseListener;
import unnamed.TreeNode;

public class Agreegrate extends BaseActivity implements ResponseListener {

    RecyclerView recyclerView;

    /**
     * Root of the last parsed reply; only its direct children are listed.
     */
    TreeNode data;
    Handler handler = new Handler();
    TextView CategoryCount;
    TextView ModelName;

    String ModelNamegobal;
    String userID;
    int ModelID;
    int LngID;
    String discreption;


    @Override
    public void onResponse(ApiResponse body, int action) {
        final ApiResponse finalBody = body;
        final int finalAction = action;
        // The reply can arrive off the main thread. handler was created with the activity on the
        // main thread, so posting to it keeps every view update on the UI thread.
        handler.post(new Runnable() {
            public void run() {
                OrderDialogs.dismissProgressDialog();
                if (finalBody.hasError()) {
                    Toast.makeText(Agreegrate.this, "Response Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // 88 is the request code given to ApiClient.post in onCreate; a reply with any
                    // other code closes the dialog and does nothing else.
                    if (finalAction == 88) {
                        data = JsonParser.parse(finalBody.getData());
                        // A reply with three top-level nodes shows "(3)" here.
                        CategoryCount.setText("(" + data.getChildren().size() + ")");
                        CategoryAdapter mAdapter = new CategoryAdapter(Agreegrate.this, data.getChildren(), userID, LngID, ModelID, discreption);
                        recyclerView.setAdapter(mAdapter);
                    }
                }
            }
        });
    }

    /**
     * Builds JSONObject payload for the GetAggrigateData call.
     *
     * @return JSONObject with ModelId and LngId fields.
     */
    public JSONObject refreshBadge() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed, so the caller then gets an object without the
        // remaining fields.
        try {
            jsonObject.put("ModelId", ModelID);
            jsonObject.put("LngId", LngID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_agreegrate, (ViewGroup) appBar);

        // Use RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new RecyclerItemAnimator());


        CategoryCount = (TextView) findViewById(R.id.Category_item_Count);
        ModelName = (TextView) findViewById(R.id.ModelName);

        Bundle recdata = getIntent().getExtras();
        if (recdata != null) {

            ModelNamegobal = recdata.getString("ModelName");
            userID = recdata.getString("UserId");
            // Bundle.getInt gives 0 when the extra is absent.
            ModelID = recdata.getInt("ModelID");
            // The language id arrives as a string and is parsed here; a null or non-numeric value
            // makes parseInt throw NumberFormatException.
            LngID = Integer.parseInt(recdata.getString("LonID"));
            discreption = recdata.getString("discreption");

            ModelName.setText(ModelNamegobal);
        }

        OrderDialogs.showProgressDialog(this, "");
        // Sent after the extras are read because refreshBadge copies ModelID and LngID at this
        // moment; with no extras both go out as 0.
        ApiClient.post(ApiConfig.baseUrl + "GetAggrigateData", refreshBadge(), this, 88);

    }

}
