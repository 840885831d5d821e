/*
 * Collects the customer's order details before the service-selection step: a start date, an end
 * date, an area name, a headcount, a day count and a target place picked from a spinner. The two
 * image buttons share one date dialog and record which date they asked for in pickerTarget, which
 * the dialog's callback reads to store the formatted date. The send button validates the inputs in
 * a fixed order and, once all pass, starts the makeOrder activity. It forwards every value plus
 * the courseId, spid and comesFrom extras it received.
 */
package com.valvoto.STMA.Activities.makeOrder;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valvoto.STMA.R;

import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CostomerData extends AppCompatActivity
{
    //DatePicker
    DatePickerDialog datePickerDialog;
    /**
     * Shared between the two button listeners and the dialog callback: 1 means the next picked
     * date is the start date, and any other value means the end date.
     */
    int pickerTarget;
    ImageButton NotyDate, EndDate;
    Button send;
    EditText applicants, day_count, pleace;
    Spinner targetPlace;
    ArrayAdapter<String> dataAdapter;

    /**
     * Stay empty until a date is picked, and the send button tests for exactly that empty string.
     */
    private String NotyDay = "", EndDay = "";
    /**
     * date holds only the most recently picked date, formatted by the dialog callback and then
     * copied by setDate.
     */
    String date, courseId, spid,comesFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.costomer_data);
        innial();

        try
        {
            // If the intent has no extras, getExtras() returns null and the call throws, so the
            // catch leaves all three fields null and they are forwarded as null.
            courseId = getIntent().getExtras().getString("courseId");
            spid = getIntent().getExtras().getString("spid");
            comesFrom = getIntent().getExtras().getString("comesFrom");
        } catch (NullPointerException e)
        {

        } catch (RuntimeException e)
        {

        }
        NotyDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Set before the dialog opens, because the one shared callback has no other way to
                // know which field the chosen date belongs to.
                pickerTarget = 1;
                getDateFromCale();
            }
        });
        // This button picks the end date (EndDay).
        EndDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                pickerTarget = 2;
                getDateFromCale();
            }
        });
        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String place = pleace.getText().toString();
                // Checks run in order and only the first failing one shows its toast, so the user
                // fixes one field at a time and nothing is sent until every check passes.
                if (NotyDay.equals(""))
                {
                    Toast.makeText(CostomerData.this, "الرجاء إختيار تاريخ بدايه تقديري", Toast.LENGTH_LONG).show();
                } else if (EndDay.equals(""))
                {
                    Toast.makeText(CostomerData.this, "الرجاء إختيار تاريخ نهايه تقديري", Toast.LENGTH_LONG).show();
                } else if (place.equals("") || place.length() < 3)
                {
                    // The area name must have at least three characters; a two-letter entry is
                    // rejected here.
                    Toast.makeText(CostomerData.this, "الرجاء إدخال إسم منطقه صحيحه", Toast.LENGTH_LONG).show();
                } else if (applicants.getText().toString().equals("") || applicants.getText().toString().length() < 1)
                {
                    Toast.makeText(CostomerData.this, "الرجاء إدخال عدد تقديري للأفراد", Toast.LENGTH_LONG).show();
                } else if (day_count.getText().toString().equals("") || day_count.getText().toString().length() < 1)
                {
                    Toast.makeText(CostomerData.this, "الرجاء إدخال عدد تقديري لأيام الدوره", Toast.LENGTH_LONG).show();
                } else
                {
                    // All values go to makeOrder as strings, including the spinner's selected item
                    // text rather than its index.
                    Intent intent = new Intent(CostomerData.this, makeOrder.class);
                    intent.putExtra("NotyDay", NotyDay);
                    intent.putExtra("EndDay", EndDay);
                    intent.putExtra("applicants", applicants.getText().toString());
                    intent.putExtra("day_count", day_count.getText().toString());
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("spid", spid);
                    intent.putExtra("targetPlace", targetPlace.getSelectedItem().toString());
                    intent.putExtra("place", place);
                    intent.putExtra("comesFrom", comesFrom);
                    startActivity(intent);
                }
            }
        });
        // Sets the app-wide default font that the wrapped context from attachBaseContext applies
        // to views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Changa-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context here lets the Calligraphy library apply its configured font to
        // this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void getDateFromCale()
    {
        // The dialog opens on the current day, and its callback's parameters shadow these local
        // values.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                // The month is zero-based, so a picked index of 0 is written as 1, and there is no
                // zero padding, so single-digit months and days stay one digit.
                date = year + "-" + (month + 1) + "-" + day;
                setDate(pickerTarget);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    private void setDate(int t)
    {
        // Only the value 1 selects the start date; every other value, not just 2, writes the end
        // date.
        if (t == 1)
            NotyDay = this.date;
        else
            EndDay = this.date;
    }

    void innial()
    {
        targetPlace = (Spinner) findViewById(R.id.targetPlace);
        applicants = (EditText) findViewById(R.id.applicants);
        day_count = (EditText) findViewById(R.id.day_count);
        pleace = (EditText) findViewById(R.id.pleace);
        send = (Button) findViewById(R.id.send);
        NotyDate = (ImageButton) findViewById(R.id.NotyDate);
        // The end-date button is bound to the view whose id is Notytime.
        EndDate = (ImageButton) findViewById(R.id.Notytime);
        // Fills the spinner from the targetPlace string array resource, wrapped in an adapter that
        // restyles each row.
        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.targetPlace))
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                return setCentered(v);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                return setCentered(v);
            }

            // Applied to both the closed spinner view and each dropdown row, so both show centered
            // black text with 16-pixel padding on every side.
            private View setCentered(View v)
            {
                TextView txt = (TextView) v.findViewById(android.R.id.text1);
                txt.setGravity(Gravity.CENTER);
                txt.setPadding(16, 16, 16, 16);
                txt.setTextColor(Color.parseColor("#000000"));
                return v;
            }
        };
        targetPlace.setAdapter(dataAdapter);
    }
}
