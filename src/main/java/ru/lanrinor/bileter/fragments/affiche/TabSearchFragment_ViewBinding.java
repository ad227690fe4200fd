/*
 * Binds TabSearchFragment's view pager and tab layout from the source view, finding each by id and
 * casting it to its field type. unbind sets both fields and the target to null.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class TabSearchFragment_ViewBinding<T extends TabSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TabSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.tabs = null;

    this.target = null;
  }
}
