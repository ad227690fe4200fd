/*
 * Loads the cart, shows it as rows and keeps the totals under the list in step with it. The cart
 * request returns a map, and its values become the rows. When loading completes, onCompleted goes
 * through every seat of every row to count tickets and add up the service charges and the grand
 * sum, which it writes into the static total. Checkout runs as an activity started for a result; a
 * successful return clears the rows and loads the cart again, which recomputes the totals.
 */
package ru.lanrinor.bileter.fragments.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.CartArgs;
import ru.lanrinor.bileter.api.models.order.CartItem;
import ru.lanrinor.bileter.api.models.order.Place;
import ru.lanrinor.bileter.fragments.BaseListAdapterFragment;
import ru.lanrinor.bileter.utils.Rub;
import ru.lanrinor.bileter.utils.menu.lightmenuitems.MenuActivity;

import rx.Observable;

/**
 * The booked seats of the cart, one row per performance, with the ticket count, the service
 * charge and the sum below. Checkout opens OrderProcessActivity; an empty cart says so and offers
 * the search page.
 */
public class CartFragment extends BaseListAdapterFragment<CartItem, CartFragment.ViewHolder> {

    /**
     * Sum of the cart's seats with their service charges, set each time the cart is shown.
     * OrderProcessFragment adds the delivery cost to it.
     */
    public static double total = 0;
    /**
     * Request code that matches the checkout result in onActivityResult to the button that started
     * it.
     */
    private static final int ORDER_PROCESS_REQUEST = 1522;

    @BindView(R.id.tickets_price)
    TextView ticketsPrice;
    @BindView(R.id.summary_price)
    TextView summaryPrice;
    @BindView(R.id.total_price_container)
    LinearLayout totalPriceContainer;
    @BindView(R.id.action_button)
    TextView actionButton;
    @BindView(R.id.total_price_frame)
    LinearLayout totalPriceFrame;
    @BindView(R.id.services_price)
    TextView servicesPrice;
    @BindView(R.id.empty_text)
    TextView emptyText;
    @BindView(R.id.empty_button)
    TextView emptyButton;
    @BindView(R.id.empty_container)
    LinearLayout emptyContainer;
    @BindView(R.id.action_button_container)
    LinearLayout actionButtonContainer;

    @Override
    public int getLayoutId() {
        return R.layout.cart_fragment;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Checkout is started for a result under ORDER_PROCESS_REQUEST, so that a finished order
        // reloads this list.
        actionButton.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), OrderProcessActivity.class), ORDER_PROCESS_REQUEST));
        // The cast needs a MenuActivity as host; the button switches its page to search.
        emptyButton.setOnClickListener(v -> ((MenuActivity) getActivity()).changePage(MenuActivity.SEARCH_FRAGMENT_ID));
    }

    @Override
    protected Observable<ArrayList<CartItem>> createObservable() {
        // The cart arrives as a map; its values are the rows.
        return ApiService.getApi().cart(new CartArgs(false)).map(cartItemsMap -> new ArrayList<>(cartItemsMap.values()));
    }

    @Override
    protected void showEmpty(boolean empty) {
        super.showEmpty(empty);
        emptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The totals frame and the empty message are shown in turn, never both at once.
        totalPriceFrame.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCompleted() {
        super.onCompleted();
        int count = 0;
        double services = 0;
        // total is reset before summing, so a reload replaces the previous sum instead of adding
        // to it.
        total = 0;
        for (CartItem cartItem : adapter.getData()) {
            for (Place place : cartItem.places) {
                ++count;
                services += place.service_price;
                // Example: seats priced 1000 and 1500 with a service charge of 100 each give count
                // 2, services 200 and total 2700.
                total += place.price + place.service_price;
            }
        }
        ticketsPrice.setText(String.valueOf(count));
        // The fraction is cut off before formatting, so 199.9 is passed as 199.
        servicesPrice.setText(Rub.toRub((int) services));
        summaryPrice.setText(Rub.toRub((int) total));
    }

    /**
     * A finished checkout has turned the cart into an order, so the cart is loaded again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_PROCESS_REQUEST && resultCode == Activity.RESULT_OK) {
            // The old rows are cleared and the adapter notified first, so the screen does not keep
            // the old cart while the new one loads.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            load();
        }
    }

    @Override
    protected void fillViewHolder(RecyclerView.ViewHolder viewHolder, CartItem cartItem) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.name.setText(cartItem.name);
        holder.building.setText(cartItem.building_name);
        holder.date.setText(dateFormat(cartItem.date));
        // Row views are reused, so the seat views of a previous cart item are removed before this
        // item's seats are added.
        holder.placesContainer.removeAllViews();
        for (Place place : cartItem.places) {
            // Inflated against the container to get its layout params, but not attached, because
            // addView below attaches it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_place_item, holder.placesContainer, false);
            ((TextView) view.findViewById(R.id.place)).setText(String.format("%s, ряд %s, место %s", place.sector, place.row, place.place));
            ((TextView) view.findViewById(R.id.price)).setText(Rub.toRub((int) place.price));
            holder.placesContainer.addView(view);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.order_ticket_item;
    }

    @Override
    protected ViewHolder createNewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onItemClick(CartItem cartItem) {
        // A cart row only shows its seats; it opens nothing.
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.building)
        TextView building;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.places_container)
        LinearLayout placesContainer;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
