/*
 * Shows a list of service rows, each with a name, a second text line and a checkbox. The adapter
 * keeps the ids of checked rows as strings in selectedId, which the ordering screen reads when it
 * builds its request. Check state is kept in that list rather than in the reused row views, so
 * each bind restores the box from it. totalPrice is a static value that the ordering activity
 * resets to 0.0.
 */
package com.valvoto.STMA.Activities.makeOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvoto.STMA.Activities.Home.MyData;
import com.valvoto.STMA.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder>
{

    private List<MyData> my_data;
    private Context context;
    /**
     * Scratch fields, overwritten on every bind, so they hold only the last bound row's values.
     */
    String description, price;
    static Double totalPrice = 0.0;
    /**
     * Holds S_ID values converted to strings; a row counts as checked exactly when its id string
     * is in this list.
     */
    List<String> selectedId;

    public CustomAdapter(Context context, List<MyData> my_data)
    {
        this.context = context;
        this.my_data = my_data;
        selectedId = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_ditels, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {

        // The row's C_NAME value becomes the title and its Activation value becomes the details
        // line.
        description = new String(my_data.get(position).getC_NAME());
        price = new String(my_data.get(position).getActivation());

        holder.description.setText(description);
        holder.details.setText(price);

        // A new listener replaces the old one on every bind, because holders are reused for other
        // positions; the box first shows this row's own state, with no listener to fire.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedId.contains(my_data.get(position).getS_ID() + ""));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // A check appends the id and an uncheck removes one matching string; because the
                // box is set while no listener is attached, binding alone never adds or removes
                // ids.
                if (isChecked)
                {
                    selectedId.add(my_data.get(position).getS_ID() + "");
                } else
                {
                    selectedId.remove(my_data.get(position).getS_ID() + "");
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return my_data.size();
    }

    /**
     * Looks up the title, details and checkbox views once per inflated row so each later bind can
     * reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView description;
        public TextView details;
        CheckBox checkBox;
        List<Double> totalPrices = new ArrayList<>();

        public ViewHolder(View itemView)
        {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.services_name);
            details = (TextView) itemView.findViewById(R.id.details);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
