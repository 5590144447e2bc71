/*
 * Shows an autocomplete search box over the application's medical-test list, the list
 * SplashActivity sets through setMedicalTests. Suggestions come from MedicalTestSearchAdapter.
 */
package com.norsavia.ninja;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class SearchMedicalTestsFragment extends Fragment{
    @Bind(R.id.medicalTestSearchBox) AutoCompleteTextView medicalTestSearchBox;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_search_medical_tests, container, false);
        ButterKnife.bind(this,view);
        // The adapter copies this list once when it is built, so tests stored later are not
        // searched.
        MedicalTestSearchAdapter search_adapter = new MedicalTestSearchAdapter(getActivity(), R.layout.listitem_medical_test_in_search, ((LabNinjaApplication) getActivity().getApplication()).getMedicalTests());
        // A threshold of 1 means suggestions appear after the first typed character.
        medicalTestSearchBox.setThreshold(1);
        medicalTestSearchBox.setAdapter(search_adapter);
        medicalTestSearchBox.setTextColor(Color.RED);
        return view;
    }
    /**
     * This works only after onCreateView has bound the search box, because the field is null
     * before that.
     */
    public void clearMedicalTextSearchBox(){
        medicalTestSearchBox.setText("");
    }

}
