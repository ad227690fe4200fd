/*
 * Base activity that hosts a navigation drawer and swaps the fragment shown in R.id.container.
 * Drawer items carry a SliderMenuItem naming a fragment class, and changePage builds that fragment
 * and sets the toolbar title and elevation. The header shortcuts for promo, cart and archive go
 * through startAdditionalFragment, which uses negative ids and deselects the drawer. mCurrentPage
 * holds the id of the shown page and decides whether a switch happens at all. Each onResume
 * reloads the avatar and the cart summary; a non-empty cart starts a booking countdown in the
 * header, and then the public static flags needOpenRules and payingComplete are acted on. The
 * header also follows the current user profile to show a name or a sign-in prompt.
 */
package ru.lanrinor.bileter.utils.menu.lightmenuitems;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.github.meltalia.rxretain.EmptySubscriber;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.DimenHolder;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerUIUtils;
import com.mikepenz.materialize.util.UIUtils;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ru.lanrinor.bileter.LaunchActivity;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.EmptyArgs;
import ru.lanrinor.bileter.api.args.order.CartArgs;
import ru.lanrinor.bileter.api.args.user.GCMArgs;
import ru.lanrinor.bileter.api.models.order.CartItem;
import ru.lanrinor.bileter.api.models.order.Place;
import ru.lanrinor.bileter.api.models.user.AuthData;
import ru.lanrinor.bileter.api.models.user.CurrentUserData;
import ru.lanrinor.bileter.api.models.user.LockPlaceTimer;
import ru.lanrinor.bileter.api.models.user.User;
import ru.lanrinor.bileter.fragments.AnnouncementFragment;
import ru.lanrinor.bileter.fragments.InfoListFragment;
import ru.lanrinor.bileter.fragments.affiche.TabSearchFragment;
import ru.lanrinor.bileter.fragments.order.ArchiveFragment;
import ru.lanrinor.bileter.fragments.order.CartFragment;
import ru.lanrinor.bileter.fragments.promo.PromoListFragment;
import ru.lanrinor.bileter.fragments.ticketsOffices.TicketsOfficeTabFragment;
import ru.lanrinor.bileter.fragments.user.UserActivity;
import ru.lanrinor.bileter.utils.NeedAuthChecker;
import ru.lanrinor.bileter.utils.RxPocketKnifeActivity;
import ru.lanrinor.bileter.utils.menu.SliderMenuItem;
import ru.lanrinor.bileter.utils.menu.SmartFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself in onCreate as the drawer's item-click listener, so every drawer tap arrives in
 * onItemClick.
 */
public abstract class MenuActivity extends RxPocketKnifeActivity implements Drawer.OnDrawerItemClickListener {
    /**
     * Header-shortcut pages use negative ids so they can never match a drawer identifier (0 to 6),
     * and changePage's check for a non-negative id skips them when saving the page being left.
     */
    private static final long PROMO_FRAGMENT_ID = -3L;
    private static final long MY_PREFERENCES_ID = 5L;
    protected static final long CART_FRAGMENT_ID = -4L;
    public static final long ARCHIVE_FRAGMENT_ID = -5L;
    public static final long SEARCH_FRAGMENT_ID = 1L;
    /**
     * -1 means nothing is pending; onResume maps 0 to the search page, 1 to the archive and 30 to
     * drawer item 3, then sets it back to -1.
     */
    public static int payingComplete = -1;
    /**
     * While true, every onResume opens drawer item 4; this class never sets it back to false.
     */
    public static boolean needOpenRules = false;

    public Drawer drawer;
    /**
     * -1 means no page yet; drawer pages use ids 0 to 6 and header shortcuts negative ids. It
     * survives recreation through the "currentpage" bundle key.
     */
    private long mCurrentPage = -1;
    /**
     * The booking countdown subscriber. startTimer replaces it, and it is unsubscribed on destroy,
     * on an empty cart and when a payment outcome is handled.
     */
    public Subscriber subscribe;
    /**
     * These three fields carry a fragment switch from changePage to openPendingFragment, which
     * clears them after use.
     */
    private Fragment pendingDetachFragment;
    private Fragment pendingFragment;
    private String pendingTag;
    private boolean mIgnoreBackStack = false;
    @BindView(R.id.light_toolbar)
    protected Toolbar lightToolbar;
    @BindView(R.id.floating_search_view)
    public FloatingSearchView floatingSearchView;
    @BindView(R.id.toolbar_center_icon)
    ImageView toolbarCenterIcon;

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer writes into the header of a destroyed activity.
        if (subscribe != null) subscribe.unsubscribe();

