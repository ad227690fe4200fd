/*
 * Binds the light toolbar and content container that BaseActivity layouts must carry, since both
 * lookups are required. It is the superclass of the promo-detail and feedback bindings, whose
 * unbind calls super.unbind() first to clear these two fields, drop target and reject a repeat
 * call.
 */
package ru.lanrinor.bileter.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.lightToolbar = Utils.findRequiredViewAsType(source, R.id.light_toolbar, "field 'lightToolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lightToolbar = null;
    target.container = null;

    this.target = null;
  }
}
