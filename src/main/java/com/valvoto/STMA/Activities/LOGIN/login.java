/*
 * Signs a user in by phone number and password. homePage validates both fields, posts them to the
 * login.php endpoint with Volley and, on a JSON reply carrying "id", saves that id and opens the
 * home screen. The same phone check gates the forgotten-password request, which is handed to
 * OneConn with this activity attached. Other handlers open the registration screen tagged "login",
 * or a social page that prefers the installed app and falls back to a web link. The progress
 * dialog shown before sending is dismissed in both the reply and the error callback.
 */
package com.valvoto.STMA.Activities.LOGIN;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.Registration.Registration;
import com.valvoto.STMA.Activities.Registration.VolleySingleton;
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

public class login extends AppCompatActivity {
    EditText _phoneText, _passwordText;
    Button _loginButton, _siginupLink;
    TextView forgetPass;
    /**
     * Built once per activity instance from ShareClass.ipAddress.
     */
    String url = ShareClass.ipAddress + "/login.php";
    private ProgressDialog pd;
    /**
     * Passed to the Google+ gateway app as its extra and placed in the fallback web address.
     */
    String profile = "profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        SharedPrefmanager.getInstance(this).isLoggedIn();

        pd = new ProgressDialog(this);
        _phoneText = (EditText) findViewById(R.id.l_emailText);
        _passwordText = (EditText) findViewById(R.id.l_passText);
        _loginButton = (Button) findViewById(R.id._loginButton);
        _siginupLink = (Button) findViewById(R.id._siginupLink);
        forgetPass = (TextView) findViewById(R.id.forgetPass);


        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PhoneNumberValidation may rewrite the field from "+" to "00" form before the id
                // is read below, so the request carries the normalised number. On failure it
                // already sets its own error and toast, and the toast in the else branch adds a
                // second message.
                if (PhoneNumberValidation(_phoneText)) {
                    // OneConn is given this activity and the "forgetPassword" tag, and its
                    // forgetPass field is set before load_data_from_server receives the form and
                    // the script name.
                    OneConn oneConn = new OneConn(login.this, "forgetPassword");
                    oneConn.forgetPass = login.this;
                    RequestBody requestBody = new FormBody.Builder()
                            .add("id", _phoneText.getText().toString())
                            .build();
                    oneConn.load_data_from_server(requestBody, "forgetPassword.php");
                } else {
                    Toast.makeText(login.this, getString(R.string.pleaseRegisterFirst), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Sets Calligraphy's global default font and the attribute used to override it per view;
        // Registration sets the same values.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Changa-Light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads from a preferences file named after the key itself, pairing with saveLocale, and
     * returns "" when nothing was saved.
     */
    public String loadLocale(String key) {
        String value = getSharedPreferences(key, MODE_PRIVATE).getString(key, "");
        return value;

    }

    public void homePage(View view) {

        // A failed check shows a generic toast next to the field errors that validate set, and no
        // request is sent.
        if (!validate()) {
            Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();
        } else {
            pd.setMessage("Log In . . .");
            pd.show();

            StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            pd.dismiss();
                            logResponse(response);
                            String id;
                            try {
                                // A reply that is not JSON, or that lacks "id", throws
                                // JSONException and ends at the errorLogin toast, which leaves the
                                // user on this screen.
                                JSONObject jObj = new JSONObject(response);
                                id = jObj.getString("id");

                                // The id is written before homePage starts, so the next screen can
                                // read it. Registration.loadLocale("id") reads the same entry.
                                saveLocale("id", id);
                                Intent intent = new Intent(getApplicationContext(), homePage.class);
                                startActivity(intent);
                                // finish removes the login screen from the back stack, so Back
                                // from home does not return here.
                                finish();
                            } catch (JSONException e) {
                                Toast.makeText(login.this, getResources().getString(R.string.errorLogin), Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e) {
                                Toast.makeText(login.this, getString(R.string.badInternet),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            Log.d("ErrorResponse", String.valueOf(error));
                            Toast.makeText(login.this, getString(R.string.badInternet),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("U_PHONE_NUMBER", _phoneText.getText().toString());
                    params.put("U_PASSWORD", _passwordText.getText().toString());
                    return params;
                }
            };
            // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of
            // 1.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
            VolleySingleton.getInstance(this).addToRequestQueue(strRequest);
        }
    }

    public void logResponse(String response) {
        Log.d("LoginResult", response);
    }

    public void probeml(View view) {
        // Registration reads "comesFrom" from its extras as soon as it starts, so this extra must
        // be present. "login" selects its sign-up path.
        Intent registration = new Intent(this, Registration.class);
        registration.putExtra("comesFrom", "login");
        startActivity(registration);
        finish();
    }


    public boolean validate() {
        String password = _passwordText.getText().toString();
        // The phone is checked first, so its error and toast appear even when the password is also
        // wrong, and both fields can show errors at once.
        boolean valid = PhoneNumberValidation(_phoneText);


        // A password needs at least 4 characters: "abc" fails and "abcd" passes. Passing clears an
        // earlier error on the field.
        if (password.isEmpty() || password.length() < 4) {
            _passwordText.setError(getString(R.string.inCorrectPassword));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        return valid;
    }

    public void saveLocale(String key, String lang) {

        // Each key gets its own preferences file with the same name. commit writes synchronously,
        // so the value is stored before the call returns.
        SharedPreferences prefs = this.getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, lang);
        edit.commit();
    }

    /**
     * Accepts 10 characters starting "09" or "01", or 14 characters starting "002499" or "002491".
     * A 13-character value starting "+" is first rewritten in the field itself to "00" plus the
     * rest, giving 14 characters that must then pass the 14-character rule. Any other length,
     * including empty input, goes to the else branch before any substring call, so short input
     * cannot throw.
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
            // Example: "0912345678" has 10 characters and starts with "09", so it passes;
            // "0812345678" fails here.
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
                Toast.makeText(login.this, getString(R.string.inCorrectPhoneNumber), Toast.LENGTH_LONG).show();
            }
        } else {
            check = false;
            editText.setError(getString(R.string.inCorrectPhoneNumber));
            Toast.makeText(login.this, getString(R.string.inCorrectPhoneNumber), Toast.LENGTH_LONG).show();
        }
        return check;
    }

    public void twiter(View view) {
        Intent intent = null;
        // getPackageInfo throws when the Twitter package is not installed. The catch then builds
        // the browser intent instead.
        try {
            // get the Twitter app if possible
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=USERID"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/USERID_OR_PROFILENAME"));
        }
        this.startActivity(intent);
    }

    public void google_plus(View view) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The intent targets a fixed activity class in the Google+ app. If that app or
            // activity is missing, startActivity throws ActivityNotFoundException and the web page
            // is opened instead.
            intent.setClassName("com.google.android.apps.plus",
                    "com.google.android.apps.plus.phone.UrlGatewayActivity");
            intent.putExtra("customAppUri", profile);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://plus.google.com/" + profile + "/posts")));
        }

    }


    public void faceBook(View view) {

        try {
            // Throws when the Facebook package is absent, which sends control to the browser link
            // in the catch.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/<id_here>")));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/")));
        }

    }

}
