/*
 * Connects a LaunchActivity to the views of its layout. The constructor looks up each view by id
 * in source and stores it in the activity's field. It also gives the login, register, skip, vk and
 * fb views debounced click listeners that call back into the activity. unbind reverses this: it
 * nulls every field it set and removes the five listeners. The object must be built once with an
 * inflated source view and unbound at most once; a second unbind throws IllegalStateException
 * because target is then null.
 */
package ru.lanrinor.bileter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.utils.views.CirclePageIndicator;
import ru.lanrinor.bileter.utils.views.LoginLayout;
import ru.lanrinor.bileter.utils.views.NonSwipeableViewPager;

public class LaunchActivity_ViewBinding<T extends LaunchActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The five clickable views are kept here only so unbind can clear their listeners; vk and fb
   * have no matching field on the activity.
   */
  private View viewLoginButton;

  private View viewRegister;

  private View viewSkip;

  private View viewVk;

  private View viewFb;

  @UiThread
  public LaunchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view is not of the given class, so a layout change shows up here rather than as a later
    // null.
    target.toolbarCenterIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_center_icon, "field 'toolbarCenterIcon'", ImageView.class);
    target.lightToolbar = Utils.findRequiredViewAsType(source, R.id.light_toolbar, "field 'lightToolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NonSwipeableViewPager.class);
    target.pagerTabStrip = Utils.findRequiredViewAsType(source, R.id.pagerTabStrip, "field 'pagerTabStrip'", CirclePageIndicator.class);
    target.pagerContainer = Utils.findRequiredViewAsType(source, R.id.pager_container, "field 'pagerContainer'", RelativeLayout.class);
    target.topPadding = Utils.findRequiredView(source, R.id.top_padding, "field 'topPadding'");
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextInputEditText.class);
    target.loginInputLayout = Utils.findRequiredViewAsType(source, R.id.login_input_layout, "field 'loginInputLayout'", TextInputLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextInputEditText.class);
    target.passwordInputLayout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'passwordInputLayout'", TextInputLayout.class);
    target.loginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loginProgress'", ProgressBar.class);
    target.fieldsContainer = Utils.findRequiredViewAsType(source, R.id.fields_container, "field 'fieldsContainer'", LinearLayout.class);
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", LinearLayout.class);
    // The view is fetched untyped first because it is used twice: cast to Button for the field,
    // and kept raw for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    viewLoginButton = view;
    // The listener captures target, so clicks on the login, register and skip views all reach the
    // same onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.forgot_password, "field 'forgotPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onClick'");
    target.skip = Utils.castView(view, R.id.skip, "field 'skip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    target.loginForm = Utils.findRequiredViewAsType(source, R.id.login_form, "field 'loginForm'", LoginLayout.class);
    target.social_login_container = Utils.findRequiredViewAsType(source, R.id.social_login_container, "field 'social_login_container'", LinearLayout.class);
    // Only a listener is bound here; both social buttons share onClickSocials.
    view = Utils.findRequiredView(source, R.id.vk, "method 'onClickSocials'");
    viewVk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSocials(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fb, "method 'onClickSocials'");
    viewFb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSocials(p0);
      }
    });
    // The four ids already bound to their own fields above are looked up again and grouped, so
    // hideViews holds the same view objects as forgotPassword, skip, topPadding and
    // social_login_container.
    target.hideViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.forgot_password, "field 'hideViews'"), 
        Utils.findRequiredView(source, R.id.skip, "field 'hideViews'"), 
        Utils.findRequiredView(source, R.id.top_padding, "field 'hideViews'"), 
        Utils.findRequiredView(source, R.id.social_login_container, "field 'hideViews'"));
  }

  /**
   * Overrides must call this. It clears the activity's view references and the listeners, because
   * those listeners hold target and would otherwise keep the activity reachable from the views.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarCenterIcon = null;
    target.lightToolbar = null;
    target.viewPager = null;
    target.pagerTabStrip = null;
    target.pagerContainer = null;
    target.topPadding = null;
    target.login = null;
    target.loginInputLayout = null;
    target.password = null;
    target.passwordInputLayout = null;
    target.loginProgress = null;
    target.fieldsContainer = null;
    target.topContainer = null;
    target.loginButton = null;
    target.forgotPassword = null;
    target.register = null;
    target.skip = null;
    target.buttons = null;
    target.mainContent = null;
    target.loginForm = null;
    target.social_login_container = null;
    target.hideViews = null;

    // These views are used without null checks; that works because the constructor sets all five
    // and only this method clears them.
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewVk.setOnClickListener(null);
    viewVk = null;
    viewFb.setOnClickListener(null);
    viewFb = null;

    // Cleared last, because this null is what the check at the top relies on.
    this.target = null;
  }
}
