/*
 * Binds favourite catalogue entries, each a CatalogItem, to list rows with name, description, a
 * vehicle-name line and a thumbnail, and handles two buttons per row. The detail button opens
 * AcessoryPartSearchDetailActivity for the entry; the delete button confirms, removes the bookmark
 * through DatabaseHelper and then asks the owning AccessoryFavoriteActivity to refresh the list at
 * that position. Thumbnails come from the ImageLoader the activity already holds, and the rights
 * flag at index 6 decides whether price views show.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.AccessoryFavoriteActivity;
import com.evridex.intellicataloge.AcessoryPartSearchDetailActivity;
import com.evridex.intellicataloge.R;

import java.util.List;

public class FavoriteListAdapter extends BaseAdapter {

    private Activity activity;
    private List<CatalogItem> items;
    private LayoutInflater inflater = null;
    ImageButton detailButton;
    ImageButton deleteButton;

    public String userId;
    public String languageId;
    DatabaseHelper db;
    /**
     * Reassigned on each detail or delete click to the entry at the clicked row.
     */
    CatalogItem itmSelectedItem = new CatalogItem();

    String vehicleName;

    public ImageLoader imageLoader;
    /**
     * Rights fields split on "#"; getView reads index 6, so the rights string needs at least seven
     * fields after trailing empty ones are dropped.
     */
    String[] settings;


    public FavoriteListAdapter(Activity a, List<CatalogItem> l, String strUserID,String strLngId,String strVehicleName) {
        activity = a;
        items = l;
        userId = strUserID;
        languageId = strLngId;
        // Taken from AccessoryFavoriteActivity.syncTask when the adapter is built, so that field
        // must already be set; the adapter keeps the reference it got then.
        imageLoader = AccessoryFavoriteActivity.syncTask;
        vehicleName = strVehicleName;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppPreferences myPrefs = new AppPreferences(activity);
        settings = myPrefs.getRightsModule().split("#");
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null)
            rowView = inflater.inflate(R.layout.accessory_fav_list_item, parent,
                    false);

        TextView txtPrice = (TextView) rowView
                .findViewById(R.id.accessory_price);

        TextView txtRrp = (TextView) rowView
                .findViewById(R.id.accessory_rrp);

        TextView txtPartName = (TextView) rowView
                .findViewById(R.id.accessory_name);

        TextView txtSubtitle = (TextView) rowView
                .findViewById(R.id.accessory_subtitle);

        LinearLayout priceLayout = (LinearLayout) rowView
                .findViewById(R.id.layPrice);

        ImageView thumbImageView = (ImageView) rowView
                .findViewById(R.id.accessory_part_image);

        detailButton = (ImageButton) rowView
                .findViewById(R.id.btdetail);

        deleteButton = (ImageButton) rowView
                .findViewById(R.id.btdelete);


        CatalogItem item = new CatalogItem();
        item = items.get(position);

        // Each button carries its row index so the click handlers can fetch the matching
        // CatalogItem through getItem.
        detailButton.setTag(position);
        deleteButton.setTag(position);


        // The name must be non-null because it is trimmed.
        txtPartName.setText(item.getName().trim());
        txtSubtitle.setText(item.getDescription());
        // Example: vehicleName " Sedan " and subtitle "XL" show "Sedan XL"; a null subtitle is
        // concatenated as the text "null".
        txtPrice.setText(vehicleName.trim() + " " +item.getSubtitle());

        String strkeyPath = item.getVehicleKey();
        // The vehicle key must contain a "/" or reading strpath[1] throws; for "12/34" the
        // thumbnail key is "34_AcessoryPart".
        String [] strpath =strkeyPath.split("/");
        String strCategoryTypeId = strpath[0];
        String strVehicleId = strpath[1];

        imageLoader.displayImage(strVehicleId + "_" + "AcessoryPart", thumbImageView);

        System.gc();
        Runtime.getRuntime().gc();

        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int locPos = (Integer) v.getTag();
                itmSelectedItem = (CatalogItem) getItem(locPos);
                int id= itmSelectedItem.getId();
                String strAcctypeId = itmSelectedItem.getAccTypeId();
                String strKeyPath = itmSelectedItem.getVehicleKey();
                // Here the first "/" part is passed as VehicleId, e.g. "12" from "12/34", while
                // the category type comes from the item's own field.
                String [] strpath =strKeyPath.split("/");
                String strVehicleId = strpath[0];
                String strCategoryTypeId = itmSelectedItem.getCategoryTypeId();

                Intent accessorydetail = new Intent(activity, AcessoryPartSearchDetailActivity.class);
                accessorydetail.putExtra("UserID", userId);
                accessorydetail.putExtra("CategoryTypeId", strCategoryTypeId);
                accessorydetail.putExtra("VehicleId", strVehicleId);
                accessorydetail.putExtra("id", Integer.toString(id));
                accessorydetail.putExtra("AccTypeId", strAcctypeId);
                accessorydetail.putExtra("lngid", languageId);

                activity.startActivity(accessorydetail);

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                final int pos = (Integer) v.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                //setting title color black
                builder.setTitle(Html.fromHtml("<font color='#000000'>Delete Favorite</font>"));
                builder.setPositiveButton(activity.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                db = new DatabaseHelper(activity,
                                        null, null, 1);

                                itmSelectedItem = (CatalogItem) getItem(pos);
                                int id= itmSelectedItem.getId();
                                String accId = itmSelectedItem.getAccTypeId();

                                // The bookmark is removed by the item's id as text and its
                                // accessory-type id; updating the list is left to
                                // refreshFavorites, and the cast requires the adapter's activity
                                // to be an AccessoryFavoriteActivity.
                                db.removeBookmark(Integer.toString(id),accId);
                                ((AccessoryFavoriteActivity)activity).refreshFavorites(pos);

                            }
                        });

                builder.setNegativeButton(activity.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

                builder.show();
            }

        });

        // Rights flag 6 other than "1" hides the RRP text, price layout and price line; nothing
        // here shows them again, so a recycled row stays hidden.
        if(!settings[6].equals("1")){
            txtRrp.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            txtPrice.setVisibility(View.GONE);
        }

        return rowView;
    }

}
