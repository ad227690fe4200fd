/*
 * Profile screen: it shows the user's name and email from a live profile stream, an avatar kept as
 * a local file, and three notification switches saved in preferences. Every avatar path goes
 * through "avatarlocal.jpg" in app storage: the gallery flow writes it, showAvatar reads it, and
 * delete and exit remove it. Two card menus (photo and exit) are opened by the fab and the toolbar
 * dots item, and dispatchTouchEvent closes them when a press lands outside. Email and phone are
 * not edited here; a dialog sends the user to a support activity instead.
 */
package ru.lanrinor.bileter.fragments.user;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.pixplicity.easyprefs.library.Prefs;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.utils.RevealAnimationCompat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class UserActivity extends RxAppCompatActivity {

    /**
     * Length in milliseconds of the fade applied to the photo menu's two text items.
     */
    private static final long DURATION = 300;

    /**
     * Preference keys for the three switches below; onCreate reads them with a default of true, so
     * a fresh install shows every channel enabled.
     */
    public static final String PUSH_ENABLED_TAG = "push:enabled";

    public static final String SMS_ENABLED_TAG = "sms:enabled";

    public static final String EMAIL_ENABLED_TAG = "email:enabled";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.main_content)
    CoordinatorLayout mainContent;

    @BindView(R.id.avatar)
    BezelImageView avatar;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.photo_menu)
    CardView photoMenu;

    @BindView(R.id.exit_menu)
    CardView exitMenu;

    @BindView(R.id.load_photo)
    TextView loadPhoto;

    @BindView(R.id.delete_photo)
    TextView deletePhoto;

    @BindView(R.id.push_switch)
    Switch pushSwitch;

    @BindView(R.id.sms_switch)
    Switch smsSwitch;

    @BindView(R.id.email_switch)
    Switch emailSwitch;

    @BindView(R.id.email)
    TextView email;

    @BindView(R.id.phone_text)
    TextView phoneText;

    @BindView(R.id.personal_info)
    CardView personalInfo;

    @BindView(R.id.avatar_target)
    ImageView avatarTarget;

    @OnClick(R.id.change_name_text)
    void changeNameClick() {
        startActivity(new Intent(this, EditNameActivity.class));
    }

    @OnClick(R.id.change_pass_text)
    void changePassClick() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate; the translucent flag is cleared because setStatusBarColor
        // has no effect while it is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Switches are set from preferences before their listeners are attached, so this initial
        // setChecked does not write the same values back.
        pushSwitch.setChecked(Prefs.getBoolean(PUSH_ENABLED_TAG, true));
        smsSwitch.setChecked(Prefs.getBoolean(SMS_ENABLED_TAG, true));
        emailSwitch.setChecked(Prefs.getBoolean(EMAIL_ENABLED_TAG, true));

        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                Prefs.putBoolean(PUSH_ENABLED_TAG, isChecked));

        smsSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                Prefs.putBoolean(SMS_ENABLED_TAG, isChecked));

        emailSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                Prefs.putBoolean(EMAIL_ENABLED_TAG, isChecked));

        // Titles start empty so no label shows before the profile stream delivers a name.
        collapsingToolbar.setTitle("");
        toolbar.setTitle("");

        // The personal info card (name, password, email and phone actions) is only shown to
        // authorized users; guests get it GONE, so it takes no space.
        if (CurrentUserData.getInstance().getUser().isAuthorized()) {
            personalInfo.setVisibility(View.VISIBLE);
        } else {
            personalInfo.setVisibility(View.GONE);
        }

        if (CurrentUserData.getInstance().getUser().isAuthorized()) {
            // The subscription lasts until onDestroy, so profile updates made on other screens
            // (a new name) arrive while this one waits in the back stack.
            CurrentUserData.getInstance().subscribeToCurrentProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(User user) {
                    // Builds the title from the names: first "A" with last null gives "A"; first
                    // "A" with last "B" gives "A B".
                    collapsingToolbar.setTitle(user.last_name == null ?       //ФИО
                            user.first_name : user.first_name + " " + user.last_name);

                    email.setText(user.email);
                }
            });
        } else {
            collapsingToolbar.setTitle(" ");
        }
        // Runs for guests as well, since the avatar lives only in local storage.
        showAvatar();  //загружаем аватар

        exitMenu.setOnClickListener(v -> showExitDialog());

        loadPhoto.setOnClickListener(v -> {
            // Both storage permissions are requested together and emit a single Boolean to the
            // chain below.
            Observable<Boolean> request = RxPermissions.getInstance(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            request.subscribe();

            // A false result is filtered out, so a denial ends the chain silently. A true one
            // opens the gallery and copies the chosen image over avatarlocal.jpg, replacing any
            // earlier one. showAvatar then decodes it. Any error along the way shows a short
            // toast.
            request.filter(granted -> granted)
                    .flatMap(new Func1<Boolean, Observable<File>>() {
                        @Override
                        public Observable<File> call(Boolean granted) {
                            return RxImagePicker.with(UserActivity.this).requestImage(Sources.GALLERY)
                                    .flatMap(new Func1<Uri, Observable<File>>() {
                                        @Override
                                        public Observable<File> call(Uri uri) {
                                            return RxImageConverters.uriToFile(UserActivity.this, uri,
                                                    new File(getFilesDir(), "avatarlocal.jpg"));
                                        }
                                    });
                        }
                    })
                    .subscribe(file -> showAvatar(), throwable ->
                            Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show());
        });


        // If no file exists, this only resets the image to the default drawable.
        deletePhoto.setOnClickListener(v -> {
            File file = new File(getFilesDir(), "avatarlocal.jpg");
            if (file.exists()) {
                file.delete();
            }
            avatar.setImageResource(R.drawable.avata_profile);
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The positive button runs exit(); the negative button only closes the dialog.
     */
    private void showExitDialog() {
        new MaterialDialog.Builder(this)
                .title("Выход")
                .negativeText("Отмена")
                .positiveText("Выйти")
                .content("Вы уверены, что хотите выйти из аккаунта?")
                .onPositive((dialog, which) -> {
                    exit();
                }).show();
    }

    /**
     * Order matters. The avatar file is removed first so the next account does not inherit it.
     * Facebook logout runs only when a Facebook token exists. Then the stored auth and user
     * singletons are cleared. finish() also ends the profile subscription, since that subscription
     * is bound to DESTROY.
     */
    private void exit() {

        File file = new File(getFilesDir(), "avatarlocal.jpg");
        if (file.exists()) {
            file.delete();
        }

        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();

        AuthData.getInstance().delete();
        CurrentUserData.getInstance().delete();

        finish();
    }

    /**
     * decodeFile loads the full-size image; if the file cannot be decoded it returns null, and
     * setImageBitmap(null) leaves the avatar blank instead of showing the default.
     */
    private void showAvatar() {
        File file = new File(getFilesDir(), "avatarlocal.jpg");
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            avatar.setImageBitmap(myBitmap);
        } else {
            avatar.setImageResource(R.drawable.avata_profile);
        }
    }

    /**
     * The dots item opens the exit menu, so it is hidden for guests, who have no account to leave.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.dots).setVisible(CurrentUserData.getInstance().getUser().isAuthorized());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        // The home item is the Up arrow enabled at the end of onCreate, and it behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            response = true;
        } else if (item.getItemId() == R.id.dots) {
            showExitMenu();
            response = true;
        } else {
            response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    /**
     * The reveal is centred half a fab-width in from the card's right edge, at mid-height. It
     * grows from the fab's radius to the card's width. Example: a card 600 wide and 200 tall with
     * a 112 fab gives centre (544, 100) and radius 56 to 600. Below Lollipop the card just
     * appears. The fab is hidden so the card seems to take its place.
     */
    private void showPhotoMenu() {
        photoMenu.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(photoMenu,
                    photoMenu.getMeasuredWidth() - (fab.getWidth() / 2),
                    photoMenu.getMeasuredHeight() / 2,
                    fab.getWidth() / 2,
                    photoMenu.getWidth());
            animator.start();
        }

        fab.setVisibility(View.INVISIBLE);

        loadPhoto.setAlpha(0);
        loadPhoto.animate().alpha(1).setDuration(DURATION).start();

        deletePhoto.setAlpha(0);
        deletePhoto.animate().alpha(1).setDuration(DURATION).start();
    }

    /**
     * This reverses showPhotoMenu. The card is made INVISIBLE and the fab restored only when the
     * shrink ends, so the card stays drawn during the animation. Below Lollipop both switch at
     * once.
     */
    private void hidePhotoMenu() {
        loadPhoto.animate().alpha(0).setDuration(DURATION).start();
        deletePhoto.animate().alpha(0).setDuration(DURATION).start();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(photoMenu,
                    photoMenu.getMeasuredWidth() - (fab.getWidth() / 2),
                    photoMenu.getMeasuredHeight() / 2,
                    photoMenu.getWidth(),
                    fab.getWidth() / 2);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    photoMenu.setVisibility(View.INVISIBLE);
                    fab.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        } else {
            photoMenu.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reveal is centred on the card's top-right corner and grows from radius 0 to the card's
     * width; hideExitMenu passes the same centre with the radii swapped.
     */
    private void showExitMenu() {
        RevealAnimationCompat.createCircularReveal(exitMenu, exitMenu.getMeasuredWidth(), 0, 0, exitMenu.getWidth());
    }

    private void hideExitMenu() {
        RevealAnimationCompat.createCircularReveal(exitMenu, exitMenu.getMeasuredWidth(), 0, exitMenu.getWidth(), 0);
    }


    @OnClick(R.id.fab)
    public void onClick() {
        showPhotoMenu();
    }

    /**
     * Only ACTION_DOWN is checked, so a press outside an open menu closes it. The event is still
     * passed on, so that same press also reaches whatever view lies beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (photoMenu.getVisibility() == View.VISIBLE && !touchOnView(photoMenu, ev))
                hidePhotoMenu();
            if (exitMenu.getVisibility() == View.VISIBLE && !touchOnView(exitMenu, ev))
                hideExitMenu();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates, and they are compared
     * directly with the event's x and y as the activity receives them.
     */
    private boolean touchOnView(View view, MotionEvent ev) {
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return false;
    }

    /**
     * Only these two ids are bound, so the switch always sets field and clazz before the message
     * is formatted.
     */
    @OnClick({R.id.change_email, R.id.change_phone})
    public void onClick(View view) {
        String field = null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        Class<? extends Activity> clazz = null;
        switch (view.getId()) {
            case R.id.change_email:
                field = "Email";
                builder.title("Email");
                builder.inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                clazz = SendFeedbackActivity.ChangeEmailActivity.class;
                break;

            case R.id.change_phone:
                field = "номера телефона";
                builder.title("Телефон");
                builder.inputType(InputType.TYPE_CLASS_PHONE);
                clazz = SendFeedbackActivity.ChangePhoneActivity.class;
                break;
        }

        builder.content(String.format("Для смены %s обратитесь в техподдержку", field));

        builder.negativeColor(getResources().getColor(R.color.md_light_primary_text))
                .negativeText("Отмена");

        builder.positiveColor(getResources().getColor(R.color.accent))
                .positiveText("Обратиться");

        // A copy is needed because clazz is reassigned in the switch, and the anonymous callback
        // can only capture an effectively final local.
        Class<? extends Activity> finalClazz = clazz;
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                startActivity(new Intent(UserActivity.this, finalClazz));
            }
        });

        builder.show();
    }
}
