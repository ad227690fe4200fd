/*
 * Robolectric tests of the search menu on the main screen. On the events tab it opens a
 * performance search whose list must match what the API returns for the same text. On the venues
 * tab it opens a building search with one match. In both cases, tapping the first row must start
 * the detail screen with that item in its intent; the Screens helpers start screens, wait for the
 * next activity, find lists and join row texts with '|'.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.BuildingDetailActivity;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.fragments.BuildingDetailFragment;
import ru.lanrinor.bileter.fragments.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.fragments.Screens.idle;
import static ru.lanrinor.bileter.fragments.Screens.list;
import static ru.lanrinor.bileter.fragments.Screens.next;
import static ru.lanrinor.bileter.fragments.Screens.row;
import static ru.lanrinor.bileter.fragments.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class TabSearchFragmentTest {

    @Test
    public void searchMenuOnTheEventsTabListsTheEventsWhoseNamesMatchTheText() {
        MainActivity main = Screens.main(1);
        shadowOf(main).clickMenuItem(R.id.search);
        PerformancesSearchActivity search = next(main, PerformancesSearchActivity.class, 24);
        ((EditText) search.findViewById(R.id.search_text)).setText("вишн");
        // The expected list is fetched directly with the same query through PerformancesArgs(0,
        // 50), blocking for the first answer; requiring more than one match makes the row check
        // below cover several rows.
        PerformancesArgs args = new PerformancesArgs(0, 50);
        args.setSearchQuery("вишн");
        List<Performance> found = ApiService.getApi().performances(args).toBlocking().first();
        assertTrue(found.size() > 1);

        RecyclerView list = list(search.findViewById(R.id.container), found.size());
        assertEquals(found.size(), list.getAdapter().getItemCount());
        // Every row must start with the same title, so all matches of this text are one play.
        for (int i = 0; i < found.size(); i++) assertTrue(texts(row(list, i)).startsWith("Вишнёвый сад|"));
        row(list, 0).performClick();
        PerformanceDetailActivity event = next(search, PerformanceDetailActivity.class, 24);
        // The detail screen must carry, under the "perfrmns" extra, the same performance as the
        // first API result, so the list keeps the API's order at its head.
        assertEquals(found.get(0).id, ((Performance) event.getIntent().getSerializableExtra("perfrmns")).id);

        // data.json puts this concert at 21:00, city time (UTC + 3 h), 5, 12 and 19 days ahead
        ((EditText) search.findViewById(R.id.search_text)).setText("ветер");
        // New text starts a new search; waiting for exactly three items keeps the earlier results
        // from being read as the new ones.
        assertTrue(AppHarness.await(() -> {
            RecyclerView shown = (RecyclerView) search.findViewById(R.id.my_recycler_view);
            return shown != null && shown.getAdapter().getItemCount() == 3;
        }));
        RecyclerView concerts = list(search.findViewById(R.id.container), 3);
        // Dates use the city's offset, not the JVM zone, so near midnight the expected day still
        // matches the data; row i expects today plus 5 + 7*i days, that is 5, 12 and 19 days for i
        // = 0, 1, 2, as dd.MM.yyyy.
        LocalDate today = LocalDate.now(ZoneOffset.ofHours(3));
        for (int i = 0; i < 3; i++) {
            String shown = texts(row(concerts, i));
            String day = today.plusDays(5 + 7 * i).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            // The row text is the failure message, so a mismatch shows what was on screen.
            assertTrue(shown, shown.startsWith("Группа «Северный ветер»|Концертный зал филармонии|" + day + "|"));
        }
    }

    @Test
    public void searchMenuOnTheVenuesTabListsTheVenuesThatMatchTheText() {
        MainActivity main = Screens.main(1);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        shadowOf(main).clickMenuItem(R.id.search);
        BuildingsSearchActivity search = next(main, BuildingsSearchActivity.class, 24);
        ((EditText) search.findViewById(R.id.search_text)).setText("кукол");

        RecyclerView list = list(search.findViewById(R.id.container), 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Театр кукол «Сказка»|ул. Речная, 12|Речной вокзал|", texts(row(list, 0)));
        row(list, 0).performClick();
        BuildingDetailActivity venue = next(search, BuildingDetailActivity.class, 24);
        // The venue id is a string, "3" for the one matching "кукол" in the data.
        assertEquals("3", ((Building) venue.getIntent().getSerializableExtra(BuildingDetailFragment.BUILDING_TAG)).id);
    }
}
