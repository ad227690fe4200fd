/*
 * Runs the sign-up screen: an email and password form with an optional avatar picked from the
 * gallery, plus VK and Facebook sign-in. onCreate binds the views and registers the Facebook
 * callback, and taps are routed to register, setPhoto or the social logins. register checks the
 * fields and sends the sign-up request off the main thread. On success it stores a PreregisterInfo
 * and moves on to CodeActivity; a server-side email error is shown on the email field until the
 * user edits it. Social results arrive in onActivityResult, where VK is tried before Facebook, and
 * both paths end in loginSocial, which stores the token and current user before the loggedIn
 * action runs.
 */
package ru.lanrinor.bileter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.meltalia.rxretain.EmptySubscriber;
import com.github.meltalia.rxretain.RetainFactory;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.user.LoginSocialArgs;
import ru.lanrinor.bileter.api.args.user.SignupArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.PreregisterInfo;
import ru.lanrinor.bileter.api.models.user.SignupResponse;
import ru.lanrinor.bileter.api.models.user.TokenModel;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.FieldsValidate;
import ru.lanrinor.bileter.utils.ProgressDialog;
import ru.lanrinor.bileter.utils.jsonrpc.JsonRPCError;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegistrationActivity extends RxAppCompatActivity {

	@BindView(R.id.avatar)
	ImageView avatar;
	@BindView(R.id.first_name_layout)
	TextInputLayout firstNameLayout;
	@BindView(R.id.email_layout)
	TextInputLayout emailLayout;
	@BindView(R.id.password_layout)
	TextInputLayout passwordLayout;
	@BindView(R.id.repeat_password_layout)
	TextInputLayout repeatPasswordLayout;
	@BindView(R.id.progress_container)
	RelativeLayout progressContainer;
	@BindView(R.id.fields)
	LinearLayout fields;
	@BindView(R.id.photo_text)
	TextView photoText;

	/**
	 * Created in onCreate; it only sees the activity results that VK does not claim in
	 * onActivityResult, and without it the Facebook callback below would never fire.
	 */
	private CallbackManager callbackManager;
	/**
	 * The watcher added after the last server email error, kept so the next error can remove it
	 * first and only one watcher stays on the field.
	 */
	private TextWatcher emailWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_activity);
		ButterKnife.bind(this);
		// openMain is the loggedIn action, so a finished Facebook sign-in closes this screen and
		// opens MainActivity.
		callbackManager = registerFacebook(this, this::openMain);
	}

	// Signs in with the account Facebook hands back, then runs loggedIn. LaunchActivity signs in
	// through it too.
	static CallbackManager registerFacebook(Activity activity, Action0 loggedIn) {
		CallbackManager callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(final LoginResult loginResult) {
						// The login result carries only the token and user id, so a Graph "me"
						// request is made to fetch the email passed on to loginSocial; optString
						// gives a default instead of throwing when the email is absent.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								(object, response) -> {
									Log.v("LoginActivity", response.toString());

									loginSocial(activity, "facebook", loginResult.getAccessToken().getUserId(),
											loginResult.getAccessToken().getToken(), object.optString("email"), loggedIn);
								});
						Bundle parameters = new Bundle();
						parameters.putString("fields", "id,name,email,gender,birthday");
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException error) {
						// After an authorization error while a token is still current, the session
						// is logged out before the error is shown.
						if (error instanceof FacebookAuthorizationException) {
							if (AccessToken.getCurrentAccessToken() != null) {
								LoginManager.getInstance().logOut();
							}
						}
						Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
		return callbackManager;
	}

	@OnClick({R.id.action_mode_close_button, R.id.register, R.id.avatar, R.id.photo_text})
	public void onClick(View view) {
		// The avatar image and its caption share one case and both open the picker.
		switch (view.getId()) {
			case R.id.action_mode_close_button:
				finish();
				break;
			case R.id.register:
				register();
				break;
			case R.id.avatar:
			case R.id.photo_text:
				setPhoto();
				break;
		}
	}

	private void setPhoto() {
		Observable<Boolean> request = RxPermissions.getInstance(this)
				.request(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
		request.subscribe();
		// Only a granted permission (true) passes the filter, so a denial ends with no message; on
		// a grant the chosen gallery image is copied to avatarlocal.jpg in the app's files
		// directory.
		request.filter(aBoolean -> aBoolean)
				.flatMap(new Func1<Boolean, Observable<File>>() {
					@Override
					public Observable<File> call(Boolean aBoolean) {
						return RxImagePicker.with(RegistrationActivity.this).requestImage(Sources.GALLERY)
								.flatMap(new Func1<Uri, Observable<File>>() {
									@Override
									public Observable<File> call(Uri uri) {
										return RxImageConverters.uriToFile(RegistrationActivity.this, uri,
												new File(getFilesDir(), "avatarlocal.jpg"));
									}
								});
					}
				})
				.subscribe(file -> showAvatar(), throwable ->
						Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show());
	}

	private void showAvatar() {
		// The same path setPhoto writes to; when nothing has been picked yet the default drawable
		// is shown.
		File file = new File(getFilesDir(), "avatarlocal.jpg");
		if (file.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			avatar.setImageBitmap(myBitmap);
		} else {
			avatar.setImageResource(R.drawable.avata_profile);
		}
	}

	protected boolean checkFields() {
		// The checks run in order and stop at the first one that returns false, so later fields
		// are not checked on that pass.
		return FieldsValidate.notNull(firstNameLayout) && FieldsValidate.email(emailLayout)
				&& FieldsValidate.notNull2(passwordLayout)
				&& FieldsValidate.repeatePassword(repeatPasswordLayout, passwordLayout);
	}

	private Observable<SignupResponse> registrationObservable() {
		// Only email and password go to the server; the first name is kept locally in
		// PreregisterInfo after success. The call runs on a new thread and its results arrive on
		// the main thread.
		return ApiService.getApi().signup(new SignupArgs(emailLayout.getEditText().getText().toString(),
				passwordLayout.getEditText().getText().toString()))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.newThread());
	}

	private void register() {
		// When any check fails nothing is sent.
		if (checkFields()) {
			RetainFactory.restart(getFragmentManager(), registrationObservable())
					.subscribe(new EmptySubscriber<SignupResponse>() {
						@Override
						public void onStart() {
							// The form is hidden behind the progress view here and restored in
							// onError.
							progressContainer.setVisibility(View.VISIBLE);
							fields.setVisibility(View.GONE);
						}

						@Override
						public void onNext(SignupResponse signupResponse) {
							// Everything CodeActivity needs is saved before switching screens,
							// including the password and the send time in milliseconds since the
							// epoch.
							PreregisterInfo preregisterInfo = new PreregisterInfo();
							preregisterInfo.name = firstNameLayout.getEditText().getText().toString();
							preregisterInfo.userId = signupResponse.user_id;
							preregisterInfo.login = emailLayout.getEditText().getText().toString();
							preregisterInfo.password = passwordLayout.getEditText().getText().toString();
							preregisterInfo.codeSendDate = new Date().getTime();
							preregisterInfo.save();
							startActivity(new Intent(RegistrationActivity.this, CodeActivity.class));
							// Finishing keeps the form off the back stack.
							finish();
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							// For a JSON-RPC error, the first message in the data's "email" list
							// is put on the email field; if the data has no such entry or another
							// shape, the exception is caught and only the toast below appears.
							if (e instanceof JsonRPCError) {
								JsonRPCError jsonRPCError = (JsonRPCError) e;
								try {
									emailLayout.setError(((ArrayList<String>) jsonRPCError.data.get("email")).get(0));
									// Removing the previous watcher first stops repeated failures
									// from stacking watchers on the field.
									emailLayout.getEditText().removeTextChangedListener(emailWatcher);
									emailLayout.getEditText().addTextChangedListener(emailWatcher = new TextWatcher() {
										@Override
										public void beforeTextChanged(CharSequence s, int start, int count, int after) {
										}

										@Override
										public void onTextChanged(CharSequence s, int start, int before, int count) {
										}

										@Override
										public void afterTextChanged(Editable s) {
											// The server error is cleared on the first edit of the
											// email.
											if (emailLayout.getError() != null) {
												emailLayout.setError(null);
											}
										}
									});
								} catch (Exception e1) {

								}
							}
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
							progressContainer.setVisibility(View.GONE);
							fields.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	@OnClick({R.id.vk, R.id.fb})
	public void onClickSocials(View view) {
		onClickSocials(this, view);
	}

	// Starts the VK or Facebook sign-in of the tapped button. LaunchActivity's buttons use it too.
	static void onClickSocials(Activity activity, View view) {
		switch (view.getId()) {
			case R.id.vk:
				// Asks VK for the "email" scope; the answer comes back through onActivityResult.
				VKSdk.login(activity, "email");
				break;
			case R.id.fb:
				LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// VK sees each result first; the Facebook callback manager and the superclass get it only
		// when VKSdk does not handle it.
		if (!onVkResult(this, requestCode, resultCode, data, this::openMain)) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Signs in with a VK result, then runs loggedIn. False when the result is not VK's.
	// LaunchActivity hands its results here too.
	static boolean onVkResult(Activity activity, int requestCode, int resultCode, Intent data, Action0 loggedIn) {
		return VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
			@Override
			public void onResult(VKAccessToken res) {
				loginSocial(activity, "vkontakte", res.userId, res.accessToken, res.email, loggedIn);
			}

			@Override
			public void onError(VKError error) {
				// An error with no message is dropped without a toast.
				if (error.errorMessage != null) {
					Toast.makeText(activity.getApplicationContext(), error.errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void openMain() {
		// Finishing first leaves this screen off the back stack, so Back from MainActivity does
		// not return here.
		finish();
		startActivity(new Intent(RegistrationActivity.this, MainActivity.class));
	}

	// Registers the social account first, then logs in with it, loads the current user and runs
	// loggedIn. LaunchActivity signs in through it too.
	static void loginSocial(Activity activity, String type, String userId, String accessToken, String email, Action0 loggedIn) {
		// The dialog covers only the first request; it is dismissed on that request's error or
		// reply, and the login and user fetch run without it.
		MaterialDialog progress = ProgressDialog.show(activity);
		// A failure here shows a toast and stops the chain, so login is never attempted; on
		// success the server's message is toasted.
		ApiService.getApi().signup(new LoginSocialArgs(type, userId, accessToken, email))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Message>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNext(Message message) {
						Toast.makeText(activity.getApplicationContext(), message.message, Toast.LENGTH_SHORT).show();
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						// Logs in with the same arguments, stores the returned access token in
						// AuthData, and only then requests the current user.
						ApiService.getApi().loginSocial(new LoginSocialArgs(type, userId, accessToken, email))
								.flatMap(new Func1<TokenModel, Observable<User.UserBox>>() {
									@Override
									public Observable<User.UserBox> call(TokenModel tokenModel) {
										AuthData.getInstance().setToken(tokenModel.access_token);
										return ApiService.getApi().userInfo(new EmptyArgs());
									}
								}).observeOn(AndroidSchedulers.mainThread())
								.subscribeOn(Schedulers.newThread())
								.subscribe(new Subscriber<User.UserBox>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {
										Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onNext(User.UserBox userBox) {
										// The user is stored before loggedIn runs, so the next
										// screen can read it; on an error loggedIn is not called
										// and the screen stays open.
										CurrentUserData.getInstance().setUser(userBox.data);
										loggedIn.call();
									}
								});
					}
				});
	}
}
