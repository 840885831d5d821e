package com.valvoto.STMA.Activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvoto.STMA.R;

import java.util.List;

/**
 * Shows each item of a list as one row of three texts (R.layout.row); the lists of History and
 * previousOrders say which texts through texts(item).
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.ViewHolder> {

    private List<T> my_data;
    private Context context;

    public RowAdapter(Context context, List<T> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    /**
     * The three texts of a row, from top to bottom.
     */
    protected abstract String[] texts(T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String[] texts = texts(my_data.get(position));
        holder.title.setText(texts[0]);
        holder.details.setText(texts[1]);
        holder.reply.setText(texts[2]);
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, details, reply;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            details = (TextView) itemView.findViewById(R.id.details);
            reply = (TextView) itemView.findViewById(R.id.reply);
        }
    }
}
