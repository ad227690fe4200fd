/*
 * Lets the user pick an address on a map and returns it to the caller. A tap on the map is
 * reverse-geocoded into the address text. Once the location client connects and permission is
 * granted, the last known location is given to the map as its location source and geocoded the
 * same way. The googleMap field links the two paths: onMapReady stores it and onConnected uses it.
 * The done menu item returns the text shown in address as the "address" extra with RESULT_OK, then
 * finishes.
 */
package ru.lanrinor.bileter.fragments.order;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.utils.BaseActivity;

public class OrderChooseAdressActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Null until onMapReady runs. While it is null, onConnected skips the location step.
     */
    private GoogleMap googleMap;

    @BindView(R.id.address)
    TextView address;

    /**
     * Built in onCreate, which runs before onStart connects it. onStop disconnects it, so
     * connection attempts follow the started state of the activity.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected int getLayoutId() {
        return R.layout.order_choose_adress_activity;
    }

    @Override
    protected void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The text is returned as shown, whether it came from a map tap, from the last location,
        // or from neither.
        if (item.getItemId() == R.id.done) {
            Intent intent = new Intent();
            intent.putExtra("address", address.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Geocoder is shared by all the map taps handled below.
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close_white);
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        // The map fragment is added on first creation. After a restore the fragment manager brings
        // it back, and the map and its click listener are set up again.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.container);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            addFragment(mapFragment);
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                OrderChooseAdressActivity.this.googleMap = googleMap;
                // Removes any markers and shapes already on the map before it is set up.
                googleMap.clear();
                // The my-location layer follows the permission result: it is turned on if
                // permission is granted and off if it is denied.
                RxPermissions.getInstance(OrderChooseAdressActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(granted -> googleMap.setMyLocationEnabled(granted));
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        try {
                            // Asks for at most one address and shows its first line. On an
                            // IOException or an empty result, the shown text stays as it was.
                            List<Address> listAddresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                            if(null!=listAddresses&&!listAddresses.isEmpty()){
                                String addressLine = listAddresses.get(0).getAddressLine(0);
                                address.setText(addressLine);
                            }
                        } catch (IOException e) {
                        }
                    }
                });
            }
        });
        getSupportActionBar().setTitle("Адрес");
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Permission is requested here as well, and the last location is read only when it is
        // granted.
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    // the map may not be ready yet
                    if (granted && googleMap != null) {
                        // Read once when the client connects. The source below gives the map this
                        // single location when the map activates it, and it sends no later
                        // updates.
                        final Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        googleMap.setLocationSource(new LocationSource() {
                            @Override
                            public void activate(OnLocationChangedListener onLocationChangedListener) {
                                onLocationChangedListener.onLocationChanged(mLastLocation);
                                // A null location ends the call after it is passed to the map, so
                                // the address text is not changed.
                                if (mLastLocation == null)
                                    return;
                                List<Address> listAddresses = null;
                                try {
                                    // The same one-result lookup as on a map tap. A failure leaves
                                    // listAddresses null, and the check below then skips the
                                    // update.
                                    listAddresses = geocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
                                } catch (IOException e) {
                                }
                                if(null!=listAddresses&&!listAddresses.isEmpty()){
                                    Address adress = listAddresses.get(0);
                                    String addressLine = adress.getAddressLine(0);
                                    address.setText(addressLine);
                                }
                            }

                            @Override
                            public void deactivate() {

                            }
                        });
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
