/*
 * Feeds a RecyclerView with one card per MyData row, showing its C_NAME and an image chosen from
 * its S_ID. Tapping the image asks the hosting homePage to show courses. It passes the text that
 * loadLocale reads from SharedPreferences under "serDitels", together with the row's S_ID. The
 * list is kept by reference, so getItemCount follows whatever size it has when the layout manager
 * asks.
 */
package com.valvoto.STMA.Activities.Home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvoto.STMA.R;

import java.util.List;

public class SpecialistsAdapter extends RecyclerView.Adapter<SpecialistsAdapter.ViewHolder> {

    /**
     * The host activity is both the SharedPreferences source and the receiver of image taps.
     */
    private homePage homePage;
   private List<MyData> my_data;
    public static Drawable myDrawable;
    String description;

    public SpecialistsAdapter(homePage homePage, List<MyData> data) {
        this.my_data = data;

        this.homePage=homePage;

    }

    @Override
    public SpecialistsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(
                viewGroup.getContext());
        View v = inflater.inflate(R.layout.card, viewGroup, false);

        SpecialistsAdapter.ViewHolder viewHolder = new SpecialistsAdapter.ViewHolder(v);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SpecialistsAdapter.ViewHolder viewHolder, final int i) {

        // Each row must carry a C_NAME, because new String throws NullPointerException on null, as
        // a row from the two-string MyData constructor would give.
        description=new String(my_data.get(i).getC_NAME());
        viewHolder.description.setText(description);

        // Ids with no case of their own, such as 2 or 16, fall through to the generic books image.
        if (my_data.get(i).getS_ID()==1)
            viewHolder.imageView.setImageResource(R.drawable.one);

        else if (my_data.get(i).getS_ID()==5)
            viewHolder.imageView.setImageResource(R.drawable.five);
        else if (my_data.get(i).getS_ID()==6)
            viewHolder.imageView.setImageResource(R.drawable.six);
        else if (my_data.get(i).getS_ID()==7)
            viewHolder.imageView.setImageResource(R.drawable.sev);

        else if (my_data.get(i).getS_ID()==10)
            viewHolder.imageView.setImageResource(R.drawable.ten);

        else if (my_data.get(i).getS_ID()==11)
            viewHolder.imageView.setImageResource(R.drawable.eleven_);

        else if (my_data.get(i).getS_ID()==12)
            viewHolder.imageView.setImageResource(R.drawable.twelve);

        else if (my_data.get(i).getS_ID()==13)
            viewHolder.imageView.setImageResource(R.drawable.therteen_);

        else if (my_data.get(i).getS_ID()==15)
            viewHolder.imageView.setImageResource(R.drawable.fiveteen);



        else if (my_data.get(i).getS_ID()==17)
            viewHolder.imageView.setImageResource(R.drawable.seventeen);

        else viewHolder.imageView.setImageResource(R.drawable.books);

        // A new listener is set on every bind, replacing the one left by the view's earlier row;
        // it keeps the position i it was bound with.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing was saved under "serDitels", loadLocale hands over an empty string
                // rather than null.
                homePage.coursesResult(loadLocale("serDitels"),my_data.get(i).getS_ID());
            }
        });

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public ImageView imageView;
        public LinearLayout relative_layout;
        View v;

        /**
         * Looks the views up once per inflated card, so onBindViewHolder only has to fill them.
         */
        public ViewHolder(View view) {
            super(view);

            v = view;
            description = (TextView) v.findViewById(R.id.description);
            imageView = (ImageView) v.findViewById(R.id.image);
            relative_layout = (LinearLayout) v.findViewById(R.id.relative_layout);


        }
    }
    /**
     * Reads a value stored under the key inside a preferences file of the same name, the scheme
     * SplashScreen.saveLocale writes with; yields "" when absent.
     */
    public String loadLocale(String title){

        SharedPreferences prefs = homePage.getSharedPreferences(title, Context.MODE_PRIVATE);
        String dest = prefs.getString(title,"");
        return  dest;
    }
}
