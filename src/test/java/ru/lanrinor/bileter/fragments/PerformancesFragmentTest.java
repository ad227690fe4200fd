/*
 * Tests the announcements list shown for drawer item 0 and the event detail screen it opens.
 * Expected values are recomputed with the same API and formatting helpers the screen uses, so the
 * tests follow the harness data rather than fixed strings. They cover paging by fifty, retry after
 * a failed load, and the detail header with its comments. They also cover the buy flow's result
 * passing up to the main activity's cart, and date formatting at a fixed offset.
 */
package ru.lanrinor.bileter.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashSet;
import java.util.TimeZone;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.IdArgs;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Comment;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.api.models.affiche.Show;
import ru.lanrinor.bileter.fragments.order.CartFragment;
import ru.lanrinor.bileter.fragments.order.OrderActivity;
import ru.lanrinor.bileter.utils.Rub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.fragments.Screens.idle;
import static ru.lanrinor.bileter.fragments.Screens.list;
import static ru.lanrinor.bileter.fragments.Screens.next;
import static ru.lanrinor.bileter.fragments.Screens.row;
import static ru.lanrinor.bileter.fragments.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class PerformancesFragmentTest {

    /**
     * Looked up afresh on each call, because the container may hold a new fragment after a change.
     */
    private static PerformancesFragment shown(MainActivity main) {
        return (PerformancesFragment) main.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void announcementsListPremieresFiftyAPageAndOpenTheTappedOne() {
        MainActivity main = Screens.main(0);
        PerformancesFragment announcements = shown(main);
        // The first page holds exactly fifty rows, the page size.
        RecyclerView list = list(announcements.getView(), 50);
        assertEquals(50, list.getAdapter().getItemCount());
        Performance first = announcements.adapter.getData().get(0);
        // A row reads name, venue, date and the price range from min to max, each formatted by the
        // app's own helpers.
        assertEquals(first.name + "|" + first.building_name + "|" + BaseListAdapterFragment.dateFormat(first.date) + "|"
                + Rub.toRub(first.min_price) + " - " + Rub.toRub(first.max_price) + "|", texts(row(list, 0)));
        ImageView picture = (ImageView) row(list, 0).findViewById(R.id.picture);
        // The picture loads asynchronously, so the test waits for a drawable to appear.
        assertTrue(AppHarness.await(() -> picture.getDrawable() != null));

        PerformancesArgs.Filter premieres = new PerformancesArgs.Filter();
        premieres.premiere = true;
        // All premieres, up to 1000, are counted directly; more than fifty means at least a second
        // page must be fetched.
        int all = ApiService.getApi().performances(new PerformancesArgs(0, 1000, premieres)).toBlocking().first().size();
        assertTrue(all > 50);
        // Scrolling to the last row of the first page makes the list load the following pages.
        row(list, 49);
        assertTrue(AppHarness.await(() -> list.getAdapter().getItemCount() == all));
        HashSet<String> ids = new HashSet<>();
        for (Performance p : announcements.adapter.getData()) if (p.is_premiere) ids.add(p.id);
        // A set of premiere ids falls short of the count if any row is duplicated or is not a
        // premiere.
        assertEquals(all, ids.size());

        row(list, 0).performClick();
        PerformanceDetailActivity detail = next(main, PerformanceDetailActivity.class, 24);
        assertEquals(first.id, ((Performance) detail.getIntent().getSerializableExtra("perfrmns")).id);
    }

    @Test
    public void announcementsLoadAgainWhenRetryIsTappedAfterAFailedLoad() throws Exception {
        MainActivity main;
        // While the server is unreachable the list shows a snackbar with a retry action; the
        // resource is closed before retry is tapped, so the second load succeeds.
        try (AutoCloseable down = AppHarness.unreachable()) {
            main = Screens.main(0);
            View view = shown(main).getView();
            assertTrue(AppHarness.await(() -> view.findViewById(R.id.snackbar_action) != null));
            assertEquals("Не удалось загрузить данные|Повторить|", texts((View) view.findViewById(R.id.snackbar_action).getParent()));
        }
        shown(main).getView().findViewById(R.id.snackbar_action).performClick();
        // Retry loads the first page of fifty again.
        assertEquals(50, list(shown(main).getView(), 50).getAdapter().getItemCount());
    }

    @Test
    public void eventShowsItsShowsCommentsAndBuyOpensTheOrderWhoseResultOpensTheCart() {
        MainActivity main = Screens.main(0);
        RecyclerView announcements = list(shown(main).getView(), 1);
        row(announcements, 0).performClick();
        PerformanceDetailActivity detail = next(main, PerformanceDetailActivity.class, 24);
        Performance performance = (Performance) detail.getIntent().getSerializableExtra("perfrmns");
        // The show is fetched directly to learn how many comments and which description to expect.
        Show show = ApiService.getApi().show(new IdArgs(performance.show_id)).toBlocking().first();
        assertTrue(show.comments.size() > 0);

        View content = detail.getFragmentManager().findFragmentById(R.id.container).getView();
        // One header row plus one row per comment.
        RecyclerView list = list(content, show.comments.size() + 1);
        assertEquals(show.comments.size() + 1, list.getAdapter().getItemCount());
        String header = texts(row(list, 0));
        assertTrue(header, header.startsWith(performance.name + "|" + performance.building_name + "|"));
        // The description is HTML, so it is compared as the plain text Html.fromHtml yields,
        // trimmed just as texts trims.
        assertTrue(header, header.endsWith("|" + Html.fromHtml(show.description).toString().trim() + "|Отзывы|"));
        for (int i = 0; i < show.comments.size(); i++) {
            Comment comment = show.comments.get(i);
            assertEquals(comment.user_name + "|" + BaseListAdapterFragment.dateFormat(comment.date) + "|" + comment.text + "|", texts(row(list, i + 1)));
        }

        content.findViewById(R.id.action_button).performClick();
        // Buy starts OrderActivity for a result, carrying the event and its show.
        Intent buy = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(OrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(performance.id, ((Performance) buy.getSerializableExtra("perfrmns")).id);
        assertEquals(show.id, ((Show) buy.getSerializableExtra("showtag")).id);

        // RESULT_OK goes from the order to the detail screen, which finishes with it, and then to
        // the main activity, which must switch its container to the cart.
        shadowOf(detail).receiveResult(buy, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof CartFragment);
    }

    @Test
    public void dateFormatShowsTheDateThreeHoursAheadOfUtcWhateverTheDeviceZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The result must not depend on the device zone, so it is checked under three zones
            // with different offsets.
            for (String device : new String[]{"UTC", "America/New_York", "Asia/Tokyo"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(device));
                // The two instants are 60000 ms apart and fall on different calendar days at three
                // hours ahead of UTC, so the expected day change pins that offset.
                assertEquals("31.12.2026", BaseListAdapterFragment.dateFormat(new Date(1798750740000L)));
                assertEquals("01.01.2027", BaseListAdapterFragment.dateFormat(new Date(1798750800000L)));
            }
        } finally {
            // Restores the default zone so later tests see the original one.
            TimeZone.setDefault(zone);
        }
    }
}
