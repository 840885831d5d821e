/*
 * Checks the screens behind the home menu. A suggestion is sent with the signed-in id and its
 * screen closes. History and previousOrders each close with a toast when there are no rows, list
 * only the customer's rows, or toast badInternet when the API is down.
 */
package com.valvoto.STMA;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valvoto.STMA.Activities.myHistory.History;
import com.valvoto.STMA.Activities.privousOrders.previousOrders;
import com.valvoto.STMA.Activities.suggections;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTest {

    /** Opens the home menu's item, as the signed-in customer 1. */
    private Intent fromMenu(int item, Class<?> screen) {
        // Customer 1 matches the rows the tests add with U_ID or userId 1.
        save("id", "1");
        // The "[]" extra keeps home from requesting services, so the next started activity is the
        // menu's screen.
        shadowOf(home("[]")).clickMenuItem(item);
        return awaitStart(screen);
    }

    /** The screen's rows once the reply has come, each row's texts joined. */
    private String rows(Activity screen, int count) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // getChildCount counts the rows laid out, so this waits until the reply's rows are bound.
        await(() -> list.getChildCount() == count);
        StringBuilder texts = new StringBuilder();
        // Each row adds its title, details and reply texts in that order, each followed by a bar,
        // so an empty text still leaves its bar.
        for (int i = 0; i < count; i++)
            for (int id : new int[]{R.id.title, R.id.details, R.id.reply})
                texts.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append('|');
        return texts.toString();
    }

    private void add(List<Map<String, String>> to, String... keysAndValues) {
        Map<String, String> row = new HashMap<>();
        // keysAndValues alternates key and value; for example "id", "1", "title", "Hall" gives a
        // row with id 1 and title Hall.
        for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
        to.add(row);
    }

    @Test
    public void suggestionIsSentAndTheScreenCloses() {
        suggections screen = Robolectric.buildActivity(suggections.class,
                fromMenu(R.id.suggections, suggections.class)).setup().get();
        ((EditText) screen.findViewById(R.id.title)).setText("Hall");
        ((EditText) screen.findViewById(R.id.pleace)).setText("A bigger hall, please");
        screen.findViewById(R.id.send).performClick();
        awaitToast(R.string.sended);
        assertTrue(screen.isFinishing());
        Map<String, String> sent = api.suggestions.get(0);
        // The stored id is sent as U_ID, and the two fields are sent as title and SH_TEXT.
        assertEquals("1 Hall A bigger hall, please", sent.get("U_ID") + " " + sent.get("title") + " " + sent.get("SH_TEXT"));
    }

    @Test
    public void historyListsTheConsultationsOrCloses() {
        // The one intent is started three times: with no rows, with one matching row, and with the
        // API stopped.
        Intent intent = fromMenu(R.id.history, History.class);
        History none = Robolectric.buildActivity(History.class, intent).setup().get();
        awaitToast(R.string.noLastSuggection);
        assertTrue(none.isFinishing());

        add(api.suggestions, "id", "1", "U_ID", "1", "title", "Hall", "details", "Bigger", "reply", "Done");
        add(api.suggestions, "id", "2", "U_ID", "2", "title", "Other", "details", "x", "reply", "");
        History one = Robolectric.buildActivity(History.class, intent).setup().get();
        // Only the row with U_ID 1 is expected on screen.
        assertEquals("Hall|Bigger|Done|", rows(one, 1));

        api.stop();
        Robolectric.buildActivity(History.class, intent).setup();
        awaitToast(R.string.badInternet);
    }

    @Test
    public void previousOrdersListTheOrdersOrClose() {
        Intent intent = fromMenu(R.id.previousOrders, previousOrders.class);
        previousOrders none = Robolectric.buildActivity(previousOrders.class, intent).setup().get();
        awaitToast(R.string.noLastOrders);
        assertTrue(none.isFinishing());

        add(api.orders, "userId", "1", "place", "Nile Hall", "start_date", "2027-1-10", "title", "Leadership");
        add(api.orders, "userId", "2", "place", "Other", "start_date", "2027-2-1", "title", "Other");
        previousOrders one = Robolectric.buildActivity(previousOrders.class, intent).setup().get();
        // Orders show as title, place and start date, for userId 1 only.
        assertEquals("Leadership|Nile Hall|2027-1-10|", rows(one, 1));

        api.stop();
        Robolectric.buildActivity(previousOrders.class, intent).setup();
        awaitToast(R.string.badInternet);
    }
}
