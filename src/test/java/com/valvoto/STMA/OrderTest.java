package com.valvoto.STMA;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tokopedia.expandable.ExpandableOptionRadio;
import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.makeOrder.CostomerData;
import com.valvoto.STMA.Activities.makeOrder.makeOrder;
import com.valvoto.STMA.Retrofit.OneConn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    private void pickDate(CostomerData screen, int button, int day) {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    private void type(CostomerData screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** From home, the course at item of the first specialty, its data filled in CostomerData. */
    private makeOrder orderScreen(int item) {
        homePage home = openHome();
        HomeTest.card(home, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        CostomerData data = Robolectric.buildActivity(CostomerData.class, awaitStart(CostomerData.class)).setup().get();
        pickDate(data, R.id.NotyDate, 10);
        pickDate(data, R.id.Notytime, 14);
        type(data, R.id.pleace, "Nile Hall");
        type(data, R.id.applicants, "12");
        type(data, R.id.day_count, "5");
        data.findViewById(R.id.send).performClick();
        return Robolectric.buildActivity(makeOrder.class, awaitStart(makeOrder.class)).setup().get();
    }

    private void tick(makeOrder screen, int service) {
        RecyclerView services = (RecyclerView) screen.findViewById(R.id.recyclerView);
        services.findViewHolderForAdapterPosition(service).itemView.findViewById(R.id.checkBox).performClick();
    }

    private void tickBag(makeOrder screen, int bag) {
        ((ExpandableOptionRadio) screen.findViewById(bag)).getChildAt(0).performClick();
    }

    private Map<String, String> send(makeOrder screen) {
        int before = api.orders.size();
        screen.findViewById(R.id.doOrders).performClick();
        await(() -> api.orders.size() > before);
        return api.orders.get(before);
    }

    @Test
    public void orderACourse() {
        makeOrder screen = orderScreen(0);
        tick(screen, 1);
        tickBag(screen, R.id.normal);
        Map<String, String> order = send(screen);
        assertEquals("newOrder.php 1 1 11 2 2027-1-10 2027-1-14 الخرطوم Nile Hall 12 5 حقيبه عاديه",
                String.join(" ", order.get("page"), order.get("userId"), order.get("appid"), order.get("course_id"),
                        order.get("Service"), order.get("start_date"), order.get("end_date"), order.get("locality"),
                        order.get("place"), order.get("applicants"), order.get("duration"), order.get("bag_type")));
        awaitToast(R.string.orderDone);
        awaitStart(homePage.class);
    }

    @Test
    public void orderACourseNotListed() {
        makeOrder screen = orderScreen(2);
        tick(screen, 0);
        Map<String, String> order = send(screen);
        assertEquals("strangerCourses.php 0 1 لم يتم التحديد", order.get("page") + " " + order.get("course_id")
                + " " + order.get("Service") + " " + order.get("bag_type"));
        awaitToast(R.string.orderDone);
    }

    @Test
    public void customerDataChecksInOrder() {
        CostomerData screen = Robolectric.buildActivity(CostomerData.class).setup().get();
        String[] missing = {"بدايه", "نهايه", "منطقه", "للأفراد", "لأيام"};
        for (int i = 0; i < missing.length; i++) {
            screen.findViewById(R.id.send).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(missing[i]));
            if (i == 0) pickDate(screen, R.id.NotyDate, 1);
            if (i == 1) pickDate(screen, R.id.Notytime, 2);
            if (i == 2) type(screen, R.id.pleace, "Hall");
            if (i == 3) type(screen, R.id.applicants, "3");
            if (i == 4) type(screen, R.id.day_count, "2");
        }
        screen.findViewById(R.id.send).performClick();
        awaitStart(makeOrder.class);
    }

    @Test
    public void orderNeedsAServiceAndSendsTheCheckedBag() {
        makeOrder screen = orderScreen(0);
        screen.findViewById(R.id.doOrders).performClick();
        await(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.enterCorrectServices),
                ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertTrue(api.orders.isEmpty());

        tick(screen, 0);
        // the checked row, reused for another service, shows that service's own state
        RecyclerView services = (RecyclerView) screen.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = services.findViewHolderForAdapterPosition(0);
        CheckBox box = (CheckBox) row.itemView.findViewById(R.id.checkBox);
        services.getAdapter().bindViewHolder(row, 1);
        assertFalse(box.isChecked());
        services.getAdapter().bindViewHolder(row, 0);
        assertTrue(box.isChecked());
        tickBag(screen, R.id.luxurious);
        Map<String, String> order = send(screen);
        assertEquals("1 حقيبه فاخره", order.get("Service") + " " + order.get("bag_type"));
        tickBag(screen, R.id.normal);
        assertEquals("حقيبه عاديه", send(screen).get("bag_type"));
    }

    @Test
    public void oneConnHandsTheReplyToTheKeyedScreen() {
        save("id", customer("0912345678", "secret").get("id"));
        makeOrder screen = Robolectric.buildActivity(makeOrder.class).setup().get();
        OneConn conn = new OneConn(screen, "addProblem");
        conn.makeOrder = screen;
        conn.load_data_from_server(new FormBody.Builder().add("userId", "1").build(), "newOrder.php");
        await(screen::isFinishing);
        assertEquals(app.getString(R.string.orderDone), ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.orders.size());

        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        conn.load_data_from_server(new FormBody.Builder().add("userId", "1").build(), "newOrder.php");
        assertEquals(app.getString(R.string.openInternt), ShadowToast.getTextOfLatestToast());
        await(() -> true);
        assertEquals(1, api.orders.size());
    }
}
