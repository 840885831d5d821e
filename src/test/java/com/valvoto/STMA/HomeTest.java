/*
 * Checks the home screen under Robolectric. A signed-in launch shows the specialty cards with
 * their images, a card offers its courses and a picked course opens the order form. The logout
 * item clears the stored id.
 */
package com.valvoto.STMA;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.valvoto.STMA.Activities.Home.homePage;
import com.valvoto.STMA.Activities.LOGIN.login;
import com.valvoto.STMA.Activities.makeOrder.CostomerData;
import com.valvoto.STMA.Activities.makeOrder.makeOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * bound cards can be read.
     */
    static ImageView card(homePage home, int position) {
        RecyclerView cards = (RecyclerView) home.findViewById(R.id.recycler_view);
        return (ImageView) cards.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    @Test
    public void specialtiesOfferTheirCoursesAndStartAnOrder() {
        homePage home = openHome();
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // getCreatedFromResId shows which drawable each card was given, and the first and fourth
        // cards differ.
        assertEquals(R.drawable.one, shadowOf(card(home, 0).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.books, shadowOf(card(home, 3).getDrawable()).getCreatedFromResId());

        card(home, 0).performClick();
        ShadowAlertDialog courses = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("القياده الفعاله", "إدارة المشاريع", app.getString(R.string.otherCourse)),
                Arrays.asList(courses.getItems()));
        // Item 1 is the second course, whose id is 12; the dialog's listener then starts
        // CostomerData.
        courses.clickOnItem(1);
        Intent order = awaitStart(CostomerData.class);
        assertEquals("12 1", order.getStringExtra("courseId") + " " + order.getStringExtra("spid"));
        assertEquals(1, makeOrder.SelectedServices);
    }

    @Test
    public void logOutClearsTheIdAndOpensLogin() {
        save("id", "1");
        // With the extra "[]" the screen shows no cards and makes no request.
        homePage home = home("[]");
        shadowOf(home).clickMenuItem(R.id.logout);
        assertEquals("", load("id"));
        awaitStart(login.class);
        assertTrue(home.isFinishing());
    }
}
