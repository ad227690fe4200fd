/*
 * Tests the map screen that a venue's metro button opens, and the distance formatting that screen
 * uses. The first test grants fine location and sets a last known GPS fix near the first venue the
 * API returns. It then opens that venue's detail, taps the metro button and builds the started map
 * activity from its intent. It checks the title, address and distance text, the single marker and
 * the camera, and that a recreated activity restores them. The second test pins the truncation of
 * formatDist and formatDec at their boundaries.
 */
package ru.lanrinor.bileter.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.BuildingDetailActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.BuildingsArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.lanrinor.bileter.fragments.Screens.idle;
import static ru.lanrinor.bileter.fragments.Screens.list;
import static ru.lanrinor.bileter.fragments.Screens.row;
import static ru.lanrinor.bileter.fragments.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class CassaMapActivityTest {

    @Test
    public void metroButtonShowsTheVenueOnTheMapWithTheDistanceFromTheLastLocation() {
        AppHarness.server();
        Building building = ApiService.getApi().buildings(new BuildingsArgs()).toBlocking().first().get(0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Moving the fix 0.01 degrees of latitude north puts it about 1.1 km away (0.01 × roughly
        // 111 km per degree), which the distance label must show as 1.1км.
        here.setLatitude(building.latitude + 0.01);
        here.setLongitude(building.longitude);
        here.setTime(System.currentTimeMillis());
        // Permission and last location are set before any screen is built, so they are in place
        // when the map screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        BuildingDetailActivity venue = Robolectric.buildActivity(BuildingDetailActivity.class,
                new Intent().putExtra(BuildingDetailFragment.BUILDING_TAG, building)).setup().get();
        RecyclerView rows = list(venue.getFragmentManager().findFragmentById(R.id.container).getView(), 1);
        row(rows, 0).findViewById(R.id.show_metro_map).performClick();
        // The metro tap must have started the map activity; its intent is reused below so the map
        // screen gets the venue extras.
        Intent started = shadowOf(venue).getNextStartedActivity();
        assertEquals(CassaMapActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CassaMapActivity> controller = Robolectric.buildActivity(CassaMapActivity.class, started).setup();
        CassaMapActivity map = controller.get();
        idle();

        assertEquals(building.name, map.getSupportActionBar().getTitle().toString());
        // The address view's parent holds both the address and the distance, so texts yields
        // "address|1.1км|".
        assertEquals(building.address + "|1.1км|", texts((View) map.findViewById(R.id.address).getParent()));
        // A one-slot array lets the lambda hand the GoogleMap out; idle then lets the async
        // callback run.
        GoogleMap[] shown = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> shown[0] = m);
        idle();
        LatLng venuePoint = new LatLng(building.latitude, building.longitude);
        assertEquals(1, shown[0].getMarkers().size());
        assertEquals(venuePoint, shown[0].getMarkers().get(0).getPosition());
        assertEquals(venuePoint, shown[0].getCameraPosition().target);
        // The zoom must be exactly 17, hence the zero delta.
        assertEquals(17f, shown[0].getCameraPosition().zoom, 0f);

        // Recreated from its saved state (a rotation), the screen puts the pin and camera back.
        map = controller.recreate().get();
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.container)).getMapAsync(m -> shown[0] = m);
        idle();
        assertEquals(1, shown[0].getMarkers().size());
        assertEquals(venuePoint, shown[0].getMarkers().get(0).getPosition());
        assertEquals(venuePoint, shown[0].getCameraPosition().target);
    }

    @Test
    public void formatDistAndFormatDecTruncateToMetresTenthsOrWholeKilometres() {
        // Below 1000 metres the value is truncated to whole metres: 0.4 gives 0м, 850.7 gives
        // 850м, and 999.9 gives 999м rather than being rounded up to a kilometre.
        assertEquals("0м", CassaMapActivity.formatDist(0.4f));
        assertEquals("850м", CassaMapActivity.formatDist(850.7f));
        assertEquals("999м", CassaMapActivity.formatDist(999.9f));
        // From 1000 up to below 10000 it shows kilometres with tenths, truncated: 2345 gives 2.3км
        // and 9999 gives 9.9км.
        assertEquals("1.0км", CassaMapActivity.formatDist(1000f));
        assertEquals("2.3км", CassaMapActivity.formatDist(2345f));
        assertEquals("9.9км", CassaMapActivity.formatDist(9999f));
        // From 10000 on it shows whole kilometres, truncated: 12999 gives 12км, not 13км.
        assertEquals("10км", CassaMapActivity.formatDist(10000f));
        assertEquals("12км", CassaMapActivity.formatDist(12999f));
        // formatDec truncates to the given number of decimals: 2.345 gives 2.3 or 2.34, 1.99 gives
        // 1.9, and a whole 7 still keeps one zero decimal as 7.0.
        assertEquals("2.3", CassaMapActivity.formatDec(2.345f, 1));
        assertEquals("2.34", CassaMapActivity.formatDec(2.345f, 2));
        assertEquals("1.9", CassaMapActivity.formatDec(1.99f, 1));
        assertEquals("7.0", CassaMapActivity.formatDec(7f, 1));
        assertEquals("0.5", CassaMapActivity.formatDec(0.5f, 1));
    }
}
