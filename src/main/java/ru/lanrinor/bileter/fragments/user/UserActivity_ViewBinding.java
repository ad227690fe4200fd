/*
 * Wires a UserActivity to its layout: view fields are looked up by id, and five views get click
 * listeners that call the activity's handler methods. The clicked views are also kept in private
 * fields so unbind can detach their listeners, which hold the activity through the captured
 * target. unbind nulls the activity's fields, removes each listener, then drops target; calling it
 * twice throws IllegalStateException.
 */
package ru.lanrinor.bileter.fragments.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.materialdrawer.view.BezelImageView;

import ru.lanrinor.bileter.R;

public class UserActivity_ViewBinding<T extends UserActivity> implements Unbinder {
  protected T target;

  /**
   * The views given a click listener, kept only so unbind can detach it.
   */
  private View fab;

  private View changeNameText;

  private View changePassText;

  private View changeEmail;

  private View changePhone;

  @UiThread
  public UserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", BezelImageView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    // fab is both a field and a click target, so it is found once as a plain View, cast for the
    // field and reused for the listener; the description names both uses so a missing view reports
    // each.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fab = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable has run, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fab uses the no-argument onClick, unlike the e-mail and phone rows below.
        target.onClick();
      }
    });
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.photoMenu = Utils.findRequiredViewAsType(source, R.id.photo_menu, "field 'photoMenu'", CardView.class);
    target.exitMenu = Utils.findRequiredViewAsType(source, R.id.exit_menu, "field 'exitMenu'", CardView.class);
    target.loadPhoto = Utils.findRequiredViewAsType(source, R.id.load_photo, "field 'loadPhoto'", TextView.class);
    target.deletePhoto = Utils.findRequiredViewAsType(source, R.id.delete_photo, "field 'deletePhoto'", TextView.class);
    target.pushSwitch = Utils.findRequiredViewAsType(source, R.id.push_switch, "field 'pushSwitch'", Switch.class);
    target.smsSwitch = Utils.findRequiredViewAsType(source, R.id.sms_switch, "field 'smsSwitch'", Switch.class);
    target.emailSwitch = Utils.findRequiredViewAsType(source, R.id.email_switch, "field 'emailSwitch'", Switch.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneText'", TextView.class);
    target.personalInfo = Utils.findRequiredViewAsType(source, R.id.personal_info, "field 'personalInfo'", CardView.class);
    target.avatarTarget = Utils.findRequiredViewAsType(source, R.id.avatar_target, "field 'avatarTarget'", ImageView.class);
    // The name and password rows are bound for clicks only; the activity holds no field for them.
    view = Utils.findRequiredView(source, R.id.change_name_text, "method 'changeNameClick'");
    changeNameText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pass_text, "method 'changePassClick'");
    changePassText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_email, "method 'onClick'");
    changeEmail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both the e-mail and phone rows call onClick(View) with the tapped view, so that handler
        // must tell them apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_phone, "method 'onClick'");
    changePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mainContent = null;
    target.avatar = null;
    target.collapsingToolbar = null;
    target.fab = null;
    target.appbar = null;
    target.photoMenu = null;
    target.exitMenu = null;
    target.loadPhoto = null;
    target.deletePhoto = null;
    target.pushSwitch = null;
    target.smsSwitch = null;
    target.emailSwitch = null;
    target.email = null;
    target.phoneText = null;
    target.personalInfo = null;
    target.avatarTarget = null;

    // Removing the listeners breaks the view-to-activity link through the captured target, so a
    // view that outlives the activity does not keep it reachable.
    fab.setOnClickListener(null);
    fab = null;
    changeNameText.setOnClickListener(null);
    changeNameText = null;
    changePassText.setOnClickListener(null);
    changePassText = null;
    changeEmail.setOnClickListener(null);
    changeEmail = null;
    changePhone.setOnClickListener(null);
    changePhone = null;

    // Nulling target arms the guard above against a second unbind.
    this.target = null;
  }
}
