/*
 * Lists saved shipping addresses inside a dialog hosted by the ShipAddressInfo screen, each row
 * with a select button and an edit button. Select copies the address into that screen's static
 * form fields and country spinner and stores it in static fields of the application class. It then
 * closes the dialog and posts the user JSON to the getShipMethod service, showing a progress
 * dialog meanwhile. Edit hands the fields to the screen's fillAddressFields and closes the dialog.
 * Both buttons cast context to ShipAddressInfo, so the adapter must be created with that activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.R;
import com.evridex.intellicataloge.ShipAddressInfo;

import java.util.ArrayList;

public class ShipAddressAdapter extends ArrayAdapter<AddressRecord>{

	Context context;
	ArrayList<AddressRecord> items;
	/**
	 * Holds the dialog that shows this list; both buttons dismiss it after acting.
	 */
	Dialog dialog;
	
	public ShipAddressAdapter(Context context, ArrayList<AddressRecord> items, Dialog dialog){
		
		super(context, R.layout.addressrow, items);
		this.context = context;
		this.items = items;
		this.dialog = dialog;
	}
	
	/**
	 * Rows are inflated fresh and never reused, so the listeners can capture the final position
	 * and each row's buttons stay bound to the record it was built for.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addressView = inflater.inflate(R.layout.addressrow, null);
		
		ImageView selectButton=(ImageView) addressView.findViewById(R.id.shippingSelectButton);
		ImageView editButton=(ImageView) addressView.findViewById(R.id.shippingEditButton);
			
		
        TextView fullName=(TextView) addressView.findViewById(R.id.shippingFullNameText);
        TextView companyName=(TextView) addressView.findViewById(R.id.shippingCompanyText);
        TextView address1=(TextView) addressView.findViewById(R.id.shippingAddress1Text);
        TextView city=(TextView) addressView.findViewById(R.id.shippingCityText);
        TextView zip=(TextView) addressView.findViewById(R.id.shippingZipText);
        TextView state=(TextView) addressView.findViewById(R.id.shippingStateText);
        TextView country=(TextView) addressView.findViewById(R.id.shippingCountryText);
        TextView phone=(TextView) addressView.findViewById(R.id.shippingContactText);
        TextView email=(TextView) addressView.findViewById(R.id.shippingEmailText);
		
        
        
        fullName.setText(items.get(position).firstName+items.get(position).lastName);
        companyName.setText(items.get(position).company);
        address1.setText(items.get(position).address1);
        city.setText(items.get(position).city);
        zip.setText(items.get(position).postalCode);
        state.setText(items.get(position).state);
        country.setText(items.get(position).country);
        phone.setText(items.get(position).phone);
        email.setText(items.get(position).email);
		
		selectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Fills the form from the chosen record, including address2 and address3, while
				// the application-wide copy further down keeps only address1.
				ShipAddressInfo.firstNameField.setText(items.get(position).firstName);
                ShipAddressInfo.lastNameField.setText(items.get(position).lastName);
                ShipAddressInfo.companyField.setText(items.get(position).company);
                ShipAddressInfo.address1Field.setText(items.get(position).address1);
                ShipAddressInfo.address2Field.setText(items.get(position).address2);
                ShipAddressInfo.address3Field.setText(items.get(position).address3);
                ShipAddressInfo.postalCodeField.setText(items.get(position).postalCode);
                ShipAddressInfo.emailField.setText(items.get(position).email);
                ShipAddressInfo.phoneField.setText(items.get(position).phone);
                ShipAddressInfo.cityAutoComplete.setText(items.get(position).city);

                String ssState=items.get(position).state.trim();
                String ssCountry=items.get(position).country.trim();
                int selectedCountry=0;
                // select the matching country in the spinner
                for(int cs=0; cs<OrderDialogs.cartLineCache.size(); cs++){

                    // Both sides are trimmed and case is ignored, so " Canada" matches "canada",
                    // and the first match wins because of the break. setSelection(cs) uses the
                    // cache index, so the spinner entries must be in cartLineCache order. With no
                    // match the spinner keeps its current choice.
                    if(ssCountry.equalsIgnoreCase(OrderDialogs.cartLineCache.get(cs).text.trim())) {
                        selectedCountry = OrderDialogs.cartLineCache.get(cs).code;
                        ShipAddressInfo.countrySpinner.setSelected(true);
                        ShipAddressInfo.countrySpinner.setSelection(cs);
                        break;
                    }
                }

                // These static fields hold the chosen address beyond this dialog and row. Of the
                // copied address fields, only state is stored trimmed.
                IntelliApp.shipFirstName = items.get(position).firstName;
				IntelliApp.shipLastName = items.get(position).lastName;
				IntelliApp.shipCompany = items.get(position).company;
				IntelliApp.shipCity = items.get(position).city;
				IntelliApp.shipState = items.get(position).state.trim();
				IntelliApp.shipCountry = items.get(position).country;
				IntelliApp.shipAddress1 = items.get(position).address1;
				IntelliApp.shipPostalCode = items.get(position).postalCode;
				IntelliApp.shipPhone = items.get(position).phone;
				IntelliApp.shipEmail = items.get(position).email;
				IntelliApp.addressId = items.get(position).addressId;
				IntelliApp.deliveryName = items.get(position).deliveryName;
				IntelliApp.deliveryId = items.get(position).deliveryId;
				IntelliApp.sourceScreen = "FromBackOrderReview";
				dialog.dismiss();
				IntelliApp.reloadShippingForm = true;

				IntelliApp.aD = false;
				IntelliApp.aH = items.get(position).accidentalItem;
				
				// The progress dialog is shown before the POST to ApiConfig.baseUrl plus
				// "getShipMethod". The body comes from ShipAddressInfo.buildUserJson(), and the
				// same activity is passed to the client along with 70.
				OrderDialogs.showProgressDialog((Context) (ShipAddressInfo) context, "");
				ApiClient.post(ApiConfig.baseUrl + "getShipMethod", ShipAddressInfo.buildUserJson(),
						(ShipAddressInfo) context, 70);
  
				
 			}
		});
		
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				((ShipAddressInfo) context).fillAddressFields(items.get(position).firstName, items.get(position).lastName, items.get(position).company, items.get(position).address1,
						items.get(position).country, items.get(position).state,
						items.get(position).city, items.get(position).postalCode,
						items.get(position).email, items.get(position).phone);
				
				dialog.dismiss();
			}
		});
		
		
		return addressView;
	}
}
