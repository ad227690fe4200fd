/*
 * Tests the category chooser page of the search tab: its all-subcategories row and its weekend and
 * today shortcuts. Each check presses the action button, builds the filter screen it starts, and
 * reads both that screen's summary labels and the filter of the search model in its intent. The
 * button text switches between "Поиск" when something is chosen and "Показать все" when nothing
 * is.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.PocketKnifeBuilder;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.fragments.PerformancesFilterActivity;
import ru.lanrinor.bileter.fragments.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.lanrinor.bileter.fragments.Screens.idle;
import static ru.lanrinor.bileter.fragments.Screens.list;
import static ru.lanrinor.bileter.fragments.Screens.next;
import static ru.lanrinor.bileter.fragments.Screens.row;
import static ru.lanrinor.bileter.fragments.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class ChooseCategoriesFragmentTest {
    /**
     * Milliseconds in a day, used to bound how far ahead the weekend may end.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Presses the action button; the filter screen it opens. */
    private static PerformancesFilterActivity search(MainActivity main, ChooseCategoriesFragment choose) {
        choose.getView().findViewById(R.id.action_button).performClick();
        // The filter screen must be started for result with request code 24; its list has loaded
        // on return.
        return next(main, PerformancesFilterActivity.class, 24);
    }

    private static String labels(PerformancesFilterActivity screen) {
        return texts(screen.findViewById(R.id.search_info_container));
    }

    private static PerformancesArgs.Filter filter(PerformancesFilterActivity screen) {
        return ((PerformanceSearchModel) screen.getIntent().getSerializableExtra(PocketKnifeBuilder.EXTRA_SEARCH_MODEL)).filter;
    }

    private static String checked(RecyclerView categories) {
        StringBuilder out = new StringBuilder();
        // Once the first category is expanded, rows 1 to 3 are the all-subcategories row and its
        // two subcategories; their check states are printed as, for example, "true true true ".
        for (int i = 1; i <= 3; i++) out.append(((CheckBox) row(categories, i).findViewById(R.id.checkbox)).isChecked()).append(' ');
        return out.toString();
    }

    @Test
    public void allSubcategoriesRowTicksAndUnticksItsSiblingsAndNamesTheCategoryOnce() {
        MainActivity main = Screens.main(1);
        ChooseCategoriesFragment choose = Screens.page(main, ChooseCategoriesFragment.class);
        RecyclerView categories = list(choose.getView(), 6);
        TextView button = (TextView) choose.getView().findViewById(R.id.action_button);
        row(categories, 0).performClick();
        assertEquals("Спектакли|Все подкатегории|Драма|Комедия|", texts(row(categories, 0)) + texts(row(categories, 1))
                + texts(row(categories, 2)) + texts(row(categories, 3)));

        // Ticking the all row ticks both subcategories; the filter then holds the category id and
        // both subcategory ids, while the label names only the category.
        row(categories, 1).performClick();
        idle();
        assertEquals("true true true ", checked(categories));
        assertEquals("Поиск", button.getText().toString());
        PerformancesFilterActivity screen = search(main, choose);
        assertEquals("Спектакли|", labels(screen));
        List<String> ids = new ArrayList<>(filter(screen).categories);
        // Sorted because the ids are checked without relying on the filter's own order; as strings
        // they sort as 1, 11, 12.
        Collections.sort(ids);
        assertEquals("[1, 11, 12]", ids.toString());

        // Unticking the all row clears all three boxes, which leaves an empty category filter and
        // the all-events label.
        row(categories, 1).performClick();
        idle();
        assertEquals("false false false ", checked(categories));
        assertEquals("Показать все", button.getText().toString());
        screen = search(main, choose);
        assertEquals("Все мероприятия|", labels(screen));
        assertTrue(filter(screen).categories.isEmpty());

        // A subcategory ticked on its own goes with the row's untick as well.
        row(categories, 2).performClick();
        // The first tap of the all row ticks the remaining sibling, and the second unticks every
        // one of them.
        row(categories, 1).performClick();
        idle();
        row(categories, 1).performClick();
        idle();
        assertEquals("false false false ", checked(categories));
        assertEquals("Показать все", button.getText().toString());
        screen = search(main, choose);
        assertEquals("Все мероприятия|", labels(screen));
        assertTrue(filter(screen).categories.isEmpty());
    }

    @Test
    public void weekendAndTodayChooseTheirRangesAndASecondTapClearsTheChoice() {
        MainActivity main = Screens.main(1);
        ChooseCategoriesFragment choose = Screens.page(main, ChooseCategoriesFragment.class);
        list(choose.getView(), 6);
        View root = choose.getView();
        TextView button = (TextView) root.findViewById(R.id.action_button);
        // The range the weekend shortcut picks depends on today's weekday, so that is read before
        // the tap.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean midweek = today >= Calendar.MONDAY && today <= Calendar.THURSDAY;
        // The time before the tap bounds the start of the range when the range starts now.
        long before = System.currentTimeMillis();
        root.findViewById(R.id.weekend).performClick();
        assertEquals("Поиск", button.getText().toString());
        PerformancesFilterActivity screen = search(main, choose);
        assertEquals("Выходные|", labels(screen));
        PerformancesArgs.Filter weekend = filter(screen);
        SimpleDateFormat dayAndTime = new SimpleDateFormat("EEE HH:mm:ss.SSS", Locale.US);
        // Formatted with Locale.US so the day names match whatever the default locale is; the
        // weekend ends at the last millisecond of Sunday, less than a week away.
        assertEquals("Sun 23:59:59.999", dayAndTime.format(weekend.date_to));
        assertTrue(weekend.date_to.getTime() - before < 7 * DAY);
        // From Monday to Thursday the weekend starts at Friday midnight; on other days it starts
        // at the moment of the tap, bounded by the two timestamps.
        if (midweek) assertEquals("Fri 00:00:00.000", dayAndTime.format(weekend.date_from));
        else assertTrue(weekend.date_from.getTime() >= before && weekend.date_from.getTime() <= System.currentTimeMillis());

        before = System.currentTimeMillis();
        root.findViewById(R.id.today).performClick();
        screen = search(main, choose);
        assertEquals("Сегодня|", labels(screen));
        PerformancesArgs.Filter day = filter(screen);
        assertTrue(day.date_from.getTime() >= before && day.date_from.getTime() <= System.currentTimeMillis());
        // "Today" starts at the moment of the tap and spans exactly 18 hours.
        assertEquals(18 * 60 * 60 * 1000L, day.date_to.getTime() - day.date_from.getTime());

        // A second tap on today clears the date choice: the button returns to show-all and the
        // filter has no start date.
        root.findViewById(R.id.today).performClick();
        assertEquals("Показать все", button.getText().toString());
        screen = search(main, choose);
        assertEquals("Все мероприятия|", labels(screen));
        assertNull(filter(screen).date_from);
    }
}
