/*
 * Binds the seat-choice fragment's web view, price and progress views by id, and routes taps on
 * the action button to the fragment's onClick. unbind undoes both and can run only once per
 * binding.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class ChoosePlaceFragment_ViewBinding<T extends ChoosePlaceFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind; a null here marks the binding as
   * already cleared.
   */
  protected T target;

  private View actionButton;

  @UiThread
  public ChoosePlaceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.priceZonesContainer =
        Utils.findRequiredViewAsType(source, R.id.price_zones_container, "field 'priceZonesContainer'",
            LinearLayout.class);
    target.priceZonesScrollview =
        Utils.findRequiredViewAsType(source, R.id.price_zones_scrollview, "field 'priceZonesScrollview'",
            HorizontalScrollView.class);
    target.ticketsPrice =
        Utils.findRequiredViewAsType(source, R.id.tickets_price, "field 'ticketsPrice'",
            TextView.class);
    target.summaryPrice =
        Utils.findRequiredViewAsType(source, R.id.summary_price, "field 'summaryPrice'",
            TextView.class);
    target.totalPriceFrame =
        Utils.findRequiredViewAsType(source, R.id.total_price_frame, "field 'totalPriceFrame'",
            ViewGroup.class);
    target.servicesPrice =
        Utils.findRequiredViewAsType(source, R.id.services_price, "field 'servicesPrice'",
            TextView.class);
    // Bound as a plain View, so any view type with this id satisfies the lookup.
    target.pd = Utils.findRequiredView(source, R.id.pb, "field 'pd'");
    View view = Utils.findRequiredView(source, R.id.action_button, "method 'onClick'");
    actionButton = view;
    // Debounced, so a double tap that lands before the main thread's next post calls onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that are already null; subclasses that
    // override unbind must call this one, as @CallSuper marks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;
    target.priceZonesContainer = null;
    target.priceZonesScrollview = null;
    target.ticketsPrice = null;
    target.summaryPrice = null;
    target.totalPriceFrame = null;
    target.servicesPrice = null;
    target.pd = null;

    // Detaching the listener drops the button's link to the fragment that this binding set up.
    actionButton.setOnClickListener(null);
    actionButton = null;

    this.target = null;
  }
}
