/*
 * Lists the customer's previous orders in a one-column RecyclerView, following the same flow as
 * History. onCreate posts the stored customer id to getPriviosOrders.php through OneConn under the
 * "previousOrders" key and registers this activity as the callback target. result then parses the
 * body into three-field rows and notifies the adapter. An empty array shows the no-orders message
 * and closes the screen. This activity sets no Calligraphy font and does not wrap its context.
 */
package com.valvoto.STMA.Activities.privousOrders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.valvoto.STMA.R;
import com.valvoto.STMA.Retrofit.OneConn;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class previousOrders extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<MyData> data_list;
    private CustomAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the history layout, so that layout must keep the recycler_view id looked up
        // below.
        setContentView(R.layout.history);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        data_list = new ArrayList<>();

        gridLayoutManager = new GridLayoutManager(previousOrders.this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CustomAdapter(previousOrders.this, data_list);
        recyclerView.setAdapter(adapter);


        // loadLocale("id") yields "" when nothing is stored, and that empty value is still posted.
        FormBody formBody = new FormBody.Builder()
                .add("customer_ID",loadLocale("id"))
                .build();
        OneConn oneConn=new OneConn(this,"previousOrders");
        // OneConn dispatches the "previousOrders" key to this field, so it must be set before
        // load_data_from_server runs.
        oneConn.previousOrders= previousOrders.this;
        oneConn.load_data_from_server(formBody,"getPriviosOrders.php");


    }

    /**
     * Receives the raw response body. "noConn" shows the bad-network toast. "[]" shows a toast and
     * closes the activity. A parse failure shows the fixed toast only if the list is still empty.
     */
    public void result(String result) {
        if (result.equals("noConn")) {
            Message(getString(R.string.badInternet));
            return;
        }
        if (result.equals("[]")) {
            Message(getString(R.string.noLastOrders));
            this.finish();
            return;
        }else{
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject msg = array.getJSONObject(i);
                    // Each element needs "place", "start_date" and "title". A missing key throws
                    // JSONException, which keeps the rows already added and shows them.
                    data_list.add(new MyData(msg.getString("place"),msg.getString("start_date"),msg.getString("title")));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException ex) {
                adapter.notifyDataSetChanged();
                // For example, if the first element lacks "title", the list stays empty and the
                // fixed toast shows; if only a later element lacks it, the earlier rows remain and
                // no toast appears.
                if (data_list.size() == 0) {
                    Message("الشبكه ضعيفه");
                }
            }catch (NullPointerException ex) {
                adapter.notifyDataSetChanged();
                if (data_list.size() == 0) {
                    Message("الشبكه ضعيفه");
                }
            }}
    }

    private void Message(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
    }

    public String loadLocale(String key) {
        // The preferences file name and the key are the same string.
        SharedPreferences prefs = getSharedPreferences(key, Context.MODE_PRIVATE);
        String msg = prefs.getString(key, "");
        return msg;
    }
}
