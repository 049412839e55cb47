/*
 * Shows a list of tree nodes by name in a RecyclerView and turns a tap on a row into a launch of
 * CategoryActivity. The constructor stores the node list and the query arguments (user, language,
 * model, description), and every tap forwards them as intent extras together with the tapped
 * node's index and a lengthened breadcrumb description.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evridex.intellicataloge.CategoryActivity;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
	ArrayList<TreeNode> categories;

	// -----------   Arguments to be passed for further queries -------------- //
	Context context;
	String userId;
	int languageId;
	int modelId;
	String description;
	// -------------------------------------------------------------- //

	public CategoryAdapter(Context context, ArrayList<TreeNode> categoies, String userId, int languageId, int modelID, String description) {
		this.categories = categoies;
		this.context = context;
		this.userId = userId;
		this.languageId = languageId;
		this.modelId = modelID;
		this.description = description;
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	/**
	 * Inflates against the parent so the row gets its layout params, but with attachToRoot false
	 * because RecyclerView attaches the row itself.
	 */
	public CategoryViewHolder createCategoryViewHolder(ViewGroup v, int i) {
		View rootView = LayoutInflater.from(v.getContext()).inflate(R.layout.category_row, v, false);
		CategoryViewHolder categoryRow = new CategoryViewHolder(rootView);
		return categoryRow;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int index) {
		CategoryViewHolder vi = (CategoryViewHolder) vh;
		bindItem(vi,index);
	}


	// this method is called for every row item
	public void bindItem(CategoryViewHolder holder, final int index){

		final TreeNode currentCategory;

		// setting detail list for currently active node
		currentCategory = categories.get(index);

		// ------------------ USING LINEAR LAYOUT --------------------- //
		holder.nameText.setText(currentCategory.name);

		// The listener looks the node up again by the bound index when clicked. The new
		// description appends ">>" and the node name, so a description "Engine" and a node named
		// "Pistons" give "Engine>>Pistons".
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent modelintent = new Intent(context, CategoryActivity.class);
				modelintent.putExtra("CID",4);
				modelintent.putExtra("modelID",modelId);
				modelintent.putExtra("AgggrerateID",categories.get(index).index);
				modelintent.putExtra("UserID",userId);
				// The language id is sent as a String, not an int, so the receiving activity has
				// to read it as a string extra.
				modelintent.putExtra("lngid", String.valueOf(languageId));
				modelintent.putExtra("ComeFrom", "AggregrateScreen");
				modelintent.putExtra("discreption", description +">>"+categories.get(index).name);

				context.startActivity(modelintent);
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v, int i) {
		return createCategoryViewHolder(v, i);
	}

	/**
	 * Static, so it holds no reference to the adapter; it finds the name TextView once per
	 * inflated row.
	 */
	public static class CategoryViewHolder extends RecyclerView.ViewHolder {
		TextView nameText;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.category_name);
		}
	}

}
