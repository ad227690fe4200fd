/*
 * Binds one cart row's name, venue, date and seat container into a CartFragment.ViewHolder,
 * finding each by id and checking its type. unbind sets them and the target to null. CartFragment
 * empties and refills the seat container every time it fills the row.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class CartFragment$ViewHolder_ViewBinding<T extends CartFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CartFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.building = Utils.findRequiredViewAsType(source, R.id.building, "field 'building'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.placesContainer = Utils.findRequiredViewAsType(source, R.id.places_container, "field 'placesContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the row was already unbound, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.building = null;
    target.date = null;
    target.placesContainer = null;

    this.target = null;
  }
}
