/*
 * Adds the feedback EditText to the toolbar and container that the base binding sets on the
 * activity, and clears it after the base unbind has run.
 */
package ru.lanrinor.bileter.fragments.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class SendFeedbackActivity_ViewBinding<T extends SendFeedbackActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public SendFeedbackActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind() nulls this.target.
    T target = this.target;

    super.unbind();

    target.editText = null;
  }
}
