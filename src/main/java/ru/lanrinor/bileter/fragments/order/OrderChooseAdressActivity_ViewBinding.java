/*
 * Adds the address text view to the base activity bindings of an OrderChooseAdressActivity. It is
 * bound after the base views and cleared after them, through a target captured before the base
 * unbind.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class OrderChooseAdressActivity_ViewBinding<T extends OrderChooseAdressActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public OrderChooseAdressActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.address = null;
  }
}
