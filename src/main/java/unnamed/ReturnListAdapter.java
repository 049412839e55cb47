/*
 * Lists part return requests as gen_order_row_layout rows, reusing recycled rows through a
 * ReturnViewHolder stored in the row tag. Each bind writes the request number, shortened dates,
 * amount, status text and a status icon. It then decides on an action icon: for qualifying return
 * types the icon either starts tag generation or opens shipment details, both by calling into the
 * hosting PartReturnHome. A details button starts ParsReturnDetails with the record's fields as
 * extras. The status icon and both action views' visibility are set on every path, so a recycled
 * row keeps none of its last item's state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.intellicataloge.ParsReturnDetails;
import com.evridex.intellicataloge.PartReturnHome;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class ReturnListAdapter  extends ArrayAdapter<Group> {
	
	Context context;	
	ArrayList<Group> items;
	
	public ReturnListAdapter(Context context, ArrayList<Group> items) {

        super(context, R.layout.gen_order_row_layout, items);
        this.context = context;
        this.items = items;
    }

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         // A null convertView means a new row, so it is inflated, its views are looked up once and
         // the holder is stored in the tag. A recycled row gets its holder back from the tag.
         ReturnViewHolder orderHolder = null;
        if (convertView==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gen_order_row_layout, null);
            orderHolder = new ReturnViewHolder();
            orderHolder.requestNo = (TextView)convertView.findViewById(R.id.orderIdText);
            orderHolder.requestDate = (TextView)convertView.findViewById(R.id.orderDateText);
            orderHolder.amountText = (TextView)convertView.findViewById(R.id.orderAmountText);
            orderHolder.descriptionText = (TextView)convertView.findViewById(R.id.orderDescriptionText);
            orderHolder.invoiceNo=(TextView)convertView.findViewById(R.id.InvoiceNo);
            orderHolder.alertText = (TextView)convertView.findViewById(R.id.shippingAddresAlertText);
            orderHolder.orderStatusText = (TextView)convertView.findViewById(R.id.orderStatusText);
            orderHolder.actionIcon = (ImageView)convertView.findViewById(R.id.shippingAddressAlertIcon);
            orderHolder.statusIcon = (ImageView)convertView.findViewById(R.id.riskgroupImageView1); 
            orderHolder.invoiceDate=(TextView)convertView.findViewById(R.id.orderDateText2);
            orderHolder.detailsButton=(Button)convertView.findViewById(R.id.orderDetailsButton);
            convertView.setTag(orderHolder);
        }
        else {
            orderHolder = (ReturnViewHolder) convertView.getTag();
        }
         
        
        orderHolder.requestNo.setText(items.get(position).requestNo);
        
        // Only the text before the first space is shown, which drops any trailing part after it.
        // With no space the whole value is kept, and a leading space leaves an empty string.
        String[] dateParts = items.get(position).requestDate.split(" ");
        
        orderHolder.requestDate.setText(dateParts[0].trim());
        orderHolder.amountText.setText(items.get(position).amount);
        // Views are filled out of name order: descriptionText shows invoiceNo, the invoiceNo view
        // shows the first part of invoiceDate, and the invoiceDate view shows roStatus.
        orderHolder.descriptionText.setText(items.get(position).invoiceNo);
        
        String[] InvoiceDateParts = items.get(position).invoiceDate.split(" ");
        orderHolder.invoiceNo.setText(InvoiceDateParts[0]);
        
        orderHolder.orderStatusText.setText(items.get(position).status);
              
       // Status matching is exact and case-sensitive. "In Process" and "Inprocess" share one icon,
       // and any other status clears the icon.
       if(items.get(position).status.equals("Pending")){
        	
        	orderHolder.statusIcon.setImageResource(R.drawable.clock);
        }
        else if(items.get(position).status.equals("In Process") || items.get(position).status.equals("Inprocess")){
        	
        	orderHolder.statusIcon.setImageResource(R.drawable.orderbaricon);
        }
        else if(items.get(position).status.equals("Fully Accepted")) {
 	    	
 	    	orderHolder.statusIcon.setImageResource(R.drawable.orderdelivered);
 	    }
 	    else if(items.get(position).status.equals("Partially Accepted")){
 	    	
 	    	orderHolder.statusIcon.setImageResource(R.drawable.userclock);
 	    }
        else if(items.get(position).status.equals("Rejected")){
 	    	
 	    	orderHolder.statusIcon.setImageResource(R.drawable.rejected);
 	    }
 	    else if(items.get(position).status.equals("Cancelled")) {
 	    	
 	    	orderHolder.statusIcon.setImageResource(R.drawable.cancelled);
 	    }
 	    else {
 	    	// Clearing the icon matters on a recycled row, which would otherwise keep the icon of
 	    	// its previous status.
 	    	orderHolder.statusIcon.setImageDrawable(null);
 	    }
 	    
     	
 	    orderHolder.invoiceDate.setText(items.get(position).roStatus);
       // Action views appear only for type 2, or for type 5 when returnable is set. Every other
       // record hides both alertText and actionIcon.
       if(items.get(position).type==2 || (items.get(position).type==5
                && items.get(position).returnable)) {

    	    // An empty or "0" shipment number makes the row offer tag generation. Any other value
    	    // is shown as text and opens that shipment when tapped.
    	    if (items.get(position).shipmentNo.equals("") || items.get(position).shipmentNo.equals("0")) {
                orderHolder.alertText.setTextColor(Color.BLUE);
                orderHolder.alertText.setText(R.string.pr_generate_tag);
                orderHolder.alertText.setVisibility(View.VISIBLE);
                orderHolder.actionIcon.setImageResource(R.drawable.filecabinet);
                orderHolder.actionIcon.setVisibility(View.VISIBLE);
                // The position goes in the tag and is read at click time, and the listener is
                // replaced on every bind, so a recycled icon acts on its current record. The
                // holder's alertText and actionIcon are passed to the activity along with the
                // request number, tag number and position.
                orderHolder.actionIcon.setTag(position);
                final ReturnViewHolder holder = orderHolder;
                orderHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        ((PartReturnHome) context).requestTagGeneration(items.get(pos).requestNo,
                                items.get(pos).tagNo, holder.alertText, holder.actionIcon, pos);
                    }
                });
            } else {
                orderHolder.alertText.setVisibility(View.VISIBLE);
                orderHolder.alertText.setClickable(false);
                // Copies requestNo's colour list so the shipment number loses the blue set for the
                // tag prompt, which a recycled row may still carry.
                orderHolder.alertText.setTextColor(orderHolder.requestNo.getTextColors());
                orderHolder.alertText.setText(items.get(position).shipmentNo);
                orderHolder.actionIcon.setImageResource(R.drawable.box);
                orderHolder.actionIcon.setVisibility(View.VISIBLE);
                orderHolder.actionIcon.setTag(position);
                // The click casts context to PartReturnHome, so it throws ClassCastException
                // unless the adapter was created with that activity.
                orderHolder.actionIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        ((PartReturnHome) context).loadShipmentDetails(items.get(pos).shipmentNo, items.get(pos).requestNo);
                    }
                });
            }
    	} else {
            orderHolder.alertText.setVisibility(View.GONE);
            orderHolder.actionIcon.setVisibility(View.GONE);
        }

        // Both the tag and the listener are set on every bind, so the details screen receives the
        // record currently shown in this row.
        orderHolder.detailsButton.setTag(position);
        orderHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
	            
	            public void onClick(View v) {
                    int pos = (Integer)v.getTag();
                    Intent nextPage=new Intent(context,ParsReturnDetails.class);
                    // Keys must match those the receiving activity reads, spelled exactly as here,
                    // including "InviceNo", "InviceDate" and "RO Status".
                    nextPage.putExtra("UserID",AppSession.getInstance().userId);
                    nextPage.putExtra("id",items.get(pos).id);
                    nextPage.putExtra("RequestNo",items.get(pos).requestNo);
                    nextPage.putExtra("RequestDate",items.get(pos).requestDate);
                    nextPage.putExtra("InviceNo",items.get(pos).invoiceNo);
                    nextPage.putExtra("InviceDate",items.get(pos).invoiceDate);
                    nextPage.putExtra("RO Status",items.get(pos).roStatus);
                    nextPage.putExtra("Status",items.get(pos).status);
                    context.startActivity(nextPage);                    
	            }
	        });
       
         
        
        return convertView;
  
    }
    
   
    /**
     * Caches a row's view lookups; one instance lives in each inflated row's tag.
     */
    static class ReturnViewHolder {
        TextView requestNo, requestDate, amountText, descriptionText, invoiceNo, alertText, orderStatusText;
        ImageView actionIcon, statusIcon;
        TextView invoiceDate;
        Button detailsButton;
    } 
}
