/*
 * Renders VehicleRecord entries as document rows in a RecyclerView: name, model and date, a type
 * label and icon chosen from the record's rating, and a status icon. createDocumentHolder inflates
 * a row and looks up its views; bindDocument fills it from the record at the given position.
 * Tapping the status icon asks the hosting screen, cast to Literatuer, to open details for the
 * record's index and name.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evridex.intellicataloge.Literatuer;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter {

    ArrayList<VehicleRecord> documents;

    Context context;

    /**
     * The context must be a Literatuer, because the status icon's click casts it to that type; any
     * other context throws ClassCastException on tap.
     */
    public DocumentAdapter(Context context, ArrayList<VehicleRecord> articles) {

        this.documents = articles;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public DocumentViewHolder createDocumentHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_document_item, parent, false);

        DocumentViewHolder vh = new DocumentViewHolder(itemView);

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDocument((DocumentViewHolder) holder, position);
    }

    public void bindDocument(DocumentViewHolder holder, int position) {

        // Declared final so the click listener below captures this exact record; a recycled row
        // gets a new listener bound to its new record on each bind.
        final VehicleRecord doc = documents.get(position);

        holder.statusIcon.setImageResource(R.drawable.ic_settings_white_24dp);

        holder.titleText.setText(doc.name);

        holder.codeText.setText(doc.model);

        holder.dateText.setText(doc.date);

        // typeIcon is hidden on every bind; the branches below still set its image, so it shows
        // only if other code makes it visible.
        holder.typeIcon.setVisibility(View.GONE);

        // rating picks the type label and icon. 2 and 7 both map to Excel. A value outside 1 to 7
        // clears the label and icon.
        if (doc.rating == 1) {

            holder.typeText.setText("Word");

            holder.typeIcon.setImageResource(R.drawable.fileword);

        } else if (doc.rating == 2) {

            holder.typeText.setText("Excel");

            holder.typeIcon.setImageResource(R.drawable.fileexcel);

        } else if (doc.rating == 3) {

            holder.typeText.setText("PDF");

            holder.typeIcon.setImageResource(R.drawable.filepdf);

        } else if (doc.rating == 4) {

            holder.typeText.setText("Image");

            holder.typeIcon.setImageResource(R.drawable.fileimg);

        } else if (doc.rating == 5) {

            holder.typeText.setText("Text");

            holder.typeIcon.setImageResource(R.drawable.filetxt);

        } else if (doc.rating == 6) {

            holder.typeText.setText("Doc");

            holder.typeIcon.setImageResource(R.drawable.filedoc);

        } else if (doc.rating == 7) {

            holder.typeText.setText("Excel");

            holder.typeIcon.setImageResource(R.drawable.fileexcel);

        } else {

            holder.typeText.setText("");

            holder.typeIcon.setImageDrawable(null);

        }

        // The listener is replaced on every bind, so a recycled row never opens the details of a
        // record it showed earlier.
        holder.statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Literatuer) context).openModelDetails(doc.index, doc.name);

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDocumentHolder(parent, viewType);
    }

    /**
     * Finds the six child views once per inflated row, so binding does no view lookups.
     */
    public static class DocumentViewHolder extends RecyclerView.ViewHolder {

        TextView typeText;
        TextView titleText;
        TextView codeText;
        TextView dateText;
        ImageView statusIcon, typeIcon;

        public DocumentViewHolder(View v) {

            super(v);

            typeText = v.findViewById(R.id.type_text);
            titleText = v.findViewById(R.id.title_text);
            codeText = v.findViewById(R.id.code_text);
            dateText = v.findViewById(R.id.date_text);
            statusIcon = v.findViewById(R.id.status_icon);
            typeIcon = v.findViewById(R.id.type_icon);

        }
    }

}
