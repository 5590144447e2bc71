/*
 * Gson maps a medicalTests array onto this list; if the key is absent the list is null.
 */
package com.norsavia.ninja;

import java.util.ArrayList;

public class GetNorsaviaTestsResponse {
    private ArrayList<MedicalTest> medicalTests;

    public ArrayList<MedicalTest> getMedicalTests() {
        return medicalTests;
    }
}
