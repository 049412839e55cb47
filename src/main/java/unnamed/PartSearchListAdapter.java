/*
 * Binds part rows, each a map of string fields, to a reusable row that shows the part with its
 * vehicle, model and group. getView fills the row and then applies the price, brand and rights
 * rules in that order, so the rights fields read in the constructor decide last. The add button
 * sets IntelliApp's serviceable and orderable flags and passes the part to
 * OrderDialogs.addOrderIllustrationData, and the group icon passes the part Id to
 * OrderDialogs.getAlternateNode. The change-group button records the tapped position in IntelliApp
 * and opens HotsPotActivity for that row's assembly, and addItem can append rows after
 * construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.HomeActivity;
import com.evridex.intellicataloge.HotsPotActivity;
import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.PartSearchResultActivity;
import com.evridex.intellicataloge.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PartSearchListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * This is the same list the caller passed in, so addItem also changes the caller's list.
     */
    private ArrayList<HashMap<String, String>> rows;
    String userId, selectedId;
    String currency, showPrices;
    /**
     * Rights fields split on "#"; index 6 is read, so at least seven must survive split, which
     * drops trailing empty ones: "0#0#0#0#1#0#1" works, "0#0#0#0#1##" does not.
     */
    String[] userInfo;

    public PartSearchListAdapter(Activity a, ArrayList<HashMap<String, String>> b, String userId, String currency, String showPrice) {
        rows = b;
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userId = userId;
        this.currency = currency;
        this.showPrices = showPrice;

        // If no rights string was ever saved, getRightsModule returns null and split throws, so it
        // must be stored before this adapter is built.
        AppPreferences appPreferences = new AppPreferences(activity);
        String role = appPreferences.getRightsModule();
        userInfo = role.split("#");
    }

    String formatPrice(String input) {
        String price = "";
        // Non-numeric input throws NumberFormatException, and float precision turns "12345678.9"
        // into "12345679.00".
        Float fl = Float.parseFloat(input);

        // Two decimals are always shown, so "3" becomes "3.00", with the default locale's decimal
        // separator.
        DecimalFormat df1 = new DecimalFormat("0.00");

        df1.setMaximumFractionDigits(2);

        price = df1.format(fl);


        return price;
    }


    public HashMap<String, String> getRow(int position) {
        return rows.get(position);
    }

    /**
     * Does not notify the list; the new row shows only after notifyDataSetChanged is called.
     */
    public void addItem(HashMap<String, String> item) {
        rows.add(item);
    }

    @Override
    public int getCount() {

        return rows.size();

    }

    @Override
    public Object getItem(int arg0) {
        return getRow(arg0);
    }

    @Override
    public long getItemId(int arg0) {

        return arg0;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView title_id, part_no, qty, nonServiceableAvaible, partsStartDate, partsLastDate, orderhistry, groups, price_val;
        TextView priceHead, vehicle, model, carmapId, rowId;
        TextView vehicleLabel, price1Header, price2Header;
        ImageButton add_btn, changegroup;
        ImageButton orderHistoryImg;
        ImageView group_icon;
        LinearLayout priceLayout, authLayout, priceHeaderLayout;

        TextView priceTipe;
        HashMap<String, String> catData = new HashMap<String, String>();
        if (view == null) {
            // Inflates only when no recycled row is passed in; every view is looked up and rebound
            // on each call.
            view = inflater.inflate(R.layout.part_search_table, parent, false);
        }

        title_id = (TextView) view
                .findViewById(R.id.part_name);
        part_no = (TextView) view
                .findViewById(R.id.part_id);
        qty = (TextView) view
                .findViewById(R.id.part_qty);
        nonServiceableAvaible = (TextView) view
                .findViewById(R.id.non_servicable_tv);
        partsStartDate = (TextView) view
                .findViewById(R.id.part_start_date);
        partsLastDate = (TextView) view
                .findViewById(R.id.part_last_date);
        orderhistry = (TextView) view
                .findViewById(R.id.history_txt);
        groups = (TextView) view
                .findViewById(R.id.group_tv);
        price_val = (TextView) view
                .findViewById(R.id.price_txt);
        priceTipe = (TextView) view
                .findViewById(R.id.price_header);
        vehicle = (TextView) view
                .findViewById(R.id.vehicle);
        model = (TextView) view
                .findViewById(R.id.model);
        carmapId = (TextView) view
                .findViewById(R.id.carmapId);
        rowId = (TextView) view
                .findViewById(R.id.rowId);
        priceHead = (TextView) view
                .findViewById(R.id.price2_head);
        vehicleLabel = (TextView) view
                .findViewById(R.id.vehicle_label);
        price1Header = (TextView) view
                .findViewById(R.id.price1_header);
        price2Header = (TextView) view
                .findViewById(R.id.price2_header);

        add_btn = (ImageButton) view.findViewById(R.id.btn_add_cart);
        orderHistoryImg = (ImageButton) view.findViewById(R.id.order_history_img);
        group_icon = (ImageView) view.findViewById(R.id.group_icon);
        changegroup = (ImageButton) view.findViewById(R.id.change_group);

        final String text;
        catData = rows.get(position);
        // Positions go into tags that the listeners below read, tying each button to the row it
        // was last bound to.
        add_btn.setTag(position);
        orderhistry.setTag(position);
        orderHistoryImg.setTag(position);
        changegroup.setTag(position);

        // The field under PartSearchResultActivity.groupIdKey must be present and an integer after
        // trimming, or this throws; zero hides the group icon.
        int groupId = Integer.parseInt(catData.get(PartSearchResultActivity.groupIdKey).trim());

        if (groupId == 0) {
            group_icon.setVisibility(View.GONE);
        } else {
            group_icon.setVisibility(View.VISIBLE);
        }

        priceHeaderLayout = (LinearLayout) view.findViewById(R.id.price_header_laout);
        priceLayout = (LinearLayout) view.findViewById(R.id.price_layout_view);
        authLayout = (LinearLayout) view.findViewById(R.id.auth_tv_layout);

        title_id.setText(catData.get("title"));
        part_no.setText(catData.get("Id"));
        qty.setText(catData.get("Qty"));
        nonServiceableAvaible.setText(catData.get("Non Servicable"));
        partsStartDate.setText(catData.get("S Date"));

        groups.setText(catData.get("Group"));
        // Both are read up front and must be numeric when showPrices is "true", because
        // formatPrice parses them.
        String price2 = catData.get("Price2");
        String price1 = catData.get("Price1");
        group_icon.setTag(position);
        group_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();

                OrderDialogs.getAlternateNode(rows
                        .get(position).get("Id"), activity);

            }
        });
        // An exact match on "true" sends Price1 to price_val and Price2 to priceHead, each after
        // the trimmed currency: "USD " and "12.5" give "USD 12.50".
        if (showPrices.equals("true")) {
            price_val.setText(currency.trim() + " " + formatPrice(price1.trim()));
            priceHead.setText(currency.trim() + " " + formatPrice(price2.trim()));
        } else {
            priceTipe.setVisibility(View.GONE);
            price_val.setVisibility(View.GONE);
            vehicleLabel.setVisibility(View.GONE);
            priceHead.setVisibility(View.GONE);
        }
        text = catData.get("IHistory");

        // The price header row is hidden in every case.
        priceHeaderLayout.setVisibility(View.GONE);

        // For MahindraUSA the start date, price block and authorisation block are hidden, and
        // vehicleLabel and priceHead are shown again even if the price branch above hid them; the
        // history icon is not touched on this branch.
        if (ApiConfig.brand.equals("MahindraUSA")) {
            partsStartDate.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);

            vehicleLabel.setVisibility(View.VISIBLE);
            priceHead.setVisibility(View.VISIBLE);

        } else {
            partsStartDate.setVisibility(View.VISIBLE);
            partsLastDate.setVisibility(View.VISIBLE);

            // If IHistory is empty the icon is hidden. A trimmed "H" or "U", in any case, picks
            // the icon. Any other value hides the icon, and a null
            // value throws here.
            if (text.equals("")) {
                orderHistoryImg.setVisibility(View.GONE);

            } else {

                if (text.trim().equalsIgnoreCase("H")) {
                    orderHistoryImg.setVisibility(View.VISIBLE);
                    orderHistoryImg.setImageResource(R.drawable.order_history);
                } else if (text.trim().equalsIgnoreCase("U")) {
                    orderHistoryImg.setVisibility(View.VISIBLE);
                    orderHistoryImg.setImageResource(R.drawable.cross_order_history);
                } else {
                    orderHistoryImg.setVisibility(View.GONE);
                }
            }
        }
        // "ID" is a different key from the "Id" shown as the part number, since map keys are
        // case-sensitive.
        vehicle.setText(catData.get("Vehicle"));
        model.setText(catData.get("Model"));
        carmapId.setText(catData.get("CatmapID"));
        rowId.setText(catData.get("ID"));

        // Rights flags: index 4 allows ordering, index 6 allows prices
        if (!userInfo[4].equals("1")) {
            add_btn.setVisibility(View.GONE);
        }

        // Runs after the brand branch, so a field 6 other than "1" hides priceHead and
        // vehicleLabel even for MahindraUSA.
        if (!userInfo[6].equals("1")) {
            priceHead.setVisibility(View.GONE);
            vehicleLabel.setVisibility(View.GONE);
            price_val.setVisibility(View.GONE);
            priceTipe.setVisibility(View.GONE);
            price1Header.setVisibility(View.GONE);
            price2Header.setVisibility(View.GONE);
        }

        add_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                int position = (Integer) view.getTag();

                AppPreferences appPreferences = new AppPreferences(activity);
                // The order type is the value AppPreferences stores under the key "0".
                String orderType = appPreferences.getSecondaryValue();
                // "Non Servicable" must be present; a trimmed "S" in any case sets
                // IntelliApp.isServiceable to true, anything else sets it to false.
                if (rows.get(position).get("Non Servicable").trim()
                        .equalsIgnoreCase("S")) {
                    IntelliApp.isServiceable = true;

                    // A "1" makes IntelliApp.isOrderable false and any other value makes it true;
                    // when the key is absent the flag keeps whatever an earlier tap left.
                    if (rows.get(position).get("non_orderableable") != null) {
                        if (rows.get(position).get("non_orderableable")
                                .trim().equalsIgnoreCase("1")) {
                            IntelliApp.isOrderable = false;

                        } else {
                            IntelliApp.isOrderable = true;
                        }

                    }

                } else {
                    IntelliApp.isServiceable = false;
                    if (rows.get(position).get("non_orderableable") != null) {
                        if (rows.get(position).get("non_orderableable")
                                .trim().equalsIgnoreCase("1")) {
                            IntelliApp.isOrderable = false;

                        } else {
                            IntelliApp.isOrderable = true;
                        }

                    }
                }

                selectedId = rows.get(position).get("Id");

                // Uses the part id under PartSearchResultActivity.partIdKey, the group id under
                // groupIdKey and HomeActivity.languageId as the language.
                OrderDialogs.addOrderIllustrationData(activity, "Part",
                        rows.get(position).get(PartSearchResultActivity.partIdKey), "", rows.get(position).get("Qty"),
                        AppSession.getInstance().countryId.intValue(),
                        HomeActivity.languageId, orderType, rows.get(position).get(PartSearchResultActivity.groupIdKey));


            }
        });

        changegroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String parentActivityName;
                // The tag holds the row this button was last bound to.
                int position = (Integer) view.getTag();
                // The voice-search flag is cleared on the first tap, so only that tap records into
                // voiceSearchIndex; later taps record into partSearchPosition.
                if (IntelliApp.isVoiceSearch) {
                    IntelliApp.voiceSearchIndex = position;
                    IntelliApp.isVoiceSearch = false;
                    parentActivityName = "VoiceSerachPartList";
                } else {
                    IntelliApp.partSearchPosition = position;
                    parentActivityName = "PartSearchListAdapter";
                }

                // Group becomes the figure number extra, and CatmapID fills both the ModelID and
                // Model extras below.
                String figureName = rows.get(position).get("Group");
                String pModelCode = rows.get(position).get("CatmapID");

                String assemblyID = rows.get(position).get("AssemblyID");
                String categoryName = rows.get(position).get(PartSearchResultActivity.assemblyNameKey);
                String modelName = rows.get(position).get("Vehicle");
                String variantName = rows.get(position).get("Model");
                // Vehicle "V1", Model "M2" and assembly name "Engine" give "V1>>M2>>Engine", and
                // MahindraUSA makes it "a>>V1>>M2>>Engine"; a missing field appears as the text
                // "null".
                String keyPath = modelName + ">>" + variantName + ">>" + categoryName;
                if (ApiConfig.brand.equals("MahindraUSA"))
                    keyPath = "a" + ">>" + keyPath;

                Intent intent = new Intent(activity, HotsPotActivity.class);
                intent.putExtra("UserID", userId);
                intent.putExtra("categoryID", assemblyID);
                intent.putExtra("ModelID", pModelCode);
                intent.putExtra("Model", pModelCode);
                intent.putExtra("Description", categoryName);
                intent.putExtra("FigNo", figureName);
                intent.putExtra("KeyPath", keyPath);
                // The language extra is always "1" on this path.
                intent.putExtra("lngid", "1");
                // Tells HotsPotActivity which path opened it; the voice-search value is sent only
                // on the tap that cleared the flag.
                intent.putExtra("FromActivity", parentActivityName);


                activity.startActivity(intent);

            }
        });
        orderHistoryImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();

                String startDate = rows.get(position).get("S Date");
                String model = rows.get(position).get("CatmapID");
            }
        });

        return view;
    }

}
