/*
 * Searches models by text through the GetModelSearchData service and lists the matches in a
 * RecyclerView. The query comes from the text box or from a phrase picked among speech recognizer
 * results, and the spinner chooses how the text must match. Both paths post with request code 88
 * and are answered in onResponse on the uiHandler thread. The last reply is kept in modelResult,
 * whose child nodes feed the list and are emptied in place on reset. Tapping a match opens
 * Agreegrate with its code and id and the user and language ids from the starting intent.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.CategoryNode;
import unnamed.JsonParser;
import unnamed.StringSpinnerAdapter;
import unnamed.CategoryAdapter2;
import unnamed.TextListAdapter;
import unnamed.ApiConfig;
import unnamed.AppSession;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.OrderDialogs;
import unnamed.RecyclerItemAnimator;

public class ModalSearch extends BaseActivity  implements CategoryAdapter2.OnItemClickListener, TextListAdapter.OnItemClickListener, ResponseListener  {


    EditText searchInput;
    Button searchButton, resetButton;
    RecyclerView resultsList;
    Spinner filterSpinner;
    /**
     * Labels from the filters_array resource. They fill the spinner and are read back by position
     * when an item is chosen.
     */
    ArrayList<String> filterOptions;
    String[] filterValues;
    /**
     * Label of the chosen spinner item, which buildSearchParams turns into a number.
     */
    String searchType;
    TextView resultCount;
    /**
     * The last search reply. Its children are the nodes shown in the list.
     */
    CategoryNode modelResult;
    ImageView voiceIcon;

    Handler uiHandler = new Handler();

    /**
     * The user and language ids from the starting intent, passed on to Agreegrate when a match is
     * tapped.
     */
    String userIdExtra, lngIdExtra;

    private AnalyticsTracker analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_modal_search, (ViewGroup) appBar);


        analytics = AnalyticsTracker.getInstance(this);

        resultsList = (RecyclerView) findViewById(R.id.listViewModalSearch);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ModalSearch.this);
        resultsList.setLayoutManager(mLayoutManager);
        resultsList.setItemAnimator(new RecyclerItemAnimator());

        searchInput = (EditText) findViewById(R.id.modalSearch_searchEditText);
        searchButton = (Button) findViewById(R.id.modalSearchButton4);
        resetButton = (Button) findViewById(R.id.modalReset);

        resultCount = (TextView) findViewById(R.id.modal_count);

        voiceIcon = (ImageView) findViewById(R.id.voiceICon);

        //////////////SPINNER----------------------------------------------------------------------------------------------------/////////////
        filterValues = getResources().getStringArray(R.array.filters_array);
        filterSpinner = (Spinner) findViewById(R.id.searchSpinnerForFilter);
        filterOptions = new ArrayList<>(Arrays.asList(filterValues));
        /////////End SPINNER----------------------------------------------------------------------------/////////////////////

        //EXTRACTING USERID
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userIdExtra = extras.getString("UserID");
            lngIdExtra = extras.getString("lngid");
            userId = userIdExtra;
        }



        // disable voice search when no speech recognizer is installed
        if (getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() == 0) {
            voiceIcon.setEnabled(false);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_recognition_message), Toast.LENGTH_LONG).show();
        }


        final StringSpinnerAdapter adapter = new StringSpinnerAdapter(this, filterOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setPrompt("Fillter");
        filterSpinner.setAdapter(adapter);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                searchType = filterOptions.get(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        analytics.trackScreen(this, "Model Search", null);
        //log an event
        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Model Search");
        analytics.logEvent("Model_Search", params);
    }


    /**
     * A tap anywhere on the filter layout opens the spinner's drop-down.
     */
    public void filterLayOutClicks(View view) {
        filterSpinner.performClick();
    }

    /**
     * Request code 1234 is the one onActivityResult checks. The free-form model is used because
     * the spoken text is an arbitrary search phrase.
     */
    public void perfromVoiceSearch(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.ModalNumberSpeach));
        startActivityForResult(intent, 1234);
    }
    // Receives the results of the voice search
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check if the request code is the voice search one
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            // The recognized phrases replace the search results in the list. Tapping one searches
            // with it through the string onItemClick.
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            TextListAdapter adapter = new TextListAdapter(ModalSearch.this, matches);
            adapter.setOnItemClickListener(this);
            resultsList.setAdapter(adapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Clears the results by emptying the children list of the last reply in place, then shows an
     * empty adapter and hides the count. Before any reply has arrived, only the text and the
     * spinner are reset.
     */
    public void performReset(View view)
    {
        searchInput.setText("");
        filterSpinner.setSelection(0);
        if(modelResult != null)
        {
            ArrayList<CategoryNode>dataSet = modelResult.getChildren();
            resultCount.setVisibility(View.GONE);
            dataSet.clear();
            CategoryAdapter2 categoryAdapter = new CategoryAdapter2(ModalSearch.this, dataSet);
            resultsList.setAdapter(categoryAdapter);

        }
    }

    public void performSearch(View view) {

        String searchString = searchInput.getEditableText().toString();
        OrderDialogs.showProgressDialog((Context) this,"");
        ApiClient.post(ApiConfig.baseUrl+"GetModelSearchData", buildSearchParams(searchString), this, 88);
    }

    /**
     * Maps the spinner label to the SerchType number: Begins With 2, Ends With 3, Contains 1, and
     * any other label 0. For example, choosing Ends With sends SerchType 3 with the typed text.
     * The user id, the user type from AppPreferences and the country id go through
     * OrderDialogs.encryptSecret, and the language id is sent as HomeActivity.languageId.
     */
    public JSONObject buildSearchParams(String searchString)
    {
        int searchType2 = 0;
        JSONObject jsonObject = new JSONObject();

             if(searchType.equals("Begins With"))
                searchType2 =2;
             else if (searchType.equals("Ends With"))
                 searchType2 =3;
            else if (searchType.equals("Contains"))
            searchType2 =1;
        try {

            jsonObject.put("SerchType", searchType2);
            jsonObject.put("SearchStr", searchString);
            jsonObject.put("UserID", OrderDialogs.encryptSecret(userId));
            jsonObject.put("UserType", OrderDialogs.encryptSecret(new AppPreferences(ModalSearch.this).getSecondaryValue()));
            jsonObject.put("CountryID", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
            jsonObject.put("LngId", HomeActivity.languageId);



        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return  jsonObject;
    }

    @Override
    public void onResponse(ApiResponse response, final int requestCode) {
        uiHandler.post(new Runnable() {

            public void run() {
                // The progress dialog is closed first for every reply, error or not.
                OrderDialogs.dismissProgressDialog();
                if (response.hasError()) {
                    Toast.makeText(ModalSearch.this, "Response Not Found", Toast.LENGTH_SHORT).show();
                }
                else
                {



                        if(requestCode ==88&& response != null)
                        {
                            modelResult = JsonParser.parseCategoryTree(response.getData());

                            // With no children, a message is shown and the previous list and count
                            // stay as they were.
                            if (modelResult.getChildren().size() > 0)
                            {

                                resultCount.setText("(" + modelResult.getChildren().size() + ")");
                                resultCount.setVisibility(View.VISIBLE);


                    // The adapter uses the children list itself, which performReset later clears.
                    CategoryAdapter2 categoryAdapter = new CategoryAdapter2(ModalSearch.this, modelResult.getChildren());
                    categoryAdapter.setOnItemClickListener(ModalSearch.this);
                                resultsList.setAdapter(categoryAdapter);





                            }
                            else
                            {
                                Toast.makeText(ModalSearch.this,"No Model Found." , Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        });
    }

    /**
     * Opens the tapped model in Agreegrate. The description joins label, name and code with ">>",
     * so nodes A, B and C give "A>>B>>C".
     */
    @Override
    public void onItemClick(View view, CategoryNode data)
    {
        Intent show_details = new Intent(this,Agreegrate.class );
        show_details.putExtra("ModelName",data.code);
        show_details.putExtra("ModelID",data.id);
        show_details.putExtra("LonID",lngIdExtra);
        show_details.putExtra("UserId",userIdExtra);
        show_details.putExtra("discreption",data.label +">>"+data.name+">>"+data.code);
        startActivity(show_details);
    }

    /**
     * Called when a recognized phrase is tapped. The phrase fills the search box and is searched
     * at once, with the currently chosen match mode.
     */
    @Override
    public void onItemClick(View view, String data)
    {
        searchInput.setText(data);

        OrderDialogs.showProgressDialog((Context) this,"");
        ApiClient.post(ApiConfig.baseUrl+"GetModelSearchData", buildSearchParams(data), this, 88);
    }

}
