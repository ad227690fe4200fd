/*
 * Binds OrderActivity's actionButton and mainCoordinator to their views after the base class binds
 * its own fields, and clears them again in unbind.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class OrderActivity_ViewBinding<T extends OrderActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public OrderActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    // The target is taken before super.unbind so that these two fields can still be cleared after
    // the base class has done its part.
    T target = this.target;

    super.unbind();

    target.actionButton = null;
    target.mainCoordinator = null;
  }
}
