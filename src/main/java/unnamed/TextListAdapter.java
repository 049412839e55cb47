/*
 * Shows a list of plain strings in a RecyclerView, one text row each, and stores the string as the
 * row view's tag. The adapter handles clicks for every row it creates. A click reads the tag and,
 * once a listener is registered, posts the view and string to it through the main thread's message
 * queue.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class TextListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    ArrayList<String> items;

    /**
     * Null until setOnItemClickListener is called; while it is null, clicks do nothing.
     */
    OnItemClickListener listener;

    private Context context;

    public TextListAdapter(Context context, ArrayList<String> articles) {

        this.items = articles;

        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TextViewHolder createTextHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text_list_item, parent, false);

        TextViewHolder vh = new TextViewHolder(itemView);

        itemView.setOnClickListener(this);

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindItem((TextViewHolder) holder, position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.listener = onItemClickListener;

    }

    public void bindItem(TextViewHolder holder, int position) {

        String category = items.get(position);

        holder.textView.setText(category);

        // Reset on each bind, so a recycled row reports the string it now shows, not the one it
        // was created with.
        holder.itemView.setTag(category);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String item);
    }

    @Override
    public void onClick(final View view) {

        if (listener != null) {

            Handler handler = new Handler();

            // Hand the click to the listener on a later pass of the message loop.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    listener.onItemClick(view, (String) view.getTag());

                }
            }, 0);


        }


    }

    /**
     * Uses no adapter state; it only caches the row's single text view.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextViewHolder(View v) {

            super(v);

            textView = v.findViewById(R.id.text_tv);

        }
    }

}
