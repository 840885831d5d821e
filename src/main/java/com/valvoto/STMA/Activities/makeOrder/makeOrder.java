/*
 * Second step of placing an order: it receives the details gathered by CostomerData through intent
 * extras and lists services loaded from SharedPreferences into a CustomAdapter. It also sends a
 * request for service details through OneConn, giving OneConn this activity through its makeOrder
 * field. When the order button is pressed, the checked service ids are joined into a
 * comma-separated string, a bag type is chosen from the two radio options, and everything is
 * posted as a form. comesFrom decides which endpoint receives the form. newOrder and addProblem
 * treat any response text containing "secsess" as success and show a result toast.
 */
package com.valvoto.STMA.Activities.makeOrder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.valvoto.STMA.Activities.Home.MyData;
import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.R;
import com.valvoto.STMA.Retrofit.OneConn;
import com.tokopedia.expandable.BaseExpandableOption;
import com.tokopedia.expandable.ExpandableOptionRadio;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class makeOrder extends AppCompatActivity
{
    String applicants, day_count, targetPlace, place, spid, courseId, comesFrom;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private List<MyData> data_list;
    private CustomAdapter adapter;
    /**
     * Sent as Catogry_ID in the service-details request; as a static int it is 0 unless assigned.
     */
    public static int SelectedServices;
    Button doOrders;
    String NotyDay = "", EndDay = "";
    /**
     * Default bag type, sent as is when neither radio option is checked.
     */
    String bagType = "لم يتم التحديد";

    ExpandableOptionRadio luxurious, normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_order);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        doOrders = (Button) findViewById(R.id.doOrders);
        normal = (ExpandableOptionRadio) findViewById(R.id.normal);
        luxurious = (ExpandableOptionRadio) findViewById(R.id.luxurious);
        // The normal bag option starts expanded and toggled.
        normal.setExpand(true);
        normal.toggle();
        normal.isExpanded();

        normal.setExpandableListener(new BaseExpandableOption.ExpandableListener() {
            @Override
            public void onExpandViewChange(boolean expanded) {

            }
        });

        try {
            // Any runtime failure here, such as missing extras, shows its message in a toast and
            // leaves the remaining fields at their prior values.
            applicants = getIntent().getExtras().getString("applicants");
            day_count = getIntent().getExtras().getString("day_count");
            targetPlace = getIntent().getExtras().getString("targetPlace");
            place = getIntent().getExtras().getString("place");
            courseId = getIntent().getExtras().getString("courseId");
            spid = getIntent().getExtras().getString("spid");
            NotyDay = getIntent().getExtras().getString("NotyDay");
            EndDay = getIntent().getExtras().getString("EndDay");
            comesFrom = getIntent().getExtras().getString("comesFrom");
        } catch (RuntimeException e) {
            Message(e.getMessage());
        }

        data_list = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(this, 1); //second parameter is the span count

        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new CustomAdapter(this, data_list);
        recyclerView.setAdapter(adapter);

        try {
            // The stored funServices value must be a JSON array of objects with numeric-string id,
            // title and details; if nothing is stored, loadLocale returns "" and parsing fails, so
            // a try-again toast appears and the list stays empty.
            JSONArray jsonArray = new JSONArray(loadLocale("funServices"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                data_list.add(
                        new MyData(
                                Integer.valueOf(jsonObject.getString("id")),
                                jsonObject.getString("title"),
                                jsonObject.getString("details")
                        ));
            }
        }catch (JSONException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            Message(getResources().getString(R.string.tryAgain));
        }
        // Called after the loop so the list shows whatever rows were added before any parse
        // failure.
        adapter.notifyDataSetChanged();

        doOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the service list from the adapter's checked ids: ids "3" and "7" give
                // "3,7,", and the trailing comma is removed below to give "3,7". Entries that are
                // not integers are skipped.
                StringBuffer buffer = new StringBuffer();
                String[] s = new String[adapter.selectedId.size()];
                for (int i = 0; i < adapter.selectedId.size(); i++) {
                    s[i] = adapter.selectedId.get(i);
                    try {
                        buffer.append(Integer.valueOf(s[i]) + ",");
                    } catch (NumberFormatException e) {
                    }
                }
                // The buffer is empty when nothing is checked or every checked id failed to parse,
                // so the user is asked to choose services and nothing is sent.
                if (buffer.length() <= 0) {
                    Snackbar.make(view, getResources().getString(R.string.enterCorrectServices), Snackbar.LENGTH_LONG)
                            .show();
                } else {
                    // Safe only in this branch, where the buffer holds at least one "n," entry.
                    buffer.replace(buffer.length() - 1, buffer.length(), "");

                    // Normal wins if both options are checked; if neither is, the default text is
                    // kept.
                    if (normal.isChecked())
                        bagType = "حقيبه عاديه";
                    else if (luxurious.isChecked())
                        bagType = "حقيبه فاخره";

                    // The form fields carry the forwarded customer data; userId is the string
                    // stored under the id preference, or "" if none is stored.
                    FormBody.Builder formBuilder = new FormBody.Builder()
                            .add("appid", spid)
                            .add("userId", loadLocale("id"))
                            .add("Service", buffer.toString())
                            .add("course_id", courseId)
                            .add("locality", targetPlace)
                            .add("place", place)
                            .add("bag_type", bagType)
                            .add("applicants", applicants)
                            .add("start_date", NotyDay)
                            .add("end_date", EndDay)
                            .add("duration", day_count);
                    FormBody formBody = formBuilder.build();
                    OneConn conn = new OneConn(makeOrder.this, "newOrder");
                    conn.makeOrder = makeOrder.this;
                    // Orders started from the strangerCourses flow go to a separate endpoint;
                    // every other source uses newOrder.php.
                    if(comesFrom.equals("strangerCourses"))
                        conn.load_data_from_server(formBody, "strangerCourses.php");
                    else
                        conn.load_data_from_server(formBody, "newOrder.php");
                    // Runs right after the request is started, without waiting for its result.
                    removeLocal();
                }
            }
        });

        // Requests the service details for the current category as soon as the screen opens,
        // separate from the locally stored list shown above.
        FormBody.Builder formBuilder = new FormBody.Builder().add("Catogry_ID", SelectedServices + "");
        FormBody formBody = formBuilder.build();
        OneConn conn = new OneConn(this, "getServicesDitels");
        conn.makeOrder = this;
        conn.load_data_from_server(formBody, "getServicesDitels.php");

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Changa-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    void Message(String ms) {
        Toast.makeText(this, ms, Toast.LENGTH_LONG).show();
    }

    public String loadLocale(String locNmae) {
        // Each value is stored under a key equal to its own preferences file name, and "" is
        // returned when the key is absent.
        return this.getSharedPreferences(locNmae, Context.MODE_PRIVATE).getString(locNmae, "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared static total so it does not carry into the next time the list is
        // shown.
        CustomAdapter.totalPrice = 0.0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also cleared on every resume, so the total starts from zero whenever this screen returns
        // to the foreground.
        CustomAdapter.totalPrice = 0.0;
    }

    public void removeLocal() {
        // Deletes the Service key from the Service preferences file; apply() writes the change in
        // the background.
        SharedPreferences preferences = getSharedPreferences("Service", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("Service");
        editor.apply();
    }

    public void newOrder(String result) {
        // On success, goes to the home page and finishes this activity so Back does not return to
        // the submitted order; otherwise shows a failure toast and stays.
        if (result.contains("secsess")) {
            Message(getString(R.string.orderDone));
            startActivity(new Intent(this, homePage.class));
            finish();
        } else
            Message(getString(R.string.orderNotDone));
    }

    public void addProblem(String result) {
        // Same success test as newOrder, but on success it only finishes this activity, returning
        // to the previous screen instead of the home page.
        if (result.contains("secsess")) {
            Message(getString(R.string.orderDone));
            finish();
        } else
            Message(getString(R.string.orderNotDone));
    }
}
