/*
 * Maps one collection task. Gson fills the private fields by reflection using the SerializedName
 * keys, and the getters are the only access, so a parsed Task is read-only.
 */
package com.norsavia.ninja;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one collection task in the collections reply.
 */
public class Task {

    /**
     * Every field is a String, including age and totalPrice; a key absent from the JSON leaves its
     * field null.
     */
    @SerializedName("taskId")
    private String taskId;

    @SerializedName("orderId")
    private String orderId;

    @SerializedName("customerName")
    private String customerName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("age")
    private String age;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    @SerializedName("locationPin")
    private String locationPin;

    /**
     * Held as the raw text received. CollectionsTest expects the list to show it as weekday, day,
     * month and year.
     */
    @SerializedName("collectionDate")
    private String collectionDate;

    @SerializedName("collectionTime")
    private String collectionTime;

    /**
     * A single String holding all the task's tests, not a list.
     */
    @SerializedName("tests")
    private String tests;

    @SerializedName("totalPrice")
    private String totalPrice;

    /**
     * The status word as the server stores it, for example SampleCollected; the screens are
     * expected to show it as a spaced label.
     */
    @SerializedName("taskStatus")
    private String taskStatus;

    public String getTaskId() {
        return taskId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getLocationPin() {
        return locationPin;
    }

    public String getCollectionDate() {
        return collectionDate;
    }

    public String getCollectionTime() {
        return collectionTime;
    }

    public String getTests() {
        return tests;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTaskStatus() {
        return taskStatus;
    }
}
