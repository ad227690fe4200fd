/*
 * Binds the single title text view of a tickets-office header row to its HeaderViewHolder, and on
 * unbind clears that field and the holder reference; calling unbind twice throws
 * IllegalStateException.
 */
package ru.lanrinor.bileter.fragments.ticketsOffices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class TicketsOfficeTabFragment$BaseAdapter$HeaderViewHolder_ViewBinding<T extends TicketsOfficeTabFragment.BaseAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TicketsOfficeTabFragment$BaseAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails fast with IllegalStateException if the header layout lacks R.id.title or that view is
    // not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    this.target = null;
  }
}
