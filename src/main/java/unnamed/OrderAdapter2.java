/*
 * Fills an order list from SearchRecord entries: customer, the first word of the name as the code,
 * dates, amount, a currency-prefixed total and a coloured status. Row views are reused through an
 * OrderViewHolder stored as the view's tag. Access flags loaded from AppPreferences at
 * construction decide whether the details section shows. The ship and cancel buttons pass the
 * order's index and sortKey to the hosting screen, which must be a ManageOrders, to fetch tracking
 * or reports.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.ManageOrders;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class OrderAdapter2 extends ArrayAdapter<SearchRecord> {

    Context context;

    ArrayList<SearchRecord> orders;
    LinearLayout container;
    AppSession settings;
    /**
     * Split on "#" once, in the constructor. getView reads index 6, so the rights string must hold
     * at least seven fields or binding throws ArrayIndexOutOfBoundsException.
     */
    String[] flags;
    boolean enabled = false;

    public OrderAdapter2(Context context, ArrayList<SearchRecord> listSubItem, LinearLayout containerView) {

        super(context, R.layout.row_order_item, listSubItem);

        this.context = context;

        this.orders = listSubItem;

        this.container = containerView;

        // The shared session; its currency prefixes every total.
        this.settings = AppSession.getInstance();

        AppPreferences preferences = new AppPreferences(context);

        flags = preferences.getRightsModule().split("#");

    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final OrderViewHolder holder;

        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.row_order_item, null);

            holder = new OrderViewHolder();

            holder.nameText = view.findViewById(R.id.customer_text);
            holder.codeText = view.findViewById(R.id.order_code_text);
            holder.dateText = view.findViewById(R.id.order_date_text);
            holder.amountText = view.findViewById(R.id.amount_text);

            holder.detailsLayout = view.findViewById(R.id.details_layout);
            holder.totalText = view.findViewById(R.id.total_text);
            holder.statusText = view.findViewById(R.id.status_text);
            // Saved once per inflated view, so the Pending case can restore the layout's own
            // colour after a reused row was recoloured.
            holder.statusColors = holder.statusText.getTextColors();
            holder.cancelButton = view.findViewById(R.id.cancel_button);
            holder.shipButton = view.findViewById(R.id.ship_button);

            view.setTag(holder);

        } else {

            holder = (OrderViewHolder) view.getTag();

        }

        String title = orders.get(position).name;

        // Only the first space-separated token is shown as the code; for example, " SO-12 Alpha "
        // trims to "SO-12 Alpha" and yields "SO-12".
        String[] split = title.trim().split(" ");

        holder.nameText.setText(orders.get(position).sortKey);

        holder.dateText.setText(orders.get(position).color);

        holder.amountText.setText(" " + orders.get(position).dateText);

        // The total reads as the trimmed currency, a space, then the formatted price.
        holder.totalText.setText(settings.currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(orders.get(position).price)));

        holder.totalText.setTextColor(Color.RED);

        // PENDING-0/INPROCESS-1/OPEN-2/CLOSE-3/CANCEL-4

        if (orders.get(position).pageSize == 0) {

            // Pending restores the status text's original layout colour. Values
            // outside 0 to 4 leave the status text unchanged.
            holder.statusText.setText("Pending");

            holder.statusText.setTextColor(holder.statusColors);

        } else if (orders.get(position).pageSize == 1) {

            holder.statusText.setText("In Process");

            holder.statusText.setTextColor(Color.parseColor("#0000FF"));

        } else if (orders.get(position).pageSize == 2) {

            holder.statusText.setText("Open");

            holder.statusText.setTextColor(Color.parseColor("#FF6600"));

        } else if (orders.get(position).pageSize == 3) {

            holder.statusText.setText("Close");

            holder.statusText.setTextColor(Color.parseColor("#009933"));

        } else if (orders.get(position).pageSize == 4) {

            holder.statusText.setText("Cancel");

            holder.statusText.setTextColor(Color.parseColor("#FF0000"));

        }

        // Any value other than "1" at flag 6 hides the details section, and nothing here shows it
        // again. The flags are the same for every row, so all rows agree.
        if (!flags[6].equals("1")) {

            holder.detailsLayout.setVisibility(View.GONE);

        }

        holder.codeText.setText(split[0]);

        // Listeners are reattached on each call, so a reused view acts on the position captured
        // for its current binding.
        holder.shipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int size = position;

                // An end value of 3 means there is no shipment to track and shows a toast. Any
                // other value goes to fetchShipmentTracking together with the order's index and
                // sortKey.
                if (orders.get(size).end != 3) {

                    String fob = orders.get(size).sortKey;

                    int index = orders.get(size).index;

                    ((ManageOrders) context).fetchShipmentTracking(index, fob, orders.get(size).end);

                } else {

                    Toast.makeText(context, "There Is No Any Shipment Number For This Order.", Toast.LENGTH_SHORT).show();

                }

            }
        });

        // This button requests order reports with sortKey first and index second, the reverse of
        // the argument order in the ship call.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int size = position;

                String fob = orders.get(size).sortKey;

                int index = orders.get(size).index;

                ((ManageOrders) context).fetchOrderReports(fob, index);

            }
        });


        return view;
    }

    static class OrderViewHolder {

        TextView nameText, codeText, dateText, amountText;
        LinearLayout detailsLayout;
        TextView totalText;
        TextView statusText;
        ColorStateList statusColors;
        Button cancelButton;
        Button shipButton;

    }

}
