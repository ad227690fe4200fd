/*
 * Robolectric tests of the venues tab and a venue's detail screen, driven through the Screens
 * helpers against the server that AppHarness.server starts. Each test opens the main activity on
 * drawer item 1 and selects the second tab of the search pager. It waits for the venue list,
 * clicks rows, and builds the activity a click started from that activity's own intent. Rows are
 * compared through Screens.texts, which joins visible text views with '|', so hidden parts simply
 * drop out of the expected string.
 */
package ru.lanrinor.bileter.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.BuildingDetailActivity;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.PerformanceDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.api.models.affiche.Performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.fragments.Screens.idle;
import static ru.lanrinor.bileter.fragments.Screens.list;
import static ru.lanrinor.bileter.fragments.Screens.next;
import static ru.lanrinor.bileter.fragments.Screens.row;
import static ru.lanrinor.bileter.fragments.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class BuildingsFragmentTest {

    /** The venues tab of the search item, once its list is loaded. */
    static BuildingsFilterFragment venues(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting the tab posts work to the main looper; idling runs it so the pager page exists
        // before it is looked up.
        idle();
        BuildingsFilterFragment venues = Screens.page(main, BuildingsFilterFragment.class);
        // Blocks until at least one venue row is loaded, so callers can read the adapter right
        // away.
        list(venues.getView(), 1);
        return venues;
    }

    @Test
    public void venueListOpensTheVenueWithItsEventsWhoseOrderResultIsHandedOn() {
        MainActivity main = Screens.main(1);
        RecyclerView list = (RecyclerView) venues(main).getView().findViewById(R.id.my_recycler_view);
        // The harness data yields four venues; the drawer test below expects the same count.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Драматический театр имени А. Н. Островского|ул. Театральная, 1|Театральная|", texts(row(list, 0)));
        row(list, 0).performClick();

        // Screens.next also waits for the detail list to finish loading before returning the
        // activity.
        BuildingDetailActivity venue = next(main, BuildingDetailActivity.class, 24);
        PerformancesArgs.Filter filter = new PerformancesArgs.Filter();
        filter.buildings.add("1");
        // The venue's events are counted by asking the API directly for up to 100 events of
        // building 1, so the expected row count follows the server data rather than a fixed
        // number.
        int events = ApiService.getApi().performances(new PerformancesArgs(0, 100, filter)).toBlocking().first().size();
        BuildingDetailFragment detail = (BuildingDetailFragment) venue.getFragmentManager().findFragmentById(R.id.container);
        // One extra row: position 0 is the venue header, and the events follow from position 1.
        RecyclerView rows = list(detail.getView(), events + 1);
        assertEquals(events + 1, rows.getAdapter().getItemCount());
        for (Performance p : detail.adapter.getData()) assertEquals("1", p.building_id);
        View header = row(rows, 0);
        assertEquals("Драматический театр имени А. Н. Островского|ул. Театральная, 1|Театральная|Показать на карте|Описание|"
                + "Старейший театр города, открыт в 1898 году.\n\nДве сцены: Большая на 136 мест и Малая на 40 мест.|Читать полностью|Репертуар|", texts(header));
        assertEquals(View.VISIBLE, header.findViewById(R.id.picture).getVisibility());
        header.findViewById(R.id.read).performClick();
        idle();
        // After the read-more tap the description is no longer clamped: its max lines become
        // Integer.MAX_VALUE and the button itself is hidden.
        assertEquals(Integer.MAX_VALUE, ((TextView) header.findViewById(R.id.description)).getMaxLines());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.read).getVisibility());

        row(rows, 1).performClick();
        PerformanceDetailActivity event = next(venue, PerformanceDetailActivity.class, 24);
        // Row 1 is the first event, so the started intent must carry adapter item 0 under the
        // "perfrmns" extra.
        assertEquals(detail.adapter.getData().get(0).id, ((Performance) event.getIntent().getSerializableExtra("perfrmns")).id);
        // Feeding RESULT_OK back to the venue screen must make it finish with that same result,
        // handing it on to its caller.
        shadowOf(venue).receiveResult(event.getIntent(), Activity.RESULT_OK, null);
        assertTrue(venue.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(venue).getResultCode());
    }

    @Test
    public void venueListShowsEachVenueOnceAfterTheDrawerComesBackToIt() {
        MainActivity main = Screens.main(1);
        assertEquals(4, venues(main).adapter.getItemCount());
        // Switching to drawer item 0 and back rebuilds the venues page; the count must stay 4
        // rather than grow with a second load.
        Screens.pick(main, 0);
        Screens.pick(main, 1);
        BuildingsFilterFragment venues = Screens.page(main, BuildingsFilterFragment.class);
        // Waits on the loading flag rather than a row count, since a doubled list would already
        // satisfy a minimum of four rows.
        Screens.loaded(venues);
        assertEquals(4, venues.adapter.getItemCount());
    }

    @Test
    public void venueWithoutDescriptionMetroPictureOrEventsHidesThoseParts() {
        // A venue built by hand with only id, name and address; its id matches no events, so the
        // list holds the header row alone.
        AppHarness.server();
        Building building = new Building();
        building.id = "no-such-venue";
        building.name = "Летняя эстрада";
        building.address = "Парк, 1";
        BuildingDetailActivity venue = Robolectric.buildActivity(BuildingDetailActivity.class,
                new Intent().putExtra(BuildingDetailFragment.BUILDING_TAG, building)).setup().get();
        BaseListFragment detail = (BaseListFragment) venue.getFragmentManager().findFragmentById(R.id.container);
        Screens.loaded(detail);
        View header = row(list(detail.getView(), 1), 0);
        assertEquals("Летняя эстрада|Парк, 1|", texts(header));
        // Every optional part of the header must be GONE, which is also why texts returned only
        // the name and the address.
        for (int id : new int[]{R.id.picture, R.id.metro, R.id.show_metro_map, R.id.description_hint,
                R.id.description, R.id.read, R.id.repertuar_hint})
            assertEquals(View.GONE, header.findViewById(id).getVisibility());
    }
}
