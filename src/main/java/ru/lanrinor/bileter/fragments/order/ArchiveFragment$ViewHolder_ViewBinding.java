/*
 * Binds the four text views of one archive row (number, date, state and ticket count) into an
 * ArchiveFragment.ViewHolder, and clears them on unbind. The holder's constructor reaches this
 * class through ButterKnife.bind, which finds the binding by the holder's class name.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class ArchiveFragment$ViewHolder_ViewBinding<T extends ArchiveFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ArchiveFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.ticketsCount = Utils.findRequiredViewAsType(source, R.id.tickets_count, "field 'ticketsCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means this row's bindings were already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.number = null;
    target.date = null;
    target.state = null;
    target.ticketsCount = null;

    this.target = null;
  }
}
