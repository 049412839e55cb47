/*
 * Shows item categories as rows with a name, an item count and a child item value. Tapping a row
 * opens a part shipment dialog for that category. Every row is inflated anew and also shows the
 * total number of categories.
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

public class CategoryListAdapter extends ArrayAdapter<ItemRecord> {

	Context context;
	ArrayList<ItemRecord> itemCategories;
	
	public CategoryListAdapter(Context context, ArrayList<ItemRecord> itemCategories) {

        super(context, R.layout.gen_partnameearch_row, itemCategories);
        this.itemCategories = itemCategories;
        this.context = context;
    }
	
	@SuppressLint({ "InflateParams", "ViewHolder" }) 
	public View getView(int position, View convertView, ViewGroup parent) {
         
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each call costs a full inflation.
        View catView = inflater.inflate(R.layout.gen_partnameearch_row, null);
        
        TextView name=(TextView) catView.findViewById(R.id.partDescription);
        
        TextView childCountText=(TextView) catView.findViewById(R.id.cart_count_text);
        
        TextView childItemText=(TextView) catView.findViewById(R.id.child_item_text);
        
        TextView headerChildCountText=(TextView) catView.findViewById(R.id.childCount);
        
        
        // The same list size is written into every row, not a per-row value.
        headerChildCountText.setText(String.valueOf(itemCategories.size()));
        
		
        name.setText(itemCategories.get(position).name);
        childCountText.setText(String.valueOf(itemCategories.get(position).itemCount));
        childItemText.setText(String.valueOf(itemCategories.get(position).childItem));
		
        // The position travels in the view tag so the click handler can read which row was tapped.
        catView.setTag(position);
        catView.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
                int position = (Integer) v.getTag();
                // The dialog receives the whole category list and its size, along with the tapped
                // category's name.
                OrderDialogs.showPartShipmentItems(context, itemCategories.size(), itemCategories,
                        itemCategories.get(position).name);

	        }  
	     
	    }); 
		
		return catView;
	}

}
