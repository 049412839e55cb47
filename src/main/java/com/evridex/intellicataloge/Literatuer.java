/*
 * Searches literature documents by description and shows them in a sortable list. performSearch
 * applies the selected filter's % wildcards to the text and posts request code 5. The response is
 * sorted by name, shown through DocumentAdapter, and unlocks the sort and filter controls. Later
 * sort choices re-sort the results already held, without a new request. openModelDetails posts
 * code 6 and opens Applicability with the parsed record. Every response is handled through
 * handler, and performReset empties the list and locks the controls again.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.DocumentAdapter;
import unnamed.JsonParser;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;
import unnamed.RecyclerItemAnimator;
import unnamed.StringSpinnerAdapter;
import unnamed.VehicleRecord;

public class Literatuer extends BaseActivity implements ResponseListener
{
    /**
     * Set by openModelDetails and read when its code 6 response arrives, where it is passed to
     * Applicability.
     */
    String modelName = "";
    //flag to skip the sort spinner's first, automatic selection
    boolean spinnersInitialized;
    public static String sharedValue="";
    /**
     * Created when the activity is constructed, on the main thread, so posted runnables update
     * views there.
     */
    Handler handler = new Handler();
    EditText searchField;
    LinearLayout filterLayout;
    Button resetButton,searchButton3;
    Spinner filterSpinner;
    TextView countText;
    Spinner sortSpinner;
    String[] sortLabels,filterLabels;
    LinearLayout backgroundLayout;
    /**
     * Holds the filter label last chosen, which buildSearchJson reads when a search is built.
     */
    String filterType;
    ArrayList<String> sortOptions, filterOptions;
    String userId19;
    RecyclerView resultList;
    /**
     * Holds the last code 5 result; sortResults and performReset work on its children.
     */
    VehicleRecord results;
    private AnalyticsTracker analytics;
    @Override
    public void onResponse(final ApiResponse response,final int requestCode)
    {
        // Everything, including dismissing the progress dialog, runs through handler on the
        // thread that created the activity.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                OrderDialogs.dismissProgressDialog();
                if (response.hasError())
                {
                    OrderDialogs.showToast(Literatuer.this, response.getMessage());
                } else
                {
                    if (requestCode == 5)
                    {
                        results = JsonParser.parseLiteratureList(response.getData());

                        // The count is shown as, for example, "( 3 items )" for three documents.
                        int size = results.getChildren().size();
                        countText.setText("( "+size+" items )");
                        if(size>0)
                        {
                            // New results always start sorted by name, whatever sort was chosen
                            // before.
                            Collections.sort(results.getChildren(), VehicleRecord.BY_NAME);
                            DocumentAdapter resultAdapter = new DocumentAdapter(Literatuer.this, results.getChildren());
                            resultList.setAdapter(resultAdapter);
                            sortSpinner.setClickable(true);
                            sortSpinner.setSelected(true);
                            // The sort spinner is moved back to its first option to match the name
                            // order just applied.
                            sortSpinner.setSelection(0);
                            filterLayout.setClickable(true);
                            filterLayout.setSelected(true);
                            countText.setVisibility(View.VISIBLE);
                        }else
                        {
                            // An adapter over the empty list is still set, so rows from an earlier
                            // search disappear.
                            DocumentAdapter resultAdapter = new DocumentAdapter(Literatuer.this, results.getChildren());
                            resultList.setAdapter(resultAdapter);
                            sortSpinner.setClickable(false);
                            sortSpinner.setSelected(false);
                            filterLayout.setClickable(false);
                            filterLayout.setSelected(false);
                            countText.setVisibility(View.INVISIBLE);
                            Toast.makeText(Literatuer.this,"Search Data Not Found",Toast.LENGTH_SHORT).show();
                            countText.setVisibility(View.GONE);
                        }
                    }
                    if (requestCode == 6)
                    {
                        // Code 6 is the model details request from openModelDetails. The parsed
                        // record is passed to Applicability under "ObjectValue", together with the
                        // name and the user id.
                        VehicleRecord vehicleRecord = JsonParser.parseModelDetails(response.getData());
                        Intent intent = new Intent(Literatuer.this, Applicability.class);
                        intent.putExtra("ObjectValue",vehicleRecord);
                        intent.putExtra("vlaue",modelName);
                        intent.putExtra("UserID",userId19);
                        startActivity(intent);
                    }
                }
            }
        });

    }
    /**
     * Remembers the category name for the response, shows the progress dialog and posts the model
     * id as request code 6.
     */
    public void openModelDetails(int modelId, String category)
    {
        modelName = category;
        OrderDialogs.showProgressDialog(this, "");
        ApiClient.post(ApiConfig.baseUrl+"GetMapModelsDetails", buildIdJson(modelId), this, 6);
    }
    /**
     * Maps the chosen sort label to a comparator. A label that matches none leaves the order
     * unchanged, but the adapter is still rebuilt.
     */
    public void sortResults(String criteria)
    {
        try
        {
            ArrayList<VehicleRecord> results2 = results.getChildren();
            if (criteria.equals("Description")) {
                Collections.sort(results2, VehicleRecord.BY_NAME);
            } else if (criteria.equals("Size Ascending"))
            {
                Collections.sort(results2, VehicleRecord.BY_MILEAGE_ASC);
            } else if (criteria.equals("Size Descending"))
            {
                Collections.sort(results2, VehicleRecord.BY_MILEAGE_DESC);
            }
            else if (criteria.equals("Date Ascending"))
            {
                Collections.sort(results2, VehicleRecord.BY_DATE_ASC);
            }
            else if (criteria.equals("Date Descending"))
            {
                Collections.sort(results2, VehicleRecord.BY_DATE_DESC);
            }
            // A new adapter is set after each sort so the list shows the new order.
            DocumentAdapter resultAdapter = new DocumentAdapter(Literatuer.this,results2);
            resultList.setAdapter(resultAdapter);
            // The count is updated only for a non-empty list; for an empty one it keeps its
            // previous text and visibility.
            if(results2.size()>0)
            {
                countText.setText("( "+String.valueOf(results2.size())+" items )");
                countText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If no search has filled results yet, the call on results throws here, and the
            // exception is only printed, leaving the list unchanged.
            e.printStackTrace();
        }
    }
    /**
     * Builds the body for the model details request, with the id under "ID".
     */
    public JSONObject buildIdJson(int id)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ID", id);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Example for the text "brake": Begins With sends "brake%", Ends With sends "%brake", and
     * Contains sends "%brake%". Any other label sends the text unchanged.
     */
    public JSONObject buildSearchJson(String description)
    {
        JSONObject jsonObject = new JSONObject();
        // wrap the text in % wildcards according to the selected filter
        if(filterType.equals("Begins With"))
        {
            description = description+"%";
        }else if(filterType.equals("Ends With"))
        {
            description = "%"+description;
        }else if(filterType.equals("Contains"))
        {
            description = "%"+description+"%";
        }
        try
        {
            // The id, assid and parentnode are always 0; only the description varies between
            // searches.
            jsonObject.put("ID",0);
            jsonObject.put("assid",0);
            jsonObject.put("description", description);
            jsonObject.put("parentnode",0);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * Opens the filter spinner's dropdown, so a tap on the surrounding layout acts like a tap on
     * the spinner.
     */
    public void filterLayOutClick(View view)
    {
        filterSpinner.performClick();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_literature, (ViewGroup) appBar, true);

        analytics = AnalyticsTracker.getInstance(this);

        resultList = (RecyclerView) findViewById(R.id.doc_result_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.setItemAnimator(new RecyclerItemAnimator());

        searchField = (EditText)findViewById(R.id.search_description);

        resetButton = (Button)findViewById(R.id.reset_button1);
        searchButton3 = (Button)findViewById(R.id.search_buttom1);
        countText = (TextView)findViewById(R.id.record_count_text);
        filterLayout = (LinearLayout)findViewById(R.id.filter_layout);
        filterSpinner = (Spinner)findViewById(R.id.filter_spinner);
        sortSpinner = (Spinner)findViewById(R.id.sort_spinner);
        // Sorting stays locked until a search returns results.
        sortSpinner.setClickable(false);
        sortSpinner.setSelected(false);
        filterLayout.setSelected(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            userId19 = extras.getString("UserID");
            userId = userId19;
        }


        backgroundLayout = (LinearLayout)findViewById(R.id.searchLayout1);
        // The labels come from resources, and sortResults and buildSearchJson compare against
        // their exact text, so the resource strings must match those comparisons.
        sortLabels = getResources().getStringArray(R.array.sort_options_array);
        filterLabels = getResources().getStringArray(R.array.filter_options_array);
        sortOptions = new ArrayList<String>(Arrays.asList(sortLabels));
        filterOptions = new ArrayList<String>(Arrays.asList(filterLabels));

        StringSpinnerAdapter spinnerArrayAdapter = new StringSpinnerAdapter(this, sortOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setPrompt("Sort By");
        sortSpinner.setAdapter(spinnerArrayAdapter);

        StringSpinnerAdapter spinnerArrayAdapter2 = new StringSpinnerAdapter(this, filterOptions);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setPrompt("Filter");
        filterSpinner.setAdapter(spinnerArrayAdapter2);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Runs on every selection, including the spinner's first automatic one, and stores
                // the label for the next search.
                filterType = filterOptions.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sortString = sortOptions.get(position);
                // The first callback after the adapter is set only sets the flag. Every later
                // selection re-sorts the held results, including one made from code with
                // setSelection.
                if (!spinnersInitialized)
                {
                    spinnersInitialized = true;
                    return;
                } else
                {
                    sortResults(sortString);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Screen tracking and the event are logged on every resume.
        analytics.trackScreen(this, "Literature" ,null);
        Bundle params = new Bundle();
        params.putString("item_category", "screen");
        params.putString("item_name", "Literature");
        analytics.logEvent("Literature", params);

    }
    /**
     * Clears the text, moves both spinners back to their first option, empties the shown list and
     * locks the sort and filter controls again.
     */
    public void performReset(View v)
    {
        searchField.setText("");
        filterSpinner.setSelection(0);
        // Moving the sort spinner back can trigger the sort listener, which re-sorts the results
        // before they are cleared below.
        sortSpinner.setSelection(0);

        ArrayList<VehicleRecord> searchResults ;
        if(results!= null)
        {
            searchResults = results.getChildren();
        }else
        {
            searchResults = new ArrayList<>();
        }
        sortSpinner.setClickable(false);
        sortSpinner.setSelected(false);
        countText.setVisibility(View.GONE);
        filterLayout.setClickable(false);
        filterLayout.setSelected(false);
        // Clearing the list and setting a new adapter over it leaves the result view empty.
        searchResults.clear();
        backgroundLayout.setBackgroundColor(Color.WHITE);
        DocumentAdapter resultAdapter = new DocumentAdapter(Literatuer.this,searchResults);
        resultList.setAdapter(resultAdapter);
    }
    /**
     * Only an exactly empty text is rejected; text made only of spaces is still sent.
     */
    public void performSearch(View v)
    {
        String description = searchField.getEditableText().toString();
        if(description.equals(""))
        {
            Toast.makeText(this,"Please Enter The Value !",Toast.LENGTH_SHORT).show();
        }else
        {
            OrderDialogs.showProgressDialog(Literatuer.this, "");
            ApiClient.post(ApiConfig.baseUrl+"LiteratureList", buildSearchJson(description), Literatuer.this, 5);

        }

    }
    /**
     * Opens the sort spinner's dropdown when its surrounding layout is tapped.
     */
    public void perfromSortByLayOut(View v)
    {
        sortSpinner.performClick();
    }
}
