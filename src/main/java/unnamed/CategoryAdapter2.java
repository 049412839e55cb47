/*
 * Shows a list of CategoryNode items in a RecyclerView, one row per node with its name and code.
 * onCreateViewHolder inflates a row and registers the adapter itself as that row's click handler.
 * bindCategory fills the row and stores the node as the row view's tag. A click reads that tag
 * back and, if a listener has been set, passes the view and node to it.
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

public class CategoryAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Held by reference: counts and rows are read from this list on every pass, and the adapter
     * never copies it.
     */
    ArrayList<CategoryNode> items;

    Context context;

    /**
     * Null until setOnItemClickListener is called; while it is null, row clicks are dropped.
     */
    OnItemClickListener listener;

    public CategoryAdapter2(Context context, ArrayList<CategoryNode> articles) {

        this.items = articles;

        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category_item, parent, false);

        CategoryViewHolder vh = new CategoryViewHolder(itemView);

        itemView.setOnClickListener(this);

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindCategory((CategoryViewHolder) holder, position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.listener = onItemClickListener;

    }

    public void bindCategory(CategoryViewHolder holder, int position) {

        CategoryNode category = items.get(position);

        holder.nameText.setText(category.name);

        holder.codeText.setText(category.code);

        // onClick later casts this tag back to CategoryNode, so it must be reset on every bind for
        // a recycled row to report the node it now shows.
        holder.itemView.setTag(category);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CategoryNode item);
    }

    @Override
    public void onClick(final View view) {

        if (listener != null) {

            // A Handler built with no looper attaches to the current thread, which for a view
            // click is the main thread, so the posted callback runs there too.
            Handler handler = new Handler();

            // Hand the click to the listener on a later pass of the message loop.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    listener.onItemClick(view, (CategoryNode) view.getTag());

                }
            }, 0);


        }


    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView codeText;

        public CategoryViewHolder(View v) {

            super(v);

            nameText = v.findViewById(R.id.name_tv);
            codeText = v.findViewById(R.id.code_tv);

        }
    }

}
