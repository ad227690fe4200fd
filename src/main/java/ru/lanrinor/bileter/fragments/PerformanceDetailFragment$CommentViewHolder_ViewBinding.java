/*
 * Looks up the comment row's author name, date and text views in the item view and stores them on
 * the holder; unbind sets them back to null.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class PerformanceDetailFragment$CommentViewHolder_ViewBinding<T extends PerformanceDetailFragment.CommentViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PerformanceDetailFragment$CommentViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup: a missing id, or a view that is not a TextView, throws with this field
    // description.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userName = null;
    target.date = null;
    target.text = null;

    this.target = null;
  }
}
