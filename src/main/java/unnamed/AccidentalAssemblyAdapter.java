/*
 * Shows a list of assembly rows, each a string map read for "CategoryName", "FigNo" and "ID", and
 * wires five buttons per row in getView. The detail button opens HotsPotActivity with the row's
 * figure and path, the order button confirms and posts a JSON body from buildOrderJson through
 * ApiClient, the selected-order button opens AccidentalSelectedOrder, the favourite button toggles
 * a history record through DatabaseHelper, and the delete button removes the row from the shared
 * list. Each click handler reads its row index back from the view tag set during binding. Rights
 * flags from AppPreferences, split on "#", decide whether the ordering buttons stay visible.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.AccidentalImageViewActivity;
import com.evridex.intellicataloge.AccidentalSelectedOrder;
import com.evridex.intellicataloge.HotsPotActivity;
import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.w3c.dom.NodeList;

/*******************************************************************************
 * Class name: AccidentalAssemblyAdapter.
 *
 ****************************************************************************/
public class AccidentalAssemblyAdapter extends BaseAdapter {

    /***************************************************************************
     * Variable declarations.
     **************************************************************************/
    private Activity activity;
    /**
     * The caller's list, held by reference; the delete handler removes entries from it directly.
     */
    private ArrayList<HashMap<String, String>> items;
    /**
     * Per instance, set by the constructor.
     */
    private LayoutInflater inflater = null;
    /**
     * Part ID from the most recent favourite click; refreshFavoriteIcon reads it.
     */
    String selectedPartId;
    NodeList xmlNodes = null;
    /**
     * Overwritten by each getView call, so it refers to the favourite button of the row bound
     * last; refreshFavoriteIcon and updateFavoriteIcon set the icon on that button.
     */
    ImageButton favoriteButton;
    /**
     * Reassigned with a new DatabaseHelper by every method or handler that touches the database.
     */
    DatabaseHelper db;
    /**
     * Holds the last hasHistoryRecord result; only the value 1 counts as a favourite.
     */
    Integer favoriteState = 0;
    String userId, languageId, countryId, modelId, catalogId;
    String keyPath;
    ImageButton removeButton;
    /**
     * Fields of the rights string split on "#"; getView reads index 4, so the string needs at
     * least five fields after split drops trailing empty ones. Example: "1#0#1#0#1" gives
     * settings[4] "1", which keeps the order buttons.
     */
    String[] settings;

    final ArrayList<String> pendingIds = new ArrayList<String>();

    /***************************************************************************
     * Constructor for AccidentalAssemblyAdapter class.
     **************************************************************************/
    public AccidentalAssemblyAdapter(Activity a,
                                     ArrayList<HashMap<String, String>> accList, String strUserID,
                                     String strLanguageID,String scountry, String strCatalogId, String strModelID,String strKeyPath) {

        activity = a;
        items = accList;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        userId = strUserID;
        languageId = strLanguageID;
        countryId = scountry;
        modelId = strModelID;
        catalogId = strCatalogId;

        keyPath = strKeyPath;
        AppPreferences myPrefs = new AppPreferences(activity);
        // Read once at construction, so a later change to the rights string is not seen by this
        // adapter.
        settings = myPrefs.getRightsModule().split("#");
    }

