/*
 * Screen for editing the user's first, last and middle names, hosted in one fragment. The fragment
 * fills the fields from CurrentUserData and sends the edited values when done is pressed. It then
 * fetches fresh user info and stores that back in CurrentUserData. Only after that does it close
 * the activity. Any failure in either request leads to a single error toast.
 */
package ru.lanrinor.bileter.fragments.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.BaseActivity;
import ru.lanrinor.bileter.utils.RxButterKnifeFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EditNameActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			addFragment(new EditNameFragment());
		}
		getSupportActionBar().setTitle("Изменить ФИО");
	}

	public static class EditNameFragment extends RxButterKnifeFragment {
		@BindView(R.id.first_name)
		TextInputEditText firstName;
		@BindView(R.id.last_name)
		TextInputEditText lastName;
		@BindView(R.id.middle_name)
		TextInputEditText middleName;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without this call the fragment's onCreateOptionsMenu is never called, so the done
			// item would not appear.
			setHasOptionsMenu(true);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			inflater.inflate(R.menu.change_name, menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			if (item.getItemId() == R.id.done) {
				sendUserData();
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.edit_name_fragment;
		}

		@Override
		public void onCreateView(Bundle savedInstanceState) {
			super.onCreateView(savedInstanceState);

			// The fields are filled only on first creation, so text the user already edited and
			// the platform restored is not overwritten.
			if (savedInstanceState == null) {
				final User user = CurrentUserData.getInstance().getUser();
				firstName.setText(user.first_name);
				lastName.setText(user.last_name);
				middleName.setText(user.middle_name);
			}
		}

		/**
		 * All three names are sent as typed, including empty strings, wrapped in a UserBox.
		 */
		public void sendUserData() {
			User args = new User();
			args.first_name = firstName.getText().toString();
			args.last_name = lastName.getText().toString();
			args.middle_name = middleName.getText().toString();

			final User.UserBox userBox = new User.UserBox(args);
			final Observable<Message> messageObservable = ApiService.getApi().editUser(userBox);
			// Kept here, because the answer may come after the fragment is detached, when
			// getActivity() returns null.
			final Activity activity = getActivity();
			// The user-info request starts only after the edit request emits its Message; an error
			// from either request reaches the same onError.
			messageObservable.flatMap(new Func1<Message, Observable<User.UserBox>>() {
				@Override
				public Observable<User.UserBox> call(Message message) {
					return ApiService.getApi().userInfo(new EmptyArgs());
				}
			}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
					.subscribe(new Subscriber<User.UserBox>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							// No progress dialog is shown here, so the toast is the only feedback
							// on failure.
							Toast.makeText(activity.getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onNext(User.UserBox userBox) {
							// The fresh server copy replaces the cached user before the activity
							// closes, so other screens read the new names.
							CurrentUserData.getInstance().setUser(userBox.data);
							activity.finish();
						}
					});
		}
	}
}
