/*
 * Binds a list of ModelNode records into a RecyclerView, one flexlayout row per record.
 * onCreateViewHolder inflates each row through createHolder, and the row's ItemHolder caches its
 * five TextViews. onBindViewHolder casts the holder back and hands it to bindHolder, which fills a
 * title and four amount lines from the record at that position. The list is kept by reference, so
 * the size and contents read at bind time are those of the caller's list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class AmountRecyclerAdapter extends RecyclerView.Adapter {
	
	Context context;
    ArrayList<ModelNode> items;
    
    /**
     * Holds a row's views so findViewById runs once per inflated row instead of on every bind.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
    	
		TextView titleText;
		TextView amount1Text;
		TextView amount2Text;
		TextView amount3Text;
		TextView amount4Text;

        public ItemHolder(View v) {
            super(v);
            
            titleText=(TextView) v.findViewById(R.id.flex_title);
            amount1Text=(TextView) v.findViewById(R.id.flex_amount1);
            amount2Text=(TextView) v.findViewById(R.id.flex_amount2);
            amount3Text=(TextView) v.findViewById(R.id.flex_amount3);
            amount4Text=(TextView) v.findViewById(R.id.flex_amount4);
        }
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	public AmountRecyclerAdapter(Context ctx, ArrayList<ModelNode> dataI){
		
		
		context=ctx;
		items=dataI;
	}
	
	/**
	 * The pos argument receives the view type and is never read, so every row uses the same
	 * layout.
	 */
	public ItemHolder createHolder(ViewGroup parent,int pos){
		
		View actionview=LayoutInflater.from(parent.getContext()).inflate(R.layout.flexlayout,parent,false);
		ItemHolder holder=new ItemHolder(actionview);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		bindHolder((ItemHolder) holder,position);
	}
	
	/**
	 * Each amount line is the trimmed description, a space, then the formatted label, url, group
	 * or type value. A null image or description makes trim() throw.
	 */
	public void bindHolder(ItemHolder holder, int pos){
		
		ModelNode currentNode=items.get(pos);
		
		holder.titleText.setText(currentNode.image.trim());
		holder.amount1Text.setText(currentNode.description.trim()+" "+OrderDialogs.formatPrice(currentNode.label));
		holder.amount2Text.setText(currentNode.description.trim()+" "+OrderDialogs.formatPrice(currentNode.url));
		holder.amount3Text.setText(currentNode.description.trim()+" "+OrderDialogs.formatPrice(currentNode.group));
		holder.amount4Text.setText(currentNode.description.trim()+" "+OrderDialogs.formatPrice(currentNode.type));
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewtype){
		ItemHolder holder=createHolder(parent,viewtype);
		return holder;
	}
}
