/*
 * Backs an image list from ValueHolder entries, loading each entry's value into the row's
 * thumbnail through ImageLoader2.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter<ValueHolder> {

    Context context;

    ArrayList<ValueHolder> images;

    public ImageAdapter(Context context, ArrayList<ValueHolder> keys) {

        super(context, R.layout.row_image_item, keys);

        this.context = context;

        this.images = keys;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call and convertView is not reused, so no earlier image
        // carries over, but each scroll inflates anew.
        View rowView = inflater.inflate(R.layout.row_image_item, null);

        final ImageView thumbnail = rowView.findViewById(R.id.image_thumbnail);

        ImageLoader2.with(context).load(images.get(position).getValue()).into(thumbnail);

        rowView.setTag(position);

        // Rows take the click but trigger no action.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        });

        return rowView;
    }

}
