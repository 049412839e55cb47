/*
 * Shows stock entries with a title, a subtitle, a formatted price and an availability note whose
 * color depends on its wording. The price layout is hidden unless the seventh '#'-separated entry
 * of the rights string, read once at construction, equals "1".
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class StockListAdapter extends ArrayAdapter<ParamStore>{
    ArrayList<ParamStore> items;

    Context context;
    String[] flags;
    public StockListAdapter(Context context, ArrayList<ParamStore> listItems)
    {
        super(context, R.layout.stock_row, listItems);
        this.items = listItems;

        this.context = context;
        flags = new AppPreferences(context).getRightsModule().split("#");
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) 
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a fresh row, so the note color starts from the layout default and no
        // color carries over from another item.
        View rowView = inflater.inflate(R.layout.stock_row, null);

        TextView title = (TextView) rowView.findViewById(R.id.title);
        TextView price =  (TextView)rowView.findViewById(R.id.stock_price);
        TextView subtitle = (TextView) rowView.findViewById(R.id.subtitle);
        TextView note = (TextView) rowView.findViewById(R.id.note);

        LinearLayout price_layout = (LinearLayout)rowView.findViewById(R.id.price_layout);

        title.setText(items.get(position).title);

        // The unit field is what gets shown as the price: it is trimmed, passed through
        // OrderDialogs.formatPrice and prefixed with the trimmed session currency and a space.
        String currencyCode = AppSession.getInstance().currency;
        String unit = items.get(position).unit;
        unit = unit.trim();
        unit = OrderDialogs.formatPrice(unit);
        price.setText(currencyCode.trim() + " " + unit);

        subtitle.setText(items.get(position).subtitle);
        // The note is compared, after trimming and ignoring case, against three phrases, each with
        // its own color. For any other note, empty ones included, nothing is set, and the note
        // view keeps what the layout defines.
        if(items.get(position).note.trim().equalsIgnoreCase("In Stock"))
        {
            note.setTextColor(Color.parseColor("#008000"));
            note.setText(items.get(position).note);
        }
        else if(items.get(position).note.trim().equalsIgnoreCase("Sold Out"))
        {
            note.setText(items.get(position).note);
            note.setTextColor(Color.RED);
        }

        else if(items.get(position).note.trim().equalsIgnoreCase("Limited Availability"))
        {
            note.setText(items.get(position).note);
            note.setTextColor(Color.parseColor("#FFA500"));
        }



        if(!flags[6].equals("1")){
            {
                price_layout.setVisibility(View.GONE);
            }
        }
        return rowView;
    }

}
