/*
 * Collects the shipping and billing addresses for checkout and passes them on to ShippingInfo. A
 * fresh open chains server requests through onResponse by request code: 66 for distributor
 * addresses, 71 for countries, 68 for states and 69 for cities. Each list is kept in a static
 * OrderDialogs list that rebuilds a spinner or the city auto-complete. On the first pass each step
 * picks the entry matching the first stored address; after that, spinner selections fire the next
 * request, gated by firstLoad, the reload flags and the saved-address box. PerfromNext validates
 * and verifies the address (code 1), and the shipping-method reply (code 70) stores everything
 * before moving on.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.CodedItem;
import unnamed.NameItem;
import unnamed.JsonParser;
import unnamed.StateAdapter;
import unnamed.ApiConfig;
import unnamed.AlternatePart;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.OrderDialogs;
import unnamed.PartItem;
import unnamed.TextItem;
import unnamed.TypefaceListAdapter;

/**
 * Registered as the item-selection listener of both spinners and as the ResponseListener of every
 * ApiClient.post in the class, so all server replies arrive in onResponse tagged with the request
 * code passed to that post.
 */
public class ShipAddressInfo extends BaseActivity implements android.widget.AdapterView.OnItemSelectedListener,ResponseListener {

    /**
     * Public static, so these views can be reached through the class; they point at this
     * activity's views once onCreate has run.
     */
    public static Spinner stateSpinner,countrySpinner;
    CheckBox savedAddressCheck,newAddressCheck;
    LinearLayout addressLayout, billingLayout,cityLayout;
    public static EditText firstNameField,lastNameField,companyField,address1Field,address2Field,address3Field,postalCodeField,emailField,phoneField;
    /**
     * Billing inputs; only fillBillingFromAddress, restoreFormFields and the code 70 handler touch
     * them, and the handler reads them as typed.
     */
    EditText billingFirstName,billingLastName,billingCompany,billingAddress1,billingAddress2,billingAddress3,billingPostal, billingEmail,billingPhone;
    String userId30, firstName = "", lastName = "", company = "", address1 = "",
address2 = "", address3 = "", email = "", phone = "", city = "", state = "", country = "",
postalCode = "",checkoutValueTwo = "",checkoutValueThree = "",checkoutValueOne = "",
emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+"; // e-mail
    /**
     * Arrow icons; the billing one flips between arrow1 and arrow2 in perfromBillingAddress.
     */
    ImageView shippingToggleIcon,billingToggleIcon;
    TextView billingTitle,shippingTitle,couponTitle;
    public static AutoCompleteTextView cityAutoComplete;
    /**
     * Set by requestCountries when the saved-address box is checked. A countries reply that
     * arrives while firstLoad is still true then rebinds the spinner through applyCountrySelection
     * instead of running initDrawer, and clears this flag.
     */
    boolean pendingCountrySelect = false;
    int defaultMode = 1;
    /**
     * True means the next perfromBillingAddress call shows the billing section; false means it
     * hides it.
     */
    boolean billingVisible = true;
    /**
     * Gates the checkbox listener's refill and lets spinner events end the first-load pass; no
     * method in this class sets it to false.
     */
    boolean autoFillEnabled = true;
    String orderType = "";
    boolean allowCityReload = true;
    /**
     * In the unchecked-box path of onItemSelected, a false value skips the follow-up request for
     * one selection event. The listener then sets the flag back to true, so only the programmatic
     * selection that follows a flag-clearing call is ignored.
     */
    boolean allowStateReload = true;
    boolean allowCountryReload = true;
    /**
     * Mirrors the saved-address box into IntelliApp.sameAsSavedAddress, which onCreate reads back
     * when returning from order review.
     */
    boolean sameAsSaved = false;
    
    /**
     * Set by fillAddressFields so the next state and city replies match the chosen address by
     * name, using IntelliApp.shipState and shipCity, rather than by the stored address ids. It is
     * cleared once a city list is bound.
     */
    public static  boolean cityPending =false;;
  
    /**
     * Created when the activity is constructed, which happens on the main thread, so onResponse
     * reposts each reply there before it touches any view.
     */
    Handler uiHandler = new Handler();
    /**
     * True until the first chain of list replies finishes. While true, the country, state and city
     * replies match the first stored address by id and label the billing buttons; afterwards they
     * go to the apply*Selection methods.
     */
    boolean firstLoad = true;
    boolean reloading = false;
    /**
     * Read only in the store-shipping branches of onItemSelected, where true stops the state and
     * city requests; onCreate and restoreFormFieldsFromIntent set it to false.
     */
    boolean suppressListeners;
    /**
     * Address-verification endpoint, read once from the app object; PerfromNext posts to this URL
     * instead of a path under ApiConfig.baseUrl.
     */
    String baseUrl=IntelliApp.getInstance().smartyUrl;
    
    Button cityButton;
    Button stateButton;
    Button countryButton,continueButton;
    /**
     * Ids matched from the first stored address during first load and applyCountrySelection;
     * initDrawer and selectStateFromSaved build their requests from them.
     */
    int selectedCountryId,selectedStateId;
    String fromActivity;
    /**
     * Ids taken from spinner events in onItemSelected; GetCity requests fired by the state spinner
     * use selectedCountry, not selectedCountryId.
     */
    int selectedCountry,selectedState;
    TextView billingAddressText,shippingAddressText,paymentAddressText;
    ImageView loadingIcon;
    TextView loadingText;
    /**
     * Discount values received in the extras, forwarded unchanged to ShippingInfo.
     */
    double discountPercent;
    boolean discountIsPercent;
    int discountId;
    String discountMessage,loyaltyDiscountMessage;
    ScrollView scrollView;
    /**
     * Rows from the local DatabaseHelper; the code 70 handler re-reads them before leaving.
     */
    ArrayList<PartItem> savedAddresses;
    StateAdapter sra;
    TypefaceListAdapter typefaceListAdapter;
    DatabaseHelper searchHistory;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    LinearLayout stateLayout,cityContainerLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is inflated as a child of appBar, which must be a ViewGroup for this cast to
        // succeed.
        getLayoutInflater().inflate(R.layout.shipaddressinfo, (ViewGroup) appBar);
    
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with SHOW_FORCED so that it comes up together with the form.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        
        searchHistory = new DatabaseHelper(this, null,null,1);
        int pdriod=searchHistory.getMaxValue();
        savedAddresses = searchHistory.getItemsByUser(pdriod);
        
        // savedAddresses ends up holding the rows for the value getCount returns, which replaces
        // the list fetched for getMaxValue.
        int cn=searchHistory.getCount();
        savedAddresses = searchHistory.getItemsByUser(cn);
        
