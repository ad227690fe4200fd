/*
 * Shows one past order in detail. The activity reads the order from its intent, puts its number in
 * the title and hands the order to a detail fragment. That fragment uses the passed order only for
 * its id: it requests the full order when its view is built, replaces its copy with the answer and
 * rebuilds the screen from it. Paying is a separate request started from the pay button; it
 * fetches a payment form and opens it in another activity, with a progress dialog shown meanwhile.
 */
package ru.lanrinor.bileter.fragments.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.trello.rxlifecycle.FragmentEvent;

import java.text.SimpleDateFormat;

import ru.lanrinor.bileter.PocketKnifeBuilder;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.OrderDetailParam;
import ru.lanrinor.bileter.api.args.order.OrderIdParams;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.fragments.ErrorRxFragment;
import ru.lanrinor.bileter.utils.BaseActivity;
import ru.lanrinor.bileter.utils.ProgressDialog;
import ru.lanrinor.bileter.utils.Rub;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One order of the archive, from the order in the EXTRA_ORDER extra.
 */
public class TicketArchiveDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the order, because both the title and the fragment are built from
        // it.
        final OrderDetail order = (OrderDetail) getIntent().getSerializableExtra(PocketKnifeBuilder.EXTRA_ORDER);
        getSupportActionBar().setTitle("Заказ №" + order.id);
        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            addFragment(intentBuilder.ticketArchiveDetailFragment(order));
        }
    }

    /**
     * Loads the full order (tickets with their seats) for the order in ARG_ORDER and shows it. A
     * seat with an e-ticket number opens its barcode; an order still to pay online gets a pay
     * button that opens the payment form.
     */
    public static class TicketArchiveDetailFragment extends ErrorRxFragment<OrderDetail> {
        @BindView(R.id.main_coordinator)
        CoordinatorLayout mainCoordinator;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.state)
        TextView state;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.tickets_container)
        LinearLayout ticketsContainer;
        @BindView(R.id.tickets_price)
        TextView ticketsPrice;
        @BindView(R.id.services_price)
        TextView servicesPrice;
        @BindView(R.id.delivery_price)
        TextView deliveryPrice;
        @BindView(R.id.to_pay_price)
        TextView toPayPrice;
        @BindView(R.id.delivery)
        TextView delivery;
        @BindView(R.id.payment)
        TextView payment;
        @BindView(R.id.action_button)
        TextView actionButton;

        /**
         * Starts as the order passed in the arguments and is replaced by the full order once it
         * loads; createObservable, showOrder and onPayClick all read this field.
         */
        private OrderDetail order;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            order = (OrderDetail) getArguments().getSerializable(PocketKnifeBuilder.ARG_ORDER);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.ticket_archive_detail_fragment;
        }

        @Override
        public void onCreateView(Bundle savedInstanceState) {
            super.onCreateView(savedInstanceState);
            // The order is requested every time the view is built, so the screen shows the
            // server's answer and not just the passed copy.
            load();
        }

        @Override
        protected Observable<OrderDetail> createObservable() {
            // Only the id of the stored order is sent; onNext then replaces the stored order with
            // the answer.
            return ApiService.getApi().orderDetail(new OrderDetailParam(order.id));
        }

        @Override
        protected Subscriber createSubscriber() {
            return new Subscriber() {
                @Override
                public void onNext(OrderDetail orderDetail) {
                    super.onNext(orderDetail);
                    // The fresh order is stored before showOrder runs, because showOrder reads
                    // only this field.
                    order = orderDetail;
                    showOrder();
                }
            };
        }

        private void showOrder() {
            number.setText("Заказ №" + order.id);
            state.setText(order.state.text);
            date.setText(order.created_at);
            // The container is emptied first, so a repeated load does not add a second copy of the
            // tickets.
            ticketsContainer.removeAllViews();
            // Ticket dates are shown with a two-digit day and month, a four-digit year and 24-hour
            // time.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            for (OrderDetail.Ticket ticket : order.tickets) {
                View ticketView = LayoutInflater.from(getActivity()).inflate(R.layout.order_ticket_item, ticketsContainer, false);
                ((TextView) ticketView.findViewById(R.id.name)).setText(ticket.name);
                ((TextView) ticketView.findViewById(R.id.building)).setText(ticket.building_name);
                ((TextView) ticketView.findViewById(R.id.date)).setText(sdf.format(ticket.date));
                // Each ticket gets its own places container, and all of that ticket's seats are
                // listed under it.
                LinearLayout placesContainer = (LinearLayout) ticketView.findViewById(R.id.places_container);
                for (OrderDetail.Place place : ticket.places) {
                    addPlaceView(placesContainer, place);
                }
                ticketsContainer.addView(ticketView);
            }
            // Each amount is cut to whole units before formatting, so 350.75 is passed as 350.
            ticketsPrice.setText(Rub.toRub((int) order.price.tickets));
            servicesPrice.setText(Rub.toRub((int) order.price.service));
            deliveryPrice.setText(Rub.toRub((int) order.price.delivery));
            toPayPrice.setText(Rub.toRub((int) order.price.to_pay));
            delivery.setText(order.delivery.name);
            payment.setText(order.payment.name);
            // Only an order that is paid online and still has something to pay can be paid here.
            actionButton.setVisibility(order.payment.online_pay && order.price.to_pay > 0 ? View.VISIBLE : View.GONE);
        }

        private void addPlaceView(LinearLayout placesContainer, OrderDetail.Place place) {
            // Inflated against the container to get its layout params but not attached, because
            // addView at the end attaches it.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.order_place_item, placesContainer, false);
            ((TextView) view.findViewById(R.id.place)).setText(String.format("%s, ряд %d, место %d", place.sector, place.row, place.place));
            ((TextView) view.findViewById(R.id.price)).setText(Rub.toRub((int) place.price));
            // Only a seat with an e-ticket number gets the label and a tap that opens its barcode;
            // other seats have no tap action.
            if (place.eticket_number != null) {
                TextView eticket = (TextView) view.findViewById(R.id.eticket);
                eticket.setText("Электронный билет " + place.eticket_number);
                eticket.setVisibility(View.VISIBLE);
                // The lambda captures this place, so each seat opens the barcode of its own
                // number.
                view.setOnClickListener(v -> startActivity(intentBuilder.barCodeActivity(place.eticket_number)));
            }
            placesContainer.addView(view);
        }

        /**
         * The payment form comes back as HTML, which OrderPayActivity shows.
         */
        @OnClick(R.id.action_button)
        public void onPayClick() {
            // The dialog is dismissed in onCompleted and in onError, and it stays up while the
            // form request runs.
            final MaterialDialog pd = ProgressDialog.show(getActivity());
            // The request runs on the io scheduler and delivers on the main thread, where the
            // dialog and the next activity are handled; bindUntilEvent stops delivery once the
            // view is destroyed.
            ApiService.getApi().getPaymentForm(new OrderIdParams(order.id))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new rx.Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            pd.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            pd.dismiss();
                            Toast.makeText(getActivity().getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(String html) {
                            Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                            // The form is sent under the "html" key, so OrderPayActivity has to
                            // read it under that same key.
                            intent.putExtra("html", html);
                            startActivity(intent);
                        }
                    });
        }

        @Override
        public View getCoordinatorLayout() {
            return mainCoordinator;
        }
    }
}
