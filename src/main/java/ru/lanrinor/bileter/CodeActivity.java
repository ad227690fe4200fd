/*
 * Runs the account confirmation screen, where the user enters a code and taps the done menu item.
 * sendCode checks the code, writes it into the stored PreregisterInfo and runs a request chain:
 * activate the account, log in and keep the token, set the first name, then load the user. On
 * success the stored registration data is deleted and MainActivity starts in a fresh task. A
 * resend row shows a countdown from CodeResentTimer. It stays grey and unclickable until the
 * countdown completes, and a tap on it records a new send date and restarts the countdown.
 */
package ru.lanrinor.bileter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.meltalia.rxretain.RetainFactory;
import com.transitionseverywhere.TransitionManager;

import java.util.Date;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.user.ActivateArgs;
import ru.lanrinor.bileter.api.args.user.LoginArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CodeResentTimer;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.PreregisterInfo;
import ru.lanrinor.bileter.api.models.user.TokenModel;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.BaseActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CodeActivity extends BaseActivity {

    @BindView(R.id.code)
    TextInputEditText code;
    @BindView(R.id.code_input_layout)
    TextInputLayout codeInputLayout;
    @BindView(R.id.reload)
    ImageView reload;
    @BindView(R.id.send)
    TextView send;
    @BindView(R.id.timer)
    TextView timer;
    @BindView(R.id.resend)
    LinearLayout resend;
    @BindView(R.id.progress)
    View progressBar;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.main_coordinator)
    CoordinatorLayout mainCoordinator;
    @BindView(R.id.animate_parent)
    LinearLayout animateParent;
    /**
     * Holds the running countdown, so it can be replaced in startTimer and stopped in onDestroy.
     */
    private Subscription timerSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.code_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            sendCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendCode() {
        // A one-character code such as "7" only gets an inline error, and no request is made.
        if (code.getText().toString().length() < 2) {
            codeInputLayout.setError("Слишком короткий код");
        } else {
            codeInputLayout.setError(null);
            PreregisterInfo infoModel = PreregisterInfo.load();
            // With no stored user id there is nothing to activate, so the screen just closes.
            if (infoModel.userId == null || infoModel.userId.isEmpty()) {
                finish();
                return;
            }
            // Repeated taps while a chain is running are ignored. Every callback below clears the
            // flag again.
            if (activating) {
                return;
            }
            activating = true;
            // The code must be saved before the chain is built, because activateObservable reloads
            // PreregisterInfo and reads the code from storage.
            infoModel.code = code.getText().toString();
            infoModel.save();

            showProgressBar(true);

            RetainFactory.restart(getFragmentManager(), activateObservable())
                    .subscribe(user -> {
                        activating = false;
                        PreregisterInfo.delete();
                        finish();
                        // NEW_TASK together with CLEAR_TASK removes the earlier activities, so
                        // Back from MainActivity cannot return to the registration screens.
                        Intent intent = new Intent(CodeActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }, throwable -> {
                        // On failure the error text is shown and the form comes back, so the user
                        // can correct the code and try again.
                        Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        showProgressBar(false);
                        activating = false;
                    }, () -> {
                        activating = false;
                    });
        }
    }

    // Set while an activation request is in flight
    private boolean activating = false;

    private void showProgressBar(boolean show) {
        TransitionManager.beginDelayedTransition(animateParent);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        container.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each flatMap step starts only after the previous request emits, and an error at any step
     * skips the rest and reaches the subscribers' onError.
     */
    private Observable<User> activateObservable() {
        PreregisterInfo infoModel = PreregisterInfo.load();

        Observable<Message> activate = ApiService.getApi().activateAccount(new ActivateArgs(infoModel.userId, infoModel.code));
        Observable<TokenModel> login = activate.flatMap(m -> ApiService.getApi().login(new LoginArgs(infoModel.login, infoModel.password)))
                .map(m -> {
                    // The access token is stored before the edit and user-info requests are made.
                    AuthData.getInstance().setToken(m.access_token);
                    return m;
                });
        Observable<Message> map = login.flatMap(m -> {
            // The name is taken from the model loaded above before the stored preregistration data
            // is deleted.
            String str = new String(infoModel.name);
            PreregisterInfo.delete();
            return ApiService.getApi().editUser(new User.UserBox(new User().setFirst_name(str)));
        });
        // userInfo returns a wrapper, and the map passes on only its data field.
        Observable<User> observable = map.flatMap(m -> ApiService.getApi().userInfo(new EmptyArgs()).map(userBox -> userBox.data));
        // The requests run on a new thread, and results arrive on the main thread, where the
        // callbacks touch views. cache() gives both subscriptions one run, the user stored first.
        Observable<User> userObservable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).cache();
        // With cache(), this subscription already starts the requests. Its error handler is empty
        // because the caller's subscriber reports errors.
        userObservable.subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(User user) {
                CurrentUserData.getInstance().setUser(user);
            }
        });
        return userObservable;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setTitle("Подтверждение");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_white);
        // Marking resend unavailable starts the first countdown as soon as the screen opens.
        resendAvailable(false);
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown here keeps it from writing to the views of a destroyed activity.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void startTimer() {
        // An earlier countdown is stopped first, so two countdowns never write to the same label.
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        Observable<String> timerObs = CodeResentTimer.getTimer(PreregisterInfo.load().getTimeSeconds());

        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // Resend becomes available only when the countdown completes. An error leaves the
                // row disabled.
                resendAvailable(true);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
                // Each tick string s is shown as "через s".
                timer.setText(String.format("через %s", s));
            }
        };
        timerSubscription = timerObs
                .subscribe(subscriber);
    }

    private void resendCodeRequest() {
        // The current time is saved as the send date before resendAvailable(false) restarts the
        // countdown from the stored info.
        PreregisterInfo.load().setCodeSendDate(new Date().getTime()).save();
        resendAvailable(false);
    }

    /**
     * For false, the countdown starts, the timer label shows and everything is grey with no click
     * handler. For true, the label hides, the accent colour applies and a tap calls
     * resendCodeRequest.
     */
    private void resendAvailable(boolean available) {
        if (!available) {
            startTimer();
        }
        TransitionManager.beginDelayedTransition(resend);
        int color = getResources().getColor(available ? R.color.accent : R.color.md_light_secondary);
        timer.setVisibility(available ? View.GONE : View.VISIBLE);
        reload.setColorFilter(color);
        timer.setTextColor(color);
        send.setTextColor(color);
        // Removing the listener and clickability together keeps taps from doing anything during
        // the countdown.
        resend.setOnClickListener(available ?
                v -> resendCodeRequest() :
                null);
        resend.setClickable(available);
    }
}
