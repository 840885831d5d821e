/*
 * Fills a two-column grid with one card per specialty. The cards come from a services JSON array
 * that either arrives in the intent's "result" extra or is requested from getServices.php through
 * OneConn. result() parses that array; when given a three-part reply, it also stores the services,
 * course and extra lists in preferences, one file per key. coursesResult() filters a course JSON
 * array to one specialty and shows it as a dialog. A pick in that dialog sets the static
 * makeOrder.SelectedServices and starts CostomerData. The profile item requests the account, and
 * getAccount() passes the reply on to Registration.
 */
package com.valvoto.STMA.Activities.Home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.valvoto.STMA.Activities.LOGIN.SharedPrefmanager;
import com.valvoto.STMA.Activities.Registration.Registration;
import com.valvoto.STMA.Activities.makeOrder.CostomerData;
import com.valvoto.STMA.Activities.makeOrder.makeOrder;
import com.valvoto.STMA.Activities.myHistory.History;
import com.valvoto.STMA.Activities.privousOrders.previousOrders;
import com.valvoto.STMA.Activities.suggections;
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

/**
 * Home screen: one card per specialty. A tap on a card offers that specialty's courses, and the
 * picked course starts an order in CostomerData. The menu leads to the account and the lists.
 */
public class homePage extends AppCompatActivity {

    private RecyclerView recyclerView;
    private List<MyData> data_list;
    private SpecialistsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        data_list = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SpecialistsAdapter(this, data_list);
        recyclerView.setAdapter(adapter);

        // SplashScreen hands the services over; every other screen opens home without them.
        String services = getIntent().getStringExtra("result");
        if (services != null) {
            result(services);
        } else {
            // Without the extra, OneConn requests the services, and it is handed this activity
            // through its homePage field before the request is sent.
            OneConn oneConn = new OneConn(this, "homePage");
            oneConn.homePage = this;
            oneConn.load_data_from_server(new FormBody.Builder().add("", "").build(), "getServices.php");
        }

        // Sets Calligraphy's default font to Changa-Light, with views able to pick another through
        // the fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Changa-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy can only apply fonts to views inflated through its wrapped context, so the
        // base context is wrapped before any layout is set.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Takes the services JSON array, or a whole "services@serDitels@funServices" reply, whose parts
     * are stored as SplashScreen stores them. "noConn" falls back to the stored services.
     */
    public void result(String result) {
        // On "noConn" the last stored services are shown instead; if none were ever stored,
        // parsing fails and the tryAgain toast shows.
        if (result.equals("noConn")) {
            result = loadLocale("services");
        }
        // A plain array has no "@", so it stays one part and Result[0] is the whole string. Only a
        // three-part reply is stored: for example "[a]@[b]@[c]" saves services [a], serDitels [b]
        // and funServices [c], and then [a] is parsed.
        String[] Result = result.split("@");
        if (Result.length == 3) {
            saveLocale("services", Result[0]);
            saveLocale("serDitels", Result[1]);
            saveLocale("funServices", Result[2]);
        }
        try {
            JSONArray jsonArray = new JSONArray(Result[0]);
            // Clearing only after the array has parsed keeps the old cards when the reply is not
            // an array, while a bad item later in the loop leaves the items before it in the list.
            data_list.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // The id arrives as a string and is parsed to int, so a non-numeric id lands in
                // the NumberFormatException branch.
                data_list.add(new MyData(Integer.valueOf(jsonObject.getString("id")),
                        jsonObject.getString("name"), jsonObject.getString("activation")));
            }
        } catch (JSONException | NumberFormatException e) {
            Message(getString(R.string.tryAgain));
        }
        // Runs on success and failure alike, so the grid shows whatever data_list holds at that
        // point.
        adapter.notifyDataSetChanged();
    }

    /**
     * Offers the courses of specialty S_ID, then a course that is not listed. A pick opens
     * CostomerData for that course, and makeOrder sends S_ID as the category.
     */
    public void coursesResult(String serDitels, final int S_ID) {
        final List<MyData> courses = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(serDitels);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // Keeps only courses whose sid equals S_ID, in array order.
                if (Integer.valueOf(c.getString("sid")) == S_ID)
                    courses.add(new MyData(Integer.valueOf(c.getString("id")), S_ID, c.getString("duration"),
                            c.getString("details"), c.getString("instructor"), c.getString("price"),
                            c.getString("title"), c.getString("activation")));
            }
        } catch (JSONException | NumberFormatException e) {
            // A parse error shows the toast and no dialog at all.
            Message(getString(R.string.tryAgain));
            return;
        }
        // The one slot beyond the courses holds the "other course" entry. With two matching
        // courses, titles has three items and index 2 is that extra entry.
        String[] titles = new String[courses.size() + 1];
        for (int i = 0; i < courses.size(); i++) {
            titles[i] = courses.get(i).getTitle();
        }
        titles[courses.size()] = getString(R.string.otherCourse);

        new AlertDialog.Builder(this).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Static, so it stays set for the order screens until the next pick overwrites it.
                makeOrder.SelectedServices = S_ID;
                Intent intent = new Intent(homePage.this, CostomerData.class);
                intent.putExtra("spid", S_ID + "");
                // Indexes below courses.size() are real courses. The last index sends courseId "0"
                // and the "strangerCourses" origin instead of "homePage".
                if (which < courses.size()) {
                    intent.putExtra("courseId", courses.get(which).getC_ID() + "");
                    intent.putExtra("comesFrom", "homePage");
                } else {
                    intent.putExtra("courseId", "0");
                    intent.putExtra("comesFrom", "strangerCourses");
                }
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.profile) {
            OneConn oneConn = new OneConn(this, "getAccount");
            oneConn.homePage = this;
            // The account is looked up by the customer id stored under "id" at log in.
            oneConn.load_data_from_server(new FormBody.Builder().add("id", loadLocale("id")).build(), "getAccount.php");
        } else if (id == R.id.previousOrders) {
            startActivity(new Intent(this, previousOrders.class));
        } else if (id == R.id.history) {
            startActivity(new Intent(this, History.class));
        } else if (id == R.id.suggections) {
            startActivity(new Intent(this, suggections.class));
        } else if (id == R.id.logout) {
            // The stored id is blanked before SharedPrefmanager.logout() runs, and finish() then
            // closes the home screen.
            saveLocale("id", "");
            SharedPrefmanager.getInstance(this).logout();
            finish();
        } else {
            // Unhandled items go to the superclass, whose answer is returned as is; every handled
            // item returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The account reply goes to Registration, which fills its form from it for an update.
     */
    public void getAccount(String result) {
        Intent intent = new Intent(this, Registration.class);
        intent.putExtra("comesFrom", "profile");
        intent.putExtra("accountData", result);
        startActivity(intent);
    }

    void Message(String ms) {
        Toast.makeText(this, ms, Toast.LENGTH_LONG).show();
    }

    /**
     * Each key lives in its own preferences file of the same name. A missing value returns "".
     */
    public String loadLocale(String title) {
        // Any other class that stores these keys must use the same file-per-key scheme, or its
        // value will not be found here.
        return getSharedPreferences(title, Context.MODE_PRIVATE).getString(title, "");
    }

    public void saveLocale(String title, String msg) {
        SharedPreferences.Editor editor = getSharedPreferences(title, Context.MODE_PRIVATE).edit();
        editor.putString(title, msg);
        // commit writes before returning, so a loadLocale right after it sees the new value.
        editor.commit();
    }
}
