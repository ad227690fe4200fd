/*
 * Binds the ten view fields of a CodeActivity to views in the source layout, by id, after the base
 * binding runs. Each lookup is a required one, so a missing view fails the binding instead of
 * leaving a null field. unbind runs the base unbind and then sets every one of these fields back
 * to null.
 */
package ru.lanrinor.bileter;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class CodeActivity_ViewBinding<T extends CodeActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public CodeActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextInputEditText.class);
    target.codeInputLayout = Utils.findRequiredViewAsType(source, R.id.code_input_layout, "field 'codeInputLayout'", TextInputLayout.class);
    target.reload = Utils.findRequiredViewAsType(source, R.id.reload, "field 'reload'", ImageView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    target.resend = Utils.findRequiredViewAsType(source, R.id.resend, "field 'resend'", LinearLayout.class);
    // progressBar is declared as a plain View, so it is found without a type check against a
    // widget class.
    target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
    target.animateParent = Utils.findRequiredViewAsType(source, R.id.animate_parent, "field 'animateParent'", LinearLayout.class);
  }

  @Override public void unbind() {
    // The target is copied to a local before super.unbind(), and the fields below are cleared
    // through that copy.
    T target = this.target;

    super.unbind();

    // After unbind these fields are null, so CodeActivity code that runs later must not touch
    // them.
    target.code = null;
    target.codeInputLayout = null;
    target.reload = null;
    target.send = null;
    target.timer = null;
    target.resend = null;
    target.progressBar = null;
    target.container = null;
    target.mainCoordinator = null;
    target.animateParent = null;
  }
}
