/*
 * Finds the required action_button view as a TextView and stores it in the fragment's actionButton
 * field after the base list bindings are made; unbind clears the base bindings and then nulls the
 * field.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class PerformanceDetailFragment_ViewBinding<T extends PerformanceDetailFragment> extends BaseListFragment_ViewBinding<T> {
  @UiThread
  public PerformanceDetailFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, because the base unbind may clear the stored target
    // reference.
    T target = this.target;

    super.unbind();

    target.actionButton = null;
  }
}
