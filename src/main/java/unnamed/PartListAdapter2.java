/*
 * Binds a list of part rows, each a map of string fields, to a reusable row layout inside a
 * PartListActivity, which the row click casts its host to. The constructor reads the stored rights
 * string once, and getView applies its fields 4 and 6 last, after the price and brand rules, so
 * rights have the final say over the add button and price views. Tapping a row calls
 * PartListActivity.selectPart, the group icon passes the part Id to OrderDialogs.getAlternateNode,
 * and the add button sets IntelliApp's serviceable and orderable flags before passing the part to
 * OrderDialogs.addOrderIllustrationData.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.HotsPotActivity;
import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.PartListActivity;
import com.evridex.intellicataloge.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PartListAdapter2 extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied; rows are read by position and by keys such as "Id", "Qty" and
     * "Price1".
     */
    private ArrayList<HashMap<String, String>> rows;
    String userId, selectedId, selectedTitle, sectionId;
    /**
     * Rights fields split on "#"; index 6 is read, so at least seven must survive split, which
     * drops trailing empty ones: "0#0#0#0#1#0#1" works, "0#0#0#0#1##" does not.
     */
    String[] userInfo;
    /**
     * showPrices must equal exactly "true" for prices to show; currency is trimmed and put before
     * each price with a space.
     */
    String currency, showPrices;

    public PartListAdapter2(Activity a, ArrayList<HashMap<String, String>> b, String userId, String sectionID, String currency, String showPrices) {
        rows = b;
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userId = userId;
        this.sectionId = sectionID;
        this.currency = currency;
        this.showPrices = showPrices;

        // If no rights string was ever saved, getRightsModule returns null and split throws, so it
        // must be stored before this adapter is built.
        AppPreferences appPreferences = new AppPreferences(activity);
        String role = appPreferences.getRightsModule();
        userInfo = role.split("#");
    }

    String formatPrice(String input) {
        String price = "";
        // Parsing as float means non-numeric input throws NumberFormatException and large values
        // lose digits: "12345678.9" becomes "12345679.00".
        Float fl = Float.parseFloat(input);

        // The pattern always gives two decimals, so "3" becomes "3.00" and "12.5" becomes "12.50",
        // with the default locale's decimal separator.
        DecimalFormat df1 = new DecimalFormat("0.00");

        df1.setMaximumFractionDigits(2);

        price = df1.format(fl);


        return price;
    }

    public HashMap<String, String> getRow(int position) {
        return rows.get(position);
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

        // The id is just the position, so it changes when rows are inserted or removed before it.
        return arg0;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView title_id, part_no, qty, nonServiceableAvaible, partsStartDate, historyDateTv, startDateLabel, authorisationTextView, historyTextView, remarkTv, partsLastDate, refnoTv;
        TextView priceTxt, price1Txt, priceTxtHead, price1TxtHead, price2TxtHead, mainpartIdTxt, sequenceTxt, asseblypartidTxt, priceLabel;
        ImageView group_icon;
        LinearLayout priceLayout, priceHeaderLayout, authLayout;
        ImageButton add_btn, orderHistoryImg;
        HashMap<String, String> catData = new HashMap<String, String>();
        // Inflates only when there is no recycled row to reuse; the lookups and bindings below run
        // on every call either way.
        if (view == null) {
            view = inflater.inflate(R.layout.part_list_row_11, parent, false);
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
        historyDateTv = (TextView) view
                .findViewById(R.id.history_date_tv);
        startDateLabel = (TextView) view
                .findViewById(R.id.start_date_label);
        authorisationTextView = (TextView) view
                .findViewById(R.id.part_authorisation_txt);
        historyTextView = (TextView) view
                .findViewById(R.id.history_txt);
        remarkTv = (TextView) view
                .findViewById(R.id.remark_txt);

        partsLastDate = (TextView) view
                .findViewById(R.id.part_last_date);

        price1Txt = (TextView) view
                .findViewById(R.id.price_txt);
        priceLabel = (TextView) view
                .findViewById(R.id.price_label);
        priceTxt = (TextView) view
                .findViewById(R.id.price2_txt);

        price1TxtHead = (TextView) view
                .findViewById(R.id.price1_header);
        price2TxtHead = (TextView) view
                .findViewById(R.id.price2_header);

        priceHeaderLayout = view.findViewById(R.id.price_header_laout);
        priceLayout = view.findViewById(R.id.price_layout_view);
        authLayout = view.findViewById(R.id.auth_tv_layout);

        priceTxtHead = (TextView) view
                .findViewById(R.id.price_header);
        refnoTv = (TextView) view
                .findViewById(R.id.refno_txt);

        group_icon = (ImageView) view.findViewById(R.id.group_icon);

        sequenceTxt = view.findViewById(R.id.asseblypartid_txt);
        mainpartIdTxt = view.findViewById(R.id.partId_txt2);
        asseblypartidTxt = view.findViewById(R.id.part_sequence);

        add_btn = (ImageButton) view.findViewById(R.id.btn_add_cart);

        orderHistoryImg = (ImageButton) view.findViewById(R.id.order_history_img);
        final String text;
        catData = rows.get(position);
        // Positions go into tags so the click listeners below read the row each view was last
        // bound to.
        add_btn.setTag(position);
        orderHistoryImg.setTag(position);
        title_id.setText(catData.get("title"));
        part_no.setText(catData.get("Id"));
        qty.setText(catData.get("Qty"));
        nonServiceableAvaible.setText(catData.get("Non Servicable"));
        partsStartDate.setText(catData.get("S Date"));
        text = catData.get("IHistory");
        historyTextView.setText(text);
        remarkTv.setText(catData.get("IRemark"));

        partsLastDate.setText(catData.get("E Date"));

        // The group id field must be present and an integer after trimming, since null or text
        // such as "A1" throws; zero hides the group icon.
        int groupId = Integer.parseInt(catData.get(HotsPotActivity.groupIdKey).trim());

        if (groupId == 0) {
            group_icon.setVisibility(View.GONE);
        } else {
            group_icon.setVisibility(View.VISIBLE);
        }

        // Any other value, including "True", hides the price views; on this branch both Price1 and
        // Price2 must be present and numeric.
        if (showPrices.equals("true")) {
            price1Txt.setText(currency.trim() + " " + formatPrice(catData.get("Price1").trim()));
            priceTxt.setText(currency.trim() + " " + formatPrice(catData.get("Price2").trim()));
        } else {
            priceTxtHead.setVisibility(View.GONE);
            price1Txt.setVisibility(View.GONE);
            priceTxt.setVisibility(View.GONE);
            priceLabel.setVisibility(View.GONE);
        }

        // The price header row is hidden in every case.
        priceHeaderLayout.setVisibility(View.GONE);

        // For the MahindraUSA brand the price and authorisation blocks are hidden and the history
        // icon is not touched; other brands show both dates and choose the history icon.
        if (ApiConfig.brand.equals("MahindraUSA")) {
            priceLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
        } else {
            partsStartDate.setVisibility(View.VISIBLE);
            partsLastDate.setVisibility(View.VISIBLE);

            // If IHistory is empty the icon is hidden. "H" or "U" in any case, after trimming,
            // picks one of two icons. Anything else, including spaces only, hides the icon.
            // text must not be null on this branch.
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

        group_icon.setTag(position);

        refnoTv.setText(catData.get("RefNo"));

        String assPartModTxt = catData.get("Asspartmodid");
        String partIDTxt = catData.get("Partid");
        String assPartIDTxt = catData.get("Asseblypartid");
        sequenceTxt.setText(assPartModTxt);
        mainpartIdTxt.setText(partIDTxt);
        asseblypartidTxt.setText(assPartIDTxt);

        // Highlight the currently selected row
        if (!PartListActivity.selectedPart.equals("")) {
            // The index comparison matters only while a part is selected; every other row, and
            // every row when none is selected, is set to white, which also clears an old highlight
            // on a recycled view.
            if (IntelliApp.selectedPartIndex == position) {
                view.setBackgroundResource(R.drawable.selectedbackground);
                view.setBackgroundColor(Color.RED);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
        } else
            view.setBackgroundColor(Color.WHITE);

        // Uses the captured final position rather than the tag, and the cast requires the hosting
        // activity to be a PartListActivity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PartListActivity) activity).selectPart(position, "RowSelected");
            }
        });

        group_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reads the tag set during binding, which matches the row this icon currently
                // shows.
                int position = (Integer) view.getTag();

                OrderDialogs.getAlternateNode(rows
                        .get(position).get("Id"), activity);

            }
        });

        add_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int position = (Integer) view.getTag();
                // The order type is the value AppPreferences stores under the key "0".
                AppPreferences appPreferences = new AppPreferences(activity);
                String orderType = appPreferences.getSecondaryValue();
                // "Non Servicable" must be present; a trimmed "S" in any case marks the part
                // serviceable in IntelliApp, anything else marks it not serviceable.
                if (rows.get(position).get("Non Servicable").trim()
                        .equalsIgnoreCase("S")) {
                    IntelliApp.isServiceable = true;

                    // A "1" makes IntelliApp.isOrderable false and any other value makes it true;
                    // when the key is absent the flag keeps the value an earlier tap left.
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
                // Stored on the adapter, so these hold the last part added from any row.
                selectedId = rows.get(position).get("Id");
                selectedTitle = rows.get(position).get("title");
                // Sends the row's Partid, not its displayed Id, with Qty, the session country,
                // HotsPotActivity's current language, the stored order type and aGroupID.
                OrderDialogs.addOrderIllustrationData(activity, "Part",
                        rows.get(position).get("Partid"), "", rows.get(position).get("Qty"), AppSession.getInstance().countryId.intValue(), HotsPotActivity.currentLanguageId, orderType, rows.get(position).get("aGroupID"));
            }
        });

        orderHistoryImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                String startDate = rows.get(position).get("S Date");
                String model = sectionId;
            }
        });
        // Rights flags: index 4 allows ordering, index 6 allows prices
        if (!userInfo[4].equals("1")) {
            // These checks run after the price and brand rules and so override them: with
            // showPrices "true" but field 6 not "1", every price view ends hidden.
            add_btn.setVisibility(View.GONE);
        }

        if (!userInfo[6].equals("1")) {
            priceLabel.setVisibility(View.GONE);
            priceTxt.setVisibility(View.GONE);
            price1Txt.setVisibility(View.GONE);
            priceTxtHead.setVisibility(View.GONE);
            price1TxtHead.setVisibility(View.GONE);
            price2TxtHead.setVisibility(View.GONE);
        }

        return view;
    }
}
