/*
 * Looks up ten cart views by id in the source view, after the base list bindings, and casts each
 * to its declared type before storing it on the cart fragment. unbind then nulls the same fields,
 * so the fragment no longer holds views from a layout it has left.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.fragments.BaseListFragment_ViewBinding;

public class CartFragment_ViewBinding<T extends CartFragment> extends BaseListFragment_ViewBinding<T> {
  @UiThread
  public CartFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // class, and the quoted text names the field in that message.
    target.ticketsPrice =
        Utils.findRequiredViewAsType(source, R.id.tickets_price, "field 'ticketsPrice'",
            TextView.class);
    target.summaryPrice =
        Utils.findRequiredViewAsType(source, R.id.summary_price, "field 'summaryPrice'",
            TextView.class);
    target.totalPriceContainer =
        Utils.findRequiredViewAsType(source, R.id.total_price_container, "field 'totalPriceContainer'",
            LinearLayout.class);
    // The action button is bound only as a field here, with no click listener attached by this
    // binding.
    target.actionButton =
        Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'",
            TextView.class);
    target.totalPriceFrame =
        Utils.findRequiredViewAsType(source, R.id.total_price_frame, "field 'totalPriceFrame'",
            LinearLayout.class);
    target.servicesPrice =
        Utils.findRequiredViewAsType(source, R.id.services_price, "field 'servicesPrice'",
            TextView.class);
    target.emptyText =
        Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.emptyButton =
        Utils.findRequiredViewAsType(source, R.id.empty_button, "field 'emptyButton'",
            TextView.class);
    target.emptyContainer =
        Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'",
            LinearLayout.class);
    target.actionButtonContainer =
        Utils.findRequiredViewAsType(source, R.id.action_button_container,
            "field 'actionButtonContainer'", LinearLayout.class);
  }

  @Override public void unbind() {
    // Read before super.unbind(), so the clearing below still has the fragment whatever the base
    // does with this.target.
    T target = this.target;

    super.unbind();

    target.ticketsPrice = null;
    target.summaryPrice = null;
    target.totalPriceContainer = null;
    target.actionButton = null;
    target.totalPriceFrame = null;
    target.servicesPrice = null;
    target.emptyText = null;
    target.emptyButton = null;
    target.emptyContainer = null;
    target.actionButtonContainer = null;
  }
}
