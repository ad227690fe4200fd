/*
 * Binds a BarCodeActivity's barcodeView to the ImageView with id barcodeView in the given source
 * view, after the base binding runs, and clears that field again on unbind.
 */
package ru.lanrinor.bileter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class BarCodeActivity_ViewBinding<T extends BarCodeActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public BarCodeActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.barcodeView = Utils.findRequiredViewAsType(source, R.id.barcodeView, "field 'barcodeView'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    // Dropping the reference leaves the activity holding no view from this layout once unbinding
    // has run.
    target.barcodeView = null;
  }
}
