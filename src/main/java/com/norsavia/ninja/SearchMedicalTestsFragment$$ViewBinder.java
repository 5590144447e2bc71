/*
 * Binds a SearchMedicalTestsFragment's medicalTestSearchBox field to the view with that id, and
 * nulls the field on unbind.
 */
package com.norsavia.ninja;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.ButterKnife;

public class SearchMedicalTestsFragment$$ViewBinder<T extends com.norsavia.ninja.SearchMedicalTestsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id has no view, and the quoted text names the field in the
    // error.
    view = finder.findRequiredView(source, R.id.medicalTestSearchBox, "field 'medicalTestSearchBox'");
    target.medicalTestSearchBox = finder.castView(view, R.id.medicalTestSearchBox, "field 'medicalTestSearchBox'");
  }

  @Override public void unbind(T target) {
    target.medicalTestSearchBox = null;
  }
}
