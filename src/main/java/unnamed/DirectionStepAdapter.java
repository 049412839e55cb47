package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

/*------------------------------------------------------
*
* ----------------------- Direction Step Adapter -------------------
*
* This Adapter is used to arrange different step detail between two paths in a listView
*
*--------------------------------------------------------
*/

public class DirectionStepAdapter extends BaseAdapter {
    ArrayList<VehicleInfo> steps;
    Context context;

    LayoutInflater inflater;

    public DirectionStepAdapter(Context context, ArrayList<VehicleInfo> steps) {
        this.context = context;
        this.steps = steps;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Return The number of track elements in Directions.
     */
    @Override
    public int getCount() {
        return steps.size();
    }

    /**
     * Return the given position itself as the item
     */
    @Override
    public Object getItem(int pos) {
        // This returns the position as an Integer, not the VehicleInfo. Callers must index steps
        // themselves.
        return pos;
    }

    /**
     * Return the given position as the id
     */
    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // inflate a new row if there is no view to reuse
        if (view == null) {
            // Reuses the recycled row, so every field shown must be set again below.
            view = inflater.inflate(R.layout.vehicle_row, parent, false);
        }

        // get its views declared
       	TextView distance = (TextView) view.findViewById(R.id.distance);
        TextView instruction = (TextView) view.findViewById(R.id.instruction);

        // set values
        distance.setText(steps.get(position).getEngine());
        // getYear holds HTML instructions. Html.fromHtml and toString drop the tags, so "Turn
        // <b>left</b>" shows "Turn left".
        instruction.setText(Html.fromHtml(steps.get(position).getYear()).toString());

        return view;
    }

}
