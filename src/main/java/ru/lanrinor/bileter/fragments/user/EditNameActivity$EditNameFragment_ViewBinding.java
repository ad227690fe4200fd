/*
 * Binds the three name fields of EditNameFragment by id. It keeps the fragment as its target until
 * unbind clears the fields and drops the target. findRequiredViewAsType throws when a view is
 * missing or has the wrong type.
 */
package ru.lanrinor.bileter.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class EditNameActivity$EditNameFragment_ViewBinding<T extends EditNameActivity.EditNameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EditNameActivity$EditNameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextInputEditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", TextInputEditText.class);
    target.middleName = Utils.findRequiredViewAsType(source, R.id.middle_name, "field 'middleName'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first call set target to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstName = null;
    target.lastName = null;
    target.middleName = null;

    // Dropping the target makes later unbind calls throw instead of clearing the fields twice.
    this.target = null;
  }
}
