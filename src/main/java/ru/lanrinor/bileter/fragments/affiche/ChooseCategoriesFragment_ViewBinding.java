/*
 * Connects the views of ChooseCategoriesFragment's layout to its fields and later clears them. The
 * constructor finds each id in the source view and casts it to the field's type, and it fails at
 * once if a view is missing or has another type. unbind sets every bound field and the target to
 * null, and a second call throws because the target is already gone.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class ChooseCategoriesFragment_ViewBinding<T extends ChooseCategoriesFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseCategoriesFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.myRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'myRecyclerView'", RecyclerView.class);
    target.chooseDate = Utils.findRequiredViewAsType(source, R.id.choose_date, "field 'chooseDate'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.weekend = Utils.findRequiredViewAsType(source, R.id.weekend, "field 'weekend'", TextView.class);
    target.today = Utils.findRequiredViewAsType(source, R.id.today, "field 'today'", TextView.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", LinearLayout.class);
    // The progressBar field is bound to the login_progress id, not to an id named after the field.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second unbind fails loudly instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myRecyclerView = null;
    target.chooseDate = null;
    target.actionButton = null;
    target.weekend = null;
    target.today = null;
    target.mainContent = null;
    target.actionLayout = null;
    target.progressBar = null;

    this.target = null;
  }
}
