package ru.lanrinor.bileter.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

/**
 * Adds the distance and address text views to the base activity's bindings, after the base
 * constructor has bound its own.
 */
public class CassaMapActivity_ViewBinding<T extends CassaMapActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public CassaMapActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind, so these two fields are still cleared
    // whatever the base call does with this.target.
    T target = this.target;

    super.unbind();

    target.distance = null;
    target.address = null;
  }
}
