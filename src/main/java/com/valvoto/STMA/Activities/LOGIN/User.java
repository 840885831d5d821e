/*
 * Keeps a name, phone and password fixed at construction. There are no setters, so a changed user
 * needs a new instance.
 */
package com.valvoto.STMA.Activities.LOGIN;

/**
 * The signed-in user that SharedPrefmanager stores and gives back.
 */
public class User {
    private String name, phone, password;

    public User(String name, String phone, String password) {
        this.name = name;
        this.phone = phone;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }
}
