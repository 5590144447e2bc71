/*
 * Checks the test search box against the catalogue the splash screen loads. Typing shows matching
 * entries regardless of case, an unmatched query leaves the earlier suggestions, picking a
 * suggestion fills the box, and clearing empties it.
 */
package com.norsavia.ninja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SearchTest extends AppTestBase {

    /** Types into the box and lets the filter's thread, then the main thread, finish. */
    static void type(AutoCompleteTextView box, String text) {
        box.setText(text);
        // AutoCompleteTextView filters on a background looper, so every looper is idled, then the
        // main one again so the results are published.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        idle();
    }

    @Test
    public void suggestsCatalogueTestsAndPutsThePickedOneInTheBox() {
        // The splash screen fills the application's catalogue, which the search matches against.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        MainActivity main = openMain().get();
        SearchMedicalTestsFragment search = (SearchMedicalTestsFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.searchMedicalTests);
        AutoCompleteTextView box = search.medicalTestSearchBox;

        // Mixed case on purpose: matching is expected to ignore case and return the two entries
        // containing blood.
        type(box, "bLOOd");
        ListAdapter suggestions = box.getAdapter();
        assertEquals(2, suggestions.getCount());
        assertEquals("Blood Sugar Fasting", CollectionsTest.text(suggestions.getView(0, null, null), R.id.medicalTestNameLabel));
        assertEquals("Rs.150", CollectionsTest.text(suggestions.getView(0, null, null), R.id.medicalTestMaxRetailPrice));
        assertEquals("Complete Blood Count", CollectionsTest.text(suggestions.getView(1, null, null), R.id.medicalTestNameLabel));

        type(box, "xyz");
        // Still 2, because a query with no match is expected to leave the previous suggestions in
        // the adapter.
        assertEquals(2, suggestions.getCount());

        type(box, "lipid");
        // setListSelection and performCompletion act only while the drop-down is showing.
        box.showDropDown();
        idle();
        box.setListSelection(0);
        box.performCompletion();
        assertEquals("Lipid Profile", box.getText().toString());

        search.clearMedicalTextSearchBox();
        assertEquals("", box.getText().toString());
    }
}
