/*
 * Tests the path from the category chooser in the search tab to the filtered events screen. The
 * test picks a subcategory and a three-day date range, and the action button starts
 * PerformancesFilterActivity. It checks that screen's summary labels and the filter passed in its
 * intent. It also checks that the listed events equal those computed from the full API list with
 * the same category and date bounds, and that tapping the first result opens that event.
 */
package ru.lanrinor.bileter.fragments;

import android.support.v7.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.PocketKnifeBuilder;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Category;
import ru.lanrinor.bileter.api.models.affiche.Performance;
import ru.lanrinor.bileter.fragments.affiche.ChooseCategoriesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ru.lanrinor.bileter.fragments.Screens.idle;
import static ru.lanrinor.bileter.fragments.Screens.list;
import static ru.lanrinor.bileter.fragments.Screens.next;
import static ru.lanrinor.bileter.fragments.Screens.row;
import static ru.lanrinor.bileter.fragments.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class PerformancesFilterActivityTest {

    /**
     * Drives the library date picker shown under the tag "Datepickerdialog": it selects the day,
     * confirms with OK and idles so the chooser receives the choice. The test calls it twice,
     * first for the start and then for the end of the range.
     */
    private static void pick(ChooseCategoriesFragment choose, Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) choose.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.ok).performClick();
        idle();
    }

    @Test
    public void subcategoryAndDateRangeShowTheirLabelsAndOnlyTheEventsMatchingBoth() {
        MainActivity main = Screens.main(1);
        ChooseCategoriesFragment choose = Screens.page(main, ChooseCategoriesFragment.class);
        RecyclerView categories = list(choose.getView(), 6);
        // Tapping row 0 expands the first category, so row 2 becomes one of its subcategories.
        row(categories, 0).performClick();
        assertEquals("Драма|", texts(row(categories, 2)));
        row(categories, 2).performClick();
        choose.getView().findViewById(R.id.choose_date).performClick();
        idle();
        // The range starts today and ends three days later; both values carry the current time of
        // day, which the filter drops.
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        to.add(Calendar.DAY_OF_MONTH, 3);
        pick(choose, from);
        pick(choose, to);
        choose.getView().findViewById(R.id.action_button).performClick();

        PerformancesFilterActivity screen = next(main, PerformancesFilterActivity.class, 24);
        SimpleDateFormat day = new SimpleDateFormat("dd MMM");
        assertEquals(day.format(from.getTime()) + " — " + day.format(to.getTime()) + "|•|Драма|",
                texts(screen.findViewById(R.id.search_info_container)));
        PerformancesArgs.Filter filter = ((PerformanceSearchModel) screen.getIntent()
                .getSerializableExtra(PocketKnifeBuilder.EXTRA_SEARCH_MODEL)).filter;
        SimpleDateFormat time = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS"), date = new SimpleDateFormat("dd.MM.yyyy");
        // The filter widens the range to whole days, from midnight of the first day to the last
        // millisecond of the last day.
        assertEquals(date.format(from.getTime()) + " 00:00:00.000 - " + date.format(to.getTime()) + " 23:59:59.999",
                time.format(filter.date_from) + " - " + time.format(filter.date_to));
        List<String> expected = new ArrayList<>();
        // The expected ids come from up to 1000 events fetched directly, keeping those in category
        // id 11 whose date lies within the inclusive bounds; the screen must also list them in the
        // API's order.
        for (Performance p : ApiService.getApi().performances(new PerformancesArgs(0, 1000)).toBlocking().first())
            if (p.categories.contains(new Category("11", null)) && !p.date.before(filter.date_from) && !p.date.after(filter.date_to))
                expected.add(p.id);
        // Guards against a pass where both lists would be empty.
        assertFalse(expected.isEmpty());

        PerformancesFragment events = (PerformancesFragment) screen.getFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = list(events.getView(), expected.size());
        List<String> shown = new ArrayList<>();
        for (Performance p : events.adapter.getData()) shown.add(p.id);
        assertEquals(expected, shown);
        row(list, 0).performClick();
        PerformanceDetailActivity detail = next(screen, PerformanceDetailActivity.class, 24);
        assertEquals(expected.get(0), ((Performance) detail.getIntent().getSerializableExtra("perfrmns")).id);
    }
}
