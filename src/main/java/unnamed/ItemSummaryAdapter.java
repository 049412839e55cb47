/*
 * Shows each ItemRecord as a gen_itemlistlayout row, inflating a new row on every getView call and
 * filling six text views from the record. Rows carry no click handling.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class ItemSummaryAdapter  extends ArrayAdapter<ItemRecord> {

	
	Context context;
	ArrayList<ItemRecord> items;
	
    public ItemSummaryAdapter(Context context, ArrayList<ItemRecord> items) {
    	// The base adapter is given the same list, so its row count equals items.size().
    	super(context, R.layout.gen_itemlistlayout, items);
        this.items = items;
        this.context = context;
    }
    
	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.gen_itemlistlayout, null);
        TextView lineNo = (TextView) item.findViewById(R.id.partNolIne);
        TextView partNo = (TextView) item.findViewById(R.id.partNO);
        TextView partDesc = (TextView) item.findViewById(R.id.partDescTxt);
        TextView location = (TextView) item.findViewById(R.id.locationTxt);
        TextView distance = (TextView) item.findViewById(R.id.distanceTxt);
        TextView partPrice = (TextView) item.findViewById(R.id.partPriceTxt);
        
        
        
	       // The view ids are the same as in ItemListAdapter's layout, but here locationTxt shows
	       // count as text, so a count of 3 reads "3". partNolIne shows partNumber, partNO shows
	       // description, partDescTxt shows model, distanceTxt shows price and partPriceTxt shows
	       // brand.
	       lineNo.setText(items.get(position).partNumber);
	       partNo.setText(items.get(position).description);			       
	       partDesc.setText(items.get(position).model);	       
	       location.setText(String.valueOf(items.get(position).count));	   
	       distance.setText(items.get(position).price);
	       partPrice.setText(items.get(position).brand);
	       
	       
	       
	       
        
        
     return item;
    }
    
    
}
