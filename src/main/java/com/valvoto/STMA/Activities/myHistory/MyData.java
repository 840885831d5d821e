/*
 * Holds one history row as four strings (id, title, details, reply) set by the constructor and
 * read through getters. History builds each instance from one JSON element.
 */
package com.valvoto.STMA.Activities.myHistory;

public class MyData {

    String id;
    String title;
    String details;
    String reply;

    public String getId() {
        return id ;
    }
    public String getTitle() {
        return title;
    }


    public String getDetails() {
        return details;
    }

    public String getReply() {
        return reply;
    }


    public MyData(String id, String title, String details, String reply) {
        this.id = id;
        this.details = details;
        this.title = title;
        this.reply = reply;
    }


}
