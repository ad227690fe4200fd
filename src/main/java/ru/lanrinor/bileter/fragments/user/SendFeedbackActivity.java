/*
 * Sends the text typed in the edit field as feedback, together with the current user's email. The
 * send menu item triggers the request only when the text is not empty. A progress dialog covers
 * the request. Success closes the screen and shows a confirmation toast; failure shows an error
 * toast and keeps the screen open. ChangeEmailActivity and ChangePhoneActivity reuse this layout
 * and sending path unchanged and differ only in the action bar title.
 */
package ru.lanrinor.bileter.fragments.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.user.FeedBackArgs;
import ru.lanrinor.bileter.api.models.Message;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.utils.BaseActivity;
import ru.lanrinor.bileter.utils.ProgressDialog;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendFeedbackActivity extends BaseActivity {

    @BindView(R.id.edit_text)
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_white);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // Empty text sends nothing but still falls through to return true, so the tap is
            // consumed silently.
            if (!editText.getText().toString().isEmpty()) {
                final MaterialDialog progress = ProgressDialog.show(this);
                // The third argument is passed as null; only the text and the cached user's email
                // are filled in.
                ApiService.getApi().feedback(
                        new FeedBackArgs(editText.getText().toString(),
                                CurrentUserData.getInstance().getUser().email, null)
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Message>() {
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
                                // The activity finishes before the toast is shown; the toast uses
                                // the application context, so it still appears.
                                finish();
                                Toast.makeText(getApplicationContext(), "Сообщение отправлено", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } else
            return super.onOptionsItemSelected(item);
        // Reached only for the send item, whether or not a request was made.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_email_activity;
    }

    /**
     * Same feedback screen and send action as the parent; only the title differs.
     */
    public static class ChangeEmailActivity extends SendFeedbackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportActionBar().setTitle("Смена email");
        }
    }

    /**
     * Same feedback screen and send action as the parent; only the title differs.
     */
    public static class ChangePhoneActivity extends SendFeedbackActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportActionBar().setTitle("Смена номера");
        }
    }
}
