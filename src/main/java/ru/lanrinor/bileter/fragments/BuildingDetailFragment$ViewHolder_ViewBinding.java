/*
 * Binds each view field of a BuildingDetailFragment.ViewHolder to the view with the matching id
 * under the given root. unbind clears all those fields again and can run only once.
 */
package ru.lanrinor.bileter.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikepenz.materialdrawer.view.BezelImageView;

import ru.lanrinor.bileter.R;

public class BuildingDetailFragment$ViewHolder_ViewBinding<T extends BuildingDetailFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BuildingDetailFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another class. The
    // quoted string names the field in that message.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.place = Utils.findRequiredViewAsType(source, R.id.place, "field 'place'", TextView.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", BezelImageView.class);
    target.metro = Utils.findRequiredViewAsType(source, R.id.metro, "field 'metro'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // These fields are declared as plain View, so no type check is made.
    target.showMetroMap = Utils.findRequiredView(source, R.id.show_metro_map, "field 'showMetroMap'");
    target.loginProgress = Utils.findRequiredView(source, R.id.login_progress, "field 'loginProgress'");
    target.repertuarHint = Utils.findRequiredView(source, R.id.repertuar_hint, "field 'repertuarHint'");
    target.descriptionHint = Utils.findRequiredView(source, R.id.description_hint, "field 'descriptionHint'");
    target.readAll = Utils.findRequiredView(source, R.id.read, "field 'readAll'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.place = null;
    target.picture = null;
    target.metro = null;
    target.description = null;
    target.showMetroMap = null;
    target.loginProgress = null;
    target.repertuarHint = null;
    target.descriptionHint = null;
    target.readAll = null;

    this.target = null;
  }
}
