/*
 * Connects one tickets-office card row to its TicketsOfficeViewHolder: each field is looked up by
 * id in the row view at construction, and unbind sets each back to null and drops the holder. All
 * lookups are required, so the row layout must contain every listed id, or construction throws
 * IllegalStateException naming the missing field. A holder is unbound at most once; a second
 * unbind throws before touching any field.
 */
package ru.lanrinor.bileter.fragments.ticketsOffices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.lanrinor.bileter.R;

public class TicketsOfficeTabFragment$TicketsOfficeViewHolder_ViewBinding<T extends TicketsOfficeTabFragment.TicketsOfficeViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TicketsOfficeTabFragment$TicketsOfficeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.metro = Utils.findRequiredViewAsType(source, R.id.metro, "field 'metro'", TextView.class);
    target.district = Utils.findRequiredViewAsType(source, R.id.district, "field 'district'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.type1 = Utils.findRequiredViewAsType(source, R.id.type_1, "field 'type1'", TextView.class);
    target.typeNum2 = Utils.findRequiredViewAsType(source, R.id.type_num_2, "field 'typeNum2'", TextView.class);
    target.num1 = Utils.findRequiredViewAsType(source, R.id.num_1, "field 'num1'", TextView.class);
    // parent is typed only as ViewGroup, so any layout class with this id satisfies the cast.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", ViewGroup.class);
    target.worktime = Utils.findRequiredViewAsType(source, R.id.worktime, "field 'worktime'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", CardView.class);
    // These views are bound with findRequiredView, which does no cast, so their fields accept any
    // View and only the id's presence is checked.
    target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
    target.topPaddingHlper = Utils.findRequiredView(source, R.id.top_padding_helper, "field 'topPaddingHlper'");
    target.topPaddingHlper2 = Utils.findRequiredView(source, R.id.top_padding_helper_2, "field 'topPaddingHlper2'");
    target.bottomPaddingHlper = Utils.findRequiredView(source, R.id.bottom_padding_helper, "field 'bottomPaddingHlper'");
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.worktimeLayout = Utils.findRequiredViewAsType(source, R.id.worktime_layout, "field 'worktimeLayout'", LinearLayout.class);
    target.worktimeHint = Utils.findRequiredViewAsType(source, R.id.worktime_hint, "field 'worktimeHint'", TextView.class);
    target.showMetroMap = Utils.findRequiredView(source, R.id.show_metro_map, "field 'showMetroMap'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is null only after an earlier unbind, which is what this guard detects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here; a field added there needs a matching
    // line, or the holder keeps referencing its old view.
    target.metro = null;
    target.district = null;
    target.name = null;
    target.type1 = null;
    target.typeNum2 = null;
    target.num1 = null;
    target.parent = null;
    target.worktime = null;
    target.cardView = null;
    target.close = null;
    target.topPaddingHlper = null;
    target.topPaddingHlper2 = null;
    target.bottomPaddingHlper = null;
    target.topLayout = null;
    target.typeLayout = null;
    target.worktimeLayout = null;
    target.worktimeHint = null;
    target.showMetroMap = null;

    // Dropping the holder reference lets it be collected and arms the guard above against a repeat
    // call.
    this.target = null;
  }
}
