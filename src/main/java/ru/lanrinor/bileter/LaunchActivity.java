/*
 * Starts a repeating four-second timer that turns the unswipeable intro pager, hides the
 * decorative views while the keyboard is up, and routes each button to one way of signing in.
 * Password login runs login and then userInfo off the main thread, storing the token in AuthData
 * between the two calls and the user in CurrentUserData before the screen closes. Password
 * recovery sends the typed e-mail and toasts the server's reply. VK and Facebook go through
 * RegistrationActivity's static helpers, and onActivityResult offers each result to VK first, then
 * to the Facebook callback manager.
 */
package ru.lanrinor.bileter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.github.meltalia.rxretain.EmptySubscriber;
import com.github.meltalia.rxretain.RetainFactory;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.user.LoginArgs;
import ru.lanrinor.bileter.api.args.user.RecoverPassArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.FieldsValidate;
import ru.lanrinor.bileter.utils.ProgressDialog;
import ru.lanrinor.bileter.utils.views.CirclePageIndicator;
import ru.lanrinor.bileter.utils.views.LoginLayout;
import ru.lanrinor.bileter.utils.views.NonSwipeableViewPager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sign-in screen over the main screen: log in, recover a password, register, sign in through VK
 * or Facebook, or skip and go on as a guest. Every way in closes this screen once the user is
 * stored.
 */
public class LaunchActivity extends RxAppCompatActivity {

    /**
     * Texts of the intro pages; their count, four, sets both the pager size and the point where
     * the page timer wraps around.
     */
    private static final String[] INTRO_PAGES = {
            "Афиша театров и концертов города",
            "Выбирайте места прямо на схеме зала",
            "Бронируйте и оплачивайте билеты онлайн",
            "Электронные билеты всегда под рукой"
    };
    /**
     * Seconds between automatic page turns, used both as the first delay and as the period.
     */
    private static final long INTRO_PAGE_SECONDS = 4;

    /**
     * Sets the given visibility on every view it is applied to; used with hideViews.
     */
    private static final ButterKnife.Setter<View, Integer> VISIBILITY = (view, value, index) -> view.setVisibility(value);

