/*
 * Stores one signed-in user's name, phone and password in a private SharedPreferences file and
 * reads them back, through a single process-wide instance. getInstance must run before any other
 * method, because every method reads the static mCtx that it sets. userLogin writes the values,
 * isLoggedIn and getUser read them, and logout wipes the file and opens the login screen.
 */
package com.valvoto.STMA.Activities.LOGIN;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SharedPrefmanager {

    private static final String SHARED_PREF_NAME = "simplifiedcodingsharedpref";
    private static final String KEY_USERNAME = "keyusername";
    private static final String KEY_phone = "keyemail";
    private static final String KEY_password = "keygender";

    private static Context mCtx;
    private static SharedPrefmanager mInstance;

    private SharedPrefmanager(Context context) {
        // The application context is kept rather than the caller's Activity, so the static field
        // does not hold on to whichever screen called first; later getInstance calls ignore their
        // argument.
        mCtx = context.getApplicationContext();
    }

    public static synchronized SharedPrefmanager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefmanager(context);
        }
        return mInstance;
    }

    //this method will store the user data in shared preferences
    public void userLogin(User user) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USERNAME, user.getName());
        editor.putString(KEY_phone, user.getPhone());
        editor.putString(KEY_password, user.getPassword());
        // apply saves to disk in the background, but a read through the same preferences object
        // right away already sees the new values.
        editor.apply();
    }

    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Only the username decides the result, so a stored phone or password without a name still
        // counts as logged out.
        return sharedPreferences.getString(KEY_USERNAME, null) != null;
    }

    //this method will give the logged in user
    public User getUser() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // With nothing stored, each getString returns null, so the caller gets a User with null
        // fields rather than a null User.
        return new User(
                sharedPreferences.getString(KEY_USERNAME, null),
                sharedPreferences.getString(KEY_phone, null),
                sharedPreferences.getString(KEY_password, null)
        );
    }

    //this method will logout the user
    public void logout() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        // FLAG_ACTIVITY_NEW_TASK is needed because mCtx is an application context, not an
        // Activity.
        mCtx.startActivity(new Intent(mCtx, login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
