/*
 * Finds the required search_info_container view as a LinearLayout and stores it in
 * searchInfoContainer after the base activity bindings are made; unbind clears the base bindings
 * and then nulls the field.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class PerformancesFilterActivity_ViewBinding<T extends PerformancesFilterActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public PerformancesFilterActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.searchInfoContainer = Utils.findRequiredViewAsType(source, R.id.search_info_container, "field 'searchInfoContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, because the base unbind may clear the stored target
    // reference.
    T target = this.target;

    super.unbind();

    target.searchInfoContainer = null;
  }
}
