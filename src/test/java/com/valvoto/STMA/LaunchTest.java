/*
 * Drives SplashScreen under Robolectric. A launch stores the three lists and goes to login or home
 * depending on whether an id is stored. A newer version prompts for the store, and no network
 * waits and then launches once when the network returns. An unreachable API falls back to the
 * stored services, and goOrders splits or falls back on its reply.
 */
package com.valvoto.STMA;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.login;
import com.valvoto.STMA.Activities.SplashScreen;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import api.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    @Test
    public void launchStoresTheServicesAndOpensLoginOrHome() throws Exception {
        launch(login.class);
        // Each stored list must hold as many items as the API serves.
        assertEquals(api.services.size(), new JSONArray(load("services")).length());
        assertEquals(api.courses.size(), new JSONArray(load("serDitels")).length());
        assertEquals(api.extras.size(), new JSONArray(load("funServices")).length());

        save("id", "7");
        // With an id stored, the launch goes home and passes exactly the stored services.
        assertEquals(load("services"), launch(homePage.class).getStringExtra("result"));
    }

    @Test
    public void updatePromptOpensTheStoreOrCarriesOn() {
        // The API was started reporting 1.0; raising it to 1.1 is what the test expects to bring
        // up the update prompt.
        api.latestVersion = "1.1";
        Robolectric.buildActivity(SplashScreen.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.newVersion), shadowOf(prompt).getMessage().toString());
        // The positive button opens the app's store page, and the negative one carries on to
        // login.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitStart().getDataString().contains("details?id=com.valvoto.stma"));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitStart(login.class);
    }

    @Test
    public void offlineStartWaitsForTheNetworkAndLaunchesOnce() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class);
        ConnectivityManager manager = (ConnectivityManager) splash.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The active network is kept before being cleared so it can be restored later.
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        splash.setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(app.getString(R.string.openInternt),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        awaitToast(R.string.chechCon);
        // a second start that is left before the network is back stops its poll
        Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy();
        // The sleep gives the stopped start's poll time to run, and await(() -> true) then idles
        // the main looper once.
        Thread.sleep(100);
        await(() -> true);

        network.setActiveNetworkInfo(wifi);
        Thread.sleep(2500); // the poll finds the network on two passes before the main looper runs
        awaitStart(login.class);
        Thread.sleep(500);
        await(() -> true);
        // Nothing more having started shows that only one of the two starts reached login.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableApiLaunchesWithTheStoredServices() throws Exception {
        ApiStandIn down = new ApiStandIn(0, "1.0");
        ShareClass.ipAddress = down.address();
        // Stopping this server after taking its address leaves the app pointed at a port with
        // nothing listening.
        down.stop();
        save("id", "7");
        save("services", "[{\"id\":\"5\",\"name\":\"Finance\",\"activation\":\"1\"}]");
        assertEquals(load("services"), launch(homePage.class).getStringExtra("result"));
    }

    @Test
    public void servicesReplyIsSplitOrFallsBack() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        // noConn alone is toasted and starts nothing.
        splash.goOrders("noConn");
        assertEquals("noConn", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        splash.goOrders("[1]@[2]@[3]");
        assertEquals("[1] [2] [3]", load("services") + " " + load("serDitels") + " " + load("funServices"));
        awaitStart(login.class);
        // A two-part reply stores services and serDitels but leaves funServices at the earlier
        // [3].
        splash.goOrders("[4]@[5]");
        assertEquals("[4] [5] [3]", load("services") + " " + load("serDitels") + " " + load("funServices"));
        awaitStart(login.class);

        save("id", "7");
        launch(homePage.class); // its own launch goes home with the stand-in's services
        // Once an id is stored, noConn goes home with the stored services.
        splash.goOrders("noConn");
        assertEquals(load("services"), awaitStart(homePage.class).getStringExtra("result"));

        splash.goOrders("not a list");
        // A reply that is not a list brings up the badInternet dialog, whose positive button still
        // goes home.
        AlertDialog tryAgain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.badInternet), shadowOf(tryAgain).getMessage().toString());
        tryAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStart(homePage.class);
    }
}
