/*
 * Lists cart lines as shipping_items rows and inflates a fresh row on every getView call. Each row
 * shows the line's unit price and unitPrice times quantity, with the trimmed session currency in
 * front. A rights string read from AppPreferences at construction decides whether the location,
 * line amount and unit price headers are shown. Drawing the last position also recomputes the cart
 * totals into static fields of the application class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

/**
 * Shows cart lines. When the last row is drawn, the totals over all lines are published to the
 * app.
 */
public class CartTotalsAdapter extends ArrayAdapter<CartLine> {
	
	Context context; 	
	ArrayList<CartLine> items;
	int rowOffset;
	double totalAmount;
	int totalQuantity;

	/**
	 * Holds the rights string split on '#'. It is read once in the constructor, so later
	 * preference changes are not seen by this adapter.
	 */
	String[] settingFlags;

	public CartTotalsAdapter(Context ctx, ArrayList<CartLine> items){
	
		super(ctx, R.layout.shipping_items, items);
		this.context=ctx;
		this.items=items;
		
		
		AppPreferences session = new AppPreferences(context);
		settingFlags = session.getRightsModule().split("#");
	}
	
	@SuppressLint("ViewHolder") 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View orderRow = inflater.inflate(R.layout.shipping_items, null);
        
        int rowIndex = position+1+rowOffset;
        
        TextView partNo=(TextView) orderRow.findViewById(R.id.srlPartNoText);
        TextView qtyy=(TextView) orderRow.findViewById(R.id.detail_text);
        TextView amount=(TextView) orderRow.findViewById(R.id.srlAmountText);
        
		TextView tvRowIndex=(TextView) orderRow.findViewById(R.id.srlLineNoText);
        TextView title=(TextView) orderRow.findViewById(R.id.flex_amount1);
        
        
        
        TextView unitprice=(TextView) orderRow.findViewById(R.id.srlUnitPriceText);
        TextView amountcurr=(TextView) orderRow.findViewById(R.id.srlLineAmountText);
        
        TextView location=(TextView) orderRow.findViewById(R.id.srlLocationText);
        TextView description=(TextView) orderRow.findViewById(R.id.srlDescriptionText);
        
        LinearLayout locationHeader = (LinearLayout) orderRow.findViewById(R.id.bottom_layout);
		LinearLayout amountCurrHeader = (LinearLayout) orderRow.findViewById(R.id.line_amount_header);
		LinearLayout unitpriceHeader = (LinearLayout) orderRow.findViewById(R.id.unit_price_header);
        
        // Views and fields do not pair by name: detail_text shows partNumber, srlPartNoText shows
        // title, flex_amount1 shows unitPrice and srlUnitPriceText shows amount.
        qtyy.setText(items.get(position).partNumber);
		location.setText(items.get(position).location);
        amount.setText(""+items.get(position).quantity);
        partNo.setText(items.get(position).title);
        tvRowIndex.setText(""+items.get(position).lineNo);
        title.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(items.get(position).unitPrice)));
        
        double unitPrice = items.get(position).unitPrice;
        
        // For unitPrice 2.5 and quantity 4 this is 10.0, which is passed to formatPrice as the
        // string "10.0".
        Double amountCurrency = unitPrice * items.get(position).quantity;
        
        unitprice.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(items.get(position).amount)));
        amountcurr.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(amountCurrency)));
        description.setText(items.get(position).description);
        
        if(items.size()-1==position){
        	// totals over all lines, published to the app once the last row is drawn
        	totalAmount=0;
        	totalQuantity=0;
        	for(CartLine line : items){
        		totalAmount+=line.unitPrice*line.quantity;
        		totalQuantity+=line.quantity;
        	}
        	
        	IntelliApp.totalAmount=totalAmount;
        	IntelliApp.totalQuantity=totalQuantity;
        }
        
        // The three headers stay visible only when the seventh flag is exactly "1". For the rights
        // string "1#1#1#1#1#1#0" that flag is "0", so they are hidden.
        if(!settingFlags[6].equals("1")) {
        	
        	locationHeader.setVisibility(View.GONE);
        	amountCurrHeader.setVisibility(View.GONE);
        	unitpriceHeader.setVisibility(View.GONE);
        }
        
        
		return orderRow;
	}
}
