/*
 * Fills a venue row holder's name, place and metro text views from its item view and clears them
 * again on unbind.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class BuildingsFragment$ViewHolder_ViewBinding<T extends BuildingsFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BuildingsFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups: a missing id, or a view that is not a TextView, throws with the field
    // named.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.metro = Utils.findRequiredViewAsType(source, R.id.metro, "field 'metro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.place = null;
    target.metro = null;

    // Clearing target makes a repeated unbind throw instead of running twice.
    this.target = null;
  }
}
