/*
 * Binds ChooseSectionFragment's radio group of sections, its AspectRatioImageView and the
 * animate_parent layout, finding each by id and casting it to its field type. unbind sets all
 * three fields and the target to null.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.views.AspectRatioImageView;

import worker8.com.github.radiogroupplus.RadioGroupPlus;

public class ChooseSectionFragment_ViewBinding<T extends ChooseSectionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseSectionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.sectionContainer = Utils.findRequiredViewAsType(source, R.id.section_container, "field 'sectionContainer'", RadioGroupPlus.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", AspectRatioImageView.class);
    target.animateParent = Utils.findRequiredViewAsType(source, R.id.animate_parent, "field 'animateParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sectionContainer = null;
    target.imageView = null;
    target.animateParent = null;

    this.target = null;
  }
}
