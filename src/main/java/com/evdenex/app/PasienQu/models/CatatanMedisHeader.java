/*
 * Holds a name plus a list of CatatanMedisModel items, with plain getters and setters and no
 * checks.
 */
package com.evdenex.app.PasienQu.models;

import java.util.ArrayList;

public class CatatanMedisHeader {
    private String Name;
    /**
     * Stays null until setItems is called; the setter stores the given list reference as it is.
     */
    private ArrayList<CatatanMedisModel> Items;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<CatatanMedisModel> getItems() {
        return Items;
    }

    public void setItems(ArrayList<CatatanMedisModel> items) {
        Items = items;
    }
}
