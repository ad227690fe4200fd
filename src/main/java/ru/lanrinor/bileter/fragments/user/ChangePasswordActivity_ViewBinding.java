/*
 * Binds the activity's two password layouts by id after the base binding has done its own work.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, naming the field in
 * the message. unbind clears both fields after the base unbind.
 */
package ru.lanrinor.bileter.fragments.user;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity_ViewBinding;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> extends BaseActivity_ViewBinding<T> {
	@UiThread
	public ChangePasswordActivity_ViewBinding(T target, View source) {
		super(target, source);

		target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
		target.repeatPasswordLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_layout, "field 'repeatPasswordLayout'", TextInputLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;

		super.unbind();

		target.passwordLayout = null;
		target.repeatPasswordLayout = null;
	}
}
