/*
 * Lists VehicleDetail entries in a RecyclerView, showing make, an R or O marker, a thumbnail and a
 * relative time parsed from the body text. Each bind stores the row's position as its tag, and
 * both click paths read that tag to find the entry again. A row click starts an activity built by
 * OrderDialogs unless the colour value is "0". A thumbnail click shows the trim image in a dialog,
 * or a toast when there is none. removeItem keeps the position tags in step after a deletion.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private ArrayList<VehicleDetail> files;
    private Activity activity;

    public FileAdapter(Activity context, ArrayList<VehicleDetail> articles) {

        this.files = articles;

        this.activity = context;
    }

    @Override
    public int getItemCount() {

        return files.size();

    }

    public FileViewHolder createFileHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_file_item, parent, false);

        itemView.setOnClickListener(this);

        FileViewHolder vh = new FileViewHolder(itemView);

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindFile((FileViewHolder) holder, position);

    }

    public void bindFile(FileViewHolder holder, int position) {

        holder.titleText.setText(files.get(position).getMake());

        String color = files.get(position).getColor();

        try {

            // A colour of "0", in any case, marks the entry R and hides the indicator; any other
            // value gives O with the indicator shown. Any exception in this block, such as from a
            // null colour, is caught, and the recycled row keeps its previous marker.
            if (color.equalsIgnoreCase("0")) {

                holder.typeText.setText("R");

                holder.indicator.setVisibility(View.GONE);

            } else {

                holder.typeText.setText("O");

                holder.indicator.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {


        }

        // getTrim serves as the image source; null or empty falls back to the projector drawable
        // with no load.
        if (files.get(position).getTrim() != null && !files.get(position).getTrim().isEmpty()) {

            ImageLoader2.with(activity).load(files.get(position).getTrim()).placeholder(R.drawable.projector).error(R.drawable.projector).into(holder.thumbnail);

        } else {

            holder.thumbnail.setImageDrawable(activity.getDrawable(R.drawable.projector));

        }

        // The body must match this pattern: month abbreviation, day, year, 12-hour time and an
        // AM/PM marker. Otherwise parsing fails, the trace is printed, and dateText keeps its old
        // value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy hh:mm aa");

        try {

            Date date = dateFormat.parse(files.get(position).getBody());

            holder.dateText.setText(OrderDialogs.timeAgo(date.getTime()));

        } catch (ParseException e) {

            e.printStackTrace();

        }

        // The position, not the entry, is stored, so both click handlers index files directly.
        holder.itemView.setTag(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileHolder(parent, viewType);
    }

    public void removeItem(int position) {

        files.remove(position);

        notifyItemRemoved(position);

        // Rebinds every row from the removed position onward so their position tags shift down.
        // For example, removing index 2 from five entries leaves four; the rows now at 2 and 3 get
        // tags 2 and 3 instead of 3 and 4.
        notifyItemRangeChanged(position, files.size());

    }

    /**
     * Non-static, so its thumbnail click can reach the enclosing adapter's files and activity.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public TextView typeText;
        public TextView dateText;
        public ImageView thumbnail;
        public ImageView indicator;

        public FileViewHolder(View v) {

            super(v);

            titleText = v.findViewById(R.id.file_title_text);
            typeText = v.findViewById(R.id.file_type_text);
            dateText = v.findViewById(R.id.file_date_text);
            thumbnail = v.findViewById(R.id.thumbnail);
            indicator = v.findViewById(R.id.indicator);

            thumbnail.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            Integer position = (Integer) itemView.getTag();

            if (files.get(position).getTrim() != null && !files.get(position).getTrim().isEmpty()) {

                OrderDialogs.showImageDialog(activity, files.get(position).getTrim());

            } else {

                OrderDialogs.showToast(activity, "Image Not Available");

            }

        }
    }

    @Override
    public void onClick(View v) {

        Integer position = (Integer) v.getTag();

        String id = files.get(position).getColor();

        String name = files.get(position).getEngine();

        // The same "0" test as in bindFile: rows marked R start nothing.
        if (!id.equalsIgnoreCase("0")) {

            Intent pickerIntent = OrderDialogs.buildIntent(activity, id, name);

            activity.startActivity(pickerIntent);

        }

    }

}