    @BindView(R.id.toolbar_center_icon)
    ImageView toolbarCenterIcon;
    @BindView(R.id.light_toolbar)
    Toolbar lightToolbar;
    @BindView(R.id.viewPager)
    NonSwipeableViewPager viewPager;
    @BindView(R.id.pagerTabStrip)
    CirclePageIndicator pagerTabStrip;
    @BindView(R.id.pager_container)
    RelativeLayout pagerContainer;
    @BindView(R.id.top_padding)
    View topPadding;
    @BindView(R.id.login)
    TextInputEditText login;
    @BindView(R.id.login_input_layout)
    TextInputLayout loginInputLayout;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.password_input_layout)
    TextInputLayout passwordInputLayout;
    @BindView(R.id.login_progress)
    ProgressBar loginProgress;
    @BindView(R.id.fields_container)
    LinearLayout fieldsContainer;
    @BindView(R.id.top_container)
    LinearLayout topContainer;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.forgot_password)
    TextView forgotPassword;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.skip)
    TextView skip;
    @BindView(R.id.buttons)
    LinearLayout buttons;
    @BindView(R.id.main_content)
    CoordinatorLayout mainContent;
    @BindView(R.id.login_form)
    LoginLayout loginForm;
    @BindView(R.id.social_login_container)
    LinearLayout social_login_container;
    /**
     * Views hidden while the soft keyboard is shown and restored when it hides.
     */
    @BindViews({R.id.forgot_password, R.id.skip, R.id.top_padding, R.id.social_login_container})
    List<View> hideViews;

    /**
     * Facebook callback manager returned by RegistrationActivity.registerFacebook;
     * onActivityResult passes it every result the VK handler did not take.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);
        ButterKnife.bind(this);
        setSupportActionBar(lightToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewPager.setAdapter(new IntroAdapter());
        pagerTabStrip.setViewPager(viewPager);
        // The pager takes no swipes, so it turns its pages itself while the screen lives.
        Observable.interval(INTRO_PAGE_SECONDS, INTRO_PAGE_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EmptySubscriber<Long>() {
                    @Override
                    public void onNext(Long tick) {
                        // Ticks arrive on the main thread through observeOn, as pager calls need,
                        // and stop at DESTROY through bindUntilEvent. The index wraps, so from the
                        // last page (3 + 1) % 4 returns to page 0.
                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % INTRO_PAGES.length);
                    }
                });

        // While the soft keyboard is up, only the fields and the buttons stay on screen.
        loginForm.setOnSoftKeyboardListener(new LoginLayout.OnSoftKeyboardListener() {
            @Override
            public void onShown() {
                ButterKnife.apply(hideViews, VISIBILITY, View.GONE);
            }

            @Override
            public void onHidden() {
                ButterKnife.apply(hideViews, VISIBILITY, View.VISIBLE);
            }
        });
        forgotPassword.setOnClickListener(v -> showRecoverDialog());

        // Registers the Facebook login with finish as the callback and keeps the returned manager
        // for onActivityResult.
        callbackManager = RegistrationActivity.registerFacebook(this, this::finish);
    }

    @OnClick({R.id.login_button, R.id.register, R.id.skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                login();
                break;
            case R.id.register:
                // Registration opens on top of this screen, which stays open beneath it.
                startActivity(new Intent(this, RegistrationActivity.class));
                break;
            case R.id.skip:
                // The main screen stays under this one, so closing it goes on as a guest.
                finish();
                break;
        }
    }

    protected boolean checkFields() {
        // Both checks must pass; because && short-circuits, the password field is not checked at
        // all while the login field fails.
        return FieldsValidate.notNull(loginInputLayout) && FieldsValidate.notNull2(passwordInputLayout);
    }

    // Logs in, stores the token before userInfo is sent, then fetches the user.
    private Observable<User> loginObservable() {
        // The login is trimmed but the password is sent exactly as typed. Because userInfo is
        // built inside flatMap, that request is only created after the token response arrives, and
        // only the data part of its reply is passed on. Requests run on a new thread and their
        // results come back on the main thread.
        return ApiService.getApi().login(new LoginArgs(login.getText().toString().trim(), password.getText().toString()))
                .flatMap(tokenModel -> {
                    AuthData.getInstance().setToken(tokenModel.access_token);
                    return ApiService.getApi().userInfo(new EmptyArgs());
                })
                .map(userBox -> userBox.data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    private void login() {
        if (checkFields()) {
            // Does nothing when validation fails, leaving the field errors in view. Otherwise the
            // observable is run through RetainFactory.restart with this activity's fragment
            // manager, and the subscriber swaps the fields for the progress bar while it runs.
            RetainFactory.restart(getFragmentManager(), loginObservable())
                    .subscribe(new EmptySubscriber<User>() {
                        @Override
                        public void onStart() {
                            // onStart runs at subscription, before any result, so the form stays
                            // hidden for the whole login.
                            loginProgress.setVisibility(View.VISIBLE);
                            fieldsContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onNext(User user) {
                            // The user is stored in CurrentUserData before the screen closes; a
                            // failure in either request lands in onError instead.
                            CurrentUserData.getInstance().setUser(user);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A wrong login or password comes back as the server's message.
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            // The error path restores the form so the user can retry with the same
                            // input.
                            loginProgress.setVisibility(View.GONE);
                            fieldsContainer.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    // Asks for the e-mail, prefilled with what the login field holds.
    private void showRecoverDialog() {
        new MaterialDialog.Builder(this)
                .title("Восстановление пароля")
                .content("Введите e-mail, указанный при регистрации")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input("E-mail", login.getText().toString(), (dialog, input) -> recoverPassword(input.toString().trim()))
                .positiveText("Отправить")
                .negativeText("Отмена")
                .show();
    }

    private void recoverPassword(String email) {
        // The progress dialog shows until the request answers; both onNext and onError dismiss it,
        // and onCompleted does nothing.
        MaterialDialog progress = ProgressDialog.show(this);
        ApiService.getApi().recoverPass(new RecoverPassArgs(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Dismissed only while still showing, so a dialog that is already closed
                        // is not dismissed again.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Message message) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // On success, the server's message text is shown for the long toast
                        // duration.
                        Toast.makeText(getApplicationContext(), message.message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @OnClick({R.id.vk, R.id.fb})
    public void onClickSocials(View view) {
        // Both social buttons share RegistrationActivity's handler, which receives this activity
        // and the tapped view.
        RegistrationActivity.onClickSocials(this, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the VK helper returns true the result was its own, and neither the Facebook manager
        // nor the superclass sees it. Otherwise both get it, Facebook first.
        if (!RegistrationActivity.onVkResult(this, requestCode, resultCode, data, this::finish)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The intro pages: one line of text each.
     */
    private class IntroAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Four pages, one per INTRO_PAGES entry.
            return INTRO_PAGES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a fresh TextView built in code, with no layout file.
            TextView page = new TextView(LaunchActivity.this);
            page.setText(INTRO_PAGES[position]);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(20);
            page.setTextColor(getResources().getColor(R.color.md_white_1000));
            // Padding is 24 density-independent pixels converted to pixels; at density 3.0 that is
            // 72 px, and the cast drops any fraction.
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            page.setPadding(padding, padding, padding, padding);
            // The page must be added to the container here, because the pager only gets back the
            // returned object.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The returned page object is the view itself, so identity decides the match.
            return view == object;
        }
    }
}