    /**
     * Builds the order body. ID, ModelId and LngId must parse as ints; otherwise null is
     * returned and no order is sent.
     */
    private JSONObject buildOrderJson(String partId) {
        JSONObject json = new JSONObject();

        try {
            json.put("ID", Integer.parseInt(partId));
            json.put("ModelId", Integer.parseInt(modelId));
            // The country and user values pass through OrderDialogs.encryptSecret before being
            // stored; an exception thrown there also lands in the catch below and yields null.
            json.put("iCountryID", OrderDialogs.encryptSecret(countryId));
            json.put("LngId", Integer.parseInt(languageId));
            json.put("UserID", OrderDialogs.encryptSecret(userId));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /***************************************************************************
     * This method returns the item map based on position.
     *
     * Input Parameters: position - position
     *
     * @param position int
     * @return HashMap<String, String>
     **************************************************************************/
    public HashMap<String, String> getItemMap(int position) {
        return items.get(position);
    }

    /***************************************************************************
     * This method updates the favourite icon on the basis of selected
     * item.
     *
     * @return void
     **************************************************************************/
    public void refreshFavoriteIcon() {
        db = new DatabaseHelper(activity, null, null, 1);
        // Checks the part from the last favourite click; notifyDataSetChanged then rebinds the
        // visible rows, and getView sets each row's own icon through updateFavoriteIcon.
        favoriteState = db.hasHistoryRecord(selectedPartId);

        if (favoriteState.equals(1)) {
            favoriteButton.setImageResource(R.drawable.fav_star_on);
        } else {
            favoriteButton.setImageResource(R.drawable.fav_star_off);
        }
        notifyDataSetChanged();
    }

    /***************************************************************************
     * This method updates the favourite icon on the basis of selected
     * itemID.If the itemID in db, it sets the favourite ON otherwise sets
     * the favourite OFF.
     *
     * Input Parameters: itemId - item id.
     *
     * @param itemId String
     * @return void
     **************************************************************************/
    public void updateFavoriteIcon(String itemId) {
        db = new DatabaseHelper(activity, null, null, 1);
        // getView calls this with the row's "ID" just after favoriteButton is pointed at that
        // row's button, so during binding the icon lands on the right row.
        favoriteState = db.hasHistoryRecord(itemId);

        if (favoriteState.equals(1)) {
            favoriteButton.setImageResource(R.drawable.fav_star_on);
        } else {
            favoriteButton.setImageResource(R.drawable.fav_star_off);
        }
        notifyDataSetChanged();
    }

    /***************************************************************************
     * This method returns the size of items.
     *
     * @return int
     **************************************************************************/
    @Override
    public int getCount() {
        return items.size();
    }

    /***************************************************************************
     * This method returns the selected item.
     *
     * Input Parameters: position - position.
     *
     * @param position int
     * @return Object
     **************************************************************************/
    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    /***************************************************************************
     * This method returns item id.
     *
     * Input Parameters: position - position.
     *
     * @param position int
     * @return long
     **************************************************************************/
    @Override
    public long getItemId(int position) {
        return position;
    }

    /***************************************************************************
     * This method builds the row view for the given position and sets up
     * its detail, order, favourite and delete buttons.
     *
     * Input Parameters: position - position, parent - ViewGroup.
     *
     * @param position int
     * @param convertView View
     * @param parent ViewGroup
     * @return View
     **************************************************************************/
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Reuses a recycled row when given one; tags, texts, icon and listeners are all set again
        // below for the new position.
        if (rowView == null)
            rowView = inflater
                    .inflate(R.layout.accidental_assembly_list, parent, false);

        TextView accidentalItem = (TextView) rowView
                .findViewById(R.id.accidental_assembly);
        TextView accidentalFigNo = (TextView) rowView
                .findViewById(R.id.accidentalfigNo);

        ImageButton orderButton = (ImageButton) rowView
                .findViewById(R.id.orderimage);

        favoriteButton = (ImageButton) rowView
                .findViewById(R.id.favoritesimage);

        removeButton = (ImageButton) rowView
                .findViewById(R.id.btdelete_accidental);

        ImageButton SelectedOrderButton = (ImageButton) rowView
                .findViewById(R.id.selected_orderimage);

        ImageButton illustrationButton = (ImageButton) rowView
                .findViewById(R.id.accide_detail);

        HashMap<String, String> item = new HashMap<String, String>();
        item = items.get(position);

        // Hides ordering for one configured brand value, separately from the rights check at the
        // end of this method.
        if (ApiConfig.brand.equals("ExampleClient")) {
            orderButton.setVisibility(View.GONE);
        }

        // The position goes into each button's tag so the handlers below read the row index from
        // the clicked view.
        orderButton.setTag(position);
        illustrationButton.setTag(position);
        favoriteButton.setTag(position);
        removeButton.setTag(position);
        SelectedOrderButton.setTag(position);

        accidentalItem.setText(item.get("CategoryName"));
        accidentalFigNo.setText(item.get("FigNo"));

        // Relies on favoriteButton having been assigned just above; the icon shows whether this
        // row's ID has a history record.
        updateFavoriteIcon(item.get("ID"));
        illustrationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int locPosition = (Integer) v.getTag();
                // The clicked position is published to IntelliApp.accidentalIndex before the
                // screen opens.
                IntelliApp.accidentalIndex = locPosition;
                String strCategoryId = items.get(locPosition).get("ID");
                String strFigNo = items.get(locPosition).get("FigNo");
                String strDescription = items.get(locPosition).get("CategoryName");
                String strAMID = items.get(locPosition).get("AMID");

                Intent titleActivity = new Intent(activity, HotsPotActivity.class);
                titleActivity.putExtra("UserID", userId);
                titleActivity.putExtra("FigNo", strFigNo);

                titleActivity.putExtra("lngid", languageId);
                titleActivity.putExtra("ModelID", modelId);

                // modelId is sent under both "ModelID" and "Model".
                titleActivity.putExtra("Model", modelId);
                titleActivity.putExtra("categoryID", strCategoryId);
                titleActivity.putExtra("Description", strDescription);
                // The breadcrumb grows by the row's name, e.g. key path "Catalog" and description
                // "Front Door" give "Catalog>>Front Door".
                titleActivity.putExtra("KeyPath", keyPath + ">>" + strDescription);
                titleActivity.putExtra("FromActivity", "AccidentalAssemblyAdapter");
                activity.startActivity(titleActivity);
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int locPosition = (Integer) v.getTag();
                // Read at click time and captured as final so the dialog's OK handler orders this
                // same part.
                final String strPartId = items.get(locPosition).get("ID");
                AlertDialog.Builder orderBuilder = new AlertDialog.Builder(activity);

                orderBuilder.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + activity.getString(R.string.place_order) + "</font>"));
                orderBuilder.setIcon(R.drawable.dialog_title_icon);

