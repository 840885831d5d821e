/*
 * Shows a one-column list of past consulting entries for the customer id stored in preferences.
 * onCreate builds an empty list shared with the adapter and posts that id through OneConn under
 * the "history" key, registering this activity as the callback target. When the task finishes,
 * OneConn calls result on the UI thread with the response body. result appends parsed rows to the
 * shared list and notifies the adapter. The activity also sets the Calligraphy default font and
 * wraps its base context so views use it.
 */
package com.valvoto.STMA.Activities.myHistory;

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

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class History extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * The same list is handed to the adapter, and result fills it in place and then only notifies
     * the adapter.
     */
    private List<MyData> data_list;
    private CustomAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        data_list = new ArrayList<>();

        // A span count of 1 makes the grid a single-column list.
        gridLayoutManager = new GridLayoutManager(History.this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CustomAdapter(History.this, data_list);
        recyclerView.setAdapter(adapter);


        // If no id was ever saved, loadLocale returns "" and that empty value is posted.
        FormBody formBody = new FormBody.Builder()
                .add("customer_ID",loadLocale("id"))
                .build();
        OneConn oneConn=new OneConn(this,"history");
        // OneConn calls back through this field for the "history" key. If it were unset, the
        // callback would throw inside OneConn, the exception would be swallowed there, and no
        // result would arrive.
        oneConn.history=History.this;
        oneConn.load_data_from_server(formBody,"consulting_reply.php");


        // initDefault sets the app-wide font configuration that the wrapper in attachBaseContext
        // applies to inflated views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Changa-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Receives the raw response body. "noConn" shows the bad-network toast. "[]" shows a toast and
     * closes the activity. A parse failure shows the fixed toast only while no row has been added
     * yet.
     */
    public void result(String result) {
        if (result.equals("noConn")) {
            Message(getString(R.string.badInternet));
            return;
        }
        if (result.equals("[]")) {
            Message(getString(R.string.noLastSuggection));
            this.finish();
            return;
        }else{
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject msg = array.getJSONObject(i);
                // Every element must have all four string keys. A missing key throws
                // JSONException, which keeps the rows already added and shows them.
                data_list.add(new MyData(msg.getString("id"),msg.getString("title"),msg.getString("details"),msg.getString("reply")));
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException ex) {
            adapter.notifyDataSetChanged();
            // For example, if element 2 of three lacks "reply", rows 0 and 1 stay visible and no
            // toast appears.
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
        // The preferences file is named after the key and is read with the same key, so
        // loadLocale("id") reads entry "id" of file "id".
        SharedPreferences prefs = getSharedPreferences(key, Context.MODE_PRIVATE);
        String msg = prefs.getString(key, "");
        return msg;
    }
}
