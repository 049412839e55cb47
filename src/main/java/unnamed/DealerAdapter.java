/*
 * Binds dealer records, held as Category objects, into RecyclerView rows and wires three row
 * actions: an email chooser, the phone dialer and TrackerActivity. The current latitude and
 * longitude are fixed at construction and passed unchanged to every tracker launch alongside the
 * dealer's own coordinates. Rows whose email, phone or distance is empty hide the matching
 * controls, so each action is only offered when its data exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.R;
import com.evridex.intellicataloge.TrackerActivity;

import java.util.ArrayList;

public class DealerAdapter extends RecyclerView.Adapter {

	ArrayList<Category> items;
	Context context;
	double currentLat;
	double currentLng;

	/**
	 * currentLat and currentLng are copied once here, so showing a newer position needs a new
	 * adapter.
	 */
	public DealerAdapter(Context context, ArrayList<Category> array_list, double currentLat, double currentLng)
	{
		this.items = array_list;
		this.context = context;
		this.currentLat = currentLat;
		this.currentLng = currentLng;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public DealerViewHolder createDealerViewHolder(ViewGroup v, int i) {
		View rootView = LayoutInflater.from(v.getContext()).inflate(R.layout.dealer_row, v, false);
		DealerViewHolder dealerViewHolder = new DealerViewHolder(rootView);
		return dealerViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int index) {
		DealerViewHolder vi = (DealerViewHolder) vh;
		bindItem(vi,index);
	}
	
	
	// this method is called for every row item
	public void bindItem(DealerViewHolder holder,final int index){
		
		final Category dealer = items.get(index);
			
		// --------------- setting data to elements --------------//
		holder.dealerNameText.setText(dealer.name);
		// Appending "" turns the stock and amount values into text whatever their type.
		holder.stockText.setText(dealer.stock+"");
		holder.priceText.setText(dealer.amount+"");
		holder.addressText.setText(dealer.address);
		holder.phoneText.setText(dealer.phone);
		holder.emailText.setText(dealer.email);
		holder.descriptionText.setText(dealer.description);
		
		// Each check sets visibility both ways because rows are recycled: a row that hid its email
		// layout for one dealer must show it again when rebound to a dealer that has an address.
		// Null and "" both count as missing.
		if(dealer.email == null || dealer.email.equalsIgnoreCase(""))
			holder.emailLayout.setVisibility(View.GONE);
		else
			holder.emailLayout.setVisibility(View.VISIBLE);
		if(dealer.phone == null || dealer.phone.equalsIgnoreCase(""))
			holder.phoneLayout.setVisibility(View.GONE);
		else
			holder.phoneLayout.setVisibility(View.VISIBLE);
		
		holder.distanceText.setText("Distance  : "+ dealer.distance);
		// Distance must be at least an empty string, since it is compared without a null check. An
		// empty distance hides both the distance text and the tracker button, so tracking can only
		// start for dealers that have a distance.
		if(dealer.distance.equalsIgnoreCase(""))
		{
			holder.distanceText.setVisibility(View.GONE);
			holder.trackerButton.setVisibility(View.GONE);
		}
		else
		{
			holder.distanceText.setVisibility(View.VISIBLE);
			holder.trackerButton.setVisibility(View.VISIBLE);
		}
		
		holder.hoursText.setText(dealer.hours);
		holder.websiteText.setText(dealer.website);
		
		holder.emailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uri.fromParts builds the mailto URI with the address encoded as its
				// scheme-specific part, and the chooser lets the user pick the mail app.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				        "mailto",dealer.email, null));
				context.startActivity(Intent.createChooser(intent, "Send email..."));

			}
		});
		
		holder.phoneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in. The call is not
				// placed until the user confirms it there.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				  callIntent.setData(Uri.parse("tel:"+dealer.phone));
				  context.startActivity(callIntent);
			}
		});

		holder.trackerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent trackerIntent = new Intent(context,
						TrackerActivity.class);

				// Latitude and longitude are stored as strings and must hold decimal numbers.
				// parseDouble throws NumberFormatException on anything else, "" included.
				double lat1 = Double.parseDouble(dealer.latitude);
				double lng1 = Double.parseDouble(dealer.longitude);
				trackerIntent.putExtra("lat1", lat1);
				trackerIntent.putExtra("lng1", lng1);
				trackerIntent.putExtra("dealer_name", dealer.name);
				trackerIntent.putExtra("current_lat1", currentLat);
				trackerIntent.putExtra("current_lng1", currentLng);
				context.startActivity(trackerIntent);

			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int i) {
		return createDealerViewHolder(v, i);
	}

	/**
	 * Looks up every row view once when the row is created, so bindItem can set text and
	 * visibility without repeated findViewById calls.
	 */
	public class DealerViewHolder extends RecyclerView.ViewHolder {
		ImageView phoneButton,emailButton,trackerButton;
		TextView dealerNameText,stockText,priceText,addressText,
		phoneText,emailText,descriptionText,distanceText,hoursText,websiteText;
		LinearLayout emailLayout,phoneLayout;

		public DealerViewHolder(View itemView) {
			super(itemView);
			phoneButton = (ImageView)itemView.findViewById(R.id.phoneButton);
			dealerNameText = (TextView)itemView.findViewById(R.id.dealerNameText);
			stockText = (TextView)itemView.findViewById(R.id.stocks_txt);
			priceText = (TextView)itemView.findViewById(R.id.dealer_amount);
			addressText = (TextView)itemView.findViewById(R.id.dealer_address);
			phoneText = (TextView)itemView.findViewById(R.id.dealer_phone);
			emailText = (TextView)itemView.findViewById(R.id.dealer_mail);
			descriptionText = (TextView)itemView.findViewById(R.id.dealer_desc);
			emailButton = (ImageView)itemView.findViewById(R.id.emailButton);
			emailLayout = (LinearLayout)itemView.findViewById(R.id.emailLayout);
			phoneLayout = (LinearLayout)itemView.findViewById(R.id.phoneLayout);
			distanceText = (TextView)itemView.findViewById(R.id.dealer_distance);
			hoursText = (TextView)itemView.findViewById(R.id.dealer_hours);
			websiteText = (TextView) itemView.findViewById(R.id.dealer_website);
			trackerButton = (ImageView) itemView.findViewById(R.id.trackerButton);

		}


	}
}
