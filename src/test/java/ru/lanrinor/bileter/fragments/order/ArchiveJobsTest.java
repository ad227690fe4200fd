/*
 * Tests of the order archive. A new account is signed in and an order is created through the API
 * with order(). The archive page opened from the drawer header must then list the order and lead
 * to its detail, barcode and payment screens, or show the empty state when there are no orders.
 * Robolectric only records started activities, so each test builds the next screen from the intent
 * recorded on the current screen's shadow. Expected values come from the API's own order detail
 * rather than fixed numbers, and the view helpers are shared with OrderJobsTest.
 */
package ru.lanrinor.bileter.fragments.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.BarCodeActivity;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.order.CreateOrderArgs;
import ru.lanrinor.bileter.api.args.order.OrderDetailParam;
import ru.lanrinor.bileter.api.models.order.OrderDetail;
import ru.lanrinor.bileter.fragments.affiche.TabSearchFragment;
import ru.lanrinor.bileter.utils.Rub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.app;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.lockFree;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.page;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.performance;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.shownPage;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.text;
import static ru.lanrinor.bileter.fragments.order.OrderJobsTest.texts;

/** The order archive (J17) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {

    @Test
    public void archiveListsTheOrderWhoseDetailShowsTicketsBarcodeAndPayForm() throws Exception {
        AppHarness.signIn(AppHarness.newAccount());
        // Delivery id 3 and payment id 2; the detail assertions below show these as an electronic
        // ticket paid by bank card, which leaves the order awaiting payment.
        long id = order(3, 2);
        OrderDetail made = ApiService.getApi().orderDetail(new OrderDetailParam(id)).toBlocking().first();
        // The order holds one locked seat, so the first ticket's first place is the only one.
        OrderDetail.Place seat = made.tickets.get(0).places.get(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openArchive(main);
        // Polls until the archive's asynchronous load adds a row; the result is not checked, and
        // the assertions after it fail instead.
        AppHarness.await(() -> list.getChildCount() > 0);
        assertEquals("[Заказ №" + id + "]", texts(list.getChildAt(0).findViewById(R.id.number)));
        // texts brackets each visible TextView, so state and ticket count join as "[..][..]"; the
        // count is one because order() locks one seat.
        assertEquals("[Ожидает оплаты][Билетов: 1]", texts(list.getChildAt(0).findViewById(R.id.state)) + texts(list.getChildAt(0).findViewById(R.id.tickets_count)));

        list.getChildAt(0).performClick();
        TicketArchiveDetailActivity detail = Robolectric.buildActivity(TicketArchiveDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup tickets = (ViewGroup) detail.findViewById(R.id.tickets_container);
        AppHarness.await(() -> tickets.getChildCount() > 0);
        View root = detail.getWindow().getDecorView();
        assertEquals(made.tickets.get(0).name + " | " + made.tickets.get(0).building_name, text(tickets, R.id.name) + " | " + text(tickets, R.id.building));
        // The seat line, its price and its e-ticket number must follow the server's detail, with
        // prices formatted through Rub.toRub.
        assertEquals(seat.sector + ", ряд " + seat.row + ", место " + seat.place + " " + Rub.toRub((int) seat.price) + " Электронный билет " + seat.eticket_number,
                text(tickets, R.id.place) + " " + text(tickets, R.id.price) + " " + text(tickets, R.id.eticket));
        // Delivery shows as "0 ₽" for an electronic ticket; the other amounts are the order's
        // price parts.
        assertEquals(Rub.toRub((int) made.price.tickets) + " " + Rub.toRub((int) made.price.service) + " 0 ₽ " + Rub.toRub((int) made.price.to_pay)
                + " Электронный билет Банковской картой", text(root, R.id.tickets_price) + " " + text(root, R.id.services_price)
                + " " + text(root, R.id.delivery_price) + " " + text(root, R.id.to_pay_price) + " " + text(root, R.id.delivery) + " " + text(root, R.id.payment));

        ((ViewGroup) tickets.findViewById(R.id.places_container)).getChildAt(0).performClick();
        BarCodeActivity barcode = Robolectric.buildActivity(BarCodeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.barcodeView)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Pixels are copied row by row (stride = width) into an ARGB array and decoded with ZXing.
        // decode throws when it finds no code, which is why the test declares Exception. The
        // decoded text must be the seat's e-ticket number, so the image itself carries it, not
        // only the title.
        String decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(seat.eticket_number, decoded);
        assertEquals(seat.eticket_number, barcode.getSupportActionBar().getTitle());

        detail.findViewById(R.id.action_button).performClick();
        // The pay screen is started after an asynchronous step, so the test waits for its intent
        // to be recorded before taking it.
        AppHarness.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        String form = shownPage((WebView) pay.findViewById(R.id.webview));
        // The page given to the web view must be a POST form naming this order and its amount due.
        assertTrue(form, form.contains("<form method=\"post\"") && form.contains("Заказ №" + id + ", к оплате " + Rub.toRub((int) made.price.to_pay)));
        String styled = "<p style=\"color: #c62828\">Оплата 100%</p>" + form;
        // A second pay screen is built straight from an "html" extra; the equality requires that
        // page to reach the web view unchanged, inline style included.
        OrderPayActivity coloured = Robolectric.buildActivity(OrderPayActivity.class, new Intent(app(), OrderPayActivity.class).putExtra("html", styled)).setup().get();
        assertEquals(styled, shownPage((WebView) coloured.findViewById(R.id.webview)));
    }

    @Test
    public void cashOrderHasNeitherPayButtonNorETicketAndNoOrdersShowTheEmptyState() {
        AppHarness.signIn(AppHarness.newAccount());
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        openArchive(empty);
        ArchiveFragment none = page(empty, ArchiveFragment.class);
        // A fresh account has no orders, so the archive must end with its empty container visible,
        // and its action button must switch the main screen to the search tab.
        AppHarness.await(() -> none.getView().findViewById(R.id.empty_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.action_layout).getVisibility());
        none.getView().findViewById(R.id.action_button).performClick();
        page(empty, TabSearchFragment.class);

        // Delivery 1 and payment 1 give a cash order; a new MainActivity is built after it so the
        // archive loads it.
        long id = order(1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openArchive(main);
        AppHarness.await(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, page(main, ArchiveFragment.class).getView().findViewById(R.id.empty_container).getVisibility());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        TicketArchiveDetailActivity detail = Robolectric.buildActivity(TicketArchiveDetailActivity.class, opened).setup().get();
        ViewGroup tickets = (ViewGroup) detail.findViewById(R.id.tickets_container);
        AppHarness.await(() -> tickets.getChildCount() > 0);
        assertEquals("Заказ №" + id, text(detail.getWindow().getDecorView(), R.id.number));
        // A cash order hides the pay button and the e-ticket line, and a tap on its seat starts no
        // barcode screen, so no intent is recorded.
        assertEquals(View.GONE, detail.findViewById(R.id.action_button).getVisibility());
        assertEquals(View.GONE, tickets.findViewById(R.id.eticket).getVisibility());
        ((ViewGroup) tickets.findViewById(R.id.places_container)).getChildAt(0).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /** An order of one seat made through the stand-in, with the delivery and payment ids. */
    static long order(int delivery, int payment) {
        // The box names no seats. The single ticket the tests expect is the first free seat of
        // hall "1"'s first performance, locked here for the signed-in account, so signIn must come
        // first.
        lockFree(performance("1"), 1);
        CreateOrderArgs.Box box = new CreateOrderArgs.Box();
        box.accept_order_rule = true;
        box.data = new CreateOrderArgs();
        box.data.delivery_type = delivery;
        box.data.payment_type = payment;
        box.data.first_name = "Пётр";
        box.data.last_name = "Иванов";
        box.data.email = "petr@example.org";
        box.data.mobile_phone = "+79001234567";
        box.data.recipient_type = "self";
        // Blocks for the first response and returns its id_order.
        return ApiService.getApi().createOrder(box).toBlocking().first().id_order;
    }

    static RecyclerView openArchive(MainActivity main) {
        // The archive entry sits in the drawer header; page waits until ArchiveFragment fills the
        // container, and the returned list may still be empty while it loads.
        main.drawer.getHeader().findViewById(R.id.archive).performClick();
        return (RecyclerView) page(main, ArchiveFragment.class).getView().findViewById(R.id.my_recycler_view);
    }
}
