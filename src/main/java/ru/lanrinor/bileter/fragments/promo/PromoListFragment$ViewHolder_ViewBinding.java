/*
 * Looks up the title and dates text views inside one promo row and stores them in its ViewHolder;
 * unbind nulls both and drops the holder, and a second unbind throws IllegalStateException.
 */
package ru.lanrinor.bileter.fragments.promo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class PromoListFragment$ViewHolder_ViewBinding<T extends PromoListFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PromoListFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the row has no view with this id or the
    // view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.dates = Utils.findRequiredViewAsType(source, R.id.dates, "field 'dates'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.dates = null;

    this.target = null;
  }
}
