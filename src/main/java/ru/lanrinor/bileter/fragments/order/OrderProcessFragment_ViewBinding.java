/*
 * Binds each view field of OrderProcessFragment to its view in source and clears them all again.
 * The constructor keeps the target and then finds each field by its id through
 * Utils.findRequiredViewAsType. unbind nulls the same fields and then the target, so a second
 * unbind throws. The fields cover the type and pay-type cards with their subheaders, containers
 * and expand icons, the personal-info and recipient cards with their text fields, the rules
 * checkbox and its text, and the action button, action layout and progress bar.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devspark.robototextview.widget.RobotoTextView;

import ru.lanrinor.bileter.R;

public class OrderProcessFragment_ViewBinding<T extends OrderProcessFragment> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind. A null value marks the bindings as
   * already cleared.
   */
  protected T target;

  @UiThread
  public OrderProcessFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The subheaders are bound as RobotoTextView, so the layout must use that class, or a subclass
    // of it, for each of them.
    target.typeSubheader = Utils.findRequiredViewAsType(source, R.id.type_subheader, "field 'typeSubheader'", RobotoTextView.class);
    target.typesContainer = Utils.findRequiredViewAsType(source, R.id.types_container, "field 'typesContainer'", LinearLayout.class);
    target.typesExpandIcon = Utils.findRequiredViewAsType(source, R.id.types_expand_icon, "field 'typesExpandIcon'", ImageView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.typePaySubheader = Utils.findRequiredViewAsType(source, R.id.type_pay_subheader, "field 'typePaySubheader'", RobotoTextView.class);
    target.typesPayContainer = Utils.findRequiredViewAsType(source, R.id.types_pay_container, "field 'typesPayContainer'", LinearLayout.class);
    target.typesPayExpandIcon = Utils.findRequiredViewAsType(source, R.id.types_pay_expand_icon, "field 'typesPayExpandIcon'", ImageView.class);
    target.typePayCard = Utils.findRequiredViewAsType(source, R.id.type_pay_card, "field 'typePayCard'", CardView.class);
    target.personalInfoSubheader = Utils.findRequiredViewAsType(source, R.id.personal_info_subheader, "field 'personalInfoSubheader'", RobotoTextView.class);
    // These input fields are bound only as TextView, so an EditText in the layout also fits.
    // recipientType and rulesCheckbox are the only CheckBox fields.
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextView.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", TextView.class);
    target.recipientType = Utils.findRequiredViewAsType(source, R.id.recipient_type, "field 'recipientType'", CheckBox.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.additionalPhone = Utils.findRequiredViewAsType(source, R.id.additional_phone, "field 'additionalPhone'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.personalInfoCard = Utils.findRequiredViewAsType(source, R.id.personal_info_card, "field 'personalInfoCard'", CardView.class);
    target.animateParent = Utils.findRequiredViewAsType(source, R.id.animate_parent, "field 'animateParent'", LinearLayout.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", TextView.class);
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.action_layout, "field 'actionLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recipientInfoSubheader = Utils.findRequiredViewAsType(source, R.id.recipient_info_subheader, "field 'recipientInfoSubheader'", RobotoTextView.class);
    target.recipientFirstName = Utils.findRequiredViewAsType(source, R.id.recipient_first_name, "field 'recipientFirstName'", TextView.class);
    target.recipientLastName = Utils.findRequiredViewAsType(source, R.id.recipient_last_name, "field 'recipientLastName'", TextView.class);
    target.recipientPassport = Utils.findRequiredViewAsType(source, R.id.recipient_passport, "field 'recipientPassport'", TextView.class);
    target.recipientCard = Utils.findRequiredViewAsType(source, R.id.recipient_card, "field 'recipientCard'", CardView.class);
    target.rulesCheckbox = Utils.findRequiredViewAsType(source, R.id.rules_checkbox, "field 'rulesCheckbox'", CheckBox.class);
    // The field name differs from its id: rulesTextView is found under R.id.rules_text_click.
    target.rulesTextView = Utils.findRequiredViewAsType(source, R.id.rules_text_click, "field 'rulesTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.typeSubheader = null;
    target.typesContainer = null;
    target.typesExpandIcon = null;
    target.card = null;
    target.typePaySubheader = null;
    target.typesPayContainer = null;
    target.typesPayExpandIcon = null;
    target.typePayCard = null;
    target.personalInfoSubheader = null;
    target.firstName = null;
    target.lastName = null;
    target.recipientType = null;
    target.phone = null;
    target.additionalPhone = null;
    target.city = null;
    target.address = null;
    target.email = null;
    target.date = null;
    target.comment = null;
    target.personalInfoCard = null;
    target.animateParent = null;
    target.actionButton = null;
    target.actionLayout = null;
    target.progressBar = null;
    target.recipientInfoSubheader = null;
    target.recipientFirstName = null;
    target.recipientLastName = null;
    target.recipientPassport = null;
    target.recipientCard = null;
    target.rulesCheckbox = null;
    target.rulesTextView = null;

    // Cleared last, after every field, which is what makes the check above fail on a repeat call.
    this.target = null;
  }
}
