/*
 * Maps one catalogue entry. Gson fills the private fields directly, so the class has getters only.
 */
package com.norsavia.ninja;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one catalogue test.
 */
public class MedicalTest {

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
