/*
 * Binds a performance row's name, place, date and price text views and its picture image view, and
 * clears them on unbind. PerformanceDetailFragment's header binding extends it.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class PerformancesFragment$ViewHolder_ViewBinding<T extends PerformancesFragment.ViewHolder> implements Unbinder {
  /**
   * Protected so the subclass binding can read the target in its own unbind.
   */
  protected T target;

  @UiThread
  public PerformancesFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // The picture is bound as an ImageView and the rest as TextViews; a wrong type or a missing id
    // throws with the field named.
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.place = null;
    target.date = null;
    target.picture = null;
    target.price = null;

    // After this, a second unbind throws.
    this.target = null;
  }
}
