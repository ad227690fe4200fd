/*
 * Connects RegistrationActivity's annotated view fields and click handlers to the views found
 * under a source view, and later undoes that link. The constructor finds each required view by id,
 * casts it into the matching field of the target, and gives six views debouncing click listeners
 * that forward to onClick or onClickSocials. Those clickable views are also kept privately so
 * unbind can detach their listeners after clearing the target's fields.
 */
package ru.lanrinor.bileter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistrationActivity_ViewBinding<T extends RegistrationActivity> implements Unbinder {
  /**
   * Set from construction until unbind; its being null is what marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  private View viewAvatar;

  private View viewPhotoText;

  private View viewActionModeCloseButton;

  private View viewRegister;

  private View viewVk;

  private View viewFb;

  @UiThread
  public RegistrationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing under source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    viewAvatar = view;
    // The debouncing listener drops a second click that arrives before it resets, so a quick
    // double tap on register does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step and need no private field.
    target.firstNameLayout = Utils.findRequiredViewAsType(source, R.id.first_name_layout, "field 'firstNameLayout'", TextInputLayout.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'emailLayout'", TextInputLayout.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
    target.repeatPasswordLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_layout, "field 'repeatPasswordLayout'", TextInputLayout.class);
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progress_container, "field 'progressContainer'", RelativeLayout.class);
    target.fields = Utils.findRequiredViewAsType(source, R.id.fields, "field 'fields'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.photo_text, "field 'photoText' and method 'onClick'");
    target.photoText = Utils.castView(view, R.id.photo_text, "field 'photoText'", TextView.class);
    viewPhotoText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The close and register buttons get only a listener, with no field in the activity.
    view = Utils.findRequiredView(source, R.id.action_mode_close_button, "method 'onClick'");
    viewActionModeCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The VK and Facebook buttons go to the instance onClickSocials, which hands off to the static
    // version.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.firstNameLayout = null;
    target.emailLayout = null;
    target.passwordLayout = null;
    target.repeatPasswordLayout = null;
    target.progressContainer = null;
    target.fields = null;
    target.photoText = null;

    // Removing the listeners matters because each anonymous listener holds target, and the views
    // would otherwise keep the activity reachable.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewPhotoText.setOnClickListener(null);
    viewPhotoText = null;
    viewActionModeCloseButton.setOnClickListener(null);
    viewActionModeCloseButton = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewVk.setOnClickListener(null);
    viewVk = null;
    viewFb.setOnClickListener(null);
    viewFb = null;

    this.target = null;
  }
}