        loadingIcon=(ImageView)findViewById(R.id.loadingIcon);
        loadingText=(TextView)findViewById(R.id.loadingText);
        // The loading indicator starts hidden, and no method in this class shows it again.
        loadingIcon.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        billingLayout=(LinearLayout)findViewById(R.id.billingLayout);
        cityLayout=(LinearLayout)findViewById(R.id.cityLayout);
        suppressListeners = false;
        billingFirstName=(EditText)findViewById(R.id.billingFirstname);
        billingLastName=(EditText)findViewById(R.id.billingLastname);
        billingCompany=(EditText)findViewById(R.id.billingCompany);
        billingAddress1=(EditText)findViewById(R.id.billingAddress1);
        billingAddress2=(EditText)findViewById(R.id.billingAddress2);
        billingAddress3=(EditText)findViewById(R.id.billingAddress3);
        billingPostal=(EditText)findViewById(R.id.billingPostal);
        billingEmail=(EditText)findViewById(R.id.billingEmail);
        billingPhone=(EditText)findViewById(R.id.billingPhone);
        
        continueButton=(Button)findViewById(R.id.continueButton);
        
        cityButton=(Button)findViewById(R.id.cityButton);
       
        stateButton=(Button)findViewById(R.id.stateButton);
       
        countryButton=(Button)findViewById(R.id.countryButton);
      
        stateLayout=(LinearLayout)findViewById(R.id.stateLayout);
      
        billingTitle=(TextView)findViewById(R.id.billingTitle);
        billingToggleIcon=(ImageView)findViewById(R.id.billingToggleIcon);
        addressLayout=(LinearLayout)findViewById(R.id.addressLayout);
        
        firstNameField=(EditText)findViewById(R.id.firstname);
       
        lastNameField=(EditText)findViewById(R.id.lastname);
      
        companyField=(EditText)findViewById(R.id.company);
       
        address1Field=(EditText)findViewById(R.id.address1);
       
        address2Field=(EditText)findViewById(R.id.address2);
      
        address3Field=(EditText)findViewById(R.id.address3);
       
        postalCodeField=(EditText)findViewById(R.id.postalCode);
       
        emailField=(EditText)findViewById(R.id.emailID);
    
        phoneField=(EditText)findViewById(R.id.phoneNumber);
       
        cityAutoComplete=(AutoCompleteTextView)findViewById(R.id.cityAutoComplete);
       
        stateSpinner=(Spinner)findViewById(R.id.stateId);
       
        countrySpinner=(Spinner)findViewById(R.id.countryId);
    
        shippingTitle=(TextView)findViewById(R.id.shippingTitle);
        cityContainerLayout=(LinearLayout)findViewById(R.id.cityContainerLayout);
       
        shippingToggleIcon=(ImageView)findViewById(R.id.shippingToggleIcon);
       
        savedAddressCheck=(CheckBox)findViewById(R.id.savedAddressCheck);
        newAddressCheck=(CheckBox)findViewById(R.id.newAddressCheck);
        
        couponTitle=(TextView)findViewById(R.id.couponTitle);
        
       
        // Both spinners feed onItemSelected, which tells them apart by view id. Binding an adapter
        // or calling setSelection later also fires it, and several methods rely on that to request
        // the next list.
        stateSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
       
        Intent intent=getIntent();
        addressLayout.setVisibility(View.VISIBLE);
        
        Bundle extras=intent.getExtras();
        // Suggestions appear after one typed character.
        cityAutoComplete.setThreshold(1);
        // Leaving the city box reveals cityLayout; nothing in this class hides it again.
        cityAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cityLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        
        cityAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a suggestion stores its label and id directly. Clearing
                // resolveCityByName stops the code 70 handler from deriving the id again from the
                // typed text. The cast assumes TextItem entries, which is how populateCityList and
                // applyCitySelection build the adapter.
                IntelliApp.shipCity = parent.getItemAtPosition(position).toString();
                IntelliApp.resolveCityByName=false;
               
