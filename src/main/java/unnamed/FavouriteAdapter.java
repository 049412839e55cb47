/*
 * Shows saved favourite entries as list rows and lets the user open or delete one. getView fills
 * each row from a FavouriteItem. It splits the item's '>>'-separated key path into three title
 * fields, in an order chosen by brand, and loads a thumbnail keyed by category ID through the
 * image loader shared from FavouriteActivity. Both row buttons carry their row position as a tag.
 * The detail click builds an Intent for HotsPotActivity. The delete click asks for confirmation,
 * removes the record by category ID through DatabaseHelper, then asks the hosting
 * FavouriteActivity to refresh the list.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.intellicataloge.FavouriteActivity;
import com.evridex.intellicataloge.HotsPotActivity;
import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.R;

import java.util.List;

public class FavouriteAdapter extends BaseAdapter  {

	private Activity activity;
	private List<FavouriteItem> items;
	/**
	 * Overwritten by each detail or delete click with the item at the clicked row, so it holds no
	 * per-row state between clicks.
	 */
	FavouriteItem selectedItem = new FavouriteItem();
	private LayoutInflater inflater = null;
	public String userId;
	public String languageId;
	public String description;
	/**
	 * Reassigned to the current row's buttons on every getView call; the click handlers read the
	 * row index from the view tag, not from these fields.
	 */
	ImageButton detailButton;
	ImageButton deleteButton;
	ImageLoader imageLoader;
	DatabaseHelper database;
	
	/**
	 * Read once per adapter; it decides how key paths are split into titles and which segment
	 * becomes the detail description.
	 */
	String brand = ApiConfig.brand;
	
	
	/**
	 * The activity is cast to FavouriteActivity when a delete is confirmed, so it must be one for
	 * deletes to work. The image loader is read from FavouriteActivity's static field here, so
	 * that field must already be set.
	 */
	public FavouriteAdapter(Activity a, List<FavouriteItem> items,String id,String lid) {
		
		activity = a;
		this.items = items;
		userId = id;
		languageId = lid;
		inflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = FavouriteActivity.favouriteSync;
		
	}
	
	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Positions double as IDs, so an item's ID changes when a row above it is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View vi = convertView;
		// A recycled row is safe to reuse because every text, the thumbnail and both listeners are
		// set again below.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.history_view_list, parent, false);
		}
		
		TextView txtFignumber = (TextView) vi.findViewById(R.id.txtFignumber);
		TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
		TextView txtTitle1 = (TextView) vi.findViewById(R.id.txtTitle1);
		TextView txtTitle2 = (TextView) vi.findViewById(R.id.txtTitle2);
		
		ImageView thumb_Image = (ImageView) vi.findViewById(R.id.list_image);
		
		detailButton = (ImageButton)vi.findViewById(R.id.btHotspot);
		deleteButton = (ImageButton)vi.findViewById(R.id.btDelete);
		
		FavouriteItem item = new FavouriteItem();
		item = items.get(position);
		
		// Tagging each button with its position lets the shared click logic find the row even
		// after the view is recycled for another position.
		detailButton.setTag(position);
		
		deleteButton.setTag(position);
		
		
		
		txtFignumber.setText(item.getFigNo());
		
		
		
		final String catyId = item.getCategoryId();
		final String path = item.getKeyPath();
		
		
		// the key path is a ">>"-separated hierarchy whose layout depends on the brand
		if(brand.equals("Mahindra")){
			// For the first brand the title is segment 2 and the subtitles are segments 0 and 1,
			// so the path needs at least three segments; "A>>B>>C" shows C, A and B.
			String[] parts = path.split(">>");
			txtTitle.setText(parts[2]);
			txtTitle1.setText(parts[0]);
			txtTitle2.setText(parts[1]);
		}
		else if(brand.equals("MahindraUSA")) {
			// Four segments show segment 3 as the title; five or more show segment 4 and skip
			// segment 3. For example, "A>>B>>C>>D>>E" shows E with subtitles B and C. Fewer than
			// four segments throw.
			String[] parts = path.split(">>");
			if(parts.length<5){
			txtTitle1.setText(parts[1]);
			txtTitle2.setText(parts[2]);
			txtTitle.setText(parts[3]);
			}else{
				txtTitle1.setText(parts[1]);
				txtTitle2.setText(parts[2]);
				txtTitle.setText(parts[4]);
			}
		}else{
			// Every other brand needs at least four segments; "A>>B>>C>>D>>E" shows D as the title
			// with B and C as subtitles and ignores later segments.
			String[] parts = path.split(">>");
			txtTitle.setText(parts[3]);
			txtTitle1.setText(parts[1]);
			txtTitle2.setText(parts[2]);
		}

		
		// The thumbnail key is the category ID plus the "_Assembly1" suffix, so category 42 loads
		// "42_Assembly1".
		imageLoader.displayImage(catyId + "_Assembly1",thumb_Image);
		
		
		detailButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int index = (Integer) v.getTag();
				// Records the clicked row index in a static field of IntelliApp before the next
				// screen starts.
				IntelliApp.favouriteIndex = index;
				
				selectedItem = (FavouriteItem) getItem(index);
				description = "";
				String categoryId = selectedItem.getCategoryId();
				
				String figNo = selectedItem.getFigNo();
				String modelId = selectedItem.getModelId();
				String path = selectedItem.getKeyPath();
				
				
				// For example, "A>>B>>C>>D>>E" gives E as the description for brands other than
				// the first, and "A>>B>>C>>D" gives D.
				String[] tokens_type = path.split(">>");
				
				// Mahindra uses segment 2. For other brands, up to four segments use segment 3,
				// otherwise segment 4 is used. A path with fewer than four segments throws.
				if(brand.equals("Mahindra")) {
					description = tokens_type[2];
				}else if(tokens_type.length<=4) {
					description = tokens_type[3];
				}else {
					description = tokens_type[4];
				}
				
				// ModelID and Model both carry the model ID, and FromActivity names this adapter
				// as the sender.
				Intent intent = new Intent(activity, HotsPotActivity.class);
				intent.putExtra("UserID", userId);
				intent.putExtra("categoryID", categoryId);
				intent.putExtra("ModelID", modelId);
				intent.putExtra("Model", modelId);
				intent.putExtra("Description", description);
				intent.putExtra("FigNo", figNo);
				intent.putExtra("KeyPath", path);
				intent.putExtra("lngid", languageId);
				intent.putExtra("FromActivity", "FavouritAdapter");
				activity.startActivity(intent);
				
				
			}
		});
		
		
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int index = (Integer) v.getTag();
				
				
				// Nothing is deleted until the positive button is pressed; the negative button
				// only cancels the dialog.
				AlertDialog.Builder mbuilder = new AlertDialog.Builder(activity);
				mbuilder.setTitle(Html.fromHtml("<font color='#000000'>Delete Favorites</font>"));			
				
	
				mbuilder.setPositiveButton(activity.getString(R.string.positive_button), new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						database = new DatabaseHelper(activity, null,null, 1);
						
						// The item is looked up by the index captured at click time, so the list
						// must not change between the click and the confirmation.
						selectedItem = (FavouriteItem) getItem(index);
						String categoryId = selectedItem.getCategoryId();
						
						
						// The record is removed by category ID, not by position; the index is then
						// passed to refreshList so the screen drops the row.
						database.removeHistoryRecord(categoryId);
						
						
						((FavouriteActivity)activity).refreshList(index);
					}
				});
	
				mbuilder.setNegativeButton(activity.getString(R.string.negative_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
	
				AlertDialog malert = mbuilder.create();
				malert.show();
		}
		});
		
		
		
		
		
		 
		return vi;
	
	}

	
}
