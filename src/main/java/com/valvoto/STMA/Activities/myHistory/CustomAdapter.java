package com.valvoto.STMA.Activities.myHistory;

import android.content.Context;

import com.valvoto.STMA.Activities.RowAdapter;

import java.util.List;

/**
 * One row per consultation: its title, details and the reply.
 */
public class CustomAdapter extends RowAdapter<MyData> {

    public CustomAdapter(Context context, List<MyData> my_data) {
        super(context, my_data);
    }

    @Override
    protected String[] texts(MyData item) {
        return new String[]{item.getTitle(), item.getDetails(), item.getReply()};
    }
}
