/*
 * Value object for one list row, filled by one of three constructors that each set a different
 * subset of fields; whatever a constructor skips stays null for strings and 0 for ints, and every
 * getter returns its field as stored.
 */
package com.valvoto.STMA.Activities.Home;

public class MyData {
     private int S_ID;
     private int C_ID;
    String duration;
    String  activation;
    String instructor;

    String details;
    String price;
    String title;


     private String img;
     private String C_NAME;






    /**
     * The single id becomes S_ID, while C_ID, title and the other text fields stay unset.
     */
    public MyData(int id, String name,String Activation){

        this.S_ID =id;
        this.C_NAME =name;
        activation=Activation;

    }
    /**
     * Only title and details are set, so both ids read back as 0 and C_NAME as null.
     */
    public MyData(String title, String Details){

        this.title =title;
        this.details=Details;

    }

    /**
     * The first int is stored as C_ID and the second as S_ID, so callers must pass them in that
     * order.
     */
    public MyData(int ID, int Sid, String Duration, String defails, String Instructor, String Price, String Title, String Activation){

        S_ID =Sid;
        C_ID=ID;
        this.duration=Duration;
                details=defails;
                instructor=Instructor;
                price=Price;
                title=Title;
        activation=Activation;

    }



    public int getC_ID() {
        return C_ID;
    }



    public int getS_ID() {
        return S_ID;
    }




    public String getDuration() {
        return duration;
    }



    public String getActivation() {
        return activation;
    }



    public String getInstructor() {
        return instructor;
    }



    public String getDetails() {
        return details;
    }



    public String getTitle() {
        return title;
    }



    public String getPrice() {
        return price;
    }







    public String getC_NAME(){return C_NAME;}



}
