/*
 * Binds each ParamStore entry into an order row with a title, unit price, description, stock
 * status, a quantity editor with plus and minus buttons, a running line total and an add button.
 * Per-row quantities and totals live in the cart object, keyed by list position. getView restores
 * them when a row is rebuilt, and the text watcher and buttons write them back. The shared
 * OrderDialogs.pageNo flag is raised by available rows and read by the last row to hide or show
 * the footer views passed in. Whether the add button and the prices show depends on fields of the
 * rights string read from AppPreferences at construction.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class CartListAdapter extends ArrayAdapter<ParamStore> {
	Context context;
	DatabaseHelper database;
	boolean enabled = false;
	/**
	 * quantity is one field shared by every row's listeners, so it only holds the value left by
	 * the most recent edit or click.
	 */
	ArrayList<ParamStore> items; int quantity = 1, minQuantity =1;
	ParamStore cart;
	Button addButton;
	Dialog dialog;
	LinearLayout footerLayout;
	FrameLayout footerFrame;
	/**
	 * Row that the text watcher writes to. It is set when a quantity field is touched or a plus or
	 * minus button is clicked, not by typing itself.
	 */
	int selectedPosition;
	boolean allSoldOut = true;
	/**
	 * Rights flags split on "#". getView reads fields 4 and 6, so the string needs at least seven
	 * fields or getView throws ArrayIndexOutOfBoundsException.
	 */
	String[] settingParts;
	ArrayList<PartItem> matchedItems;
	
	public CartListAdapter(Context context, Dialog dialog, ArrayList<ParamStore> resources, LinearLayout orderButton, FrameLayout frame) {
		super(context, R.layout.full_order_item, resources);

		items = resources;
		this.context = context;
		this.dialog = dialog;
		this.footerLayout = orderButton;
		this.footerFrame = frame;
		database = new DatabaseHelper(context, null, null, 1);
		// Holds the quantity (putInt/getInt) and the line total (putDouble/getDouble) per list
		// position. The code treats zero as an empty slot.
		cart = new ParamStore(context, 0);
		
		AppPreferences preference = new AppPreferences(this.context);
		settingParts = preference.getRightsModule().split("#");
		
		// Sold-out items keep their add button only when no item in the list is available
		for(ParamStore item : items){
			// Only "In Stock", "Limited Availability" or an empty note count as available. They
			// are compared ignoring case but without trimming, unlike the checks in getView, which
			// trim.
			if(item.note.equalsIgnoreCase("In Stock") || item.note.equalsIgnoreCase("Limited Availability") || item.note.equalsIgnoreCase("")){
				allSoldOut = false;
			}
		}
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is ignored, so every listener
		// below is attached to a new view and rows keep no state of their own beyond the cart.
		View view = inflater.inflate(R.layout.full_order_item, null);

		final TextView title = (TextView)view.findViewById(R.id.txtTitle);
		final TextView priceTxt = (TextView)view.findViewById(R.id.txtPrice2);
		final TextView price = (TextView)view.findViewById(R.id.tvPrice);
		final LinearLayout itemLayout = (LinearLayout)view.findViewById(R.id.itemLayout);
		final TextView desc = (TextView)view.findViewById(R.id.txtDescription);
		final TextView noti= (TextView)view.findViewById(R.id.tvNotification);
		final EditText edQuantity = (EditText) view.findViewById(R.id.edQuantity);
		final Button btnIncrement = (Button)view.findViewById(R.id.btnIncrement);
		final Button btnDecrement = (Button)view.findViewById(R.id.btnDecrement);
		final TextView txtStatus = (TextView)view.findViewById(R.id.txtStatus);
		addButton = (Button) view.findViewById(R.id.btnUpdate);
		final TextView totalLbl = (TextView)view.findViewById(R.id.totalLbl);
		
		title.setText((items.get(position)).title);
		priceTxt.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice((items.get(position)).unit.trim()));
		desc.setText((items.get(position)).subtitle);
		txtStatus.setText((items.get(position)).note);
		
		// With minor at zero, the total label starts at the unit price, which is the total for the
		// default quantity of one. A stored cart total further down replaces it.
		if (((items.get(position)).minor)==0)
		{
			totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice((items.get(position)).unit.trim()));
		}
		
		addButton.setTag(position);

		if ((items.get(position)).note.trim().equalsIgnoreCase("In Stock")){
			txtStatus.setTextColor(Color.parseColor("#008000"));
			txtStatus.setText((items.get(position)).note);
			
			// An available row sets pageNo to 3. Nothing in this adapter lowers it again except
			// the add button, which sets it to 1.
			OrderDialogs.pageNo = 3;
		}else if((items.get(position)).note.trim().equalsIgnoreCase("Sold Out")){
			txtStatus.setText((items.get(position)).note);
			txtStatus.setTextColor(Color.RED);
			
			if(!allSoldOut){
				addButton.setVisibility(Button.GONE);
			}
		}else if((items.get(position)).note.trim().equalsIgnoreCase("Limited Availability")){
			txtStatus.setText((items.get(position)).note);
			txtStatus.setTextColor(Color.parseColor("#FFA500"));
			
			OrderDialogs.pageNo = 3;
		}
		
		// Only the row at the last position decides the footer, using pageNo as left by rows bound
		// earlier. A value of 3 hides both footer views; anything else shows them.
		if(items.size() - 1 == position){
			if(OrderDialogs.pageNo == 3){
				footerLayout.setVisibility(LinearLayout.GONE);
				footerFrame.setVisibility(FrameLayout.GONE);
			}else{
				footerLayout.setVisibility(LinearLayout.VISIBLE);
				footerFrame.setVisibility(FrameLayout.VISIBLE);
			}
		}
		
		// The quantity is restored before the text watcher is attached below, so this setText
		// writes nothing back into the cart. An empty slot shows 1.
		if (cart.getInt(position) == 0){
			edQuantity.setText(String.valueOf(1));
		}else{
			edQuantity.setText(String.valueOf(cart.getInt(position)));
			
			if(!(cart.getDouble(position) == 0)){
				totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(cart.getDouble(position))));
			}
		}
		
		// Cart entries are keyed by the title with the "Intellinet" suffix
		matchedItems = database.getItems(database.getCount(), (items.get(position)).title.trim()+"Intellinet");
		
		// The badge shows the quantity of the first database match for the suffixed title. It is
		// hidden when there is no match or that quantity is zero.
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
		
		// Touching the field is what points selectedPosition at this row. Returning false lets the
		// EditText still handle the touch as usual.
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

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the cursor at the end after each change.
				edQuantity.setSelection(edQuantity.getText().length());
				// Both branches read the same text and apply the same rules. "0" only sets
				// quantity and leaves the cart as it was. Empty text stores 0 and shows the unit
				// price. Any other value is parsed and stored with its total, e.g. "3" at unit
				// "2.50" gives 7.5.
				if(s.toString().equals(edQuantity.getEditableText().toString())){
					if(!(s.toString().equals(""))){
						if(s.toString().equals("0")){
							quantity = 0;
						}else{
							quantity = Integer.parseInt(s.toString());
							double forTotal = quantity * (Double.parseDouble((items.get(selectedPosition).unit.trim())));
							totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
							
							cart.putInt(selectedPosition, quantity);
							cart.putDouble(selectedPosition, forTotal);
						}					
					}
					else
					{
						totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf((items.get(selectedPosition)).unit)));
						
						cart.putInt(selectedPosition, 0);
						cart.putDouble(selectedPosition, 0);
					}
				}else {
				    
					if(!(edQuantity.getEditableText().toString().equals(""))){
						if(edQuantity.getEditableText().toString().equals("0")){
							quantity = 0;
						}else{
							
							quantity = Integer.parseInt(edQuantity.getEditableText().toString());
							double forTotal = quantity * (Double.parseDouble((items.get(selectedPosition).unit.trim())));
							totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
							
							cart.putInt(selectedPosition, quantity);
							cart.putDouble(selectedPosition, forTotal);
						}
					}
					else
					{
						totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf((items.get(selectedPosition)).unit)));
						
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

				// Starts from 1, or 0 when the field is empty, but a non-zero stored quantity
				// takes precedence. For example, stored 0 with text "1" goes to 2, empty text with
				// nothing stored goes to 1, and stored 4 goes to 5.
				quantity = 1;
				
				if(edQuantity.getText().toString().equalsIgnoreCase("")){
					quantity=0;
				}
				if (quantity < 99999){
					int getPosition = (Integer) v.getTag();
					selectedPosition = getPosition;
					if (cart.getInt(getPosition) != 0){
						quantity = cart.getInt(getPosition);
					}
					quantity += 1;
				
					// edQuantity's tag holds the same position as the button's tag, so this stores
					// under this row. The following setText also fires the text watcher, which
					// stores the quantity and total again for selectedPosition.
					cart.putInt((Integer) edQuantity.getTag(), quantity);
					edQuantity.setText(String.valueOf(quantity));
				
					// The total is the quantity times the unit string parsed as a double; a
					// non-numeric unit makes Double.parseDouble throw.
					double forTotal = quantity * (Double.parseDouble((items.get(getPosition).unit.trim())));
					totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
				}
			}
		});

		btnDecrement.setTag(position);
		
		btnDecrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edQuantity.getText().toString().equalsIgnoreCase("")){
					quantity=0;
				}
				int getPosition = (Integer) v.getTag();
				selectedPosition = getPosition;
				// An empty cart slot is treated as quantity 1, and the field is reset to show it.
				if (cart.getInt(getPosition) == 0){
					edQuantity.setText(String.valueOf(1));
					quantity = 1;
				}else{
					quantity = cart.getInt(getPosition);
				}
				// Quantity never drops below 1 here. At 1 nothing is stored, but the total is
				// still redrawn; e.g. stored 3 becomes 2 and the label shows twice the unit price.
				if (quantity > 1){
					quantity -= 1;
					cart.putInt((Integer) edQuantity.getTag(), quantity);
					edQuantity.setText(String.valueOf(quantity));
				}
				
				double forTotal = quantity * (Double.parseDouble((items.get(getPosition).unit.trim())));
				totalLbl.setText(AppSession.getInstance().currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(forTotal)));
			}
		});

		// The row comes from the clicked view's tag rather than the addButton field, which each
		// getView call reassigns.
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int getPosition = (Integer) v.getTag();
				String quantity = edQuantity.getText().toString().trim();
				int qty = 0;
				// Empty text counts as zero and brings up the prompt. Non-numeric text makes
				// Integer.parseInt throw.
				if (quantity != null && !quantity.equalsIgnoreCase("")) {
					qty = Integer.parseInt(quantity);
				}
				if (qty <= 0) {
					Toast.makeText(context, "Please Enter Quantity",Toast.LENGTH_SHORT).show();
				}else{
					// Re-parses the already checked text as a double and truncates it, which
					// yields the same whole number as qty.
					int unit=Double.valueOf(Double.parseDouble(quantity)).intValue();
					
					String subtitle = (items.get(getPosition)).subtitle;
					String note = (items.get(getPosition)).note;
					String price1 = (items.get(getPosition)).unit;
					String itemTitle = (items.get(getPosition)).title;
					
					// Resets pageNo to 1 before the item goes to OrderDialogs.addCartItem with the
					// quantity as a string, the formatted price and the fixed value 2. The dialog
					// is then closed.
					OrderDialogs.pageNo = 1;
					OrderDialogs.addCartItem(context, itemTitle.trim(), subtitle,String.valueOf(unit), OrderDialogs.formatPrice(price1), 2, note, (items.get(getPosition)).name);
					
					dialog.cancel();
				}
			}
		});
		
		// Field 4 of the rights string must be "1" to keep the add button. This runs after the
		// stock checks, so it can hide a button they left visible but never shows one they hid.
		if(!settingParts[4].equals("1")){
			addButton.setVisibility(Button.GONE);
		}
		
		// Unless field 6 is "1", the price views are hidden. Most use INVISIBLE, so the row keeps
		// its layout space, while priceTxt uses GONE.
		if(!settingParts[6].equals("1")){
			price.setVisibility(TextView.INVISIBLE);
			totalLbl.setVisibility(TextView.INVISIBLE);
			priceTxt.setVisibility(TextView.GONE);
			itemLayout.setVisibility(TextView.INVISIBLE);
		}
		
		return view;
	}
}
