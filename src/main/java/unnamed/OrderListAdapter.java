/*
 * Binds ParamNode entries into the same order-row layout used for the cart, so the user can pick a
 * quantity and send a line into the order being edited. Quantities and line totals are kept per
 * list position in a ParamNode cart and restored on each getView. A text watcher and the plus and
 * minus buttons update them, sharing the quantity and selectedPosition fields. Prices come from
 * the numeric ratio field, so totals need no string parsing. Adding calls saveEditedOrder on the
 * hosting context, which must therefore be an OrderActivity, and then closes the dialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.OrderActivity;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class OrderListAdapter extends ArrayAdapter<ParamNode> {
	Context context;
	DatabaseHelper database;
	boolean enabled = false;
	/**
	 * quantity is shared by all rows and holds only the result of the latest edit or click.
	 */
	ArrayList<ParamNode> items; int quantity = 1, minQuantity =1;
	ParamNode cart;
	Button addButton;
	Dialog dialog;
	/**
	 * Row the text watcher writes to, set by touching a quantity field or clicking plus or minus.
	 */
	int selectedPosition;
	/**
	 * Static, so each new adapter overwrites the value seen by every other user of the class, even
	 * though the constructor assigns it through this.
	 */
	public static String orderCode;
	ArrayList<PartItem> matchedItems;
	
	public OrderListAdapter(Context context, Dialog dialog, ArrayList<ParamNode> resources, String orderCode) {
		super(context, R.layout.full_order_item, resources);
		items = resources;
		this.context = context;
		this.dialog = dialog;
		this.orderCode = orderCode;
		database = new DatabaseHelper(context, null, null, 1);
		// Stores the quantity and line total per list position; the code reads zero as an empty
		// slot.
		cart = new ParamNode(context, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every call, so listeners are always attached to fresh views.
		View view = inflater.inflate(R.layout.full_order_item, null);

		final TextView title = (TextView)view.findViewById(R.id.txtTitle);
		final TextView price = (TextView)view.findViewById(R.id.txtPrice2);
		final TextView desc = (TextView)view.findViewById(R.id.txtDescription);
		final EditText edQuantity = (EditText) view.findViewById(R.id.edQuantity);
		final TextView noti= (TextView)view.findViewById(R.id.tvNotification);
		final Button btnIncrement = (Button)view.findViewById(R.id.btnIncrement);
		final Button expand = (Button)view.findViewById(R.id.btnDecrement);
		final TextView txtStatus = (TextView)view.findViewById(R.id.txtStatus);
		addButton = (Button) view.findViewById(R.id.btnUpdate);
		final TextView totalLbl = (TextView)view.findViewById(R.id.totalLbl);

		
		
		title.setText((items.get(position)).name);
		price.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf((items.get(position)).ratio)));
		desc.setText((items.get(position)).label);
		txtStatus.setText((items.get(position)).code);
		
		// A zero count shows ratio as the total for the default quantity of one. A stored total
		// further down replaces it.
		if (((items.get(position)).count)==0)
		{
			totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf((items.get(position)).ratio)));
		}
		
		addButton.setTag(position);

		if ((items.get(position)).code.trim().equalsIgnoreCase("In Stock")){
			txtStatus.setTextColor(Color.parseColor("#008000"));
			txtStatus.setText((items.get(position)).code);
			
			// Available rows raise the shared OrderDialogs.pageNo to 3; this adapter never reads
			// it back.
			OrderDialogs.pageNo = 3;
			
		}else if((items.get(position)).code.trim().equalsIgnoreCase("Sold Out")){
			txtStatus.setText((items.get(position)).code);
			txtStatus.setTextColor(Color.RED);
			
			// A sold-out row always loses its add button, whatever the rest of the list holds.
			addButton.setVisibility(Button.GONE);
		}else if((items.get(position)).code.trim().equalsIgnoreCase("Limited Availability")){
			txtStatus.setText((items.get(position)).code);
			txtStatus.setTextColor(Color.parseColor("#FFA500"));
			
			OrderDialogs.pageNo = 3;
		}
		

		// Restored before the watcher is attached, so this setText writes nothing back. An empty
		// slot shows 1.
		if (cart.getInt(position) == 0)
		{
			edQuantity.setText(String.valueOf(1));
		}
		else
		{
			edQuantity.setText(String.valueOf(cart.getInt(position)));
			
			if(!(cart.getDouble(position) == 0)){
				totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(cart.getDouble(position))));
			}
		}
		
		// Looks up saved items by the trimmed name with no suffix added. The first match's
		// quantity is shown as a badge unless it is zero or there is no match.
		matchedItems = database.getItems(database.getCount(), (items.get(position)).name.trim());
		
		if(matchedItems.size() > 0){
    		int countItem = matchedItems.get(0).getQuantity();
    		
    		if(countItem != 0){
    			noti.setText(String.valueOf(countItem));    
    			noti.setVisibility(TextView.VISIBLE);
    		}else{
    			noti.setVisibility(TextView.GONE);
    		}
    	}else{    		
    		noti.setVisibility(TextView.GONE);
    	}
		
		edQuantity.setTag(position);
		
		// Touching the field points selectedPosition at this row. Returning false leaves normal
		// touch handling in place.
		edQuantity.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") @Override 
	         public boolean onTouch(View v, MotionEvent event) { 
				int getPosition = (Integer) v.getTag();
				selectedPosition = getPosition;
				return false; 
		    } 
		});
		
		edQuantity.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Don't do anything here.
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				edQuantity.setSelection(edQuantity.getText().length());
				// Both branches apply the same rules to the same text. "0" only updates quantity.
				// Empty text stores 0 and shows ratio. Other text stores the parsed quantity with
				// quantity × ratio, e.g. 4 at 1.25 gives 5.0.
				if(s.toString().equals(edQuantity.getEditableText().toString())){
					if(!(s.toString().equals(""))){

						if(s.toString().equals("0")){
							quantity = 0;
						}else{
							// A value that does not parse as an int, such as one beyond the int
							// range, is ignored and the cart stays as it was.
							try {
								quantity = Integer.parseInt(s.toString());
							} catch (NumberFormatException e) {
								return;
							}
							double forTotal = quantity * (items.get(selectedPosition).ratio);
							totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
							
							cart.putInt(selectedPosition, quantity);
							cart.putDouble(selectedPosition, forTotal);
						}					
					}
					else
					{
						totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf((items.get(selectedPosition)).ratio)));
						
						cart.putInt(selectedPosition, 0);
						cart.putDouble(selectedPosition, 0);
					}
				}else {
				    
					if(!(edQuantity.getEditableText().toString().equals(""))){
						if(edQuantity.getEditableText().toString().equals("0")){
							quantity = 0;
						}else{
							
							quantity = Integer.parseInt(edQuantity.getEditableText().toString());
							double forTotal = quantity * (items.get(selectedPosition).ratio);
							totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
							
							cart.putInt(selectedPosition, quantity);
							cart.putDouble(selectedPosition, forTotal);
						}
					}
					else
					{
						totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf((items.get(selectedPosition)).ratio)));
						
						cart.putInt(selectedPosition, 0);
						cart.putDouble(selectedPosition, 0);
					}
				}
			}
		});
		
		btnIncrement.setTag(position);

		btnIncrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int getPosition = (Integer) v.getTag();
				selectedPosition = getPosition;
				// No upper bound here. An empty slot counts as 1, so the first click gives 2;
				// otherwise the stored value goes up by one, e.g. 7 becomes 8.
				if (cart.getInt(getPosition) == 0){
					edQuantity.setText(String.valueOf(1));
					quantity = 1;
				}else{
					quantity = cart.getInt(getPosition);
				}

				quantity += 1;
				
				// Saved under the edit field's tag, which is this row. The setText then runs the
				// watcher, which stores the quantity and total again for selectedPosition.
				cart.putInt((Integer) edQuantity.getTag(), quantity);
				edQuantity.setText(String.valueOf(quantity));
				
				double forTotal = quantity * (items.get(getPosition).ratio);
				totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
			}
		});

		expand.setTag(position);
		
		// This button, named expand, lowers the quantity but never below 1.
		expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int getPosition = (Integer) v.getTag();
				selectedPosition = getPosition;
				if (cart.getInt(getPosition) == 0){
					edQuantity.setText(String.valueOf(1));
					quantity = 1;
				}else{
					quantity = cart.getInt(getPosition);
				}
				// At 1 nothing is stored, and the total is redrawn as just ratio.
				if (quantity > 1){
					quantity -= 1;
					
					cart.putInt((Integer) edQuantity.getTag(), quantity);
					edQuantity.setText(String.valueOf(quantity));
				}
				
				double forTotal = quantity * (items.get(getPosition).ratio);
				totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row comes from the clicked view's tag, since addButton is reassigned for
				// every row.
				int getPosition = (Integer) v.getTag();
				String quantity = edQuantity.getText().toString().trim();
				int qty = 0;
				// Empty text counts as zero and shows a toast. Non-numeric text makes
				// Integer.parseInt throw.
				if (quantity != null && !quantity.equalsIgnoreCase("")) {
					qty = Integer.parseInt(quantity);
				}
				if (qty <= 0) {
					Toast.makeText(context, "Please Enter Quantity",Toast.LENGTH_SHORT).show();
				}else{
					// Truncates the re-parsed text to the same whole number as qty. The following
					// call casts context to OrderActivity and passes this number as a string,
					// along with the formatted ratio, the fixed value 2, the status code, and the
					// entry's unit and rank.
					int unit=Double.valueOf(Double.parseDouble(quantity)).intValue();
					String subtitle = (items.get(getPosition)).label;
					String note = (items.get(getPosition)).code;
					String itemTitle = (items.get(getPosition)).name;
					
					((OrderActivity) context).saveEditedOrder(context, itemTitle.trim(), subtitle,String.valueOf(unit), OrderDialogs.formatPrice(String.valueOf((items.get(getPosition)).ratio)), 2, note, (items.get(getPosition)).unit, (items.get(getPosition)).rank);
					// The dialog closes only after a quantity above zero has been handed to the
					// activity.
					dialog.cancel();
				}
			}
		});

		return view;
	}
}
