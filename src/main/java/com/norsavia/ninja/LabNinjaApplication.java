/*
 * Keeps state shared across activities for the life of the process: the auth code that sign-in
 * stores and later requests send, plus the cached task and catalogue lists.
 */
package com.norsavia.ninja;

import android.app.Application;

import java.util.ArrayList;

/**
 * Holds what the screens share: the collector's auth code, the day's tasks and the test catalogue.
 */
public class LabNinjaApplication extends Application {

    /**
     * Null until LoginTask stores the code from a successful sign-in.
     */
    private String authCode;

    private ArrayList<Task> tasks = new ArrayList<Task>();

    private ArrayList<MedicalTest> medicalTests = new ArrayList<MedicalTest>();

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    /**
     * Replaces the reference. The getters return the live list, so a caller that changes it
     * changes the shared copy.
     */
    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    public ArrayList<MedicalTest> getMedicalTests() {
        return medicalTests;
    }

    public void setMedicalTests(ArrayList<MedicalTest> medicalTests) {
        this.medicalTests = medicalTests;
    }
}
