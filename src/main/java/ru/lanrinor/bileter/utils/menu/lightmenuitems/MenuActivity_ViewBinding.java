/*
 * Binds three views of a MenuActivity to its fields and later clears them. The constructor looks
 * up each view by id in source, and unbind sets the fields to null and drops the target.
 */
package ru.lanrinor.bileter.utils.menu.lightmenuitems;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;

import ru.lanrinor.bileter.R;

public class MenuActivity_ViewBinding<T extends MenuActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MenuActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name goes into that error message.
    target.lightToolbar = Utils.findRequiredViewAsType(source, R.id.light_toolbar, "field 'lightToolbar'", Toolbar.class);
    target.floatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'floatingSearchView'", FloatingSearchView.class);
    target.toolbarCenterIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_center_icon, "field 'toolbarCenterIcon'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lightToolbar = null;
    target.floatingSearchView = null;
    target.toolbarCenterIcon = null;

    this.target = null;
  }
}
