/*
 * Binds the order detail fragment's views and its pay button. The constructor fills the eleven
 * display fields from the source view, then binds the action button both as a field and as a click
 * target whose clicks call onPayClick. The view is also kept in this class so that unbind can
 * remove that listener. unbind sets every field to null, removes the listener and drops the
 * target, and it throws if it has already run.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class TicketArchiveDetailActivity$TicketArchiveDetailFragment_ViewBinding<T extends TicketArchiveDetailActivity.TicketArchiveDetailFragment> implements Unbinder {
  protected T target;

  private View actionButton;

  @UiThread
  public TicketArchiveDetailActivity$TicketArchiveDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.ticketsContainer = Utils.findRequiredViewAsType(source, R.id.tickets_container, "field 'ticketsContainer'", LinearLayout.class);
    target.ticketsPrice = Utils.findRequiredViewAsType(source, R.id.tickets_price, "field 'ticketsPrice'", TextView.class);
    target.servicesPrice = Utils.findRequiredViewAsType(source, R.id.services_price, "field 'servicesPrice'", TextView.class);
    target.deliveryPrice = Utils.findRequiredViewAsType(source, R.id.delivery_price, "field 'deliveryPrice'", TextView.class);
    target.toPayPrice = Utils.findRequiredViewAsType(source, R.id.to_pay_price, "field 'toPayPrice'", TextView.class);
    target.delivery = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'delivery'", TextView.class);
    target.payment = Utils.findRequiredViewAsType(source, R.id.payment, "field 'payment'", TextView.class);
    // Looked up as a plain view first, so the same view serves both the cast field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionButton' and method 'onPayClick'");
    target.actionButton = Utils.castView(view, R.id.action_button, "field 'actionButton'", TextView.class);
    actionButton = view;
    // The debouncing listener drops taps that come too soon after the first, so a double tap does
    // not start two payment requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainCoordinator = null;
    target.number = null;
    target.state = null;
    target.date = null;
    target.ticketsContainer = null;
    target.ticketsPrice = null;
    target.servicesPrice = null;
    target.deliveryPrice = null;
    target.toPayPrice = null;
    target.delivery = null;
    target.payment = null;
    target.actionButton = null;

    // The listener holds a reference to the target, so it is removed to keep the fragment from
    // staying reachable through the button.
    actionButton.setOnClickListener(null);
    actionButton = null;

    this.target = null;
  }
}
