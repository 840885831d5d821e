package com.valvoto.STMA;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.SharedPrefmanager;
import com.valvoto.STMA.Activities.Registration.VolleySingleton;
import com.valvoto.STMA.Activities.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: a fresh API stand-in on this machine for each test, with
 * ShareClass.ipAddress pointed at it, and waits that run the main looper while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiStandIn api;
    protected Application app;

    @Before
    public void startApi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = new ApiStandIn(0, "1.0");
        ShareClass.ipAddress = api.address();
        // a new process on a phone: no singleton left from an earlier test
        for (Class<?> c : new Class<?>[]{SharedPrefmanager.class, VolleySingleton.class}) {
            Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app starts. */
    protected Intent awaitStart() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected Intent awaitStart(Class<?> screen) {
        Intent intent = awaitStart();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected void awaitToast(int text) {
        await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's one-file-per-key preferences. */
    protected void save(String key, String value) {
        app.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    protected String load(String key) {
        return app.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
    }

    /** A customer the stand-in knows. */
    protected Map<String, String> customer(String phone, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("id", String.valueOf(api.users.size() + 1));
        user.put("username", "Amna");
        user.put("phone", phone);
        user.put("password", password);
        user.put("email", "amna@example.com");
        user.put("company", "Nile Co");
        user.put("job", "Engineer");
        api.users.add(user);
        return user;
    }

    /** The launcher, SplashScreen, as a phone runs it (its own task on top), and what it opens. */
    protected Intent launch(Class<?> opens) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, SplashScreen.class);
        task.numActivities = 1;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Robolectric.buildActivity(SplashScreen.class).setup();
        return awaitStart(opens);
    }

    /** The home screen as it opens after log in, with the services given. */
    protected homePage home(String services) {
        Intent intent = new Intent(app, homePage.class).putExtra("result", services);
        return Robolectric.buildActivity(homePage.class, intent).setup().get();
    }

    /** Launches as a signed-in customer and opens the home screen it leads to. */
    protected homePage openHome() {
        save("id", customer("0912345678", "secret").get("id"));
        return Robolectric.buildActivity(homePage.class, launch(homePage.class)).setup().get();
    }
}
