/*
 * Robolectric tests of buying tickets: seat choice in halls with and without sections, the cart,
 * the checkout form with its delivery and payment choices, and an address picked on a map, plus
 * static helpers that ArchiveJobsTest reuses. Each test signs in a new account and prepares server
 * state through ApiService, such as locking seats and reading the cart or orders. Each activity is
 * built from the intent its parent recorded, and results are passed back by hand. Asynchronous
 * screens are waited on with AppHarness.await, dialogs are reached through ShadowDialog, and
 * leaveWhileCalling checks that a screen destroyed during a request throws nothing. Static fields
 * such as CartFragment.total and MainActivity.payingComplete carry state between screens and are
 * set or read directly.
 */
package ru.lanrinor.bileter.fragments.order;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.args.order.CartArgs;
import ru.lanrinor.bileter.api.args.order.LockplaceArgs;
import ru.lanrinor.bileter.api.args.order.OrderArchiveArgs;
import ru.lanrinor.bileter.api.args.order.PlacesHtmlArgs;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.order.CartItem;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.api.models.order.PerformanceDetail;
import ru.lanrinor.bileter.api.models.order.Place;
import ru.lanrinor.bileter.api.models.order.Places;
import ru.lanrinor.bileter.api.models.order.PriceZone;
import ru.lanrinor.bileter.api.models.user.LockPlaceTimer;
import ru.lanrinor.bileter.fragments.InfoListFragment;
import ru.lanrinor.bileter.fragments.affiche.TabSearchFragment;
import ru.lanrinor.bileter.utils.Rub;
import ru.lanrinor.bileter.utils.views.PlacesChooseView;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Seats, cart, checkout and the address on a map (J13-J16) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    // ---- J13 seats ----

    @Test
    public void seatsWithoutSectionsAreLockedAndTheCartOpensInMainActivity() {
        // The main screen, the performance detail and the order screen are each built from the
        // intent the previous one started for result, so results can be passed back by hand at the
        // end.
        AppHarness.signIn(AppHarness.newAccount());
        Performance performance = performance("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.startActivityForResult(PerformanceDetailActivity.starter(main, performance), 24);
        Intent detailIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PerformanceDetailActivity detail = Robolectric.buildActivity(PerformanceDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.action_button).performClick();
        Intent orderIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, orderIntent).setup().get();

        ChoosePlaceFragment seats = page(order, ChoosePlaceFragment.class);
        // Seat ids in page order with their prices; the taps below need at least 62 free seats.
        Map<String, Integer> free = schemeLinks(seats);
        ViewGroup zones = (ViewGroup) seats.getView().findViewById(R.id.price_zones_container);
        assertEquals("[600, 1000, 1500]", texts(zones, R.id.text).toString());
        // The first price zone card takes its zone's colour, #81C784 here.
        assertEquals(Color.parseColor("#81C784"), ((CardView) zones.getChildAt(0).findViewById(R.id.card)).getCardBackgroundColor().getDefaultColor());

        List<String> ids = new ArrayList<>(free.keySet());
        // Seats 0, 60 and 61 are tapped, and 61 a second time, which deselects it. The count is
        // then 2 and the sum covers seats 0 and 60 only: if they cost 600 and 1000, the summary is
        // toRub(1600).
        seats.onPlace(ids.get(0));
        seats.onPlace(ids.get(60));
        seats.onPlace(ids.get(61));
        seats.onPlace(ids.get(61));
        assertEquals("2", text(seats.getView(), R.id.tickets_price));
        assertEquals(Rub.toRub(free.get(ids.get(0)) + free.get(ids.get(60))), text(seats.getView(), R.id.summary_price));

        seats.getView().findViewById(R.id.action_button).performClick();
        // The action locks the seats on the server, and the dialog appears once that answer is in.
        AppHarness.await(() -> dialog().getCustomView() != null);
        assertEquals("2", text(dialog().getCustomView(), R.id.order_badges));
        // The lock time must be saved within the last minute, and the cart must hold both seats
        // for this performance.
        assertTrue(System.currentTimeMillis() - LockPlaceTimer.load() < 60000);
        CartItem cart = ApiService.getApi().cart(new CartArgs(false)).toBlocking().first().get(performance.id);
        assertEquals(2, cart.places.size());

        dialog().getCustomView().findViewById(R.id.done).performClick();
        // Done ends the order screen with RESULT_OK. Passing that back makes the detail screen
        // finish, and passing the detail's result to the main screen must show the cart.
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        shadowOf(detail).receiveResult(orderIntent, shadowOf(order).getResultCode(), null);
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        page(main, CartFragment.class);

        // Another account must not find the first seat among the free places, so the lock is held
        // on the server, not only in the app.
        AppHarness.signIn(AppHarness.newAccount());
        Places others = ApiService.getApi().freeplaces(new PlacesHtmlArgs(performance.id)).toBlocking().first();
        for (Places.Place place : others.places) assertFalse(String.valueOf(place.id), ids.get(0).equals(String.valueOf(place.id)));
    }

    @Test
    public void seatsWithSectionsComeFromTheCheckedSection() {
        // Hall "2" has sections, so the order screen starts at the section step and the seats come
        // only from the section chosen there.
        AppHarness.signIn(AppHarness.newAccount());
        Performance performance = performance("2");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, OrderActivity.starter(app(), performance, null)).setup().get();

        ChooseSectionFragment sections = page(order, ChooseSectionFragment.class);
        // The section image becomes visible once the performance detail has loaded.
        AppHarness.await(() -> sections.getView().findViewById(R.id.imageView).getVisibility() == View.VISIBLE);
        ViewGroup rows = (ViewGroup) sections.getView().findViewById(R.id.section_container);
        assertEquals("[Партер, Амфитеатр, Балкон]", texts(rows, R.id.name).toString());
        // Each row shows its section's lowest and highest price, such as "2000 - 2500", and the
        // first row is selected at start.
        assertEquals("[2000 - 2500, 1500 - 1500, 900 - 900]", texts(rows, R.id.price).toString());
        assertEquals("Партер", sections.selected.name);
        ((PerformanceDetail.Section) ((ViewGroup) rows.getChildAt(2)).getChildAt(0).getTag()).map = "Схема зала — у кассы";
        rows.getChildAt(2).performClick();
        assertEquals(View.GONE, sections.getView().findViewById(R.id.imageView).getVisibility());
        TextView next = (TextView) order.findViewById(R.id.action_button);
        assertEquals("Продолжить", next.getText().toString());
        next.performClick();

        ChoosePlaceFragment seats = page(order, ChoosePlaceFragment.class);
        String id = schemeLinks(seats).keySet().iterator().next();
        assertEquals("[1500]", texts((ViewGroup) seats.getView().findViewById(R.id.price_zones_container), R.id.text).toString());
        seats.onPlace(id);
        seats.getView().findViewById(R.id.action_button).performClick();
        AppHarness.await(() -> dialog().getCustomView() != null);
        // The dialog's search button closes the order screen with RESULT_CANCELED, yet the seat
        // stays locked in the cart under the chosen section.
        dialog().getCustomView().findViewById(R.id.search).performClick();
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        Place locked = ApiService.getApi().cart(new CartArgs(false)).toBlocking().first().get(performance.id).places.get(0);
        assertEquals("Амфитеатр " + id, locked.sector + " " + locked.id_place);
    }

    @Test
    public void recreatedSeatStepsKeepOneFragmentAndLeavingWhileLockingIsQuiet() {
        // The screen is recreated at each step, as on a configuration change. After the first
        // recreation the section step must hold one view in the container and have a section
        // selected again.
        AppHarness.signIn(AppHarness.newAccount());
        ActivityController<OrderActivity> screen = Robolectric.buildActivity(OrderActivity.class, OrderActivity.starter(app(), performance("2"), null)).setup();
        page(screen.get(), ChooseSectionFragment.class);
        OrderActivity order = screen.recreate().get();
        TextView next = (TextView) order.findViewById(R.id.action_button);
        AppHarness.await(() -> next.getVisibility() == View.VISIBLE && page(order, ChooseSectionFragment.class).selected != null);
        assertEquals(1, ((ViewGroup) order.findViewById(R.id.container)).getChildCount());
        next.performClick();
        page(order, ChoosePlaceFragment.class);

        // After the second recreation the seat step's container holds two views, and the title
        // must become "Выберите места" once loading ends.
        OrderActivity again = screen.recreate().get();
        ChoosePlaceFragment seats = page(again, ChoosePlaceFragment.class);
        String id = schemeLinks(seats).keySet().iterator().next();
        AppHarness.await(() -> "Выберите места".equals(String.valueOf(again.getSupportActionBar().getTitle())));
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.container)).getChildCount());
        seats.onPlace(id);
        // The lock request is answered at once and the screen is destroyed before its result is
        // handled; an empty list means nothing crashed the main thread.
        assertEquals("[]", leaveWhileCalling(seats.getView().findViewById(R.id.action_button), screen).toString());
    }

    @Test
    public void seatMapViewScrollsWithTheFingerAndDrawsOnlySelectedSeatsOutlined() {
        PlacesChooseView map = new PlacesChooseView(app());
        map.setBitmap(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888));
        // The finger goes down at y 300 and moves through 250, 200, 150 and 100 at times t+50 to
        // t+200. That 200 px drag upward must scroll the 2000 px bitmap by 200.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 300, 0));
        for (int y = 250; y >= 100; y -= 50)
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 250, y, 0));
        assertEquals(200, map.getScrollY());

        PriceZone zone = new PriceZone();
        zone.color = "81C784";
        Places.Place seat = new Places.Place();
        seat.place = "7";
        map.setPriceZones(Collections.singletonList(zone));
        map.setPlaces(new ArrayList<>(Collections.singletonList(seat)));
        List<Paint.Style> styles = new ArrayList<>();
        // The canvas records the paint style of each rectangle instead of drawing it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                styles.add(paint.getStyle());
            }
        };
        // With one seat and nothing selected, each of 20 frames draws one filled rectangle; once
        // the seat is selected, a single frame adds an outline after the fill.
        for (int frame = 0; frame < 20; frame++) map.draw(canvas);
        assertEquals(Collections.nCopies(20, Paint.Style.FILL), styles);
        styles.clear();
        map.setSelectedPlaces(Collections.singletonList(seat));
        map.draw(canvas);
        assertEquals("[FILL, STROKE]", styles.toString());
    }

    // ---- J14 cart ----

    @Test
    public void cartShowsSeatsWithTotalsOrItsEmptyState() {
        // Two seats of hall "1" and one of hall "4" make three places in two cart items.
        AppHarness.signIn(AppHarness.newAccount());
        lockFree(performance("1"), 2);
        lockFree(performance("4"), 1);
        // Expected totals come from the cart itself: the count of places, the sum of service
        // prices, and price plus service over all places.
        int count = 0, services = 0, sum = 0;
        for (CartItem item : ApiService.getApi().cart(new CartArgs(false)).toBlocking().first().values())
            for (Place place : item.places) {
                count++;
                services += place.service_price;
                sum += place.price + place.service_price;
            }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartFragment cart = openCart(main);
        RecyclerView list = (RecyclerView) cart.getView().findViewById(R.id.my_recycler_view);
        // One row per performance, each listing seats as "[sector, ряд N, место N][N ₽]".
        assertEquals(2, list.getChildCount());
        assertTrue(texts(list.getChildAt(0)).matches(".*\\[[^]]+, ряд \\d+, место \\d+]\\[\\d+ ₽].*"));
        assertEquals(count + " " + Rub.toRub(services) + " " + Rub.toRub(sum), text(cart.getView(), R.id.tickets_price) + " "
                + text(cart.getView(), R.id.services_price) + " " + text(cart.getView(), R.id.summary_price));
        // CartFragment.total keeps the same sum for the checkout form.
        assertEquals(sum, (int) CartFragment.total);
        cart.getView().findViewById(R.id.action_button).performClick();
        assertEquals(OrderProcessActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A new account has an empty cart: the empty state shows, the totals frame is GONE, and
        // the empty state's button opens the search tab.
        AppHarness.signIn(AppHarness.newAccount());
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartFragment none = openCart(empty);
        AppHarness.await(() -> none.getView().findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getView().findViewById(R.id.total_price_frame).getVisibility());
        none.getView().findViewById(R.id.empty_button).performClick();
        page(empty, TabSearchFragment.class);
    }

    // ---- J15 checkout ----

    @Test
    public void checkoutCreatesTheOrderAndTheDialogOpensTheArchive() {
        AppHarness.signIn(AppHarness.newAccount());
        lockFree(performance("1"), 1);
        // The lock time is saved so the test can see it cleared to 0 once the order is made.
        LockPlaceTimer.save(System.currentTimeMillis());
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        openCart(main).getView().findViewById(R.id.action_button).performClick();
        OrderProcessFragment form = form(shadowOf(main).getNextStartedActivityForResult().intent);

        type(form, R.id.first_name, "Пётр");
        type(form, R.id.last_name, "Иванов");
        type(form, R.id.phone, "+79001234567");
        ((OrderProcessFragment.OrderProcessItem) form.getView().findViewById(R.id.card).getTag()).display.city = "yes";
        form.getView().findViewById(R.id.action_button).performClick();
        // With the default box-office delivery and cash, one press creates the order, and the
        // dialog tells where to collect the tickets.
        AppHarness.await(() -> dialog().getCustomView() != null);
        assertEquals("Билеты можно забрать в любой кассе", text(dialog().getCustomView(), R.id.text));
        assertEquals(0, LockPlaceTimer.load());
        OrderDetail made = orders().get(0);
        assertEquals("Получение в кассе Наличными", made.delivery.name + " " + made.payment.name);

        // The dialog's bottom button finishes the form. Pausing and resuming the main screen then
        // shows the archive with this one order, and payingComplete is -1.
        dialog().getCustomView().findViewById(R.id.bottom).performClick();
        assertTrue(form.getActivity().isFinishing());
        mainController.pause().resume();
        ArchiveFragment archive = page(main, ArchiveFragment.class);
        AppHarness.await(() -> ((RecyclerView) archive.getView().findViewById(R.id.my_recycler_view)).getChildCount() == 1);
        assertEquals(-1, MainActivity.payingComplete);
    }

    @Test
    public void deliveryAndPaymentChoiceRebuildTheFormAndTheRulesLinkOpensTheRules() {
        AppHarness.signIn(AppHarness.newAccount());
        // Setting the static total directly gives the sums below their base of 1000 without any
        // cart.
        CartFragment.total = 1000;
        OrderProcessFragment form = form(new Intent(app(), OrderProcessActivity.class));
        View v = form.getView();
        ViewGroup deliveries = (ViewGroup) v.findViewById(R.id.types_container);
        ViewGroup payments = (ViewGroup) v.findViewById(R.id.types_pay_container);
        assertEquals("[Получение в кассе (0 ₽)][Наличными]", texts(deliveries) + texts(payments));
        // Visibility codes are 0 for VISIBLE and 8 for GONE. At start only box-office pickup and
        // cash are offered, and the recipient choice is hidden.
        assertEquals("Подтвердить 1000 ₽ 8", text(v, R.id.action_button) + " " + v.findViewById(R.id.recipient_type).getVisibility());
        assertEquals("0 0 0 8 8 8", visibility(v, R.id.phone, R.id.additional_phone, R.id.comment, R.id.city, R.id.address, R.id.date));
        ((OrderProcessFragment.OrderProcessItem) v.findViewById(R.id.card).getTag()).display.city = "yes";
        // With the city flag set, picking the second city changes the button to show the sum with
        // that city's delivery, 1250 here.
        pick(v.findViewById(R.id.city), 1);
        assertEquals("Подтвердить  (1250₽)", text(v, R.id.action_button));

        // Courier delivery adds 300 to 1000, giving 1300, and shows every field; the payment list
        // has two rows, but texts shows only the visible one.
        choose(deliveries, "Курьерская доставка (300 ₽)");
        assertEquals("[Наличными]", texts(payments));
        assertEquals(2, payments.getChildCount());
        assertEquals("0 0 0 0 0 0", visibility(v, R.id.phone, R.id.additional_phone, R.id.comment, R.id.city, R.id.address, R.id.date));
        assertEquals("Подтвердить 1300 ₽", text(v, R.id.action_button));
        // Card payment turns the button into "Оплатить" and shows the recipient choice; cash hides
        // it again.
        choose(payments, "Банковской картой");
        assertEquals("Оплатить 1300 ₽ 0", text(v, R.id.action_button) + " " + v.findViewById(R.id.recipient_type).getVisibility());
        choose(payments, "Наличными");
        assertEquals("Подтвердить 1300 ₽ 8", text(v, R.id.action_button) + " " + v.findViewById(R.id.recipient_type).getVisibility());

        // An electronic ticket costs 0, keeps the sum at 1000, leaves card as the only payment and
        // shows only the phone field.
        choose(deliveries, "Электронный билет (0 ₽)");
        assertEquals("[Банковской картой] 1", texts(payments) + " " + payments.getChildCount());
        assertEquals("0 8 8 8 8 8", visibility(v, R.id.phone, R.id.additional_phone, R.id.comment, R.id.city, R.id.address, R.id.date));
        assertEquals("Оплатить 1000 ₽ 0", text(v, R.id.action_button) + " " + v.findViewById(R.id.recipient_type).getVisibility());

        // The rules link finishes the form. The next main screen opens the info page with the
        // rules, and needOpenRules is cleared afterwards.
        v.findViewById(R.id.rules_text_click).performClick();
        assertTrue(form.getActivity().isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InfoListFragment info = page(main, InfoListFragment.class);
        WebView web = (WebView) info.getView().findViewById(R.id.webview);
        AppHarness.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Заказ оформляется после принятия этих правил"));
        assertFalse(MainActivity.needOpenRules);
    }

    @Test
    public void checkFieldsStopsAtTheFirstMissingValueThenTheOnlinePaymentFormLoads() {
        AppHarness.signIn(AppHarness.newAccount());
        lockFree(performance("1"), 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openCart(main).getView().findViewById(R.id.action_button).performClick();
        OrderProcessFragment form = form(shadowOf(main).getNextStartedActivityForResult().intent);
        View v = form.getView();
        choose((ViewGroup) v.findViewById(R.id.types_container), "Курьерская доставка (300 ₽)");
        choose((ViewGroup) v.findViewById(R.id.types_pay_container), "Банковской картой");

        // Each press records the latest toast, so messages gains one entry per press, in order.
        List<String> messages = new ArrayList<>();
        Runnable press = () -> {
            v.findViewById(R.id.action_button).performClick();
            messages.add(ShadowToast.getTextOfLatestToast());
        };
        // Each press follows the filling of the previous missing field, so the messages run name,
        // surname, phone, city, address, date; an empty address still counts as missing.
        press.run();
        type(form, R.id.first_name, "Пётр");
        press.run();
        type(form, R.id.last_name, "Иванов");
        press.run();
        type(form, R.id.phone, "+79001234567");
        press.run();
        pick(v.findViewById(R.id.city), 1);
        // The sum is read right after the city is picked, while the button shows the amount with
        // that city's delivery.
        String sum = text(v, R.id.action_button);
        type(form, R.id.address, "");
        press.run();
        type(form, R.id.address, "ул. Садовая, 3");
        press.run();
        assertEquals("[Необходимо указать имя, Необходимо указать фамилию, Необходимо указать телефон, Необходимо указать город, "
                + "Необходимо указать адрес, Необходимо указать дату]", messages.toString());
        pick(v.findViewById(R.id.date), 0);
        // The date dialog's first item opens a second list that is already showing; its second
        // item sets the 14:00 - 18:00 slot.
        pick(null, 1);
        String when = text(v, R.id.date);
        assertTrue(when, when.matches("\\d{1,2} \\S+ \\d{4} 14:00 - 18:00"));
        // Turning another recipient on makes that recipient's name required; turning it off again
        // lets the order go through.
        v.findViewById(R.id.recipient_type).performClick();
        press.run();
        assertEquals("Необходимо указать имя получателя", messages.get(messages.size() - 1));
        v.findViewById(R.id.recipient_type).performClick();
        v.findViewById(R.id.action_button).performClick();

        WebView web = (WebView) v.findViewById(R.id.webview);
        // The card payment form must appear in the web view. The created order must keep the
        // chosen date text, the second city and the address, and its rounded amount due must match
        // the earlier sum.
        AppHarness.await(() -> shownPage(web) != null && v.findViewById(R.id.webview_parent).getVisibility() == View.VISIBLE);
        OrderDetail made = orders().get(0);
        assertTrue(shownPage(web).contains("<form method=\"post\" id=\"myform\""));
        assertTrue(shownPage(web).contains("Заказ №" + made.id));
        assertEquals(when + " | Заречье | ул. Садовая, 3", made.delivery.date_from + " | " + made.delivery.city + " | " + made.delivery.address1);
        assertTrue(sum, sum.endsWith("(" + Math.round(made.price.to_pay) + "₽)"));

        // A navigation to billing/result with this order's id makes the client report success. The
        // top button then sets payingComplete to 0, and the next main screen opens the search tab.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppHarness.server().url() + "billing/result?id_order=" + made.id);
        assertEquals("Ваш заказ успешно оформлен.", text(dialog().getCustomView(), R.id.text));
        dialog().getCustomView().findViewById(R.id.top).performClick();
        assertEquals(0, MainActivity.payingComplete);
        page(Robolectric.buildActivity(MainActivity.class).setup().get(), TabSearchFragment.class);
    }

    @Test
    public void aCityListNeverLoadedShowsTheErrorAndLeavingWhileTheOrderIsSentIsQuiet() throws Exception {
        AppHarness.signIn(AppHarness.newAccount());
        // While AppHarness.unreachable is open, the form's lists never load: the activity finishes
        // by itself, and tapping the city still shows exactly one more toast.
        try (AutoCloseable down = AppHarness.unreachable()) {
            Activity offline = Robolectric.buildActivity(OrderProcessActivity.class, new Intent(app(), OrderProcessActivity.class)).setup().get();
            AppHarness.await(offline::isFinishing);
            int toasts = ShadowToast.shownToastCount();
            offline.findViewById(R.id.city).performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }

        lockFree(performance("1"), 1);
        ActivityController<OrderProcessActivity> screen = Robolectric.buildActivity(OrderProcessActivity.class, new Intent(app(), OrderProcessActivity.class)).setup();
        OrderProcessFragment form = form(screen);
        type(form, R.id.first_name, "Пётр");
        type(form, R.id.last_name, "Иванов");
        type(form, R.id.phone, "+79001234567");
        // The order is sent while the screen is destroyed; no crash may follow, and exactly one
        // order must exist afterwards.
        assertEquals("[]", leaveWhileCalling(form.getView().findViewById(R.id.action_button), screen).toString());
        assertEquals(1, orders().size());
    }

    // ---- J16 address on a map ----

    /** The device's geocoder: every point is at ADDRESS. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        static final String ADDRESS = "ул. Речная, 12";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored; the result holds one address with one line,
            // in the device's default locale.
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void addressTappedOnTheMapComesBackIntoTheForm() {
        // Courier delivery is chosen first; tapping the address opens a dialog whose neutral
        // button starts the map screen for result.
        AppHarness.signIn(AppHarness.newAccount());
        OrderProcessFragment form = form(new Intent(app(), OrderProcessActivity.class));
        choose((ViewGroup) form.getView().findViewById(R.id.types_container), "Курьерская доставка (300 ₽)");
        form.getView().findViewById(R.id.address).performClick();
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        Intent mapIntent = shadowOf(form.getActivity()).getNextStartedActivityForResult().intent;

        // The map screen is recreated right after setup, so the click listener checked below is
        // the one set after recreation.
        OrderChooseAdressActivity map = Robolectric.buildActivity(OrderChooseAdressActivity.class, mapIntent).setup().recreate().get();
        // A one-element array lets the asynchronous callback store the map for the test.
        GoogleMap[] googleMap = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> googleMap[0] = m);
        AppHarness.await(() -> googleMap[0] != null && googleMap[0].getOnMapClickListener() != null);
        // Any point works because the shadowed geocoder returns the same address. Done sets the
        // result, which is passed back to the form and must fill its address field.
        googleMap[0].getOnMapClickListener().onMapClick(new LatLng(56.3151, 43.9897));
        assertEquals(OneAddressGeocoder.ADDRESS, text(map.getWindow().getDecorView(), R.id.address));
        shadowOf(map).clickMenuItem(R.id.done);

        shadowOf(form.getActivity()).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals(OneAddressGeocoder.ADDRESS, text(form.getView(), R.id.address));
    }

    // ---- helpers ----

    static android.app.Application app() {
        // The Robolectric application context, used to build intents and views outside any
        // activity.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The first coming performance in the hall. */
    static Performance performance(String hallId) {
        // Scans the first 1000 performances from offset 0 in the API's order; when none match, the
        // AssertionError names the hall.
        for (Performance p : ApiService.getApi().performances(new PerformancesArgs(0, 1000)).toBlocking().first())
            if (hallId.equals(p.hall_id)) return p;
        throw new AssertionError("no performance in hall " + hallId);
    }

    /** Locks the first free places of a performance for the signed-in account (hall without sections). */
    static void lockFree(Performance performance, int count) {
        // Free places are read once, and the first count of them are locked one by one, each call
        // blocking for its answer; fewer free places than count fail with an index error.
        List<Places.Place> free = ApiService.getApi().freeplaces(new PlacesHtmlArgs(performance.id)).toBlocking().first().places;
        for (int i = 0; i < count; i++)
            ApiService.getApi().lockPlace(new LockplaceArgs(performance.id, free.get(i).id, true)).toBlocking().first();
    }

    static List<OrderDetail> orders() {
        // Orders in every state for the signed-in account, blocking for the first answer.
        return ApiService.getApi().orderList(new OrderArchiveArgs().setState(OrderArchiveArgs.ALL)).toBlocking().first();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Activity activity, Class<T> type) {
        // Waits until the container holds a fragment of the type and fails with the class's simple
        // name otherwise; the cast below is then to the type just checked.
        assertTrue(type.getSimpleName(), AppHarness.await(() -> type.isInstance(activity.getFragmentManager().findFragmentById(R.id.container))));
        return (T) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static CartFragment openCart(MainActivity main) {
        // The first small account view in the drawer header opens the cart. Because && binds
        // before ||, the wait ends when the progress is GONE with a summary price shown, or when
        // the empty state is visible.
        main.drawer.getHeader().findViewById(R.id.material_drawer_account_header_small_first).performClick();
        CartFragment cart = page(main, CartFragment.class);
        AppHarness.await(() -> cart.getView().findViewById(R.id.login_progress).getVisibility() == View.GONE
                && text(cart.getView(), R.id.summary_price).length() > 0 || cart.getView().findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        return cart;
    }

    /** The checkout form of the activity built from the intent, once its deliveries are in. */
    static OrderProcessFragment form(Intent intent) {
        return form(Robolectric.buildActivity(OrderProcessActivity.class, intent).setup());
    }

    static OrderProcessFragment form(ActivityController<OrderProcessActivity> screen) {
        OrderProcessFragment form = page(screen.get(), OrderProcessFragment.class);
        // Payment rows appear once the delivery types are in, so a non-empty payment list marks
        // the form ready.
        AppHarness.await(() -> ((ViewGroup) form.getView().findViewById(R.id.types_pay_container)).getChildCount() > 0);
        return form;
    }

    /** Place id to price, from the links of the scheme page loaded in the web view. */
    static Map<String, Integer> schemeLinks(ChoosePlaceFragment seats) {
        WebView web = (WebView) seats.getView().findViewById(R.id.webview);
        // Waits until a page reaches the web view, then runs the page-loaded callbacks so the
        // fragment acts as after a real load.
        AppHarness.await(() -> shownPage(web) != null);
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        Map<String, Integer> links = new java.util.LinkedHashMap<>();
        // Each seat is a link calling Android.onPlace with the seat id and titled with its price;
        // a link to onPlace('105') titled "..., 600 ₽" maps "105" to 600. The LinkedHashMap keeps
        // page order.
        Matcher m = Pattern.compile("javascript:Android\\.onPlace\\('(\\d+)'\\)\" title=\"[^\"]*, (\\d+) ₽\"").matcher(shownPage(web));
        while (m.find()) links.put(m.group(1), Integer.parseInt(m.group(2)));
        assertFalse(links.isEmpty());
        return links;
    }

    /** The page last handed to the web view as it reads it: loadData's text is a data URL, which ends at a '#'. */
    static String shownPage(WebView web) {
        ShadowWebView.LoadDataWithBaseURL withBase = shadowOf(web).getLastLoadDataWithBaseURL();
        ShadowWebView.LoadData data = shadowOf(web).getLastLoadData();
        // loadDataWithBaseURL wins when present; otherwise the loadData text is cut at its first
        // '#', so "a#b" gives "a". The result is null when nothing was loaded.
        return withBase != null ? withBase.data : data == null ? null : data.data.split("#", -1)[0];
    }

    /** Clicks with the background calls answered at once, leaves the screen, then lets the answers in; returns what crashed the main thread. */
    static List<Throwable> leaveWhileCalling(View button, ActivityController<?> screen) {
        List<Throwable> thrown = new ArrayList<>();
        // The main thread's handler is saved and swapped for one that collects errors. With the IO
        // scheduler made immediate, the click runs its requests at once. The main looper is idled
        // only after destroy, so their results arrive at a destroyed screen.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            button.performClick();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaHooks.reset();
            main.setUncaughtExceptionHandler(handler);
        }
        return thrown;
    }

    static MaterialDialog dialog() {
        // The latest dialog of any kind, cast to MaterialDialog; any other dialog fails with a
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a form field and types the text into its dialog. */
    static void type(OrderProcessFragment form, int field, String text) {
        form.getView().findViewById(field).performClick();
        // The text goes into the open input dialog and is confirmed with its positive button.
        dialog().getInputEditText().setText(text);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Taps the field (none: the dialog is already open) and the list dialog's item at the index. */
    static void pick(View field, int index) {
        if (field != null) field.performClick();
        RecyclerView items = dialog().getRecyclerView();
        // The list is measured and laid out at 1000 wide and at most 2000 high so its rows exist
        // as child views; idling afterwards runs what the click posted.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1000, 2000);
        items.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the choice list (a tap on the chosen row) and taps the row with the text. */
    static void choose(ViewGroup list, String text) {
        // Row 0 is the chosen row, and tapping it opens the list. Rows are compared by exact text,
        // and a missing text fails with that text as the message.
        list.getChildAt(0).performClick();
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String visibility(View root, int... ids) {
        StringBuilder b = new StringBuilder();
        // Visibility codes are joined by spaces, so VISIBLE then GONE gives "0 8".
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(root.findViewById(id).getVisibility());
        return b.toString();
    }

    /** The texts of the views with the id in each child of the group. */
    static List<String> texts(ViewGroup group, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children without a view of that id are skipped, so the result can be shorter than
            // the child count.
            View child = group.getChildAt(i).findViewById(id);
            if (child != null) texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    /** The visible texts under the view, each in brackets. */
    static String texts(View view) {
        // A hidden view contributes nothing, children included. TextViews are bracketed, and other
        // groups join their children in order, giving "[A][B]".
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return "[" + ((TextView) view).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }
}
