/*
 * Creates an account or, when launched with comesFrom "profile", edits an existing one, using one
 * form of name, phone, password, email, company and job. onCreate first sends a user whom
 * SharedPrefmanager reports as logged in straight to the home screen. Otherwise it reads
 * comesFrom, binds the views and, in profile mode, prefills them from the "accountData" JSON
 * extra. The submit button checks the fields in order, then either posts to registeration.php
 * through Volley or hands the form plus the saved "id" to OneConn for UpdateCustomers.php. A new
 * account's "U_ID" is saved as "id" the same way the login screen saves its id.
 */
package com.valvoto.STMA.Activities.Registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.SharedPrefmanager;
import com.valvoto.STMA.Activities.LOGIN.login;
import com.valvoto.STMA.R;
import com.valvoto.STMA.Retrofit.OneConn;
import com.valvoto.STMA.ShareClass;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Registration extends AppCompatActivity {
    private static final String TAG = "SignupActivity";
    EditText input_name, input_password, input_phone, input_email, company, job;
    Button _signupButton;
    /**
     * Replaced in onCreate by the intent extra. "profile" selects update mode; any other value
     * selects the sign-up path.
     */
    String comesFrom = "";
    TextView _loginLink;
    String url = ShareClass.ipAddress + "/registeration.php";
    private ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        if (SharedPrefmanager.getInstance(this).isLoggedIn()) {
            finish();
            Intent intent = new Intent(this, homePage.class);
            startActivity(intent);
            // return skips the rest of onCreate, so a logged-in user never needs the comesFrom
            // extra or the bound views.
            return;
        }
        // The launching intent must carry extras; login's probeml passes "login". A missing key
        // makes getString return null, and the later comesFrom.equals calls would then throw.
        comesFrom = getIntent().getExtras().getString("comesFrom");
        pd = new ProgressDialog(this);
        input_name = (EditText) findViewById(R.id.input_name);
        input_phone = (EditText) findViewById(R.id.input_phone);
        input_password = (EditText) findViewById(R.id.input_password);
        company = (EditText) findViewById(R.id.company);
        job = (EditText) findViewById(R.id.job);
        input_email = (EditText) findViewById(R.id.input_email);
        _signupButton = (Button) findViewById(R.id.btn_signup);
        _loginLink = (TextView) findViewById(R.id.link_login);

        _signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u = input_name.getText().toString();
                String p = input_password.getText().toString();
                // The checks run in order and stop at the first failure, so only one field shows
                // an error per tap. For example, the name "Al" (2 characters) stops before the
                // phone is checked. Email is never checked and is sent as typed.
                if (u.isEmpty() || u.length() < 3) {
                    input_name.setError(getString(R.string.inCorrectUser));
                } else if (!PhoneNumberValidation(input_phone)) {
                    // PhoneNumberValidation already shows the error
                } else if (p.isEmpty() || p.length() < 4) {
                    input_password.setError(getString(R.string.inCorrectPassword));
                } else if ((company.getText().toString().isEmpty() || company.getText().toString().length() < 2)) {
                    company.setError(getString(R.string.inCorrectCompany));
                } else if ((job.getText().toString().isEmpty() || job.getText().toString().length() < 2)) {
                    job.setError(getString(R.string.inCorrectjob));
                } else {
                    if (comesFrom.equals("profile")) {
                        // OneConn gets the "UpdateCustomers" tag, and its registration field is
                        // set to this activity. UsersID comes from loadLocale("id"), which is ""
                        // if no id was ever saved.
                        OneConn oneConn = new OneConn(Registration.this, "UpdateCustomers");
                        oneConn.registration = Registration.this;
                        RequestBody requestBody = new FormBody.Builder()
                                .add("username", input_name.getText().toString())
                                .add("password", input_password.getText().toString())
                                .add("phone", input_phone.getText().toString())
                                .add("email", input_email.getText().toString())
                                .add("company", company.getText().toString())
                                .add("job", job.getText().toString())
                                .add("UsersID", loadLocale("id"))
                                .build();
                        oneConn.load_data_from_server(requestBody, "UpdateCustomers.php");
                    } else {
                        // Any comesFrom other than "profile", such as "login", creates a new
                        // account.
                        signup();
                    }
                }
            }
        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the login screen and closes this one, so Back does not return to the form.
                Intent call = new Intent(Registration.this, login.class);
                startActivity(call);
                finish();
            }
        });

        // Runs after the submit listener is attached; that listener reads the fields only when
        // tapped, so the prefilled values are the ones sent.
        if (comesFrom.equals("profile")) {
            _signupButton.setText(getString(R.string.updateAccount));
            prepareData(getIntent().getExtras().getString("accountData"));
        }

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

    /**
     * getString throws on the first missing key, so only the fields before it are filled. With no
     * "phone" in the JSON, name and email are set while phone, company and job stay unchanged. The
     * password is never filled, so the user must type one of at least 4 characters to pass the
     * submit check.
     */
    public void prepareData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            input_name.setText(jsonObject.getString("username"));
            input_email.setText(jsonObject.getString("email"));
            input_phone.setText(jsonObject.getString("phone"));
            company.setText(jsonObject.getString("company"));
            job.setText(jsonObject.getString("job"));

        } catch (NullPointerException | JSONException e) {
            // missing or malformed account data leaves the fields empty
        }

    }

    public void signup() {

        // The dialog stays up until either the reply callback or the error callback dismisses it.
        pd.setMessage("Signing Up . . .");
        pd.show();

        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        String newUserId;

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Success needs a JSON object with "U_ID". Its value is saved as "id",
                            // the same entry the profile update later sends as UsersID.
                            newUserId = jObj.getString("U_ID");

                            saveLocale("id", newUserId);

                            Intent intent = new Intent(getApplicationContext(), homePage.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            // A non-JSON reply containing "exsisted" is reported as an existing
                            // user. Any other non-JSON text, or JSON without "U_ID", is reported
                            // as not registered.
                            if (response.contains("exsisted")) {
                                Toast.makeText(Registration.this, getResources().getString(R.string.exsistUser), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Registration.this, getResources().getString(R.string.notRegestred), Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException e) {
                            Toast.makeText(Registration.this, getString(R.string.badInternet),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Toast.makeText(Registration.this, getString(R.string.badInternet),
                                Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                String strUsername = input_name.getText().toString();
                String strPhone = input_phone.getText().toString();
                String strPassword = input_password.getText().toString();


                params.put("username", strUsername);
                params.put("phone", strPhone);
                params.put("password", strPassword);
                params.put("email", input_email.getText().toString());
                params.put("company", company.getText().toString());
                params.put("job", job.getText().toString());

                return params;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(Registration.this).addToRequestQueue(strRequest);
    }

    /**
     * Uses the same rules as login's PhoneNumberValidation, so a change to the accepted formats
     * has to be made in both. For example, a 13-character "+1234567890ab" becomes "001234567890ab"
     * and then fails, because it starts with "001234" rather than "002499" or "002491".
     */
    public boolean PhoneNumberValidation(EditText editText) {
        boolean check = false;
        // normalise "+" international prefix to "00"
        if ((editText.getText().length() == 13)
                &&
                (editText.getText().toString().substring(0, 1).equals("+"))) {
            editText.setText("00" + editText.getText().toString().substring(1, (editText.getText().length())));

        }


        if ((editText.getText().length() == 10)
                ||
                (editText.getText().length() == 14)

                ) {

            check = true;
            if ((editText.getText().length() == 10)
                    &&
                    (!((editText.getText().toString().substring(0, 2).equals("09"))
                            ||
                            (editText.getText().toString().substring(0, 2).equals("01")
                            )))
                    ) {
                check = false;
            } else if ((editText.getText().length() == 14)
                    &&
                    (!((editText.getText().toString().substring(0, 6).equals("002499"))
                            ||
                            (editText.getText().toString().substring(0, 6).equals("002491")
                            )))
                    ) {
                check = false;
            }

            if (check == false) {
                editText.setError(getString(R.string.inCorrectPhoneNumber));
                Toast.makeText(Registration.this, getString(R.string.inCorrectPhoneNumber), Toast.LENGTH_LONG).show();
            }
        } else {
            check = false;
            editText.setError(getString(R.string.inCorrectPhoneNumber));
            Toast.makeText(Registration.this, getString(R.string.inCorrectPhoneNumber), Toast.LENGTH_LONG).show();
        }
        return check;
    }

    public void saveLocale(String key, String lang) {

        // Each key gets its own preferences file, and commit stores the value before returning.
        SharedPreferences prefs = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, lang);
        edit.commit();
    }

    public String loadLocale(String key) {
        // Returns "" when nothing was saved; in the update path this sends an empty UsersID.
        String value = getSharedPreferences(key, MODE_PRIVATE)
                .getString(key, "");

        return value;

    }

    public void CustomerUpdated(String response) {
        // Only the exact text "done" counts as success, compared case-sensitively and without
        // trimming. "Done" or "done\n" shows accountNotUpdated and keeps the form open.
        if (response.equals("done")) {
            Toast.makeText(this, getString(R.string.accountUpdated),
                    Toast.LENGTH_LONG).show();
            startActivity(new Intent(Registration.this, homePage.class));
            finish();
        } else {
            Toast.makeText(this, getString(R.string.accountNotUpdated),
                    Toast.LENGTH_LONG).show();
        }
        // Leaves the button enabled after either outcome, so a failed update can be submitted
        // again.
        _signupButton.setEnabled(true);
    }

}
