/*
 * Shows the user's orders as a list of rows, each with the order number, creation date, state text
 * and ticket count. The overrides supply what the list base class needs: the order request, the
 * row layout and holder, how a row is filled and what a tap does. showEmpty adds the empty message
 * and a button that switches the menu to the search page.
 */
package ru.lanrinor.bileter.fragments.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.OrderArchiveArgs;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.fragments.BaseListAdapterFragment;
import ru.lanrinor.bileter.utils.menu.lightmenuitems.MenuActivity;

import rx.Observable;

/**
 * The user's orders in every state; a tap opens the order in TicketArchiveDetailActivity. With no
 * orders it says so and offers the search page.
 */
public class ArchiveFragment extends BaseListAdapterFragment<OrderDetail, ArchiveFragment.ViewHolder> {

    @BindView(R.id.empty_container)
    RobotoTextView emptyContainer;
    @BindView(R.id.action_layout)
    LinearLayout actionLayout;

    @Override
    public int getLayoutId() {
        return R.layout.archive_fragment;
    }

    @Override
    protected Observable<ArrayList<OrderDetail>> createObservable() {
        // The first 100 orders, with no paging.
        return ApiService.getApi().orderList(new OrderArchiveArgs().setState(OrderArchiveArgs.ALL).setLimit(100));
    }

    @Override
    protected void showEmpty(boolean empty) {
        super.showEmpty(empty);
        // The message and the search button are visible only when the list is empty, and are gone
        // otherwise.
        emptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        actionLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The cast needs the fragment to be hosted in a MenuActivity, whose page this button switches.
     */
    @OnClick(R.id.action_button)
    public void onEmptyClick() {
        ((MenuActivity) getActivity()).changePage(MenuActivity.SEARCH_FRAGMENT_ID);
    }

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder viewHolder, OrderDetail order) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Example: an order with id 57 and tickets_count 3 shows "Заказ №57" and "Билетов: 3".
        holder.number.setText("Заказ №" + order.id);
        holder.date.setText(order.created_at);
        holder.state.setText(order.state.text);
        holder.ticketsCount.setText("Билетов: " + order.tickets_count);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.archive_item;
    }

    @Override
    protected ViewHolder createNewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onItemClick(OrderDetail order) {
        // The tapped OrderDetail is passed on, and the detail screen loads the full order again by
        // its id.
        startActivity(intentBuilder.ticketArchiveDetail(order));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.tickets_count)
        TextView ticketsCount;

        ViewHolder(View itemView) {
            super(itemView);
            // Binds the four row views by id so that fillViewHolder can set them.
            ButterKnife.bind(this, itemView);
        }
    }
}
