/*
 * Extends the performance row binding with the header's description text and its comments hint
 * view.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class PerformanceDetailFragment$HeaderViewHolder_ViewBinding<T extends PerformanceDetailFragment.HeaderViewHolder> extends PerformancesFragment$ViewHolder_ViewBinding<T> {
  @UiThread
  public PerformanceDetailFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    super(target, source);

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // commentsHint is looked up without a type, as a plain View.
    target.commentsHint = Utils.findRequiredView(source, R.id.comments_hint, "field 'commentsHint'");
  }

  @Override
  public void unbind() {
    // Read before super.unbind, because that call sets this.target to null.
    T target = this.target;

    super.unbind();

    target.description = null;
    target.commentsHint = null;
  }
}
