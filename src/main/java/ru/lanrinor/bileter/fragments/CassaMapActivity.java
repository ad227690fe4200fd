/*
 * Shows one ticket office on a map together with its address and the straight-line distance from
 * the device's last known location. The office arrives as a serializable TicketOffice extra, which
 * start builds from a Building. It is kept across recreation under the same "Building:tag" key in
 * saved state. A location GoogleApiClient is built in onCreate, connected in onStart and
 * disconnected in onStop. Once connected, onConnected asks for fine-location permission and fills
 * the distance label through formatDist, while the map is set up asynchronously with a single pin
 * centred on the office.
 */
package ru.lanrinor.bileter.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.api.models.map.TicketOffice;
import ru.lanrinor.bileter.utils.BaseActivity;

public class CassaMapActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned in onCreate from the intent or from saved state; the map callback and onConnected
     * both dereference it, so they rely on that assignment having happened.
     */
    private TicketOffice office;
    @BindView(R.id.distance) TextView distance;
    @BindView(R.id.address) TextView address;
    private GoogleApiClient mGoogleApiClient;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the launch extra, so onCreate can read the office back from either
        // source with one key.
        outState.putSerializable("Building:tag", office);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.building_map_activity;
    }

    @Override
    protected void onStart() {
        // The client is built in onCreate, which runs before onStart, so it is non-null here;
        // connecting leads to onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // On first creation the office comes from the launch intent and the map fragment is added.
        // On recreation the office comes from saved state and the restored map fragment is set up
        // again, since its map comes back empty.
        MapFragment mapFragment;
        if (savedInstanceState == null) {
            office = (TicketOffice) getIntent().getSerializableExtra("Building:tag");
            mapFragment = MapFragment.newInstance();
            addFragment(mapFragment);
        } else {
            office = (TicketOffice) savedInstanceState.getSerializable("Building:tag");
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.container);
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Clearing the map first means only the one office pin is shown.
                googleMap.clear();
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the click, so the map does not apply its default
                        // marker-click handling.
                        return true;
                    }
                });
                LatLng latLng = new LatLng(office.latitude, office.longitude);
                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)      // Sets the center of the map to the ticket office
                        .zoom(17)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });
        // These run on both paths, after office has been assigned from one source or the other.
        getSupportActionBar().setTitle(office.title);
        address.setText(office.address);
    }

    /**
     * Copies only the four fields the screen uses from the Building into a new TicketOffice and
     * passes it as the launch extra.
     */
    public static void start(Context context, Building building) {
        Intent starter = new Intent(context, CassaMapActivity.class);
        TicketOffice office = new TicketOffice();
        office.title = building.name;
        office.address = building.address;
        office.latitude = building.latitude;
        office.longitude = building.longitude;
        starter.putExtra("Building:tag", office);
        context.startActivity(starter);
    }

    /**
     * Takes metres and truncates rather than rounds. For example, 850.7 gives "850м", 2345 gives
     * formatDec(2.345, 1) = "2.3км", and 15678 gives "15км".
     */
    public static String formatDist(float dist) {
        String res = "";
        if (dist < 1000) {
            res = (int)(dist) + "м";
        } else if (dist < 10000) {
            res = formatDec(dist/1000.0f, 1) + "км";
        } else {
            res = (int)(dist/1000) + "км";
        }
        return res;
    }

    /**
     * Splits the value into an integer part and the first dec digits after the point, scaled by
     * 10^dec and reduced modulo that factor. For example, val 2.345 with dec 1 gives factor 10,
     * front 2 and back 23 % 10 = 3, so the result is "2.3".
     */
    static String formatDec(float val, int dec) {
        int factor = (int) Math.pow(10, dec);

        int front = (int) (val);
        int back = (int) Math.abs(val * (factor)) % factor;

        return front + "." + back;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The location is read only after permission is granted at run time; if it is denied, the
        // distance label is left unchanged.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        // No known location yet
                        if (mLastLocation == null) {
                            return;
                        }
                        // SphericalUtil returns the great-circle distance in metres as a double,
                        // which is narrowed to the float that formatDist expects.
                        float metres = (float) SphericalUtil.computeDistanceBetween(
                                new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()),
                                new LatLng(office.latitude, office.longitude));
                        distance.setText(formatDist(metres));
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
