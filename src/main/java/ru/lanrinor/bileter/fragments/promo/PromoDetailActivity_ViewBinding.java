/*
 * Fills a PromoDetailActivity's title, description and dates fields from its layout, after the
 * base binding has filled the toolbar and container. On unbind it clears them again, leaving the
 * target reference and the already-cleared check to the base class.
 */
package ru.lanrinor.bileter.fragments.promo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class PromoDetailActivity_ViewBinding<T extends PromoDetailActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public PromoDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RobotoTextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.dates = Utils.findRequiredViewAsType(source, R.id.dates, "field 'dates'", TextView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local because super.unbind() sets this.target to null. On a repeat call
    // super.unbind() throws before any field here is touched.
    T target = this.target;

    super.unbind();

    target.title = null;
    target.description = null;
    target.dates = null;
  }
}