                orderBuilder.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked only after the user confirms; with no
                                // network a message is shown and nothing is built or sent.
                                if (OrderDialogs.isNetworkAvailable(activity)) {
                                    JSONObject order = buildOrderJson(strPartId);
                                    // A null body means ID, model or language failed to parse, so
                                    // a toast replaces the request and no progress dialog is
                                    // opened.
                                    if (order == null) {
                                        OrderDialogs.showToast(activity, "Order details are not available");
                                        return;
                                    }
                                    OrderDialogs.showProgressDialog(activity, "");
                                    // The activity is cast to AccidentalImageViewActivity to
                                    // receive the response, so this adapter must be created by
                                    // that activity or the cast throws when an order is confirmed.
                                    ApiClient.post(
                                            ApiConfig.baseUrl + "AccidentalAssemblyOrder",
                                            order,
                                            (AccidentalImageViewActivity) activity,
                                            57);
                                } else {
                                    OrderDialogs.showNoInternetMessage(activity);
                                }
                            }
                        });

                orderBuilder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                orderBuilder.show();
            }
        });

        SelectedOrderButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int locPosition = (Integer) v.getTag();
                final String strCategoryId = items.get(locPosition).get("ID");

                Intent activityChangeIntent = new Intent(activity,
                        AccidentalSelectedOrder.class);

                activityChangeIntent.putExtra("UserID", userId);
                // The row's "ID" is sent as "iid", with model, country and language as "vid",
                // "cid" and "lngid".
                activityChangeIntent.putExtra("iid", strCategoryId);
                activityChangeIntent.putExtra("vid", modelId);
                activityChangeIntent.putExtra("cid", countryId);
                activityChangeIntent.putExtra("lngid", languageId);
                activity.startActivity(activityChangeIntent);

            }
        });

        favoriteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                db = new DatabaseHelper(activity,
                        null, null, 1);

                int locPos = (Integer) v.getTag();

                // Stored in the field so refreshFavoriteIcon below checks this same part.
                selectedPartId = items.get(locPos).get("ID");
                String strFigNo = items.get(locPos).get("FigNo");
                String strDescription = items.get(locPos).get("CategoryName");

                // A result of 1 means the part is already a favourite, so the click removes it;
                // any other value adds it.
                if ((db.hasHistoryRecord(selectedPartId)).equals(1)) {
                    db.removeHistoryRecord(selectedPartId);
                    refreshFavoriteIcon();
                    notifyDataSetChanged();

                    Toast.makeText(activity, activity.getString(R.string.removed_favorite),
                            Toast.LENGTH_SHORT).show();

                } else {
                    Date todaysDate = new Date();
                    java.text.DateFormat df = DateFormat.getDateFormat(activity);
                    String formattedDate = df.format(todaysDate);
                    // The history ID joins the part ID and the locale's short date text with "_",
                    // e.g. part "42" gives "42_" followed by that date, so the same part added on
                    // different days gets different IDs.
                    String strHISTORYId = selectedPartId + "_" + formattedDate;

                    String keyPath = AccidentalAssemblyAdapter.this.keyPath;
                    // Uses " >>" with a leading space, unlike the ">>" used when opening
                    // HotsPotActivity.
                    keyPath = keyPath + " >>" + strDescription;

                    FavouriteItem favoriteItem = new FavouriteItem(
                            strHISTORYId,
                            selectedPartId,
                            formattedDate,
                            keyPath,
                            strFigNo,
                            modelId,
                            modelId);

                    db.addFavourite(favoriteItem);
                    refreshFavoriteIcon();
                    notifyDataSetChanged();

                    Toast.makeText(activity, activity.getString(R.string.added_favorite),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });


        removeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                final int locPos = (Integer) v.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // setting title color white
                builder.setTitle(Html.fromHtml("<font color='#FFFFFF'>Delete Assembly</font>"));
                builder.setIcon(R.drawable.dialog_title_icon);
                builder.setPositiveButton(activity.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                db = new DatabaseHelper(activity,
                                        null, null, 1);
                                // Removing by position shifts every later row up by one;
                                // notifyDataSetChanged rebinds them so their tags carry the new
                                // positions.
                                items.remove(locPos);
                                notifyDataSetChanged();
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

        // Rights flag 4 other than "1" hides both order buttons; nothing here makes them visible
        // again, so a recycled row keeps them hidden.
        if (!settings[4].equals("1")) {
            orderButton.setVisibility(View.GONE);
            SelectedOrderButton.setVisibility(View.GONE);
        }

        return rowView;
    }

}
