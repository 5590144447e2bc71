/*
 * Binds a MainFragment's listview and selectDateBtn fields to the views with ids listview and
 * selectDate, and nulls both fields again on unbind.
 */
package com.norsavia.ninja;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

public class MainFragment$$ViewBinder<T extends com.norsavia.ninja.MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id has no view, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.selectDate, "field 'selectDateBtn'");
    target.selectDateBtn = finder.castView(view, R.id.selectDate, "field 'selectDateBtn'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields means the fragment no longer refers to views from the layout after
    // unbinding.
    target.listview = null;
    target.selectDateBtn = null;
  }
}
