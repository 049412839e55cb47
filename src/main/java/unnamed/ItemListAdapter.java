/*
 * Shows a displayed list of ItemRecord rows, while a second, full list supplies the total count
 * and the record handed to the shipment dialog on tap. The adapter's base list is items, so the
 * row count and positions follow that list. itemsAll is read only for the count and in the click
 * handler. Each row is inflated anew and fills six text views plus a details link.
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

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class ItemListAdapter extends ArrayAdapter<ItemRecord> {

	
	Context context;
	ArrayList<ItemRecord> items;
	/**
	 * Holds the full list, whose size is shown in every row's count view.
	 */
	ArrayList<ItemRecord> itemsAll;
	
    public ItemListAdapter(Context context, ArrayList<ItemRecord> itemsAll, ArrayList<ItemRecord> items) {
    	super(context, R.layout.gen_itemlistlayoutnew, items);
        this.context = context;
        this.itemsAll=itemsAll;
        this.items=items;
    }
    
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.gen_itemlistlayoutnew, null);
        TextView lineNo = (TextView) item.findViewById(R.id.partNolIne);
        TextView partNo = (TextView) item.findViewById(R.id.partNO);
        TextView partDesc = (TextView) item.findViewById(R.id.partDescTxt);
        TextView location = (TextView) item.findViewById(R.id.locationTxt);
        TextView distance = (TextView) item.findViewById(R.id.distanceTxt);
        TextView partPrice = (TextView) item.findViewById(R.id.partPriceTxt);
        
        LinearLayout buttonLayout = (LinearLayout) item.findViewById(R.id.gotoDetails);

        
	       // Views take fields out of name order: partNolIne shows partNumber, partNO shows
	       // description, locationTxt shows visibleFlag, distanceTxt shows price and partPriceTxt
	       // shows brand.
	       lineNo.setText(items.get(position).partNumber);
	       partNo.setText(items.get(position).description);			       
	       partDesc.setText(items.get(position).model);	       
	       location.setText(items.get(position).visibleFlag);	   
	       distance.setText(items.get(position).price);
	       partPrice.setText(items.get(position).brand);
	       
	       // hide the details link for items flagged as not visible
	       if(items.get(position).visibleFlag.trim().equals("False")){
	    	   
	    	   // The match is exact after trim, so "False" hides the link while "false" or "FALSE"
	    	   // leaves it shown. A null visibleFlag throws at the trim.
	    	   buttonLayout.setVisibility(View.GONE);
	       }
	       

			// count
			int TotalValue =itemsAll.size();
			TextView countValue = (TextView) item.findViewById(R.id.countvalue);
			countValue.setText(String.valueOf(TotalValue));
       
        
        item.setTag(position);
        item.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	int position = (Integer) v.getTag();
	         
	        	// The tapped row's tag position indexes itemsAll. That record's partNumber is
	        	// passed together with the full list and its size.
	        	OrderDialogs.showShipmentItems(context, itemsAll.size(), itemsAll, itemsAll.get(position).partNumber);
	        	
	        }  
	     
	    }); 
           
     return item;
    }
    
    
}
