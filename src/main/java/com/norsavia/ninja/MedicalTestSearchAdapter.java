/*
 * Supplies medical-test suggestions for an autocomplete text box, with each row showing a test's
 * name and its price prefixed by "Rs.". Filtering searches a copy of the full list taken at
 * construction. On the UI side it replaces the adapter's contents with the matches, so the shown
 * list shrinks and grows while the searched list stays whole.
 */
package com.norsavia.ninja;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class MedicalTestSearchAdapter extends ArrayAdapter<MedicalTest> {

	private Activity activity;
	private ArrayList<MedicalTest> items;
	/**
	 * This shallow copy is made once, and filtering always reads it rather than the shown list,
	 * which clear() and add() change.
	 */
	private ArrayList<MedicalTest> itemsAll;
	private ArrayList<MedicalTest> suggestions;
	private int viewResourceId;

	public MedicalTestSearchAdapter(Activity activity, int viewResourceId, ArrayList<MedicalTest> items) {
		super(activity, viewResourceId, items);
		// items is the same list object handed to super, so clear() and add() in publishResults
		// change it too.
		this.items = items;
		this.itemsAll = (ArrayList<MedicalTest>) items.clone();
		this.suggestions = new ArrayList<MedicalTest>();
		this.viewResourceId = viewResourceId;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated without a parent only when there is no convertView to reuse.
			v = vi.inflate(viewResourceId, null);
		}
		// Because items is the adapter's own list, position matches the current filtered contents.
		MedicalTest medicalTest = items.get(position);
		if (medicalTest != null) {
			TextView medicalTestNameLabel = (TextView) v.findViewById(R.id.medicalTestNameLabel);
			medicalTestNameLabel.setText(medicalTest.getName());
			TextView medicalTestMaxRetailPrice = (TextView)v.findViewById(R.id.medicalTestMaxRetailPrice);
			// A price of 450 is shown as "Rs.450".
			medicalTestMaxRetailPrice.setText("Rs."+medicalTest.getPrice());
		}
		return v;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			// When the user picks a suggestion, the test's name is what goes into the text box.
			return ((MedicalTest) resultValue).getName();
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults;
			if(constraint != null) {
				// A new list each pass, so the one still being published is left alone.
				suggestions = new ArrayList<MedicalTest>();
				for (MedicalTest medicalTest : itemsAll) {
					// The match is a case-insensitive substring test, so typing "thy" matches a
					// name containing "Thyroid".
					if(medicalTest.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
						suggestions.add(medicalTest);
					}
				}
				filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
			}
			else{
				// A null constraint gives empty results with count 0, and publishResults then
				// keeps the current list.
				filterResults = new FilterResults();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<MedicalTest> filteredList = (ArrayList<MedicalTest>)results.values;
			// When there are zero matches, the previous suggestions stay in the adapter.
			if (results != null && results.count > 0) {
				clear();
				for (MedicalTest medicalTest : filteredList) {
					add(medicalTest);
				}
				notifyDataSetChanged();
			}
		}
	};
}
