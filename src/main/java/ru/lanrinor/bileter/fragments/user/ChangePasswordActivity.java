/*
 * Screen for setting a new password. The done menu item calls sendNewPass, which sends the request
 * only when both fields pass validation. A progress dialog stays up until the request returns. On
 * success the server's message is shown and the screen closes. On error a generic error toast is
 * shown and the screen stays open so the user can retry.
 */
package ru.lanrinor.bileter.fragments.user;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.user.ChangePasswordArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.utils.BaseActivity;
import ru.lanrinor.bileter.utils.FieldsValidate;
import ru.lanrinor.bileter.utils.ProgressDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePasswordActivity extends BaseActivity {
	@BindView(R.id.password_layout)
	TextInputLayout passwordLayout;
	@BindView(R.id.repeat_password_layout)
	TextInputLayout repeatPasswordLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.change_pass_activity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.done, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.done) {
			sendNewPass();
		}
		// The item is still passed to super, so other items such as home keep the base handling.
		return super.onOptionsItemSelected(item);
	}

	private void sendNewPass() {
		if (checkFields()) {
			final String password = passwordLayout.getEditText().getText().toString();

			final MaterialDialog progress = ProgressDialog.show(this);
			// The request runs on the io scheduler and its callbacks run on the main thread, so
			// they can dismiss the dialog and show toasts.
			ApiService.getApi().changePassword(new ChangePasswordArgs(password)).
					observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
					subscribe(new Subscriber<Message>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							progress.dismiss();
							Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNext(Message message) {
							progress.dismiss();
							Toast.makeText(getApplicationContext(), message.message, Toast.LENGTH_SHORT).show();
							// The activity closes only after a successful reply; on failure the
							// entered password stays in the fields.
							finish();
						}
					});
		}
	}

	private boolean checkFields() {
		// && short-circuits, so the repeat check runs only when the first password passes
		// FieldsValidate.notNull.
		return FieldsValidate.notNull(passwordLayout) && FieldsValidate.repeatePassword(repeatPasswordLayout, passwordLayout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_white);
		getSupportActionBar().setTitle("Смена пароля");
	}
}
