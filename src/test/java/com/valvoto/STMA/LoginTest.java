/*
 * Checks the login screen. A log in with a known phone and password stores the id and opens home,
 * and a forgotten password is requested only for a valid phone. Further tests cover the social
 * buttons opening their pages, the phone and password rules, and SharedPrefmanager keeping a user
 * until logout.
 */
package com.valvoto.STMA;

import android.widget.EditText;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.SharedPrefmanager;
import com.valvoto.STMA.Activities.LOGIN.User;
import com.valvoto.STMA.Activities.LOGIN.login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    private login open() {
        return Robolectric.buildActivity(login.class).setup().get();
    }

    private EditText field(login screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    @Test
    public void logInStoresTheIdAndOpensHome() {
        // As the first customer added, this user gets id "1", which is what load("id") must return
        // after log in.
        customer("0912345678", "secret");
        login screen = open();
        field(screen, R.id.l_emailText).setText("0912345678");
        field(screen, R.id.l_passText).setText("wrong");
        screen.findViewById(R.id._loginButton).performClick();
        // A wrong password is expected to give the errorLogin toast.
        awaitToast(R.string.errorLogin);

        field(screen, R.id.l_passText).setText("secret");
        screen.findViewById(R.id._loginButton).performClick();
        awaitStart(homePage.class);
        assertEquals("1", load("id"));
    }

    @Test
    public void forgottenPasswordIsRequestedForAValidPhone() {
        customer("0912345678", "secret");
        login screen = open();
        // 12345 is not a valid phone, so the pleaseRegisterFirst toast shows at once.
        field(screen, R.id.l_emailText).setText("12345");
        screen.findViewById(R.id.forgetPass).performClick();
        assertEquals(app.getString(R.string.pleaseRegisterFirst), ShadowToast.getTextOfLatestToast());

        field(screen, R.id.l_emailText).setText("0912345678");
        screen.findViewById(R.id.forgetPass).performClick();
        // The valid phone must reach the API's list of password requests.
        await(() -> api.passwordRequests.contains("0912345678"));
    }

    @Test
    public void socialLinksOpenTheirPages() {
        login screen = open();
        screen.findViewById(R.id.twiter).performClick();
        assertEquals("https://twitter.com/USERID_OR_PROFILENAME", awaitStart().getDataString());
        // The Google+ button is checked by the package it opens, and the other two by their page
        // links.
        screen.findViewById(R.id.google_plus).performClick();
        assertEquals("com.google.android.apps.plus", awaitStart().getComponent().getPackageName());
        screen.findViewById(R.id.faceBook).performClick();
        assertEquals("https://www.facebook.com/examplepage/", awaitStart().getDataString());
    }

    @Test
    public void phoneAndPasswordChecks() {
        login screen = open();
        EditText phone = field(screen, R.id.l_emailText);
        // Accepted forms are ten digits starting 09 or 01, or the same nine digits after 00249 or
        // +249.
        String[] valid = {"0912345678", "0112345678", "00249912345678", "00249112345678", "+249912345678"};
        for (String number : valid) {
            phone.setText(number);
            assertTrue(number, screen.PhoneNumberValidation(phone));
        }
        // The check rewrites the field, so the last number, +249912345678, is left as
        // 00249912345678.
        assertEquals("00249912345678", phone.getText().toString());
        // Rejected are an 08 start, a 5 after 00249, eight digits after +249, and nine digits in
        // all; each sets an error on the field.
        for (String number : new String[]{"0812345678", "00249512345678", "+24991234567", "091234567"}) {
            phone.setText(number);
            assertFalse(number, screen.PhoneNumberValidation(phone));
            assertNotNull(phone.getError());
        }

        phone.setText("0912345678");
        // A three-letter password fails and a four-letter one passes, so the test puts the minimum
        // length at four.
        field(screen, R.id.l_passText).setText("abc");
        assertFalse(screen.validate());
        assertNotNull(field(screen, R.id.l_passText).getError());
        field(screen, R.id.l_passText).setText("abcd");
        assertTrue(screen.validate());
    }

    @Test
    public void sessionStoreKeepsTheUserUntilLogout() {
        SharedPrefmanager session = SharedPrefmanager.getInstance(open());
        assertFalse(session.isLoggedIn());
        session.userLogin(new User("Amna", "0912345678", "secret"));
        assertTrue(session.isLoggedIn());
        User user = session.getUser();
        assertEquals("Amna 0912345678 secret", user.getName() + " " + user.getPhone() + " " + user.getPassword());

        // logout is expected to open the login screen as well as end the session.
        session.logout();
        assertFalse(session.isLoggedIn());
        awaitStart(login.class);
    }
}
