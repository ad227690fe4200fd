/*
 * Adds the web view of an OrderPayActivity to the base activity bindings. It is bound after the
 * base views and set to null on unbind, through a target captured before the base class unbinds.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class OrderPayActivity_ViewBinding<T extends OrderPayActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public OrderPayActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.webview = null;
  }
}