        super.onDestroy();
    }

    /**
     * Shows each string emitted by LockPlaceTimer in the header's order_time label and resets the
     * label on completion. Any earlier subscriber is unsubscribed first, so two countdowns never
     * write to the same label.
     */
    private void startTimer() {

        if (subscribe != null) subscribe.unsubscribe();

        Observable<String> timerObs = new LockPlaceTimer().getTimer();
        subscribe = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                ((TextView) drawer.getHeader().findViewById(R.id.order_time)).setText("Корзина");
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                ((TextView) drawer.getHeader().findViewById(R.id.order_time)).setText(String.format("Бронь %s", s));
            }
        };
        timerObs.subscribe(subscribe);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putLong("currentpage", mCurrentPage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // mCurrentPage is set before the selection, so the click that setSelection(..., true)
        // fires reaches changePage with an equal id and does not build a second fragment.
        mCurrentPage = savedInstanceState.getLong("currentpage", -1);
        if (mCurrentPage != -1) drawer.setSelection(mCurrentPage, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request code 24 opens the cart; any other result is ignored
        // here.
        if (requestCode == 24 && resultCode == RESULT_OK) {
            startAdditionalFragment(CART_FRAGMENT_ID, new CartFragment(), getString(R.string.cart));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, and the binding must come before
        // setSupportActionBar, because lightToolbar stays null until bound.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        setSupportActionBar(lightToolbar);

        // Each PrimaryMenuItem's SliderMenuItem meta holds the fragment class that changePage
        // instantiates and the hasTabs flag that decides toolbar elevation. Items 5 and 6 are
        // handled directly in onItemClick, so their plain Fragment.class meta is never
        // instantiated.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withHeader(R.layout.drawer_header)
                .withToolbar(lightToolbar)
                .withActionBarDrawerToggle(true)
                .withOnDrawerItemClickListener(this)
                .addDrawerItems(
                        new PrimaryMenuItem()
                                .withMeta(new SliderMenuItem(AnnouncementFragment.class).setHasTabs(false))
                                .withName("Анонсы")
                                .withIcon(R.drawable.ic_announces)
                                .withSelectedIcon(R.drawable.ic_announces_active)
                                .withIdentifier(0L),
                        new PrimaryMenuItem()
                                .withMeta(new SliderMenuItem(TabSearchFragment.class).setHasTabs(true))
                                .withName("Поиск мероприятий")
                                .withIcon(R.drawable.ic_search)
                                .withSelectedIcon(R.drawable.ic_search_active)
                                .withIdentifier(SEARCH_FRAGMENT_ID),
                        new PrimaryMenuItem()
                                .withMeta(new SliderMenuItem(TicketsOfficeTabFragment.class).setHasTabs(true))
                                .withName("Театральные кассы")
                                .withIcon(R.drawable.ic_tickets_offices)
                                .withSelectedIcon(R.drawable.ic_tickets_offices_active)
                                .withIdentifier(3L),
                        new PrimaryMenuItem()
                                .withMeta(new SliderMenuItem(InfoListFragment.class).setHasTabs(false))
                                .withName("Информация")
                                .withIcon(R.drawable.ic_info)
                                .withSelectedIcon(R.drawable.ic_info_active)
                                .withIdentifier(4L),

                        new DividerDrawerItem(),
                        new PrimaryMenuItem()
                                .withMeta(new SliderMenuItem(Fragment.class).setHasTabs(false))
                                .withName("Мои настройки")
                                .withIdentifier(MY_PREFERENCES_ID),
                        new PrimaryMenuItem()
                                .withMeta(new SliderMenuItem(Fragment.class).setHasTabs(false))
                                .withName("Позвонить в Билетер")
                                .withIdentifier(6L)
                ).build();

        View mAccountHeader = drawer.getHeader().findViewById(R.id.material_drawer_account_header);
        // Lets the search view's menu button open the same drawer.
        floatingSearchView.attachNavigationDrawerToMenuButton(drawer.getDrawerLayout());

        DimenHolder mHeight = DimenHolder.fromDp(240);
        final ImageHolder mHeaderBackground = new ImageHolder(R.drawable.drawer_header);
        mHeight.asPixel(this);
        // header height follows the drawer width at 16:9, adjusted for the status bar
        int height = (int) (DrawerUIUtils.getOptimalDrawerWidth(this) * 9.0 / 16.0);
        final int defaultHeaderMinHeight = getResources().getDimensionPixelSize(R.dimen.material_drawer_account_header_height);
        // Before KitKat the status bar height is subtracted, but only if the result stays above
        // the minimum header height less 8dp. Example: 180 px less a 24 px bar gives 156; with a
        // 168 px minimum and 8dp equal to 8 px, the limit is 160, so height stays 180.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int tempHeight = height - getStatusBarHeight();
            if (tempHeight > defaultHeaderMinHeight - UIUtils.convertDpToPixel(8f, MenuActivity.this)) {
                height = tempHeight;
            }
        }

        // From KitKat on, the header content is padded down by the status bar height, and the
        // height is raised so the part below the bar keeps at least the minimum. Example: 180 − 24
        // = 156 ≤ 168, so height becomes 168 + 24 = 192.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAccountHeader.setPadding(mAccountHeader.getPaddingLeft(), mAccountHeader.getPaddingTop() + getStatusBarHeight(), mAccountHeader.getPaddingRight(), mAccountHeader.getPaddingBottom());
            if (height - getStatusBarHeight() <= defaultHeaderMinHeight) {
                height = defaultHeaderMinHeight + getStatusBarHeight();
            }
        }
        // The same height goes to the header, the account header and its background.
        setHeaderHeight(height);

        ImageView mAccountHeaderBackground = (ImageView) drawer.getHeader().findViewById(R.id.material_drawer_account_header_background);

        ImageHolder.applyTo(mHeaderBackground, mAccountHeaderBackground, DrawerImageLoader.Tags.ACCOUNT_HEADER.name());
        // Header views are looked up once here; the listeners and the profile subscriber below
        // capture them.
        final TextView userName = ((TextView) drawer.getHeader().findViewById(R.id.material_drawer_account_header_name));
        final TextView orderBadges = ((TextView) drawer.getHeader().findViewById(R.id.order_badges));
        final View order = drawer.getHeader().findViewById(R.id.material_drawer_account_header_small_first);
        final TextView orderTimeView = (TextView) drawer.getHeader().findViewById(R.id.order_time);
        final View promo = drawer.getHeader().findViewById(R.id.stock);
        final View archive = drawer.getHeader().findViewById(R.id.archive);

        // The promo list opens without any authorization check.
        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAdditionalFragment(PROMO_FRAGMENT_ID, new PromoListFragment(), "Акции");
            }
        });
        // The cart needs an authorized user; otherwise the tap only closes the drawer.
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NeedAuthChecker.isAuthorized(MenuActivity.this))
                    startAdditionalFragment(CART_FRAGMENT_ID, new CartFragment(), getString(R.string.cart));
                else drawer.closeDrawer();
            }
        });
        archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArchive();
            }
        });

        // Fetches user info on the io scheduler and stores it in CurrentUserData on the main
        // thread. The check just below does not wait for this reply and reads whatever user
        // CurrentUserData already holds.
        ApiService.getApi().userInfo(new EmptyArgs()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new EmptySubscriber<User.UserBox>() {

            @Override
            public void onNext(User.UserBox userBox) {
                CurrentUserData.getInstance().setUser(userBox.data);
            }
        });
        // An unauthorized user gets LaunchActivity started on top of this one, which stays alive.
        // An authorized one registers the Firebase instance token with the API, and the result is
        // ignored.
        if (!CurrentUserData.getInstance().getUser().isAuthorized()) {
            startActivity(new Intent(MenuActivity.this, LaunchActivity.class));
        } else {
            ApiService.getApi().registerGCM(new GCMArgs(FirebaseInstanceId.getInstance().getToken())).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new EmptySubscriber());
        }
        // Every non-null profile update redraws the header name until DESTROY. A null status is
        // treated as signed out, and the name becomes a prompt that opens LaunchActivity.
        CurrentUserData.getInstance().subscribeToCurrentProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(profile -> profile != null)
                .compose(MenuActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new EmptySubscriber<User>() {
                    @Override
                    public void onNext(final User currentUser) {
                        super.onNext(currentUser);
                        if (currentUser.status == null) {
                            userName.setText("Авторизуйтесь или зарегистрируйтесь");
                            userName.setTextColor(getResources().getColor(R.color.accent));
                            userName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(MenuActivity.this, LaunchActivity.class));
                                }
                            });
                        } else {
                            userName.setTextColor(getResources().getColor(R.color.md_white_1000));
                            // With first name A and last name B this shows "A B"; with no last
                            // name only "A". The empty click listener replaces the sign-in
                            // prompt's listener.
                            userName.setText(currentUser.last_name == null ? currentUser.first_name : currentUser.first_name + " " + currentUser.last_name);
                            userName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    }


                });
        // Entered only when the current page is a drawer item with tabs. On Lollipop and later it
        // then removes the toolbar shadow and takes the title from the item's name, and the search
        // page swaps the title for the centre icon.
        if (drawer.getDrawerItem(mCurrentPage) instanceof PrimaryMenuItem && ((PrimaryMenuItem) drawer.getDrawerItem(mCurrentPage)).getMeta().hasTabs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (((LightMenuItem) drawer.getDrawerItem(mCurrentPage)).getMeta().hasTabs)
                    lightToolbar.setElevation(0);
                else
                    lightToolbar.setElevation(getResources().getDimension(R.dimen.action_bar_elevation));
            }
            getSupportActionBar().setTitle(((BaseDrawerItem) drawer.getDrawerItem(mCurrentPage)).getName().getText(MenuActivity.this));
            if (mCurrentPage == SEARCH_FRAGMENT_ID) showToolbarIcon();
        }
    }

    /**
     * Shared by the header archive button and onResume's payingComplete == 1 case; an unauthorized
     * user only gets the drawer closed.
     */
    public void showArchive() {
        if (NeedAuthChecker.isAuthorized(MenuActivity.this))
            startAdditionalFragment(ARCHIVE_FRAGMENT_ID, new ArchiveFragment(), "Архив заказов");
        else drawer.closeDrawer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Loads the cart as a map, keeps only its values, and updates the header badge, icon and
     * label. It is bound until PAUSE, so a reply arriving after the activity pauses is dropped;
     * onResume calls it again each time.
     */
    public void loadCartInfo() {
        final TextView badges = (TextView) drawer.getHeader().findViewById(R.id.order_badges);
        final ImageView order = (ImageView) drawer.getHeader().findViewById(R.id.material_drawer_account_header_small_first);
        final TextView orderTime = (TextView) drawer.getHeader().findViewById(R.id.order_time);

        ApiService.getApi().cart(new CartArgs(false)).map(cartItemsMap -> new ArrayList<>(cartItemsMap.values()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new Subscriber<ArrayList<CartItem>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // the session has expired: log out and return to the start screen
                        if (CurrentUserData.getInstance().getUser().isAuthorized() && e.getMessage() != null && e.getMessage().contains("обходимо войти")) {
                            // On an expired session it deletes the cached avatar file, logs out of
                            // Facebook if a token exists, and clears the stored auth and user
                            // data. It then finishes and opens MainActivity.
                            File file = new File(getFilesDir(), "avatarlocal.jpg");
                            if (file.exists())
                                file.delete();
                            if (AccessToken.getCurrentAccessToken() != null)
                                LoginManager.getInstance().logOut();
                            AuthData.getInstance().delete();
                            CurrentUserData.getInstance().delete();
                            finish();
                            Toast.makeText(getApplicationContext(), "Необходимо войти", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(MenuActivity.this, MainActivity.class));
                        }

                        // Every error, the session case included, leaves the header in its
                        // empty-cart state.
                        badges.setVisibility(View.GONE);
                        order.setImageResource(R.drawable.ic_corsina);
                        orderTime.setText("Корзина пуста");
                    }

                    @Override
                    public void onNext(ArrayList<CartItem> cartItems) {
                        // Only a null first element is dropped, before the empty check, so a list
                        // holding just one null counts as an empty cart.
                        if (cartItems.size() > 0 && cartItems.get(0) == null)
                            cartItems.remove(0);
                        if (cartItems.isEmpty()) {
                            // A booking countdown still running would write over the label.
                            if (subscribe != null) subscribe.unsubscribe();
                            badges.setVisibility(View.GONE);
                            order.setImageResource(R.drawable.ic_corsina);
                            orderTime.setText("Корзина пуста");
                        } else {
                            // The badge counts places, not cart items, and skips items whose
                            // places list is null. Example: items with 2 and 1 places show "3".
                            int count = 0;
                            for (CartItem cartItem : cartItems) {
                                if (cartItem.places == null) continue;
                                for (Place place : cartItem.places) {
                                    ++count;
                                }
                            }
                            badges.setVisibility(View.VISIBLE);
                            badges.setText(String.valueOf(count));
                            order.setImageResource(R.drawable.ic_shopping_cart_black_24_px);
                            // Each non-empty load restarts the countdown, replacing any running
                            // one.
                            startTimer();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar and the cart are refreshed on every resume, so changes made in other screens
        // show up here.
        showAvatar();
        loadCartInfo();
        // Same toolbar restore as at the end of onCreate, now run with the current mCurrentPage.
        if (drawer.getDrawerItem(mCurrentPage) instanceof PrimaryMenuItem && ((PrimaryMenuItem) drawer.getDrawerItem(mCurrentPage)).getMeta().hasTabs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (((LightMenuItem) drawer.getDrawerItem(mCurrentPage)).getMeta().hasTabs)
                    lightToolbar.setElevation(0);
                else
                    lightToolbar.setElevation(getResources().getDimension(R.dimen.action_bar_elevation));
            }
            getSupportActionBar().setTitle(((BaseDrawerItem) drawer.getDrawerItem(mCurrentPage)).getName().getText(MenuActivity.this));
            if (mCurrentPage == SEARCH_FRAGMENT_ID) showToolbarIcon();
        }
        // needOpenRules wins over payingComplete, which then stays pending for a later resume.
        if (needOpenRules) changePage(4);
        else {
            // These checks are independent ifs, but only one value can match, so at most one page
            // opens.
            if (payingComplete == 0) changePage(SEARCH_FRAGMENT_ID);
            if (payingComplete == 1) showArchive();
            if (payingComplete == 30) changePage(3);
            // Any handled outcome is consumed here. If a countdown is running it is stopped, the
            // stored LockPlaceTimer is deleted, and the label shows an empty cart.
            if (payingComplete != -1) {
                payingComplete = -1;
                if (subscribe != null) {
                    subscribe.unsubscribe();
                    LockPlaceTimer.delete();
                    ((TextView) drawer.getHeader().findViewById(R.id.order_time)).setText("Корзина пуста");
                }
            }
        }
    }

    /**
     * Replaces the container without the back stack, but only when id differs from the current
     * page. The drawer is deselected because these pages are not drawer items.
     */
    private void startAdditionalFragment(long id, Fragment fragment, String title) {
        if (mCurrentPage != id) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
            drawer.deselect();
            getSupportActionBar().setElevation(getResources().getDimension(R.dimen.action_bar_elevation));
            hideToolbarIcon();
            // The title is set after hideToolbarIcon, because that call writes the previous page's
            // item name into the title.
            getSupportActionBar().setTitle(title);
        }
        // The drawer closes 300 ms later even when the page did not change, and mCurrentPage
        // always takes the new id.
        new Handler().postDelayed(() -> drawer.closeDrawer(), 300);
        mCurrentPage = id;
    }

    /**
     * Applies one height to the header, the account header and its background, skipping any view
     * that is missing.
     */
    private void setHeaderHeight(int height) {
        if (drawer.getHeader() != null) {
            ViewGroup.LayoutParams params = drawer.getHeader().getLayoutParams();
            if (params != null) {
                params.height = height;
                drawer.getHeader().setLayoutParams(params);
            }

            View accountHeader = drawer.getHeader().findViewById(R.id.material_drawer_account_header);
            if (accountHeader != null) {
                params = accountHeader.getLayoutParams();
                params.height = height;
                accountHeader.setLayoutParams(params);
            }

            View accountHeaderBackground = drawer.getHeader().findViewById(R.id.material_drawer_account_header_background);
            if (accountHeaderBackground != null) {
                params = accountHeaderBackground.getLayoutParams();
                params.height = height;
                accountHeaderBackground.setLayoutParams(params);
            }
        }
    }

    /**
     * Shows the avatar cached as avatarlocal.jpg in the app files directory. If the file is absent
     * the image is left unchanged; loadCartInfo deletes this file when the session expires.
     */
    private void showAvatar() {

        ImageView backPhoto = (ImageView) drawer.getHeader().findViewById(R.id.material_drawer_account_header_current);

        File file = new File(getFilesDir(), "avatarlocal.jpg");
        if (file.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            backPhoto.setImageBitmap(myBitmap);
        }
    }

    /**
     * Reads the platform dimen "status_bar_height"; getIdentifier returns 0 when it is absent, and
     * then the result is 0 px.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Ids 5 and 6 return false after closing the drawer themselves; every other item returns true.
     */
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        boolean isHandled = false;
        // Deselecting keeps the preferences entry from staying highlighted, since no page change
        // happens.
        if (drawerItem.getIdentifier() == MY_PREFERENCES_ID) {
            drawer.deselect();
            startActivity(new Intent(this, UserActivity.class));
            drawer.closeDrawer();
        } else if (drawerItem.getIdentifier() == 6) {
            drawer.deselect();
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+70000000000"));
            startActivity(intent);
            drawer.closeDrawer();
        } else {
            hideToolbarIcon();
            // Only LightMenuItem entries lead to a page change; any other item just restores the
            // toolbar title.
            if (drawerItem instanceof LightMenuItem) {
                drawer.closeDrawer();
                changePage(drawerItem.getIdentifier());
            }
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * identifier must name a drawer item that is a LightMenuItem, because the result of
     * getDrawerItem is cast and then read for its meta.
     */
    public void changePage(long identifier) {
        changePage(identifier, (LightMenuItem) drawer.getDrawerItem(identifier));
    }

    /**
     * Does nothing when id is already the current page. Otherwise it saves the state of the page
     * being left, empties the back stack, builds the new item's fragment and hands it to
     * openPendingFragment.
     */
    private void changePage(long id, LightMenuItem itemMenu) {

        if (id != mCurrentPage) {
            mIgnoreBackStack = true;
            // Negative ids (header shortcuts) and -1 have no drawer item, so there is no fragment
            // state to save.
            if (mCurrentPage >= 0 && drawer.getDrawerItem(mCurrentPage) != null) {
                SliderMenuItem lastItem = ((LightMenuItem) drawer.getDrawerItem(mCurrentPage)).getMeta();
                // The WeakReference may already be cleared, which counts the same as no fragment.
                Fragment fragment = lastItem.mLastFragment == null ? null : lastItem.mLastFragment.get();
                if (fragment != null && fragment.isAdded()) {
                    if (!fragment.isDetached()) {
                        pendingDetachFragment = fragment;
                    }
                    if (lastItem.mSaveState) {
                        // This state is restored through setInitialSavedState the next time this
                        // item is opened.
                        lastItem.mSavedState = getFragmentManager().saveFragmentInstanceState(fragment);
                    }
                }
            }
            // Set before the fragment is built, so the title and elevation code below reads the
            // new item.
            mCurrentPage = id;

            clearBackStack();

            SliderMenuItem item = itemMenu.getMeta();
            if (item.mFragmentClass != null) {
                Fragment fragment = SmartFragment.instantiate(item.mFragmentClass);
                if (item.mSavedState != null) {
                    fragment.setInitialSavedState(item.mSavedState);
                }
                if (item.mFragmentArguments != null) {
                    // Using the activity's class loader lets the fragment read back app classes
                    // stored in the arguments bundle.
                    item.mFragmentArguments.setClassLoader(getClassLoader());
                    fragment.setArguments(item.mFragmentArguments);
                }
                // Weakly held, so the next page switch can find this fragment without keeping it
                // alive.
                item.mLastFragment = new WeakReference<>(fragment);
                final String tag;
                if (item.mTag != null) {
                    tag = item.mTag;
                } else {
                    // Without a fixed tag one is made from the hash code, for example
                    // "slider-fragment-12345".
                    tag = "slider-fragment-" + fragment.hashCode();
                }
                clearBackStack();
                pendingFragment = fragment;
                pendingTag = tag;
                openPendingFragment();
            }


            mIgnoreBackStack = false;
            // Tabbed pages get no toolbar shadow; all others get action_bar_elevation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (((LightMenuItem) drawer.getDrawerItem(mCurrentPage)).getMeta().hasTabs)
                    lightToolbar.setElevation(0);
                else
                    lightToolbar.setElevation(getResources().getDimension(R.dimen.action_bar_elevation));
            }
            getSupportActionBar().setTitle(((BaseDrawerItem) drawer.getDrawerItem(mCurrentPage)).getName().getText(MenuActivity.this));
        }
    }

    /**
     * Swaps the title for the centre icon and removes the shadow; hideToolbarIcon undoes this.
     */
    public void showToolbarIcon() {
        getSupportActionBar().setTitle(null);
        toolbarCenterIcon.setVisibility(View.VISIBLE);
        getSupportActionBar().setElevation(0);
    }

    /**
     * For a drawer page the title comes back from the item's name. A negative shortcut id keeps
     * the current title and elevation and only hides the icon.
     */
    public void hideToolbarIcon() {
        if (mCurrentPage >= 0) {
            getSupportActionBar().setTitle(((BaseDrawerItem) drawer.getDrawerItem(mCurrentPage)).getName().getText(MenuActivity.this));
            IDrawerItem drawerItem = drawer.getDrawerItem(mCurrentPage);
            if (drawerItem instanceof LightMenuItem) {
                if (((LightMenuItem) drawerItem).getMeta().hasTabs)
                    getSupportActionBar().setElevation(0);
                else
                    getSupportActionBar().setElevation(getResources().getDimension(R.dimen.action_bar_elevation));
            } else {
                getSupportActionBar().setElevation(0);
            }
        }
        toolbarCenterIcon.setVisibility(View.GONE);
    }

    /**
     * Runs only when changePage has left a fragment pending, and clears both pending fields after
     * use.
     */
    @SuppressLint("CommitTransaction")
    private void openPendingFragment() {
        if (pendingFragment != null) {
            if (pendingDetachFragment != null) {
                FragmentTransaction t = getFragmentManager().beginTransaction();
                t.detach(pendingDetachFragment);
                t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                getFragmentManager().executePendingTransactions();
                pendingDetachFragment = null;
            }
            // The drawer page goes in without the back stack, so Back does not return to the
            // previous drawer page.
            replaceFragment(getFragmentManager(), pendingFragment, pendingTag, false);
            pendingFragment = null;
        }
    }

    /**
     * With the back stack it commits allowing state loss. Otherwise a plain commit is used, which
     * throws if the activity state is already saved.
     */
    private void replaceFragment(FragmentManager fm, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addToBackStack) {
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    /**
     * popBackStackImmediate returns false once nothing is left, so the loop empties the back stack
     * at once.
     */
    private void clearBackStack() {
        while (getFragmentManager().popBackStackImmediate()) {
            // Do nothing
        }
    }
}
