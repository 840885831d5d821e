package com.valvoto.STMA.Activities.privousOrders;

import android.content.Context;

import com.valvoto.STMA.Activities.RowAdapter;

import java.util.List;

/**
 * One row per earlier order: its course title, place and start date.
 */
public class CustomAdapter extends RowAdapter<MyData> {

    public CustomAdapter(Context context, List<MyData> my_data) {
        super(context, my_data);
    }

    @Override
    protected String[] texts(MyData item) {
        return new String[]{item.getTitle(), item.getPlace(), item.getStart_date()};
    }
}
