/*
 * Launch screen that checks connectivity, asks the server whether this build's version is current,
 * then loads the service lists and routes the user onward. With a network, cheak_ver posts the
 * version, and cheaknewVersion either offers an update dialog or moves on to get_data. goOrders
 * then caches the server reply in SharedPreferences and opens homePage when an id is stored, or
 * login when none is. Without a network, a background thread polls once a second and re-enters
 * timerThreat when a connection appears. Server calls go through OneConn, which is handed this
 * activity through its splashScreen field.
 */
package com.valvoto.STMA.Activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.login;
import com.valvoto.STMA.R;
import com.valvoto.STMA.Retrofit.OneConn;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashScreen extends AppCompatActivity {
    Thread timer;
    String id = "";
    String newVersion;
    String curVersion;
    OkHttpClient client;
    /**
     * Built in onCreate from client with a 15-second read timeout; it is public static, so other
     * classes can reach it without holding this activity.
     */
    public static OkHttpClient eagerClient;
    /**
     * Counts polls that found no network and is used to space out the reminder toast.
     */
    int WaitInternetCount = 0;
    /**
     * Written on the UI thread and read by the polling thread's loop test, hence volatile.
     */
    volatile boolean testintrenet ;
    /**
     * Makes sure timerThreat is re-entered at most once per network dialog, even if several queued
     * checks see the connection.
     */
    boolean runJustOnce;
    boolean isVersionShoed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);
        client = new OkHttpClient();
        eagerClient = client.newBuilder().readTimeout(15000, TimeUnit.MILLISECONDS).build();

        timerThreat();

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
     * Also re-entered, once, from the network-wait thread when it finds the connection back.
     */
    void timerThreat() {
        // intialize thread to runing of splash screen for a while
        if (isNetworkConnected()) {
             cheak_ver();

        }
        else alertDialog("network", "OK", "exit");

        // This local shadows the timer field, so onDestroy only interrupts the network poll; this
        // thread just sleeps one second and touches nothing.
        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        timer.start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the splash off the back stack once another screen covers it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the poll makes its sleep throw, and the thread returns.
        if (timer != null)
            timer.interrupt();
    }

    /**
     * The label picks the message: "network" also starts the poll thread, and any other label
     * shows the bad-connection text. Only "order" gives the positive button an action, a retry
     * through userOuthen, and the negative button always closes the screen.
     */
    private void alertDialog(final String label, String positiveTxet, String negativeTxt) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashScreen.this);
        if (label.equals("network")) {
            alertDialog.setMessage(getResources().getString(R.string.openInternt));
            runJustOnce = false;
            timer = new Thread() {
                @Override
                public void run() {
                    // The loop test reads testintrenet, which the posted check sets a moment
                    // later, so one or two extra checks may be queued after the network returns;
                    // runJustOnce absorbs them.
                    do {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            return; // onDestroy stops the poll
                        }

                        SplashScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                testintrenet = isNetworkConnected();
                                if (testintrenet) {
                                    if (!runJustOnce) {
                                        runJustOnce = true;
                                        timerThreat();
                                    }
                                } else {
                                    // Fires on the first miss and on every eleventh after it, so
                                    // the toast shows at counts 0, 11, 22 and so on.
                                    if (WaitInternetCount % 11 == 0)
                                        Message(getResources().getString(R.string.chechCon));

                                    WaitInternetCount++;
                                }


                            }
                        });
                    } while (testintrenet == false);

                    // while until the connection is turn on
                }
            };

            // create a thread to check if internet is comeback
            timer.start();

        } else {
            alertDialog.setMessage(getResources().getString(R.string.badInternet));


        }
        alertDialog.setPositiveButton(positiveTxet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (label.equals("order"))
                    userOuthen();
            }
        });

        alertDialog.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Only asks whether an active network exists, not whether it is connected.
        return networkInfo != null;
    }

    void Message(String title) {
        Toast.makeText(this, title, Toast.LENGTH_LONG).show();
    }

    public String last_activity() {
        // get the last activity run in the time
        String ath = "";
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top activity's class name from the most recent running task, whatever number
        // of activities that task holds.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        if (taskInfo.get(0).numActivities == 1) {
            ath = taskInfo.get(0).topActivity.getClassName();
        } else {
            ath = (taskInfo.get(0).topActivity.getClassName());
        }
        return ath;
    }

    private void cheak_ver() {
        // get current version form backe
        try {
            // versionName is sent as curVersion; if the package lookup or the request setup
            // throws, userOuthen runs instead, and it calls cheak_ver again when an id is stored.
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.valvoto.stma", 0);
            curVersion = pInfo.versionName;
            RequestBody formBody =
                    new FormBody.Builder()
                            .add("curVersion", curVersion)
                            .build();
            OneConn oneConn = new OneConn(SplashScreen.this, "cheaknewVersion");
            oneConn.splashScreen = this;
            oneConn.load_data_from_server(formBody, "cheaknewVersion.php");
        } catch (Exception e) {
            userOuthen();
        }


    }

    private void get_data() {
        // get data from backe


        try {
            // The form carries a single empty field, so no data is sent from here.
            RequestBody formBody =
                    new FormBody.Builder()
                            .add("", "")
                            .build();
            OneConn oneConn = new OneConn(SplashScreen.this, "getServices");
            oneConn.splashScreen = this;
            oneConn.load_data_from_server(formBody, "getServices.php");
        } catch (Exception e) {
            userOuthen();
        }

    }


    /**
     * Update prompt: the positive button opens the store page, and the negative one skips the
     * update and continues with get_data.
     */
    private void alertDialog(String positiveTxet, String negativeTxt) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreen.this);
        alertDialogBuilder.setMessage(getString(R.string.newVersion));
        alertDialogBuilder.setPositiveButton(positiveTxet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.valvoto.stma&hl=en"));
                startActivity(i);

            }
        });

        alertDialogBuilder.setNegativeButton(negativeTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                get_data();

            }
        });

        // The dialog is built here but shown on the UI thread, so this method can be called from a
        // network callback; it is skipped when the activity is already finishing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                if (!SplashScreen.this.isFinishing()) {
                    // show it
                    alertDialog.show();
                }
            }
        });
        isVersionShoed = true;
    }


    public String loadLocale(String title) {

        SharedPreferences prefs = getSharedPreferences(title, Context.MODE_PRIVATE);
        return prefs.getString(title, "");
    }

    private void goRegistration() {
        // go to registration form
        Intent f = new Intent(SplashScreen.this, login.class);
        f.putExtra("comesFrom", "Splash");
        startActivity(f);
        finish();
    }

    /**
     * Expects the server text as up to three '@'-separated parts, saved as services, serDitels and
     * funServices. A "noConn" reply falls back to the cached services, or only shows a toast when
     * nothing is cached.
     */
    public void goOrders(String result) {

        String[] Result = null;
        if (result.equals("noConn")) {
            if (loadLocale("services").equals("")) {
                Message("noConn");
                return;
            } else {
                result = loadLocale("services");
            }

        }

        // Trace: cached "[...]" has no "@" and splits into one part, so services is saved again
        // and Result[1] throws; the catch then rebuilds Result from the cache as services plus the
        // older serDitels. A two-part reply saves both parts and fails only on Result[2], keeping
        // those two.
        Result = result.split("@");
        try {
            saveLocale("services", Result[0]);
            saveLocale("serDitels", Result[1]);
            saveLocale("funServices", Result[2]);
        } catch (ArrayIndexOutOfBoundsException e) {
            if (!loadLocale("services").equals("")) {
                Result = new String[]{loadLocale("services"), loadLocale("serDitels")};
            }
        }
        id = loadLocale("id");
        JSONArray jsonArray = null;
        // An empty stored id means no registration, so login opens instead of the home page.
        if (!id.equals("")) {
            try {
                jsonArray = new JSONArray(Result[0]);
                // go to home page and sent the result to it
                Intent f = new Intent(SplashScreen.this, homePage.class);
                // When the top activity's class name contains "Login" or "homePage", nothing is
                // started and the splash stays as it is.
                if (last_activity().contains("Login") || last_activity().contains("homePage")) {
                } else {
                    f.putExtra("result", jsonArray.toString());
                    startActivity(f);
                    finish();
                }
            }catch (JSONException |NullPointerException | ArrayIndexOutOfBoundsException e){
                //if there is problem to parsing data from backe serves show this message
                alertDialog("order",getString(R.string.tryAgain),"cancel");
            }
        } else {
            // if user dosn't registerd goto goRegistration
            goRegistration();
        }
    }

    public void saveLocale(String title, String msg) {
        SharedPreferences prefs = getSharedPreferences(title, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(title, msg);
        // commit writes synchronously, so a loadLocale right after sees the new value; each key
        // lives in its own preferences file.
        editor.commit();


    }

    /**
     * With a stored id, this restarts the version check; without one, it goes to login.
     */
    public void userOuthen() {

        id = loadLocale("id");
        if (!id.equals(""))
            cheak_ver();
        else
            goRegistration();
    }

    public void cheaknewVersion(String result) {
        // Any reply containing "UpdateYourApp" shows the update prompt; every other reply,
        // including an error text, moves on to loading services.
        if (result.contains("UpdateYourApp")) {
            alertDialog("OK", "exit");
        } else {
            get_data();


        }
    }

}
