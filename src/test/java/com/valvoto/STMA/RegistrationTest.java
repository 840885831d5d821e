package com.valvoto.STMA;

import android.content.Intent;
import android.widget.EditText;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.login;
import com.valvoto.STMA.Activities.Registration.Registration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {
    private static final int[] FIELDS = {R.id.input_name, R.id.input_phone, R.id.input_password, R.id.company, R.id.job};

    private Registration open(Intent intent) {
        return Robolectric.buildActivity(Registration.class, intent).setup().get();
    }

    private EditText field(Registration screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    private Registration signUp(Intent intent) {
        Registration screen = open(intent);
        String[] values = {"Amna Ali", "0912345678", "secret", "Nile Co", "Engineer"};
        for (int i = 0; i < FIELDS.length; i++) field(screen, FIELDS[i]).setText(values[i]);
        screen.findViewById(R.id.btn_signup).performClick();
        return screen;
    }

    @Test
    public void signUpStoresTheCustomerAndOpensHome() {
        Robolectric.buildActivity(login.class).setup().get().findViewById(R.id._siginupLink).performClick();
        Intent registration = awaitStart(Registration.class);
        signUp(registration);
        awaitStart(homePage.class);
        assertEquals("1", load("id"));
        assertEquals("Amna Ali 0912345678 Nile Co", api.users.get(0).get("username") + " "
                + api.users.get(0).get("phone") + " " + api.users.get(0).get("company"));

        signUp(registration);
        awaitToast(R.string.exsistUser);
        assertEquals(1, api.users.size());
    }

    @Test
    public void profileIsFilledFromTheAccountAndUpdated() {
        save("id", customer("0912345678", "secret").get("id"));
        shadowOf(home("[]")).clickMenuItem(R.id.profile);
        Registration profile = open(awaitStart(Registration.class));
        assertEquals("Nile Co", field(profile, R.id.company).getText().toString());
        assertEquals("0912345678", field(profile, R.id.input_phone).getText().toString());

        field(profile, R.id.company).setText("Blue Nile Co");
        field(profile, R.id.input_password).setText("secret2");
        profile.findViewById(R.id.btn_signup).performClick();
        awaitToast(R.string.accountUpdated);
        awaitStart(homePage.class);
        assertEquals("Blue Nile Co secret2", api.users.get(0).get("company") + " " + api.users.get(0).get("password"));
    }

    @Test
    public void signUpChecksTheFieldsInOrder() {
        Registration screen = open(new Intent().putExtra("comesFrom", "login"));
        String[] good = {"Amna", "0912345678", "secret", "Nile Co", "Engineer"};
        for (int id : FIELDS) field(screen, id).setText("x");
        for (int i = 0; i < FIELDS.length; i++) {
            screen.findViewById(R.id.btn_signup).performClick();
            assertNotNull(field(screen, FIELDS[i]).getError());
            if (i + 1 < FIELDS.length) assertNull(field(screen, FIELDS[i + 1]).getError());
            field(screen, FIELDS[i]).setText(good[i]);
        }
        assertTrue(api.users.isEmpty());
    }
}
