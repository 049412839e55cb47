/*
 * Renders a read-only summary row per PartItem: running number, part number, title, quantity, unit
 * price, stock status and a line total. The line total is computed here from the price text and
 * the quantity rather than read from the item.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.R;

import java.util.List;

public class ProductSummaryAdapter extends ArrayAdapter<PartItem>{
	Context context;
	List<PartItem> items;
	int itemCount  = 1;
	
	double total = 0;
	
	public ProductSummaryAdapter(Context context, List<PartItem> items){
		super(context, R.layout.summary_view, items);
		this.context = context;
		this.items = items;
	}
	
	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call; convertView is not reused.
		View view = inflater.inflate(R.layout.summary_view, null);
		
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.statusLayout);
		
		TextView txtCategory = (TextView)view.findViewById(R.id.txtCategory);
		TextView txtNo = (TextView)view.findViewById(R.id.txtNo);
		TextView txtPartNo = (TextView)view.findViewById(R.id.txtPartNo);
		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		TextView txtQty = (TextView)view.findViewById(R.id.txtQty);
		TextView txtStatus = (TextView)view.findViewById(R.id.txtStatus);
		TextView txtPrice = (TextView)view.findViewById(R.id.txtPrice);
		TextView itemTxt = (TextView)view.findViewById(R.id.itemTxt);
		
		// Row numbers are 1-based, so position 0 shows "1".
		txtNo.setText(String.valueOf(position+1).trim()); txtTitle.setText(items.get(position).getTitle());
		txtPrice.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(items.get(position).getPrice().trim()));
		txtQty.setText(String.valueOf(items.get(position).getQuantity()));
		// Strip the "Intellinet" suffix from the stored part number
		txtPartNo.setText(items.get(position).getPartNumber().trim().split("Intellinet")[0]);
		
		// When fromActivity is "AccOrderActivity", the status block is hidden for every row.
		if(IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")){
			layout.setVisibility(LinearLayout.GONE);
		}else{
			// Only the "Limited Availability" check ignores case. "In Stock" and "Sold Out" must
			// match exactly to get a colour, though the status text is shown either way.
			if(items.get(position).getStatus().equals("In Stock")){
				txtStatus.setTextColor(Color.parseColor("#008000"));
			}else if(items.get(position).getStatus().equalsIgnoreCase("Limited Availability")){
				txtStatus.setTextColor(Color.parseColor("#FFA500"));
			}else if(items.get(position).getStatus().equals("Sold Out")){
				txtStatus.setTextColor(Color.RED);
			}
			
			txtStatus.setText(items.get(position).getStatus());
		}
		
		// Takes the text after the first "$". With no "$", indexOf gives -1 and the whole price is
		// used. E.g. "$ 12.50" yields 12.50, and a quantity of 2 gives a line total of 25.0. Text
		// that is still not a number makes Double.parseDouble throw.
		String getExtent = items.get(position).getPrice().substring(items.get(position).getPrice().indexOf("$") + 1).trim();
		double qty = items.get(position).getQuantity();
		double number = Double.parseDouble(getExtent);
		
		double cost = qty * number;
		
		itemTxt.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(cost).trim()).trim());
		
		return view;
	}
}
