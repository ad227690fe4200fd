/*
 * Binds the tab strip, view pager, action button and action layout of a TicketsOfficeTabFragment
 * from its root view, and clears them on unbind; a second unbind throws IllegalStateException.
 */
package ru.lanrinor.bileter.fragments.ticketsOffices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class TicketsOfficeTabFragment_ViewBinding<T extends TicketsOfficeTabFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TicketsOfficeTabFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or not of the stated class, so the fragment's
    // layout must supply all four ids.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabs = null;
    target.viewPager = null;
    target.actionButton = null;
    target.actionLayout = null;

    // Clearing target last lets the null check above reject any later unbind.
    this.target = null;
  }
}
