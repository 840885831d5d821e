/*
 * Sends one form POST per load_data_from_server call on an AsyncTask and returns the response body
 * to one screen. The caller builds it with a context and an api key, sets the public field for its
 * own screen, then starts the request. The api key decides both whether a progress dialog is shown
 * and which screen method receives the result. The background step posts to ShareClass.ipAddress
 * plus the given path using the shared SplashScreen.eagerClient and yields either the body or
 * "noConn". When no network is active, only a toast appears: the task never runs and no callback
 * fires.
 */
package com.valvoto.STMA.Retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.login;
import com.valvoto.STMA.Activities.Registration.Registration;
import com.valvoto.STMA.Activities.SplashScreen;
import com.valvoto.STMA.Activities.makeOrder.makeOrder;
import com.valvoto.STMA.Activities.myHistory.History;
import com.valvoto.STMA.Activities.privousOrders.previousOrders;
import com.valvoto.STMA.Activities.suggections;
import com.valvoto.STMA.R;
import com.valvoto.STMA.ShareClass;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OneConn {
    private ProgressDialog mProgressDialog;
    Context context ;
    /**
     * This key is matched in onPreExecute to decide on the dialog and in onPostExecute to choose
     * the callback.
     */
    public String api="";
    public SplashScreen splashScreen;
    public homePage homePage;
    public Registration registration;
    public suggections suggections;
    public makeOrder makeOrder;
    public History history;
    public login forgetPass;
    public previousOrders previousOrders;

    public OneConn(Context con,String API){
        this.context=con;
        this.api=API;

    }
    String ConResult;


    /**
     * The path is appended to the base address as is; the "history" screen, for example, posts to
     * ShareClass.ipAddress + "consulting_reply.php".
     */
    public void load_data_from_server(final RequestBody body,final String webApi){
        AsyncTask<Void,Void,String> loadTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                // The dialog is created for every key, even when it is not shown, because
                // onPostExecute dismisses it unconditionally.
                mProgressDialog = new ProgressDialog(context);
                // The empty branch leaves the dialog hidden for these four keys.
                if(api.equals("getOrdersDitals")||api.equals("getServices")||api.equals("userOuthen")||api.equals("cheaknewVersion")){
                }else {
                    mProgressDialog.setMessage(context.getString(R.string.loading));
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.show();
                }
            }
            @Override
            protected String doInBackground(Void... voids) {


                Request request = new Request.Builder()
                        .url(ShareClass.ipAddress+webApi)
                        .post(body)
                        .build();

                try {
                    // If this throws NullPointerException, for example because the shared client
                    // is null, the catch builds a new client and retries the request once.
                    Response response = SplashScreen.eagerClient.newCall(request).execute();
                    ConResult = response.body().string();
                } catch (NullPointerException e) {
                    // The new client is stored in the static field, so later calls reuse it with
                    // its 15000 ms read timeout.
                    SplashScreen.eagerClient = new OkHttpClient().newBuilder()
                            .readTimeout(15000, TimeUnit.MILLISECONDS)
                            .build();
                    try {
                        Response response =SplashScreen.eagerClient.newCall(request).execute();
                        ConResult = response.body().string();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        ConResult = "noConn";
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // "noConn" is the value History and previousOrders treat as a network failure.
                    ConResult = "noConn";
                }
                // A request that fails reaches the screen as "noConn".
                return ConResult;
            }


            @Override
            protected void onPostExecute(final String result) {
                // The dialog is dismissed before dispatch, so it closes even when no branch
                // matches.
                mProgressDialog.dismiss();
                try {
                    // A key with no branch gets no callback. A target field that is null throws,
                    // and the catch below swallows it.
                    if(api.equals("getServices")){
                        splashScreen.goOrders(result);
                    }else if(api.equals("getAccount")){
                        homePage.getAccount(result);
                    }else if(api.equals("UpdateCustomers")){
                        registration.CustomerUpdated(result);
                    }else if(api.equals("suggections")){
                        suggections.messageSended(result);
                    }else if(api.equals("newOrder")){
                        makeOrder.newOrder(result);
                    }else if(api.equals("history")){
                        history.result(result);
                    }else if(api.equals("homePage")){
                        homePage.result(result);
                    }else if(api.equals("cheaknewVersion")){
                        splashScreen.cheaknewVersion(result);
                    }else if(api.equals("addProblem")){
                        makeOrder.addProblem(result);
                    }else if(api.equals("previousOrders")){
                        previousOrders.result(result);
                    }
                }catch (NullPointerException e){

                }

            }

        };

        // The request runs only when an active network is reported.
        if(isNetworkConnected()){
            loadTask.execute();
        }else{
            ((Activity)context).runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, context.getString(R.string.openInternt), Toast.LENGTH_LONG).show();
                }
            });

        }

    }

    boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only checks that an active network exists; it does not test whether the server can be
        // reached.
        return ni != null;
    }

}
