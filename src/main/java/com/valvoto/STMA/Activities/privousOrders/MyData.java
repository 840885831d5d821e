/*
 * Holds one row of the previous-orders list. Either constructor fills its own set of fields and
 * leaves every other field null. previousOrders builds rows only with the three-argument form, so
 * in those rows only place, start_date and title are set.
 */
package com.valvoto.STMA.Activities.privousOrders;

public class MyData {

    String o_id;
    String o_price;
    String u_name;
    String u_phone_number;
    String c_name;
    String o_status;
    String title;
    String start_date;
    String place;


    /**
     * Fills the order, price, user, phone, category and status fields, leaving place, start_date
     * and title null.
     */
    public MyData(String ordID, String ordPri, String userName, String userPN, String catName, String ordStat) {
        this.c_name = catName;
        this.o_id = ordID;
        this.o_price = ordPri;
        this.u_name = userName;
        this.u_phone_number = userPN;
        this.o_status = ordStat;
    }

    /**
     * Argument order is place, start_date, title, matching the call in previousOrders.result.
     */
    public MyData(String place, String start_date, String title) {
        this.place = place;
        this.start_date = start_date;
        this.title = title;
    }

    /**
     * Getters without a modifier are package-private, so only classes in this package, such as the
     * list adapter, can read these fields.
     */
    String getO_id() {
        return o_id;
    }

    public String getO_price() {
        return o_price;
    }


    public String getU_name() {
        return u_name;
    }

    String getU_phone_number() {
        return u_phone_number;
    }

    String getC_name() {
        return c_name;
    }


    String getO_status() {
        return o_status;
    }


    String getPlace() {
        return place;
    }

    String getTitle() {
        return title;
    }

    String getStart_date() {
        return start_date;
    }
}