                IntelliApp.shipCityId = ((TextItem) parent.getItemAtPosition(position)).rank;

            }

        });
        
        // Values from the previous screen. Missing keys give null, 0 or false. The discount
        // values, fromActivity and userId30 are forwarded to ShippingInfo; the checkout values are
        // only kept here.
        if(extras!=null){
            userId30=(String)extras.get("UID");
            userId=userId30;
             checkoutValueOne=(String)extras.get("valueCheckoutOne");
             checkoutValueTwo=(String)extras.get("valueCheckoutTwo");
             checkoutValueThree=(String)extras.get("valueCheckoutThree");
             orderType=(String)extras.get("orderTypeText");
             fromActivity=extras.getString("FromActivity");
             discountPercent=extras.getDouble("discountOrSurchgeInpercentege");
             discountIsPercent=extras.getBoolean("discountOrSurchgeType");
             discountId=extras.getInt("discountOrSurchgeId");
             discountMessage=extras.getString("discountOrSurchgeMessage");
             loyaltyDiscountMessage=extras.getString("loyalty_discountOrSurchargeMessage");
        }
    
        if (fromActivity != null && fromActivity.equals("AccOrderActivity")) {
            new DatabaseHelper(this, null,null,1);
        }
    
        // On return from order review, both forms are refilled from IntelliApp statics and the
        // lists already held in OrderDialogs, instead of starting the request chain. Otherwise the
        // chain begins by asking for the distributor's stored addresses with code 66.
        if (IntelliApp.sourceScreen.equalsIgnoreCase("FromBackOrderReview")) {
            // This runs before the listener below is attached, so setting the box here does not
            // trigger the refill.
            savedAddressCheck.setChecked(IntelliApp.sameAsSavedAddress);
            restoreFormFields();
            restoreFormFieldsFromIntent();
        } else {
      
            ApiClient.post(ApiConfig.baseUrl + "fillDistAddress",
                    buildDistributorJson(), this, 66);

        }
        
        // Keeps the IntelliApp copy in step with the box, then refills or clears the shipping form
        // and requests countries again through perfromShippingAddress1.
        savedAddressCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (isChecked) {
                    sameAsSaved = true;
                    IntelliApp.sameAsSavedAddress = sameAsSaved;
                } else {
                    sameAsSaved = false;
                    IntelliApp.sameAsSavedAddress = sameAsSaved;
                }
                if (autoFillEnabled) {
                    perfromShippingAddress1(savedAddressCheck);
                }
            }
        });
        
        // Checking the new-address box empties the shipping form. Unchecking it turns the saved
        // box on and reloads the first stored address.
        newAddressCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                if (isChecked) {
                    clearShippingForm();
                } else {
                    savedAddressCheck.setChecked(true);
                    perfromShippingAddress1(savedAddressCheck);
                }
            }
        });
        
       
    }
    
   

    private void fillBillingFromAddress() {
        billingFirstName.setText(OrderDialogs.partSearchResults.get(0).firstName);
        billingLastName.setText(OrderDialogs.partSearchResults.get(0).lastName);
        billingCompany.setText(OrderDialogs.partSearchResults.get(0).company);
        billingAddress1.setText(OrderDialogs.partSearchResults.get(0).address1);
        billingEmail.setText(OrderDialogs.partSearchResults.get(0).email);
        billingPhone.setText(OrderDialogs.partSearchResults.get(0).phone);
    }
    
    /**
     * Rebinds the state spinner to addressCache and blanks every shipping text field. When called
     * from perfromShippingAddress1 that list has just been cleared, so the spinner stays empty
     * until the next states reply.
     */
    private void clearShippingForm() {
        sra = new StateAdapter(ShipAddressInfo.this,
                OrderDialogs.addressCache);
            sra.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stateSpinner.setAdapter(sra);
        
        // setSelected raises the view flag that PerfromNext checks with isSelected; it is separate
        // from the item position set next.
        stateSpinner.setSelected(true);
        stateSpinner.setSelection(0);
        cityAutoComplete.setText("");
        firstNameField.setText("");
        lastNameField.setText("");
        companyField.setText("");
        address1Field.setText("");
        address2Field.setText("");
        address3Field.setText("");
        emailField.setText("");
        phoneField.setText("");
        postalCodeField.setText("");
    }
    
    /**
     * Does the same copy as fillBillingFromAddress, but into the shipping fields. An empty list
     * only prints a stack trace here. Country, state and city are not set; the list replies pick
     * those by id.
     */
    private void fillFromFirstAddress() {
        try {
            firstNameField.setText(OrderDialogs.partSearchResults.get(0).firstName);
            lastNameField.setText(OrderDialogs.partSearchResults.get(0).lastName);
            companyField.setText(OrderDialogs.partSearchResults.get(0).company);
            address1Field.setText(OrderDialogs.partSearchResults.get(0).address1);
            emailField.setText(OrderDialogs.partSearchResults.get(0).email);
            phoneField.setText(OrderDialogs.partSearchResults.get(0).phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Body posted with every CountryList request.
     */
    private JSONObject buildEmptyJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Body for the fillDistAddress request, carrying the distributor id as the string returned by
     * OrderDialogs.encryptSecret. A failure prints a stack trace and posts an empty object.
     */
    private JSONObject buildDistributorJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("DistributorId", OrderDialogs.encryptSecret(String.valueOf(IntelliApp.distributorId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Builds the same body as buildDistributorJson, but for the GetShippingAddress request.
     */
    private JSONObject buildDistributorIdJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("DistributorId", OrderDialogs.encryptSecret(String.valueOf(IntelliApp.distributorId)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Body for GetCity, with both ids sent as JSON numbers.
     */
    private JSONObject buildStateJson(int countryId, int stateId) {
        JSONObject params = new JSONObject();
        try {
            params.put("countryid", countryId);
            params.put("stateid", stateId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Body for GetState.
     */
    private JSONObject buildCountryJson(int countryId) {
        JSONObject params = new JSONObject();
        try {
            params.put("countryid", countryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * Body for getShipMethod. inactive is sent as the string false, not as a JSON boolean.
     */
    public static JSONObject buildUserJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("inactive", "false");
            obj.put("userid", OrderDialogs.encryptSecret(IntelliApp.userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * Binds the city auto-complete to an array snapshot of hotspotCache and ends the cityPending
     * pass. With the saved box checked, it selects the city whose trimmed label equals the trimmed
     * IntelliApp.shipCity, case-sensitively; for example, " Springfield " matches "Springfield".
     * With no match, or with the box unchecked, the city text and shipCityId keep their previous
     * values.
     */
    public void populateCityList() {
        TextItem[] cityOptions = new TextItem[OrderDialogs.hotspotCache.size()];
        TextItem[] cityArray = OrderDialogs.hotspotCache.toArray(cityOptions);
        ArrayAdapter<TextItem> cityAdapter = new ArrayAdapter<>(ShipAddressInfo.this,
                android.R.layout.select_dialog_item, cityArray);
        cityAutoComplete.setAdapter(cityAdapter);
        cityPending = false;
        if (savedAddressCheck.isChecked()) {
            for (int ci = 0; ci < OrderDialogs.hotspotCache.size(); ci++) {
                String trimmedCity = IntelliApp.shipCity.trim();
                if (OrderDialogs.hotspotCache.get(ci).label.trim().equals(trimmedCity)) {
                    cityAutoComplete.setText(OrderDialogs.hotspotCache.get(ci).label);
                    IntelliApp.shipCityId = OrderDialogs.hotspotCache.get(ci).rank;
                    return;
                 }
            }
        }
    }
    
    public void PerfromNext(View view) {
        postalCode = postalCodeField.getEditableText().toString();
        firstName = firstNameField.getEditableText().toString();
        firstName = firstNameField.getEditableText().toString();
        lastName = lastNameField.getEditableText().toString();
        company = companyField.getEditableText().toString();
        address1 = address1Field.getEditableText().toString();
        address2 = address2Field.getEditableText().toString();
        address3 = address3Field.getEditableText().toString();
        email = emailField.getEditableText().toString();
        phone = phoneField.getEditableText().toString();
       
            if (firstName.equals("")) {
                OrderDialogs.showToast(this, "Please Enter The First Name");
                
            } else {
                if (lastName.equals("")) {
                    OrderDialogs.showToast(this, "Please Enter The Last Name");
                
                } else {
                    if (company.equals("")) {
                        OrderDialogs.showToast(this, "Please Enter The Company Name");
                   
                    } else {
                        if (address1.equals("")) {
                            OrderDialogs.showToast(this, "Please Enter The  Address 1");
                        
                        } else {
                            if (postalCode.trim().equals("")) {
                                
                                OrderDialogs.showToast(this, "Please Enter The  Postal code");
                                
                            } else {
                                // Only the trimmed length is tested, so any five characters pass;
                                // for example, "12345" passes and "1234" is rejected.
                                if(postalCode.trim().length() < 5) {
                                    OrderDialogs.showToast(this, "Postal Code Should Be Minimum 5 Digit");
                                    
                                } else {
                                    if (email.equals(""))
                                    {
                                        OrderDialogs.showToast(this, "Please Enter The  E-Mail");
                                       
                                    } else {
                                        // String.matches needs the whole address to fit
                                        // emailPattern, not just a part of it.
                                        if(email.matches(emailPattern) )
                                        {
                                            // isSelected reads the view's selected flag, which
                                            // this class raises with setSelected(true) when it
                                            // positions the spinner from stored data. Without that
                                            // flag, the country toast shows.
                                            if (countrySpinner.isSelected()) {
                                                country = countrySpinner.getSelectedItem().toString();
                                                
                                                // Rejects the prompt row by comparing the item's
                                                // string form with the prompt text; the state check
                                                // below does the same but ignores case.
                                                if (country.equals("Please Select Country")) {
                                                    OrderDialogs.showToast(this, "Please Select The  Country");
                                                    
                                                } else {
                                                    if (stateSpinner.isSelected()) {
                                                        state = stateSpinner.getSelectedItem().toString();
                                                        if (state.equalsIgnoreCase("Please Select State")) {
                                                            OrderDialogs.showToast(this, "Please Select The  State");
                                                            
                                                        } else {
                                                            
                                                            // The city is free text from the auto-complete and
                                                            // need not be one of the suggestions.
                                                            city = cityAutoComplete.getEditableText().toString();
                                                            if (city.equals("")) {
                                                                OrderDialogs.showToast(this, "Please Select The  City");
                                                                
                                                            } else {
                                                                // The dialog is dismissed at the top of onResponse,
                                                                // whatever the reply.
                                                                OrderDialogs.showProgressDialog(this, "Loading...");
                                                                // Address verification request
                                                                ApiClient.post(
                                                                        baseUrl, buildAddressJsonArray(),
                                                                        this, 1);
                                                                
                                                            }
                                                            
                                                        }
                                                    } else {
                                                        OrderDialogs.showToast(this, "Please Select The  State");
                                                    }
                                                    
                                                    
                                                }
                                                
                                            } else {
                                                OrderDialogs.showToast(this, "Please Select The  Country");
                                                 
                                            }
                                        }
                                        else
                                        {
                                             Toast.makeText(getApplicationContext(), "Please Enter Valid Email Address", Toast.LENGTH_SHORT).show();
                                            
                                        }
                                    }
                                    
                                }
                                
                            }
                            
                        }
                        
                    }
                }
            }
        
        
    }

    @Override
    public void onResponse(final ApiResponse response, final int requestCode) {
        OrderDialogs.dismissProgressDialog();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Errors are dropped without a message unless the trimmed text equals the
                // service-down message exactly. In that case verification is skipped, the address
                // is marked as not picked from suggestions, and shipping methods are requested
                // directly.
                if (response.hasError()) {
                    String errorMsg = response.getMessage().trim();
                    if ("Service is down, please try again later".equals(errorMsg)) {
                        IntelliApp.addressSelected = false;
                        
                        OrderDialogs.showProgressDialog(ShipAddressInfo.this, "");
                   
                        ApiClient.post(
                                ApiConfig.baseUrl + "getShipMethod",
                                buildUserJson(), ShipAddressInfo.this, 70);
                        
                    }

                } else {
                    if (requestCode == 1) {
                        try {
                            // The parsed candidates are read back from OrderDialogs.shipAddresses.
                            // With any candidates, a dialog shows them next to the entered street,
                            // state, city and postal code. With none, the typed address is used as
                            // entered and shipping methods are requested.
                            JsonParser.parseVerifiedAddresses(response.getData());
                            if (OrderDialogs.shipAddresses.size() > 0) {
                                OrderDialogs.showShipAddresses(ShipAddressInfo.this, OrderDialogs.shipAddresses,
                                        address1, state, city, postalCodeField.getEditableText().toString());

                            } else {
                                IntelliApp.addressSelected = false;
                                
                                OrderDialogs.showProgressDialog(ShipAddressInfo.this, "");
                          
                                ApiClient.post(
                                        ApiConfig.baseUrl + "getShipMethod",
                                        buildUserJson(), ShipAddressInfo.this, 70);
                                
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else if (requestCode == 71) {
                        // The country list is rebuilt from scratch, with a prompt row at index 0,
                        // so JSON entry m lands at index m+1. For example, three countries give a
                        // list of size 4. Spinner positions index straight into this list. It is
                        // cleared even when the reply carries no data.
                        OrderDialogs.cartLineCache.clear();
                        if (response.getData() != null) {
                            try {
                                CodedItem selectItem = new CodedItem();
                                selectItem.text = "Please Select Country";
                                
                                OrderDialogs.cartLineCache.add(0, selectItem);
                                JSONArray country = new JSONArray(response.getData());
                                for (int m = 0; m < country.length(); m++) {
                                    CodedItem ti = new CodedItem();
                                    JSONObject icobj = new JSONObject();
                                    icobj = country.getJSONObject(m);
                                    ti.code = icobj.getInt("ID");
                                    ti.text = icobj.getString("CountryName");
                                    OrderDialogs.cartLineCache.add(ti);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // On the first pass, initDrawer picks the stored address's country and
                            // asks for its states. A pending checked-box refill, or any later
                            // reply, only rebinds the spinner through applyCountrySelection.
                            if (firstLoad) {
                                if (pendingCountrySelect) {
                                    applyCountrySelection();
                                    pendingCountrySelect = false;
                                } else {
                                    initDrawer();
                                }
                            } else {
                                applyCountrySelection();
                            }
                        }
                    }
                    else if (requestCode == 68) {
                        if (response.getData() != null) {
                            // Built like the country list, with the prompt at 0 and JSON entry m
                            // at m+1. Unlike countries, a reply without data leaves the old list
                            // in place.
                            OrderDialogs.addressCache.clear();
                            try {
                                NameItem selectItem = new NameItem();
                                selectItem.name = "Please Select State";
                                OrderDialogs.addressCache.add(0, selectItem);
                                JSONArray state = new JSONArray(response.getData());
                                for (int m = 0; m < state.length(); m++) {
                                    NameItem ti = new NameItem();
                                    JSONObject icobj = new JSONObject();
                                    icobj = state.getJSONObject(m);
                                    ti.count = icobj.getInt("ID");
                                    ti.name = icobj.getString("StateName");
                                    OrderDialogs.addressCache.add(ti);
                                }

                                // Store shipping always rebinds. Otherwise, the first pass matches
                                // the stored address's state id and asks for cities, and later
                                // passes rebind and reselect.
                                if (IntelliApp.shippingMode.equalsIgnoreCase("IsStoreShipping")) {
                                    applyStateSelection();
                                } else if (firstLoad) {
                                    selectStateFromSaved();
                                } else {
                                    applyStateSelection();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (requestCode == 69) {
                        // The city list has no prompt row, so suggestion positions equal JSON
                        // positions. It is cleared before the null check, so a reply without data
                        // leaves it empty.
                        OrderDialogs.hotspotCache.clear();
                        if (response.getData() != null) {
                            try {
                                JSONArray city = new JSONArray(response.getData());
                                for (int m = 0; m < city.length(); m++) {
                                    TextItem ti = new TextItem();
                                    JSONObject icobj = new JSONObject();
                                    icobj = city.getJSONObject(m);
                                    ti.rank = icobj.getInt("ID");
                                    ti.label = icobj.getString("CityName");
                                    OrderDialogs.hotspotCache.add(ti);
                                }

                                // Each city reply rewrites the billing fields from the first
                                // stored address, replacing anything typed there in the meantime.
                                fillBillingFromAddress();
                                // The order of checks is cityPending (set by fillAddressFields)
                                // first, then store shipping, then the first pass, which ends the
                                // chain in selectCityFromSaved.
                                if (cityPending) {
                                    populateCityList();
                                } else if (IntelliApp.shippingMode.equalsIgnoreCase("IsStoreShipping")) {
                                    applyCitySelection();
                                } else if (firstLoad) {
                                    selectCityFromSaved();
                                } else {
                                    applyCitySelection();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (requestCode == 66) {
                        // Replaces the stored-address list. An empty result closes the screen with
                        // a toast, since the later steps read its first entry.
                        OrderDialogs.partSearchResults.clear();
                        if (response.getData() != null) {
                            OrderDialogs.partSearchResults = JsonParser.parseDistributorAddresses(response.getData());
                            if (OrderDialogs.partSearchResults.size() > 0) {
                                OrderDialogs.showProgressDialog(ShipAddressInfo.this, "");
                        
                                ApiClient.post(ApiConfig.baseUrl + "CountryList", buildEmptyJson(), ShipAddressInfo.this, 71);
                            } else {
                                Toast.makeText(ShipAddressInfo.this, "Address Not Found", Toast.LENGTH_SHORT).show();
                                ShipAddressInfo.this.finish();
                            }
                        }
                    }
                    else if (requestCode == 70) {
                        if (response.getData() != null) {
                            try {
                                JSONArray alternateMethodsArray = new JSONArray(response.getData());
                                OrderDialogs.alternateParts.clear();
                                // Each method becomes an AlternatePart holding id, carrier and
                                // method name. A parse error stops the loop and keeps the entries
                                // added before it.
                                for (int m = 0; m < alternateMethodsArray.length(); m++) {
                                    JSONObject alternateMethodJson = new JSONObject();
                                    alternateMethodJson = alternateMethodsArray.getJSONObject(m);
                                    AlternatePart item = new AlternatePart();
                                    item.id = alternateMethodJson.getString("ID");
                                    item.carrierName = alternateMethodJson.getString("CarrierName");
                                    item.methodName = alternateMethodJson.getString("MethodName");
                                    OrderDialogs.alternateParts.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unless a suggestion was picked since the last onResume, the typed
                            // city is matched case-insensitively against the city list. Each miss
                            // before a match writes 0, so a name missing from the list ends with
                            // shipCityId 0, while an empty list leaves the old id.
                            if (IntelliApp.resolveCityByName) {
                                IntelliApp.shipCity = cityAutoComplete.getEditableText().toString();
                                for (int cityIdx = 0; cityIdx < OrderDialogs.hotspotCache.size(); cityIdx++) {
                                    if (IntelliApp.shipCity.trim().equalsIgnoreCase(OrderDialogs.hotspotCache.get(cityIdx).label.trim())) {
                                        IntelliApp.shipCityId = OrderDialogs.hotspotCache.get(cityIdx).rank;
                                        break;
                                    } else {
                                        IntelliApp.shipCityId = 0;
                                    }
                                }
                            }
                            postalCode = postalCodeField.getEditableText().toString();
                           
                            String shipPostal = postalCodeField.getEditableText().toString();
                            String billFirst = billingFirstName.getEditableText().toString();
                            String billLast = billingLastName.getEditableText().toString();
                            String billCompany = billingCompany.getEditableText().toString();
                            String billAddr1 = billingAddress1.getEditableText().toString();
                            String billAddr2 = billingAddress2.getEditableText().toString();
                            String billAddr3 = billingAddress3.getEditableText().toString();
                            String billPost = billingPostal.getEditableText().toString();
                            String billEmail = billingEmail.getEditableText().toString();
                            String billPhone = billingPhone.getEditableText().toString();
                            // Billing city, state and country come from the three button labels,
                            // not from spinners. The labels hold names only after the first-load
                            // pass or a restore from order review.
                            String billCity = cityButton.getText().toString();
                            String billState = stateButton.getText().toString();
                            String billCountry = countryButton.getText().toString();
                            // Re-runs the saved-address query and logs its count once per entry;
                            // savedAddresses ends with the rows of the last query.
                            for (int ri = 0; ri < savedAddresses.size(); ri++) {
                                int cn = searchHistory.getCount();
                                savedAddresses = searchHistory.getItemsByUser(cn);
                                Log.e("Shipping", String.valueOf(cn));
                            }
                            Intent nextIntent = new Intent(ShipAddressInfo.this, ShippingInfo.class);
                            // When reloadShippingForm is set, it is cleared and the member copies
                            // are read again from the form instead of keeping the values
                            // PerfromNext validated. State then comes from IntelliApp.shipState,
                            // and country changes only if the spinner's selected flag is raised.
                            if (IntelliApp.reloadShippingForm) {
                                IntelliApp.reloadShippingForm = false;
                                firstName = firstNameField.getEditableText().toString();
                                lastName = lastNameField.getEditableText().toString();
                                company = companyField.getEditableText().toString();
                                address1 = address1Field.getEditableText().toString();
                                address2 = address2Field.getEditableText().toString();
                                address3 = address3Field.getEditableText().toString();
                                postalCode = postalCodeField.getEditableText().toString();
                                email = emailField.getEditableText().toString();
                                phone = phoneField.getEditableText().toString();
                                if (countrySpinner.isSelected()) {
                                    country = countrySpinner.getSelectedItem().toString();
                                }
                                state = IntelliApp.shipState;
                                city = cityAutoComplete.getEditableText().toString();
                            }
                            // Shipping and billing fields joined with "~!" for the next screen
                            String checkOutInformation = firstName + "~!" + lastName
                                    + "~!" + company + "~!" + address1 + "~!" + address2
                                    + "~!" + address3 + "~!" + shipPostal + "~!" + email
                                    + "~!" + phone + "~!" + city + "~!" + state + "~!" + country
                                    + "~!" + billFirst + "~!" + billLast
                                    + "~!" + billCompany + "~!" + billAddr1 + "~!" + billAddr2
                                    + "~!" + billAddr3 + "~!" + billPost + "~!" + billEmail
                                    + "~!" + billPhone + "~!" +
                                    billCity + "~!" + billState + "~!" + billCountry;
                            // The joined string above carries 24 fields in a fixed order: 12
                            // shipping fields, 9 billing text fields, then billing city, state and
                            // country. A field containing ~! would shift every later field. The
                            // same values also go into IntelliApp statics, which the
                            // return-from-review path reads back.
                            IntelliApp.shipFirstName = firstName;
                            IntelliApp.shipLastName = lastName;
                            IntelliApp.shipCompany = company;
                            IntelliApp.shipEmail = email;
                            // A verified pick stores IntelliApp.selectedAddress instead of the
                            // typed code. The service-down and no-candidate paths clear
                            // addressSelected, so they keep the typed postal code.
                            if (IntelliApp.addressSelected) {
                                IntelliApp.shipPostalCode = IntelliApp.selectedAddress;
                            } else {
                                IntelliApp.shipPostalCode = postalCode;
                            }
                            IntelliApp.shipPhone = phone;
                            IntelliApp.shipCity = city;
                            IntelliApp.shipState = state;
                            IntelliApp.shipCountry = country;
                            IntelliApp.shipAddress1 = address1;
                            IntelliApp.shipAddress2 = address2;
                            IntelliApp.shipAddress3 = address3;
                            IntelliApp.billFirstName = billFirst;
                            IntelliApp.billLastName = billLast;
                            IntelliApp.billCompany = billCompany;
                            IntelliApp.billAddress1 = billAddr1;
                            IntelliApp.billAddress2 = billAddr2;
                            IntelliApp.billAddress3 = billAddr3;
                            IntelliApp.billEmail = billEmail;
                            IntelliApp.billPostalCode = billPost;
                            IntelliApp.billPhone = billPhone;
                            IntelliApp.billCity = billCity;
                            IntelliApp.billState = billState;
                            IntelliApp.billCountry = billCountry;
                            // Only the checkout string, user id, fromActivity and discount values
                            // travel in the intent; this screen stays open underneath.
                            nextIntent.putExtra("checkOutInformation", checkOutInformation);
                            nextIntent.putExtra("UserId", userId30);
                            nextIntent.putExtra("FromActivity", fromActivity);
                            nextIntent.putExtra("discountOrSurchgeInpercentege", discountPercent);
                            nextIntent.putExtra("discountOrSurchgeType", discountIsPercent);
                            nextIntent.putExtra("discountOrSurchgeId", discountId);
                            nextIntent.putExtra("discountOrSurchgeMessage", discountMessage);
                            nextIntent.putExtra("loyalty_discountOrSurchargeMessage", loyaltyDiscountMessage);
                            startActivity(nextIntent);
                        }
                    }
                    else if (requestCode == 67) {
                        if (response.getData() != null) {
                            // Replaces the list of past shipping addresses. With entries, a picker
                            // dialog opens; otherwise a toast says there are none.
                            OrderDialogs.previousAddresses.clear();
                            OrderDialogs.previousAddresses = JsonParser.parseShippingAddresses(response.getData());
                            if (OrderDialogs.previousAddresses.size() > 0) {
                                OrderDialogs.showPreviousAddress(ShipAddressInfo.this, OrderDialogs.previousAddresses);
                            } else {
                                Toast.makeText(ShipAddressInfo.this, "There is no shipping address", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }
    public void fillAddressFields(String addressFirst, String addressLast, String addressCompany, String addressLine1, String addressCountry, String addressState, String addressCity, String addressZip, String addressEmail, String addressPhone) {
        firstNameField.setText(addressFirst);
        lastNameField.setText(addressLast);
        companyField.setText(addressCompany);
        address1Field.setText(addressLine1);
        postalCodeField.setText(addressZip);
        emailField.setText(addressEmail);
        phoneField.setText(addressPhone);
        IntelliApp.shipCountry = addressCountry;
        IntelliApp.shipState = addressState;
        IntelliApp.shipCity = addressCity;
        for (int ci = 0; ci < OrderDialogs.cartLineCache.size(); ci++) {
            if (IntelliApp.shipCountry.equals(OrderDialogs.cartLineCache.get(ci).text)) {
                countrySpinner.setSelected(true);
                typefaceListAdapter = new TypefaceListAdapter(ShipAddressInfo.this, OrderDialogs.cartLineCache);
                typefaceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(typefaceListAdapter);
                countrySpinner.setSelection(ci);
                IntelliApp.shipCountryId = OrderDialogs.cartLineCache.get(ci).code;
                // Marks the following state and city replies as belonging to this name-based fill.
                cityPending = true;
//Web services to access state of the all country
                ApiClient.post(ApiConfig.baseUrl + "GetState",
                        buildCountryJson(IntelliApp.shipCountryId), this, 68);
                break;
            }
        }
    }

    /**
     * Refills the billing section, including the city, state and country button labels, from the
     * IntelliApp statics that the code 70 handler writes.
     */
    public void restoreFormFields() {
        billingFirstName.setText(IntelliApp.billFirstName);
        billingLastName.setText(IntelliApp.billLastName);
        billingCompany.setText(IntelliApp.billCompany);
        billingAddress1.setText(IntelliApp.billAddress1);
        billingAddress2.setText(IntelliApp.billAddress2);
        billingAddress3.setText(IntelliApp.billAddress3);
        billingEmail.setText(IntelliApp.billEmail);
        billingPhone.setText(IntelliApp.billPhone);
        billingPostal.setText(IntelliApp.billPostalCode);
       cityButton.setText(IntelliApp.billCity);
        stateButton.setText(IntelliApp.billState);
        countryButton.setText(IntelliApp.billCountry);
    }

    /**
     * Builds a one-element array for the verification service, with street, city and state taken
     * from the member copies PerfromNext just set and candidates set to 10. The postal code is not
     * sent. If a put fails, the error is swallowed and an empty array is returned.
     */
    public JSONArray buildAddressJsonArray() {
        JSONArray addressArray = new JSONArray();
        JSONObject addressObj = new JSONObject();
        try {
            addressObj.put("street", address1);
            addressObj.put("city", city);
            addressObj.put("state", state);
            addressObj.put("candidates", 10);
            addressArray.put(addressObj);
        } catch (Exception e) {
        }
        return addressArray;
    }

    /**
     * Both branches post the same CountryList request. The checked branch also sets
     * pendingCountrySelect and clears both reload flags first.
     */
    public void requestCountries() {
        if (savedAddressCheck.isChecked()) {
            allowStateReload = false;
            allowCountryReload = false;
            pendingCountrySelect = true;
            ApiClient.post(ApiConfig.baseUrl + "CountryList",
                    buildEmptyJson(), this, 71);
        } else {
            ApiClient.post(ApiConfig.baseUrl + "CountryList",
                    buildEmptyJson(), this, 71);
        }
    }

    
    
    
    
    
    /**
     * A country change requests that country's states (68), and a state change requests its cities
     * (69). In store-shipping mode only suppressListeners gates the request. Otherwise, an
     * unchecked saved box first empties the dependent lists. A checked box always sends the
     * request; an unchecked one sends it only when the reload flag allows, the screen did not come
     * from order review, and the id is non-zero.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        System.out.println();

        switch (parent.getId()) {

            case R.id.countryId:
                if (IntelliApp.shippingMode.equalsIgnoreCase("IsStoreShipping")) {
                    // The position indexes cartLineCache directly, matching the adapter built from
                    // that list.
                    selectedCountry = OrderDialogs.cartLineCache.get(pos).code;
                    if (!suppressListeners) {
                        IntelliApp.shipCountryId = selectedCountry;
                        ApiClient.post(ApiConfig.baseUrl+"GetState",buildCountryJson(IntelliApp.shipCountryId),this,68);

                    }
                    break;
                }
                // With the box unchecked, a new country invalidates the cached states and cities.
                if (!savedAddressCheck.isChecked()) {
                    if (OrderDialogs.hotspotCache != null) {
                        OrderDialogs.hotspotCache.clear();
                    }
                    if (OrderDialogs.addressCache != null) {
                        OrderDialogs.addressCache.clear();
                    }
                }
                selectedCountry = OrderDialogs.cartLineCache.get(pos).code;
                IntelliApp.shipCountryId = selectedCountry;
                // Any country or state event ends the first-load pass, so later list replies go to
                // the apply*Selection methods.
                if (autoFillEnabled) {
                    firstLoad = false;
                }
                if (savedAddressCheck.isChecked()) {
                    ApiClient.post(ApiConfig.baseUrl + "GetState",
                            buildCountryJson(selectedCountry), this,68);

                } else {
                    // While IntelliApp.sourceScreen is FromBackOrderReview, no states are
                    // requested here. Otherwise the marker is reset to empty, and a non-zero id
                    // loads that country's states.
                    if (allowCountryReload && !IntelliApp.sourceScreen.equalsIgnoreCase("FromBackOrderReview")) {
                        IntelliApp.sourceScreen = "";
                        if (selectedCountry != 0) {
                            ApiClient.post(ApiConfig.baseUrl + "GetState",
                                    buildCountryJson(selectedCountry), this, 68);
                        }
                    }

                }
                // Reset after every country event, so a cleared flag skips only the event that
                // follows it.
                allowCountryReload = true;
                break;

            case R.id.stateId:
                if (IntelliApp.shippingMode
                        .equalsIgnoreCase("IsStoreShipping")) {
                    // The size check avoids indexing an empty list; in that case selectedState
                    // keeps its previous value.
                    if (OrderDialogs.addressCache.size() > 0) {
                        selectedState = OrderDialogs.addressCache.get(pos).count;
                    }
                    if (!suppressListeners) {
                        ApiClient.post(ApiConfig.baseUrl + "GetCity",
                                buildStateJson(selectedCountry, selectedState), this, 69);
                    }
                }

                else {
                    // With the box unchecked, a new state invalidates the cached cities.
                    if (!savedAddressCheck.isChecked()) {
                        if (OrderDialogs.hotspotCache != null) {
                            OrderDialogs.hotspotCache.clear();
                        }
                    }
                    if (OrderDialogs.addressCache.size() > 0) {
                        selectedState = OrderDialogs.addressCache.get(pos).count;
                    }


                    allowCityReload = false;
                    if (autoFillEnabled) {
                        firstLoad = false;
                    }
                    if (savedAddressCheck.isChecked()) {
                        ApiClient.post(ApiConfig.baseUrl + "GetCity",
                                buildStateJson(selectedCountry, selectedState), this, 69);


                    } else {
                        // Uses the same gating as the country case, with allowStateReload reset
                        // only in this unchecked branch.
                        if (allowStateReload && !IntelliApp.sourceScreen.equalsIgnoreCase("FromBackOrderReview")) {
                            IntelliApp.sourceScreen = "";
                            if (selectedState != 0) {
                                ApiClient.post(ApiConfig.baseUrl + "GetCity",
                                        buildStateJson(selectedCountry, selectedState), this, 69);
                            }
                           
                            IntelliApp.sourceScreen = "";

                        }
                        allowStateReload = true;
                    }
                }
                // Recorded for every state event, including the prompt row and the store-shipping
                // branch.
                IntelliApp.shipStateId = selectedState;

                break;
        }
    }
    
    
    

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Each return to the screen turns name-based city matching back on, until a suggestion is
        // picked.
        IntelliApp.resolveCityByName = true;
       
       
        // When currentScreen is OrderReview on return, the marker is consumed and this screen
        // closes.
        if(IntelliApp.currentScreen.equals("OrderReview")){
           IntelliApp.currentScreen = "";
           finish();
       }
        if("".equals("ComebackOrderReviewEdit")){
            postalCodeField.setText(IntelliApp.shipPostalCode);
       }
       
    }
    
   
    
    
    /**
     * Asks for the distributor's past shipping addresses; the code 67 reply opens a picker or
     * shows a toast.
     */
    public void performPerviousAddress(View vv){
        OrderDialogs.showProgressDialog(this, "");
        //Web services to access current shipping address
        ApiClient.post(ApiConfig.baseUrl + "GetShippingAddress",
                buildDistributorIdJson(), this, 67);
        
    }
      
    
    /**
     * Toggles the billing section. Showing it always copies the first stored address into it
     * again, so it requires a non-empty stored-address list. v.VISIBLE and v.GONE are the View
     * constants read through the instance.
     */
    public void perfromBillingAddress(View v){
        if(billingVisible){
            billingLayout.setVisibility(v.VISIBLE);
            billingToggleIcon.setImageResource(R.drawable.arrow2);
            billingVisible=false;
            fillBillingFromAddress();
        }
        else{
            billingLayout.setVisibility(v.GONE);
            billingToggleIcon.setImageResource(R.drawable.arrow1);
            billingVisible=true;
        }
        
    }
    
 /**
  * Only clears the reload flags and ends the first-load pass; no form or list is changed.
  */
 public void perfromShippingAddress(View v){
        
        allowCountryReload = false;
        allowStateReload = false;
        firstLoad = false;
    }
    
    /**
     * Runs when the saved box changes and at the end of the first-load chain. It ends first load,
     * then either fills the shipping fields from the first stored address or empties the form and
     * the state and city lists. In both cases it requests countries so the spinners are rebuilt
     * for the new mode.
     */
    public void perfromShippingAddress1(View v) {
        allowCountryReload = false;
        allowStateReload = false;
        firstLoad = false;
        
        if (savedAddressCheck.isChecked()) {
            firstLoad = false;
            allowCityReload = false;
            fillFromFirstAddress();
            requestCountries();
        } else {
            if (OrderDialogs.hotspotCache != null) {
                OrderDialogs.hotspotCache.clear();
            }
            if (OrderDialogs.addressCache != null) {
                OrderDialogs.addressCache.clear();
            }
            clearShippingForm();
            requestCountries();
        }
        // This block runs after the one above on every call and also makes the continue button
        // clickable in the checked branch, so each call sends CountryList twice.
        if (savedAddressCheck.isChecked()) {
            allowCityReload = false;
            continueButton.setClickable(true);
            fillFromFirstAddress();
            requestCountries();
        } else {
            if (OrderDialogs.hotspotCache != null) {
                OrderDialogs.hotspotCache.clear();
            }
            if (OrderDialogs.addressCache != null) {
                OrderDialogs.addressCache.clear();
            }
            clearShippingForm();
            requestCountries();
        }
    }
    
   
    
    
    /**
     * First-load country step: finds the stored address's country id in the country list, labels
     * the billing country button and records the id, then asks for states. With no match,
     * selectedCountryId keeps its previous value, which is 0 before any match, and that id is
     * still posted.
     */
    public void initDrawer(){
       for(int m=0;m<OrderDialogs.cartLineCache.size();m++){
            if(OrderDialogs.cartLineCache.get(m).code==OrderDialogs.partSearchResults.get(0).countryId)
            {
                countryButton.setText(OrderDialogs.cartLineCache.get(m).text);
                selectedCountryId=OrderDialogs.cartLineCache.get(m).code;
                IntelliApp.savedCountryId=selectedCountryId;
                break;
            }
          
           
       }
        
        //Web services to access state of the all country
        ApiClient.post(ApiConfig.baseUrl + "GetState",
                buildCountryJson(selectedCountryId), this, 68);
        
    }
    /**
     * First-load step for the state. The city request is built from the country and state ids
     * just matched.
     */
    public void selectStateFromSaved() {
        // With no matching state id, stateButton keeps its text and the request below reuses the
        // previous selectedStateId.
        for (int m = 0; m < OrderDialogs.addressCache.size(); m++) {
            if (OrderDialogs.addressCache.get(m).count == OrderDialogs.partSearchResults.get(0).stateId) {
                stateButton.setText(OrderDialogs.addressCache.get(m).name);
                selectedStateId = OrderDialogs.addressCache.get(m).count;
                IntelliApp.shipStateId = selectedStateId;
                break;
            }
        }
        ApiClient.post(ApiConfig.baseUrl + "GetCity",
                buildStateJson(selectedCountryId, selectedStateId), this, 69);
    }
    
    /**
     * Last first-load step: labels the billing city button, records shipCityId for the stored city
     * and rebinds the country spinner. It then turns the saved box on and refills the shipping
     * form, which ends first load and starts the country, state and city requests again through
     * the spinner listener.
     */
    public void selectCityFromSaved() {
        for (int m = 0; m < OrderDialogs.hotspotCache.size(); m++) {
            if (OrderDialogs.hotspotCache.get(m).rank == OrderDialogs.partSearchResults.get(0).cityId) {
                cityButton.setText(OrderDialogs.hotspotCache.get(m).label);
                IntelliApp.shipCityId = OrderDialogs.hotspotCache.get(m).rank;
                applyCountrySelection();
                break;
            }
        }
        savedAddressCheck.setChecked(true);
        perfromShippingAddress1(savedAddressCheck);
    }

    /**
     * Refills the shipping form from IntelliApp statics only, without reading the intent. The
     * country is matched by name in cartLineCache and the state by name in addressCache, so both
     * lists must still hold the entries from the earlier visit. The city is restored as plain
     * text.
     */
    public void restoreFormFieldsFromIntent() {
        suppressListeners = false;
        postalCodeField.setText(IntelliApp.shipPostalCode);
        firstNameField.setText(IntelliApp.shipFirstName);
        lastNameField.setText(IntelliApp.shipLastName);
        companyField.setText(IntelliApp.shipCompany);
        address1Field.setText(IntelliApp.shipAddress1);
        address2Field.setText(IntelliApp.shipAddress2);
        address3Field.setText(IntelliApp.shipAddress3);
        emailField.setText(IntelliApp.shipEmail);
        phoneField.setText(IntelliApp.shipPhone);
        System.out.println();
        for (int ci = 0; ci < OrderDialogs.cartLineCache.size(); ci++) {
            if (IntelliApp.shipCountry.equals(OrderDialogs.cartLineCache.get(ci).text)) {
                countrySpinner.setSelected(true);
                typefaceListAdapter = new TypefaceListAdapter(ShipAddressInfo.this, OrderDialogs.cartLineCache);
                typefaceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(typefaceListAdapter);
                countrySpinner.setSelection(ci);
                IntelliApp.shipCountryId = OrderDialogs.cartLineCache.get(ci).code;
                break;
            }
        }
        sra = new StateAdapter(ShipAddressInfo.this,
                OrderDialogs.addressCache);
        sra.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(sra);
        for (int si = 0; si < OrderDialogs.addressCache.size(); si++) {
            if (IntelliApp.shipState.equals(OrderDialogs.addressCache.get(si).name)) {
                stateSpinner.setSelected(true);
                stateSpinner.setSelection(si);
                IntelliApp.shipStateId = OrderDialogs.addressCache.get(si).count;
                break;
            }
        }
        cityAutoComplete.setText(IntelliApp.shipCity);
    }

    /**
     * Rebinds the country spinner to cartLineCache. With the saved box checked, it also positions
     * the spinner on the stored address's country, whose selection event then fires the listener's
     * state request. When unchecked, the spinner shows the adapter's first row, the prompt.
     */
    public void applyCountrySelection() {
        typefaceListAdapter = new TypefaceListAdapter(ShipAddressInfo.this, OrderDialogs.cartLineCache);
        typefaceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(typefaceListAdapter);
        if (savedAddressCheck.isChecked()) {
            for (int m = 0; m < OrderDialogs.cartLineCache.size(); m++) {
                if (OrderDialogs.cartLineCache.get(m).code == OrderDialogs.partSearchResults.get(0).countryId) {
                    countrySpinner.setAdapter(typefaceListAdapter);
                    countrySpinner.setSelected(true);
                    countrySpinner.setSelection(m);
                    selectedCountryId = OrderDialogs.cartLineCache.get(m).code;
                    IntelliApp.savedCountryId = selectedCountryId;
                    break;
                }
            }
        }
    }
    /**
     * Rebinds the state spinner and stops there if the box is unchecked. When checked with
     * cityPending set, it selects by trimmed name from IntelliApp.shipState and asks for cities
     * itself, returning whether or not a name matched. When checked without cityPending, it
     * selects by the stored address's state id and leaves the city request to the spinner
     * listener.
     */
    public void applyStateSelection() {
        sra = new StateAdapter(ShipAddressInfo.this,
                OrderDialogs.addressCache);
        sra.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(sra);
      if (savedAddressCheck.isChecked()) {
          if(cityPending){
            for (int m = 0; m < OrderDialogs.addressCache.size(); m++) {
             String st  = IntelliApp.shipState.trim();
             if(OrderDialogs.addressCache.get(m).name.trim().equals(st))
             {
                 selectedStateId = OrderDialogs.addressCache.get(m).count;
                 stateSpinner.setSelected(true);
                 stateSpinner.setSelection(m);
                 IntelliApp.shipStateId = OrderDialogs.addressCache.get(m).count;
                 ApiClient.post(ApiConfig.baseUrl + "GetCity",
                         buildStateJson(IntelliApp.shipCountryId, selectedStateId), this, 69);
                 return;
             }
            }
            return;
          }
         for (int m = 0; m < OrderDialogs.addressCache.size(); m++) {
            if (OrderDialogs.addressCache.get(m).count == OrderDialogs.partSearchResults.get(0).stateId) {
                selectedStateId = OrderDialogs.addressCache.get(m).count;
                stateSpinner.setSelected(true);
                stateSpinner.setSelection(m);
                IntelliApp.shipStateId = OrderDialogs.addressCache.get(m).count;
                break;
            }
        }
      }
    }
    /**
     * Binds the city suggestions and ends the cityPending pass. With the box checked, it fills the
     * city text and shipCityId from the stored address's city id, matching by id, unlike
     * populateCityList, which matches by name.
     */
    public void applyCitySelection() {
        cityPending = false;
        TextItem[] cityOptions = new TextItem[OrderDialogs.hotspotCache.size()];
        TextItem[] cityArray = OrderDialogs.hotspotCache.toArray(cityOptions);
        ArrayAdapter<TextItem> cityAdapter = new ArrayAdapter<>(ShipAddressInfo.this,
                android.R.layout.select_dialog_item, cityArray);
        cityAutoComplete.setAdapter(cityAdapter);
        if (savedAddressCheck.isChecked()) {
            for (int m = 0; m < OrderDialogs.hotspotCache.size(); m++) {
                if (OrderDialogs.hotspotCache.get(m).rank == OrderDialogs.partSearchResults.get(0).cityId) {
                    cityAutoComplete.setText(OrderDialogs.hotspotCache.get(m).label);
                    IntelliApp.shipCityId = OrderDialogs.hotspotCache.get(m).rank;
                    break;
                }
            }
        }
    }


}
