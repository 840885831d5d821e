/*
 * Feedback screen. Send checks that the title and then the message are each at least three
 * characters, and shows a hint toast for the first one that fails. Otherwise it posts the stored
 * user id, the title and the text to suggections.php through OneConn, which holds this activity.
 * messageSended handles the reply: "done" in it confirms and closes the screen, while anything
 * else shows a failure toast and leaves the text in place for another try.
 */
package com.valvoto.STMA.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valvoto.STMA.R;
import com.valvoto.STMA.Retrofit.OneConn;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class suggections extends AppCompatActivity {
    EditText meassge;
    EditText title;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggections);
        // Views must be found before the click listener below reads them.
        isialization();

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            String lable=title.getText().toString();

                // check levels of data users
                if(!lable.equals("")&&lable.length()>=3)
                {
                    if(!meassge.getText().toString().equals("")&&
                            meassge.getText().toString().length()>=3)
                    {
                        // creat replay connection
                        RequestBody formBody =
                                new FormBody.Builder()
                                        .add("U_ID", loadLocale("id"))
                                        .add("title", lable)
                                        .add("SH_TEXT",meassge.getText().toString())
                                        .build();
                        // U_ID goes out as "" when no id was ever saved.
                        OneConn oneConn = new OneConn(suggections.this, "suggections");
                        oneConn.suggections = suggections.this;
                        oneConn.load_data_from_server(formBody, "suggections.php");
                    }

                    else
                        Toast.makeText(suggections.this,getString(R.string.meassage),Toast.LENGTH_LONG).show();

                }
                else
                    Toast.makeText(suggections.this,getString(R.string.lable),Toast.LENGTH_LONG).show();



            }
        });
        // Sets the app-wide default font that the CalligraphyContextWrapper in attachBaseContext
        // applies.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Changa-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void messageSended(String result){
        // Matching by contains means any reply text holding "done" counts as sent.
        if(result.contains("done")) {
            Toast.makeText(this, getString(R.string.sended), Toast.LENGTH_LONG).show();
            finish();
        }
        else Toast.makeText(this, getString(R.string.notSend), Toast.LENGTH_LONG).show();

    }

    void isialization(){
        meassge=(EditText) findViewById(R.id.pleace);
        title=(EditText)findViewById(R.id.title);
        send=(Button)findViewById(R.id.send);
    }
    /**
     * Each key is stored in a preferences file of its own name, and a missing value reads as "".
     */
    public String loadLocale(String title){

        SharedPreferences prefs = getSharedPreferences(title, Context.MODE_PRIVATE);
        String dest = prefs.getString(title,"");
        return dest;
    }
}
