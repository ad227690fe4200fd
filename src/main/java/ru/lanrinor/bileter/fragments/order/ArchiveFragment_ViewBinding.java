/*
 * Binds the archive fragment's empty-state text, action layout and action button to views found by
 * id in the source view, on top of the base list bindings. Taps on the button go to the fragment's
 * onEmptyClick, and unbind clears all three again.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.fragments.BaseListFragment_ViewBinding;

public class ArchiveFragment_ViewBinding<T extends ArchiveFragment> extends BaseListFragment_ViewBinding<T> {
  private View actionButton;

  @UiThread
  public ArchiveFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.emptyContainer =
        Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'",
            RobotoTextView.class);
    target.actionLayout =
        Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'",
            LinearLayout.class);
    // Kept in a field only so unbind can detach the listener, since the fragment gets no reference
    // to this button.
    View view = Utils.findRequiredView(source, R.id.action_button, "method 'onEmptyClick'");
    actionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmptyClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.emptyContainer = null;
    target.actionLayout = null;

    actionButton.setOnClickListener(null);
    actionButton = null;
  }
}
