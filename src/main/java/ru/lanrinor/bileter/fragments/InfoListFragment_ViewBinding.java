/*
 * Binds the info fragment's single web view by id and clears it on unbind; a second unbind throws.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class InfoListFragment_ViewBinding<T extends InfoListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public InfoListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the view is missing or is not a WebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;

    // Nulling target is what makes the check above fire on a repeated call.
    this.target = null;
  }
}
