/*
 * Robolectric tests for the tickets office screen opened from drawer item 3. They cover the
 * metro-grouped list with expandable cards, the map tab's markers and bottom panel, the metro
 * filter dialog, recovery after a failed load, and the removal of location listeners on leaving. A
 * last test checks the static card binder. openOffices fills the shared activity and fragment
 * fields, so each test calls it before using map, rows, card or openFilter; the binder test needs
 * neither.
 */
package ru.lanrinor.bileter.fragments.ticketsOffices;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.args.map.TicketsOfficesArgs;
import ru.lanrinor.bileter.api.models.map.TicketOffice;
import ru.lanrinor.bileter.fragments.CassaMapActivity;
import ru.lanrinor.bileter.utils.groupRecyclerView.HeaderItem;
import ru.lanrinor.bileter.utils.groupRecyclerView.ListItem;
import ru.lanrinor.bileter.utils.groupRecyclerView.TicketsOfficeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketsOfficeTabFragmentTest {
    /**
     * Flattened list in adapter order, each metro header name followed by its offices: four
     * headers and five offices, matching the filter's four items and the map's five markers.
     */
    private static final String ALL = "[Центральная, Касса №1, Касса №2, Театральная, Касса драмтеатра, Речной вокзал, Касса №4, Заводская, Касса №5]";

    private MainActivity activity;
    private TicketsOfficeTabFragment fragment;

    /**
     * Fine location is granted before the activity is built so the screen's location code sees the
     * permission at startup. setSelection with true also runs the drawer's click handling, which
     * swaps the container fragment.
     */
    private void openOffices() {
        AppHarness.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.drawer.setSelection(3L, true);
        AppHarness.await(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof TicketsOfficeTabFragment);
        fragment = (TicketsOfficeTabFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        // Waits for both the list adapter and a ready map, so later helpers never start on a
        // half-built screen.
        AppHarness.await(() -> fragment.myRecyclerView != null && fragment.myRecyclerView.getAdapter() != null && map() != null);
    }

    /**
     * The one-element array lets the getMapAsync lambda hand back its result, since a lambda
     * cannot assign a local. Every viewPager child is checked because the MapView page need not be
     * at a fixed index.
     */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        for (int i = 0; i < fragment.viewPager.getChildCount(); i++)
            if (fragment.viewPager.getChildAt(i) instanceof MapView)
                ((MapView) fragment.viewPager.getChildAt(i)).getMapAsync(m -> map[0] = m);
        AppHarness.await(() -> map[0] != null);
        return map[0];
    }

    /**
     * Every dataset item is either a HeaderItem or a TicketsOfficeItem; any other type would fail
     * the cast with ClassCastException.
     */
    private String rows() {
        List<String> rows = new ArrayList<>();
        for (ListItem item : ((TicketsOfficeTabFragment.BaseAdapter) fragment.myRecyclerView.getAdapter()).mDataset)
            rows.add(item instanceof HeaderItem ? ((HeaderItem) item).metro.name : ((TicketsOfficeItem) item).ticketOffice.title);
        return rows.toString();
    }

    /**
     * Lays the list out again on each call, so after a click, card(1) returns the holder as it is
     * bound now. Position 1 is the first office under the first header, "Касса №1".
     */
    private TicketsOfficeTabFragment.TicketsOfficeViewHolder card(int position) {
        RecyclerView list = fragment.myRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        return (TicketsOfficeTabFragment.TicketsOfficeViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private MaterialDialog openFilter() {
        shadowOf(activity).clickMenuItem(R.id.filter);
        // The filter dialog may appear before its items are set, so the wait also requires a
        // non-null item list.
        AppHarness.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems() != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void officesAreGroupedByMetroACardExpandsAndItsMapShowsTheDistance() {
        // A fixed last-known GPS fix is set before the screen opens. The office marker checked
        // below is 0.01° of latitude south of it at the same longitude, about 1.11 km, which
        // renders as "1.1км".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(56.3386);
        here.setLongitude(44.0118);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openOffices();
        assertEquals(ALL, rows());

        assertEquals("пл. Свободы, 5, филармония", card(1).name.getText().toString());
        // A collapsed card hides its hours; a click on the card expands it, and close collapses it
        // again.
        assertEquals(View.GONE, card(1).worktimeLayout.getVisibility());
        card(1).cardView.performClick();
        AppHarness.await(() -> card(1).showMetroMap.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card(1).worktimeLayout.getVisibility());
        card(1).showMetroMap.performClick();
        // The intent is kept and used after the card is closed to build the map activity.
        Intent showOnMap = shadowOf(activity).getNextStartedActivity();
        card(1).close.performClick();
        AppHarness.await(() -> card(1).worktimeLayout.getVisibility() == View.GONE);
        assertEquals(View.GONE, card(1).showMetroMap.getVisibility());

        CassaMapActivity office = Robolectric.buildActivity(CassaMapActivity.class, showOnMap).setup().get();
        TextView distance = (TextView) office.findViewById(R.id.distance);
        AppHarness.await(() -> distance.getText().length() > 0);
        assertEquals("1.1км", distance.getText().toString());
        assertEquals("Касса №1", office.getSupportActionBar().getTitle());
        assertEquals("пл. Свободы, 5, филармония", ((TextView) office.findViewById(R.id.address)).getText().toString());
        GoogleMap[] google = new GoogleMap[1];
        ((MapFragment) office.getFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> google[0] = m);
        AppHarness.await(() -> google[0] != null);
        assertEquals(new LatLng(56.3286, 44.0118), google[0].getMarkers().get(0).getPosition());
    }

    @Test
    public void mapPinShowsThePanelWhichAsksForNavigationAndAGestureHidesIt() {
        openOffices();
        fragment.tabs.getTabAt(1).select();
        GoogleMap map = map();
        assertTrue(AppHarness.await(() -> map.getMarkers().size() == 5));
        // Registers a handler for the navigation intent in the maps package so the package manager
        // resolves it; only the intent's data URI is compared afterwards.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=56.3455, 44.0309")).setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Navigation";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(navigation, maps);

        // No real tap is possible, so the map's marker click listener is invoked directly on the
        // fifth marker, "Касса №5".
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(4));
        // The panel is taken as the second child of the view pager's parent.
        View panel = ((ViewGroup) fragment.viewPager.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Касса №5", ((TextView) panel.findViewById(R.id.type_num_2)).getText().toString());
        fragment.actionButton.performClick();
        assertEquals(navigation.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // A gesture camera move is simulated, and the main looper clock is moved 400 ms on so work
        // posted with a delay up to then runs before the hide checks.
        map.getOnCameraMoveStartedListener().onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, fragment.actionLayout.getVisibility());
    }

    @Test
    public void metroFilterListsOnlyItsOfficesOnBothTabsAndResetShowsAll() {
        openOffices();
        MaterialDialog dialog = openFilter();
        // One dialog item per metro. Index 1 selects "Театральная", whose only office is "Касса
        // драмтеатра", so both tabs should narrow to it.
        assertEquals(4, dialog.getItems().size());
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHarness.await(() -> rows().equals("[Театральная, Касса драмтеатра]") && map().getMarkers().size() == 1);
        assertEquals("[Театральная, Касса драмтеатра]", rows());
        assertEquals(new LatLng(56.3268, 44.0061), map().getMarkers().get(0).getPosition());

        dialog = openFilter();
        // Reopening keeps the last chosen index, and the neutral button resets the filter to the
        // full list and all five markers.
        assertEquals(1, dialog.getSelectedIndex());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        AppHarness.await(() -> rows().equals(ALL) && map().getMarkers().size() == 5);
        assertEquals(ALL, rows());
    }

    @Test
    public void aFailedLoadIsReportedAndALaterFilterStillLoadsBothTabs() throws Exception {
        openOffices();
        // Requests made while the try block's resource is open should fail. Pushing fresh args
        // into the fragment's argument stream triggers a reload that is expected to end in the
        // error toast.
        try (AutoCloseable down = AppHarness.unreachable()) {
            fragment.ticketsOfficesArgs.onNext(new TicketsOfficesArgs());
            assertTrue(AppHarness.await(() -> "Не удалось загрузить данные".equals(ShadowToast.getTextOfLatestToast())));
        }
        // After the resource is closed, a filter change must still refresh both the list and the
        // map, which checks that the failure did not stop later loads.
        MaterialDialog dialog = openFilter();
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHarness.await(() -> rows().equals("[Театральная, Касса драмтеатра]") && map().getMarkers().size() == 1));
    }

    @Test
    public void leavingTheOfficesStopsTheLocationUpdatesOfTheirMap() {
        openOffices();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The map screen registers location listeners only after it starts, so the test first
        // waits for at least one to exist.
        assertTrue(AppHarness.await(() -> !shadowOf(locations).getLocationUpdateListeners().isEmpty()));
        activity.drawer.setSelection(0L, true);
        AppHarness.await(() -> !(activity.getFragmentManager().findFragmentById(R.id.container) instanceof TicketsOfficeTabFragment));
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void fillTicketsOfficeCutsTheNumberOutOfTheTitleAndPutsTheHoursOnLines() {
        // The expanded layout is inflated without a parent, so the static binder can run without
        // any activity or fragment.
        TicketsOfficeTabFragment.TicketsOfficeViewHolder holder = new TicketsOfficeTabFragment.TicketsOfficeViewHolder(
                LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.ticket_office_item_expanded, null));
        TicketOffice office = new TicketOffice();
        office.title = "Касса №5";
        office.office_number = "5";
        office.metro = "Заводская";
        office.address = "пр. Победы, 40";
        office.district = "Северный";
        // Hours are split on ";", and the lone "-" entry is dropped, which leaves two lines.
        office.work_hours = "Пн–Пт: 12:00–20:00;Сб: 10:00–18:00;-";
        TicketsOfficeTabFragment.fillTicketsOffice(office, holder);
        assertEquals(View.VISIBLE, holder.num1.getVisibility());
        assertEquals("№5 Касса Касса №5", holder.num1.getText() + " " + holder.type1.getText() + " " + holder.typeNum2.getText());
        assertEquals("Заводская пр. Победы, 40 Северный", holder.metro.getText() + " " + holder.name.getText() + " " + holder.district.getText());
        assertEquals("Пн–Пт: 12:00–20:00\nСб: 10:00–18:00", holder.worktime.getText().toString());

        office.title = "Касса драмтеатра";
        office.work_hours = "Вт–Вс: 11:00–19:00;Пн: выходной";
        // Zero, empty and null office numbers each hide the number badge and show the whole title
        // as the type.
        for (String number : new String[]{"0", "", null}) {
            office.office_number = number;
            TicketsOfficeTabFragment.fillTicketsOffice(office, holder);
            assertEquals(View.GONE, holder.num1.getVisibility());
            assertEquals("Касса драмтеатра", holder.type1.getText().toString());
        }
        assertEquals("Вт–Вс: 11:00–19:00\nПн: выходной", holder.worktime.getText().toString());
    }
}
